/*
 * Shows a coupon the user obtained, with buttons that open in-app browser pages and a share
 * action. onCreate reads the intent extras: the origin string decides whether the success banner
 * is visible, and the parcelled CouponInfo drives everything else. Because of this, buildUI runs
 * only when a coupon is present, and with it setContentView and every view lookup.
 * buildTitleLayout reads the title from the coupon's online activity info, so it must run after
 * mCouponInfo is set. onClick dispatches by view identity to finish, to share, or to a
 * BrowserPageActivity launch that carries the target address in EXTRA_BROWSER_URL.
 */
package com.pelnelio.prettymovie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.info.CouponInfo;
import com.pelnelio.prettymovie.utils.LotteryRedeemCodeAcquireRule;
import com.pelnelio.prettymovie.utils.Utils;

/**
 * 获取优惠券领取成功等界面
 */
public class UserAcquireCouponSuccessPageActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = UserAcquireCouponSuccessPageActivity.class.getSimpleName();
    /**
     * Read once in buildUI to show or hide the success banner; onCreate sets it from the origin
     * extra before buildUI runs.
     */
    private boolean bShowAcquireCouponSuccessLayout = true;
	private RelativeLayout mTitleLayout;
	private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    private TextView mRegisterOrLoginTV;

    private LinearLayout mShareButtonTipLayout;

    private LinearLayout mAcquireCouponSuccessLayout;
    private TextView mMyCouponNameAndCodeTV;
    private LinearLayout mBetButtonLayout;
    private RelativeLayout mAndroidButtonLayout;
    private RelativeLayout mIosButtonLayout;

    //优惠券信息
    private CouponInfo mCouponInfo = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //仅当从活动详情页跳转过来时显示领取成功界面
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                String strComeFrom = bundle.getString(Const.EXTRA_COME_FROM);
                // Only the activity-detail origin value makes this true. Any other origin leaves
                // it false, and buildUI then hides the banner layout.
                bShowAcquireCouponSuccessLayout = strComeFrom.equals(Const.EXTRA_COME_FROM_ACTIVITY_DETAIL_PAGE);
                mCouponInfo = bundle.getParcelable(Const.EXTRA_COUPON_INFO);
                // Without a coupon, buildUI is not called, so no layout is set and every view
                // field stays null.
                if(mCouponInfo != null) {
                    buildUI();
                }
            }
        }

	}

    private void buildUI() {
        setContentView(R.layout.activity_user_acquire_coupon_success);

        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();

        mShareButtonTipLayout = (LinearLayout) findViewById(R.id.shareButtonTipLayout);

        mAcquireCouponSuccessLayout = (LinearLayout) findViewById(R.id.acquireCouponSuccessLayout);

        if(bShowAcquireCouponSuccessLayout) {
            mAcquireCouponSuccessLayout.setVisibility(View.VISIBLE);
        } else {
            mAcquireCouponSuccessLayout.setVisibility(View.GONE);
        }

        mMyCouponNameAndCodeTV = (TextView) findViewById(R.id.myCouponNameAndCodeTV);
        // Renders as the title, a colon, a space, then the code; for example, title A with code
        // 123 shows "A: 123".
        mMyCouponNameAndCodeTV.setText(mCouponInfo.getTitle() + ": " + mCouponInfo.getCode());
        mBetButtonLayout = (LinearLayout) findViewById(R.id.betButtonLayout);
        mBetButtonLayout.setOnClickListener(this);
        mAndroidButtonLayout = (RelativeLayout) findViewById(R.id.androidButtonLayout);
        mAndroidButtonLayout.setOnClickListener(this);
        mIosButtonLayout = (RelativeLayout) findViewById(R.id.iosButtonLayout);
        mIosButtonLayout.setOnClickListener(this);
    }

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
        // Share stays visible on this page and routes to share() through onClick.
        mShareIB.setVisibility(View.VISIBLE);
        mShareIB.setOnClickListener(this);
        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        mTitleTV.setText(mCouponInfo.getOnlineActivityInfo().getTitle());
        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
	}

    @Override
    public void onClick(View view) {
        if(view == mBackIB) {
            finish();
        } else if(view == mShareIB) {
            //分享活动
            share();
        } else if(view == mBetButtonLayout) {
            Intent intent = new Intent(this, BrowserPageActivity.class);
            intent.putExtra(Const.EXTRA_BROWSER_URL, "http://bet.example/");
            startActivity(intent);
        } else if(view == mAndroidButtonLayout || view == mIosButtonLayout) {
            Intent intent = new Intent(this, BrowserPageActivity.class);
            intent.putExtra(Const.EXTRA_BROWSER_URL, "http://download.example/down.jsp");
            startActivity(intent);
        }
    }

    /**
     * 分享功能
     */
    private void share() {
        Utils.sendShareIntent(this,
                getString(R.string.share_via_subject),
                getString(R.string.share_content),
                getString(R.string.choose_share_client));
        // Stores true as the share flag through LotteryRedeemCodeAcquireRule right after asking
        // Utils to send the share intent.
        LotteryRedeemCodeAcquireRule.saveShareActivity(this, true);
    }

    @Override
    public String getPageName() {
        return "User Acquire Coupon Success Page";
    }
}
