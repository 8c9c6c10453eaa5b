/*
 * Shows a fixed page for a user who was denied a coupon and needs no intent data. onCreate calls
 * buildUI, which sets the layout and then configures the shared title bar. The bar keeps only back
 * and share, and each has its own anonymous listener instead of the activity acting as listener.
 * Back finishes the activity, and share sends the share intent and records the share flag the same
 * way the coupon success page does.
 */
package com.pelnelio.prettymovie.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.utils.LotteryRedeemCodeAcquireRule;
import com.pelnelio.prettymovie.utils.Utils;

/**
 * 获取优惠券被拒绝等界面
 */
public class UserBeRefusedToAcquireCouponPageActivity extends BaseActivity {
	private static final String TAG = UserBeRefusedToAcquireCouponPageActivity.class.getSimpleName();
    private RelativeLayout mTitleLayout;
    private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    private TextView mRegisterOrLoginTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        buildUI();
	}

    private void buildUI() {
        setContentView(R.layout.activity_user_be_refused_to_acquire_coupon);

        // Must follow setContentView, since the title bar is found in the layout that call
        // inflates.
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();
    }

    private void buildTitleLayout() {
        mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
        mLogoIB.setVisibility(View.GONE);
        mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
        mBackIB.setVisibility(View.VISIBLE);
        // The anonymous listener calls the enclosing activity's finish, which closes this page and
        // returns to whatever started it.
        mBackIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
        mHistoryIB.setVisibility(View.GONE);
        mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
        mFeedbackIB.setVisibility(View.GONE);
        mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
        mShareIB.setVisibility(View.VISIBLE);
        mShareIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //分享活动
                share();
            }
        });
        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        // The title is a fixed string resource, unlike the success page, which takes it from
        // coupon data.
        mTitleTV.setText(R.string.about2);
        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
    }

    /**
     * 分享功能
     */
    private void share() {
        Utils.sendShareIntent(this,
                getString(R.string.share_via_subject),
                getString(R.string.share_content),
                getString(R.string.choose_share_client));
        // Saves true through LotteryRedeemCodeAcquireRule once the share intent has been sent, so
        // a share from this page is recorded just like one from the success page.
        LotteryRedeemCodeAcquireRule.saveShareActivity(this, true);
    }

    @Override
    public String getPageName() {
        return "User Be Refused To Acquire Coupon Page";
    }
}
