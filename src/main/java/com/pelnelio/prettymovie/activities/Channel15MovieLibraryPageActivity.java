/*
 * A movie library grid shown as tab content. onCreate fills a GridView through a
 * Channel5Or15MovieLibraryAdapter with the list from Utils.getChannel15MovieLibraryPageData, and
 * tapping an item opens MovieDetailPageActivity with that CmccMovieInfo. The activity runs inside
 * NavigationActivity: both the title-bar back button and the hardware back key ask the parent to
 * switch to the home tab instead of finishing this activity.
 */
package com.pelnelio.prettymovie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.Channel5Or15MovieLibraryAdapter;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.Utils;

public class Channel15MovieLibraryPageActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private final static String TAG = Channel15MovieLibraryPageActivity.class.getSimpleName();
	
	private RelativeLayout mTitleLayout;
	//标题栏
	private ImageButton mLogoIB;
	private ImageButton mBackIB;
	private ImageButton mHistoryIB;
	private ImageButton mFeedbackIB;
	private ImageButton mShareIB;
	//中间布局
	private TextView mTitleTV;
	//右边布局
	private TextView mRegisterOrLoginTV;
	
	private GridView mGridView;
	private Channel5Or15MovieLibraryAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_5_or_15_movie_library);
        
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();
        
        mGridView = (GridView) findViewById(R.id.movieGV);
        mGridView.setOnItemClickListener(this);
        // The adapter receives the grid as well as the context; data is added once here and
        // nothing in this class reloads it.
        mAdapter = new Channel5Or15MovieLibraryAdapter(this, mGridView);
        mGridView.setAdapter(mAdapter);
        mAdapter.addAll(Utils.getChannel15MovieLibraryPageData());
	}
	
	private void buildTitleLayout() {
		mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
		mLogoIB.setVisibility(View.GONE);
        mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
        mBackIB.setVisibility(View.VISIBLE);
        mBackIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires hosting inside NavigationActivity, because getParent() is cast to it
				// and switchActivity is called on the result.
				NavigationActivity parent = (NavigationActivity) Channel15MovieLibraryPageActivity.this.getParent();
				parent.switchActivity(NavigationActivity.TAB_LABEL_HOME, null);
			}
		});
        mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
        mHistoryIB.setVisibility(View.GONE);
        mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
        mFeedbackIB.setVisibility(View.GONE);
        mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
        mShareIB.setVisibility(View.GONE);
        
        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        mTitleTV.setText(R.string.movie_library);
        
        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter item is cast to CmccMovieInfo; a null item opens nothing.
		CmccMovieInfo info = (CmccMovieInfo) mAdapter.getItem(position);
		if (info != null) {
			Intent intent = new Intent(this, MovieDetailPageActivity.class);
			MyLog.d(TAG, "into MovieDetailPageActivity info = " + info);
			// putExtra accepts this object only because CmccMovieInfo is Serializable or
			// Parcelable, so the detail page receives a copy read back from the Intent.
			intent.putExtra(Const.EXTRA_MOVIE_INFO, info);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down, so the default finish never runs; because this reacts to
		// every down event, holding back repeats the tab switch with each repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			NavigationActivity parent = (NavigationActivity) Channel15MovieLibraryPageActivity.this.getParent();
			parent.switchActivity(NavigationActivity.TAB_LABEL_HOME, null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public String getPageName() {
		// Fixed label returned to BaseActivity through getPageName.
		return "Channel 15 Movie Library Page";
	}
}
