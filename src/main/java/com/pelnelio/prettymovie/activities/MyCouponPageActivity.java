/*
 * Shows the coupons passed in the launching intent under Const.EXTRA_COUPON_INFO. Tapping a coupon
 * opens UserAcquireCouponSuccessPageActivity with that coupon and a marker naming this page as the
 * origin. If the intent, its extras or the coupon list is missing, or the list is empty, onCreate
 * returns before any layout is set.
 */
package com.pelnelio.prettymovie.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.MyCouponAdapter;
import com.pelnelio.prettymovie.info.CouponInfo;

import java.util.List;

public class MyCouponPageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = MyCouponPageActivity.class
			.getSimpleName();

	private RelativeLayout mTitleLayout = null;

	private ImageButton mLogoIB = null;
	private ImageButton mBackIB = null;
	private ImageButton mHistoryIB = null;
	private ImageButton mFeedbackIB = null;
	private ImageButton mShareIB = null;
	private TextView mTitleTV = null;
	private TextView mRegisterOrLoginTV = null;

	private ListView mMyCouponLV = null;

	private MyCouponAdapter mAdapter = null;
	private List<CouponInfo> myCouponInfoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		if (i != null) {
			Bundle extras = i.getExtras();
			if (extras != null) {
				// getParcelableArrayList yields null when the key is absent, which the next check
				// handles.
				myCouponInfoList = extras
						.getParcelableArrayList(Const.EXTRA_COUPON_INFO);

				// The UI is only built when there are coupons to show
				if ((myCouponInfoList == null) || (myCouponInfoList.size() < 1)) {
					return;
				}
				
				buildUI();
			}
		}
	}

	/**
	 * setContentView happens here rather than in onCreate, so the views exist only once a
	 * non-empty list has arrived.
	 */
	private void buildUI() {
		setContentView(R.layout.activity_my_coupon);

		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		buildTitleLayout();

		mMyCouponLV = (ListView) findViewById(R.id.myCouponLV);
		mMyCouponLV.setOnItemClickListener(this);

		// The adapter is filled before it is attached to the list view.
		mAdapter = new MyCouponAdapter(this);
		mAdapter.addAll(myCouponInfoList);
		mMyCouponLV.setAdapter(mAdapter);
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
		mTitleTV.setText(R.string.coupon);

		mRegisterOrLoginTV = (TextView) mTitleLayout
				.findViewById(R.id.registerOrLoginTV);
		mRegisterOrLoginTV.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps directly to an adapter item, because the adapter was filled from the
		// intent's list in order.
		CouponInfo couponInfo = (CouponInfo) mAdapter.getItem(position);

		Intent intent = new Intent(MyCouponPageActivity.this,
				UserAcquireCouponSuccessPageActivity.class);
		intent.putExtra(Const.EXTRA_COUPON_INFO, couponInfo);
		// Alongside the coupon, the intent carries EXTRA_COME_FROM set to
		// EXTRA_COME_FROM_MY_COUPON_PAGE.
		intent.putExtra(Const.EXTRA_COME_FROM,
				Const.EXTRA_COME_FROM_MY_COUPON_PAGE);
		startActivity(intent);
	}

	@Override
	public String getPageName() {
		return "My Coupon Page";
	}

}
