/*
 * Shows one online activity passed in through the launching Intent and lets the user join it to
 * claim a lottery redeem code. Joining first asks LotteryRedeemCodeAcquireRule whether the user
 * may join, then looks for a phone number: the device's own number on a CMCC phone, otherwise the
 * first stored CMCC account. With a number, it builds a prize-page URL from the activity's title
 * and id and the phone number, then posts it on a background AsyncTask. Without one, it opens the
 * refused page. The reply becomes either a coupon, which opens the success page, or an error whose
 * description is toasted.
 */
package com.pelnelio.prettymovie.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.http.HttpServerAgent;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CouponInfo;
import com.pelnelio.prettymovie.info.ErrorInfo;
import com.pelnelio.prettymovie.info.OnlineActivityInfo;
import com.pelnelio.prettymovie.info.ShanlinkJsonParser;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.LotteryRedeemCodeAcquireRule;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OnlineWatchMovieSend5MillionActivityPageActivity extends BaseActivity
		implements View.OnClickListener{
	private static final String TAG = OnlineWatchMovieSend5MillionActivityPageActivity.class.getSimpleName();
	/**
	 * Read from the Intent extras in onCreate. The layout and its click handlers are set up only
	 * when this is present, so onClick and the task can rely on it.
	 */
	private OnlineActivityInfo mOnlineActivityInfo;

	private RelativeLayout mTitleLayout;
	private ImageButton mLogoIB;
	private ImageButton mBackIB;
	private ImageButton mHistoryIB;
	private ImageButton mFeedbackIB;
	private ImageButton mShareIB;
	private TextView mTitleTV;
	private TextView mRegisterOrLoginTV;

	private TextView mOnlineWatchMovieDetailTV;
	private TextView mJoinTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// If the Intent, its extras or the activity info is missing, no layout is set and the page
		// stays empty.
		if (i != null) {
			Bundle data = i.getExtras();
			if (data != null) {
				mOnlineActivityInfo = data.getParcelable(Const.EXTRA_ONLINE_ACTIVITY_INFO);
				if (mOnlineActivityInfo != null) {
					buildUI();
				}
			}
		}
	}

	private void buildUI() {
		setContentView(R.layout.activity_online_watch_movie_send_5million_activity);

		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		buildTitleLayout();
		
		mOnlineWatchMovieDetailTV = (TextView) findViewById(R.id.onlineWatchMovieDetailTV);
		mOnlineWatchMovieDetailTV.setText(mOnlineActivityInfo.getContent());
		mJoinTV = (TextView) findViewById(R.id.joinTV);
		mJoinTV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == mBackIB) {
			finish();
		} else if (v == mJoinTV) {
			// Only the results 0 and 1 allow joining; any other value leads straight to the
			// refused page.
			int result = LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(this);
			if (result == 0 || result == 1) {
				boolean isCanAcquireLotteryRedeemCode = true;
				String phoneNumber = "";
				// On a CMCC device its own number is used. Otherwise the first saved CMCC account
				// supplies it, and an empty list, a null first entry or an empty number blocks
				// joining.
				if (Utils.isCmcc(this)) {
					phoneNumber = Utils.getNativePhoneNumber(this);
				} else {
					ArrayList<CmccAccountInfo> cmccAccountInfos = ShanlinkDatabaseUtils.getCmccAccountInfoList(this);
					if (cmccAccountInfos != null && cmccAccountInfos.size() > 0) {
						CmccAccountInfo cmccAccountInfo = cmccAccountInfos.get(0);
						if (cmccAccountInfo != null && !TextUtils.isEmpty(cmccAccountInfo.getPhoneNumber())) {
							phoneNumber = cmccAccountInfo.getPhoneNumber();
						} else {
							isCanAcquireLotteryRedeemCode = false;
						}
					} else {
						isCanAcquireLotteryRedeemCode = false;
					}
				}
                // The emptiness test also covers a CMCC device whose own number comes back empty.
                if (isCanAcquireLotteryRedeemCode &&
                		!TextUtils.isEmpty(phoneNumber)) {
        			// prizetype is fixed at "0", and aid is the activity id as text; for example,
        			// id 7 is sent as "7".
        			Map<String, String> extraParam = new HashMap<String, String>();
        			extraParam.put("event", mOnlineActivityInfo.getTitle());
        			extraParam.put("prizetype", "0");
        			extraParam.put("aid", String.valueOf(mOnlineActivityInfo.getId()));
        			extraParam.put("phone_number", phoneNumber);
        			MyLog.d(TAG, "可以参加活动");
        			String url = ShanlinkUrlGenerator.getURLByType(this, ShanlinkUrlGenerator.API_TYPE_WIN_PRIZE_PAGE, extraParam);
        			// The POST runs off the main thread, and the reply is handled in onPostExecute
        			// on the UI thread.
        			new AcquireLotteryRedeemCodeTask(this).execute(url);
                } else {
                	MyLog.d(TAG, "不可以参加活动");
        			Intent i = new Intent(OnlineWatchMovieSend5MillionActivityPageActivity.this, UserBeRefusedToAcquireCouponPageActivity.class);
        			startActivity(i);
                }
			} else {
				MyLog.d(TAG, "不可以参加活动");
    			Intent i = new Intent(OnlineWatchMovieSend5MillionActivityPageActivity.this, UserBeRefusedToAcquireCouponPageActivity.class);
    			startActivity(i);
			}
		}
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
		mShareIB.setVisibility(View.GONE);
		mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
		mTitleTV.setText(mOnlineActivityInfo.getTitle());
		mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
		mRegisterOrLoginTV.setVisibility(View.GONE);
	}

	@Override
	public String getPageName() {
		return "Online Watch Movie Send 5 Million Activity Page";
	}
	
	/**
	 * Posts the prize URL and turns the reply into either the coupon success page or an error
	 * toast; the progress dialog stays up from onPreExecute until onPostExecute.
	 */
	private class AcquireLotteryRedeemCodeTask extends
	AsyncTask<String, Void, String> {
		private ProgressDialog mProgress;
		private Context mContext;
		
		public AcquireLotteryRedeemCodeTask(Context context) {
			mContext = context;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			HttpServerAgent httpServerAgent = HttpServerAgentImpl.getInstance();
			// The raw reply text goes unchanged to onPostExecute, which picks a parser for it.
			return httpServerAgent.doPostReadSimpleString(url);
		}

		@Override
		protected void onPostExecute(String result) {
			MyLog.d(TAG, "acquire lottery redeem code result = " + result);
			if (mProgress != null) {
				mProgress.cancel();
			}
			// Utils.toDetectErrorsCode picks the parser: a reply it reports as success is read as
			// a coupon, and any other reply is read as an error.
			boolean isSuccess = Utils.toDetectErrorsCode(result);
			if (isSuccess) {
				CouponInfo couponInfo = ShanlinkJsonParser.parseOneCouponInfo(result);
				// The coupon's activity info is filled from the page's own activity, so the
				// success page shows the same id, title, content, creation time, order and icon.
				OnlineActivityInfo aInfo = couponInfo.getOnlineActivityInfo();
				aInfo.setId(mOnlineActivityInfo.getId());
				aInfo.setTitle(mOnlineActivityInfo.getTitle());
				aInfo.setContent(mOnlineActivityInfo.getContent());
				aInfo.setCreateTime(mOnlineActivityInfo.getCreateTime());
				aInfo.setCreateTime(mOnlineActivityInfo.getCreateTime());
				aInfo.setListOrder(mOnlineActivityInfo.getListOrder());
				aInfo.setIconResourceId(mOnlineActivityInfo.getIconResourceId());
				Intent i = new Intent(OnlineWatchMovieSend5MillionActivityPageActivity.this, UserAcquireCouponSuccessPageActivity.class);
				i.putExtra(Const.EXTRA_COUPON_INFO, couponInfo);
				// Tells the success page that it was opened from an activity detail page.
				i.putExtra(Const.EXTRA_COME_FROM, Const.EXTRA_COME_FROM_ACTIVITY_DETAIL_PAGE);
				startActivity(i);
			} else {
				ErrorInfo errorInfo = ShanlinkJsonParser.parseErrorInfo(result);
				Toast.makeText(OnlineWatchMovieSend5MillionActivityPageActivity.this,
					errorInfo.getDesc(),
					Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			mProgress = new ProgressDialog(mContext);
			mProgress.setMessage(getString(R.string.acquire_lottery_redeem_code));
			// Cancelling the dialog, for example with the back key, calls the task's cancel(true),
			// so AsyncTask runs onCancelled instead of onPostExecute and no result is shown.
			mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			mProgress.show();
		}
	}
}
