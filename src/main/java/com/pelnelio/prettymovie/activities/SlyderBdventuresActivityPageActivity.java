/*
 * Shows a single event page. onCreate inflates the layout, then buildTitleLayout trims the shared
 * title bar down to the back button and the title text, and the join text is wired to this
 * activity's onClick. onClick matches the clicked view by reference against the stored fields, so
 * those fields must be set before any click arrives. Back closes the screen, while a join tap is
 * only logged.
 */
package com.pelnelio.prettymovie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.utils.MyLog;

/**
 * Slyder历险记活动Activity
 */
public class SlyderBdventuresActivityPageActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SlyderBdventuresActivityPageActivity.class.getSimpleName();
	private RelativeLayout mTitleLayout;
	private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    private TextView mRegisterOrLoginTV;

    private TextView mJoinTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_slyder_bdventures_activity);
        // The title bar is looked up first because buildTitleLayout searches for its buttons
        // inside mTitleLayout and needs that container to be non-null.
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();

        mJoinTV = (TextView) findViewById(R.id.joinTV);
        mJoinTV.setOnClickListener(this);
	}

    @Override
    public void onClick(View view) {
        MyLog.i(TAG, "onClick view = " + view);

        // Views are compared by reference, so a click on any other view matches neither branch and
        // only the log line above runs.
        if(view == mBackIB) {
            finish();
        } else if(view == mJoinTV) {
            MyLog.d(TAG, "参加活动");
            //TODO 参加活动
        }
    }

    /**
     * Hides the logo, history, feedback, share and register/login views, so back is the only
     * clickable button in the bar; the title comes from a fixed string resource, not from intent
     * data.
     */
    private void buildTitleLayout() {
        mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
        mLogoIB.setVisibility(View.GONE);
        mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
        mBackIB.setVisibility(View.VISIBLE);
        mBackIB.setOnClickListener(this);
        mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
        mHistoryIB.setVisibility(View.GONE);
        mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
        mFeedbackIB.setVisibility(View.GONE);
        mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
        mShareIB.setVisibility(View.GONE);
        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        mTitleTV.setText(R.string.slyder_bdventures);
        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);

    }

    @Override
    public String getPageName() {
        return "Slyder Bdventures Activity Page";
    }
}
