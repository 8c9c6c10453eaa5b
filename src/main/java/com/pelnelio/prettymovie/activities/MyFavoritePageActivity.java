/*
 * Lists favorite movies loaded through ShanlinkDatabaseUtils. Tapping a row toggles that entry's
 * is_favorite flag between 0 and 1 without removing it, so a mistaken tap can be undone. Changes
 * are written only when the activity is destroyed. At that point entries whose flag is 0 are
 * removed from the loaded list, and the list is saved back.
 */
package com.pelnelio.prettymovie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.MyFavoriteAdapter;
import com.pelnelio.prettymovie.info.MyFavoriteMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;

import java.util.List;

public class MyFavoritePageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = MyFavoritePageActivity.class
			.getSimpleName();

	private RelativeLayout mTitleLayout = null;

	private ImageButton mLogoIB = null;
	private ImageButton mBackIB = null;
	private ImageButton mHistoryIB = null;
	private ImageButton mFeedbackIB = null;
	private ImageButton mShareIB = null;
	private TextView mTitleTV = null;
	private TextView mRegisterOrLoginTV = null;

	private ListView mFavoriteLV = null;

	private MyFavoriteAdapter mAdapter = null;
	private List<MyFavoriteMovieInfo> myFavoriteMovieInfoList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This field holds the list that saveMyFavoriteMovieInfoList later trims and writes.
		myFavoriteMovieInfoList = ShanlinkDatabaseUtils
				.getMyFavoriteMovieInfoList(this);

		setContentView(R.layout.activity_my_favorite);

		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		buildTitleLayout();

		mFavoriteLV = (ListView) findViewById(R.id.favoriteLV);
		mFavoriteLV.setOnItemClickListener(this);
		// The adapter is filled from the same list, so its items are the objects removed at save
		// time.
		mAdapter = new MyFavoriteAdapter(this, mFavoriteLV);
		mAdapter.addAll(myFavoriteMovieInfoList);
		mFavoriteLV.setAdapter(mAdapter);
	}

	private void buildTitleLayout() {
		mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
		mLogoIB.setVisibility(View.GONE);

		mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
		mBackIB.setVisibility(View.VISIBLE);
		mBackIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
		mHistoryIB.setVisibility(View.GONE);

		mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
		mFeedbackIB.setVisibility(View.GONE);

		mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
		mShareIB.setVisibility(View.GONE);

		mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
		mTitleTV.setText(R.string.my_favorite);

		mRegisterOrLoginTV = (TextView) mTitleLayout
				.findViewById(R.id.registerOrLoginTV);
		mRegisterOrLoginTV.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggle the favorite flag; unmarked entries are dropped on destroy
		MyFavoriteMovieInfo myFavoriteMovieInfo = (MyFavoriteMovieInfo) mAdapter
				.getItem(position);
		// Any value other than 1 becomes 1.
		if (myFavoriteMovieInfo.getIs_favorite() == 1) {
			myFavoriteMovieInfo.setIs_favorite(0);
		} else {
			myFavoriteMovieInfo.setIs_favorite(1);
		}
		mAdapter.notifyDataSetChanged();
		
	}
	
	@Override
	public void onDestroy() {
		// The list is saved before super.onDestroy, and this is the only place toggles are saved.
		saveMyFavoriteMovieInfoList();
		super.onDestroy();
	}
	
	private void saveMyFavoriteMovieInfoList() {
		
		// Only entries whose flag is exactly 0 are removed, and any other value is kept. For
		// example, four entries with two unmarked leave two in the saved list.
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			MyFavoriteMovieInfo myFavoriteMovieInfo = (MyFavoriteMovieInfo) mAdapter
					.getItem(i);
			if (myFavoriteMovieInfo.getIs_favorite() == 0) {
				myFavoriteMovieInfoList.remove(myFavoriteMovieInfo);
			}
		}
		
		// The list is saved even when nothing was removed.
		ShanlinkDatabaseUtils.saveMyFavoriteMovieInfoList(
				MyFavoritePageActivity.this, myFavoriteMovieInfoList);
	}

	@Override
	public String getPageName() {
		return "My Favorite Page";
	}

}
