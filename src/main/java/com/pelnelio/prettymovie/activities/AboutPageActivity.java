/*
 * Shows the static about screen inside the shared title-bar layout. Every title control is hidden
 * except the back button, and the title text is set to the about string. Pressing back simply
 * finishes the activity.
 */
package com.pelnelio.prettymovie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;

public class AboutPageActivity extends BaseActivity {
	private static final String TAG = AboutPageActivity.class.getSimpleName();
	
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
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
        
        // Must follow setContentView, because buildTitleLayout looks up its buttons as children of
        // mTitleLayout.
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();
    }
	
	/**
	 * Binds each title-bar view from mTitleLayout and shows only back and the title; logo,
	 * history, feedback, share and login are set to GONE.
	 */
	private void buildTitleLayout() {
		mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
		mLogoIB.setVisibility(View.GONE);
        mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
        mBackIB.setVisibility(View.VISIBLE);
        mBackIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no in-page history here, so back closes the screen and returns to
				// whatever started it.
				AboutPageActivity.this.finish();
				
			}
		});
        mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
        mHistoryIB.setVisibility(View.GONE);
        mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
        mFeedbackIB.setVisibility(View.GONE);
        mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
        mShareIB.setVisibility(View.GONE);
        
        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        mTitleTV.setText(R.string.about2);
        
        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
	}
	
	@Override
	public String getPageName() {
		// Fixed label handed back to BaseActivity through getPageName.
		return "About Page";
	}
}
