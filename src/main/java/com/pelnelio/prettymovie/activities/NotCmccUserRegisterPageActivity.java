/*
 * Runs the registration screen for phone users outside the CMCC network. The user first asks for a
 * check code by phone number, then submits the phone number, the code and a password typed twice.
 * Both requests go through the shared CmccSdkAgent singleton. This page's listener is registered
 * under TAG before each request and removed in onDestroy. The doingNetOperation flag is set when a
 * request starts and cleared by the matching success or failure callback, so taps are dropped and
 * the progress dialog shows while a request is pending. A delivered check code starts a 60-second
 * countdown that keeps the check-code button locked, and a successful registration opens the login
 * page.
 */
package com.pelnelio.prettymovie.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.info.AppUserInfo;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CmccOrderedProgramInfo;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;
import com.pelnelio.prettymovie.utils.CmccKeyManager;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.List;

public class NotCmccUserRegisterPageActivity extends BaseActivity
		implements View.OnClickListener{
	private static final String TAG = NotCmccUserRegisterPageActivity.class.getSimpleName();
	private AppUserInfo mAppUserInfo;
	/**
	 * Set when a check-code or register request is sent and cleared only by one of the four
	 * matching agent callbacks; while it is true, both request buttons ignore taps.
	 */
	private boolean doingNetOperation = false;
	private ProgressDialog mProgress;
	
	private RelativeLayout mTitleLayout;
	private ImageButton mLogoIB;
	private ImageButton mBackIB;
	private ImageButton mHistoryIB;
	private ImageButton mFeedbackIB;
	private ImageButton mShareIB;
	private TextView mTitleTV;
	private TextView mRegisterOrLoginTV;

	private EditText mPhoneNumberET;
	private LinearLayout mGetCheckCodeLayout;
	private TextView mGetCheckCodeTV;
    private EditText mCheckCodeET;
    private EditText mCmccSitePasswordET;
    private EditText mConfirmPasswordET;
    private LinearLayout mConfirmLayout;
    
    /**
     * Counts down the resend lockout after a check code is delivered; it is built in onCreate and
     * started only from the check-code success callback.
     */
    private TimeCounter mTimeCounter;

	/**
	 * One listener per page, registered under TAG so that haveCmccSdkAgentListener(TAG) can tell
	 * whether this page is already attached to the singleton agent.
	 */
	private CmccSdkAgent.CmccSdkAgentListener cmccSdkAgentListener = new CmccSdkAgentListenerImpl();
	
	@Override
	public void onClick(View v) {
		if (v == mBackIB) {
			finish();
		} else if (v == mRegisterOrLoginTV) {
			finish();
			Intent i = new Intent(this, NotCmccUserLoginPageActivity.class);
			startActivity(i);
		} else if (v == mConfirmLayout) {
			// A tap while a request is pending does nothing, so this page never has two agent
			// requests open at once.
			if (doingNetOperation) {
				// empty
			} else {
				String phoneNumber = mPhoneNumberET.getText().toString();
				String checkCode = mCheckCodeET.getText().toString();
				String password = mCmccSitePasswordET.getText().toString();
				String confirmPassword = mConfirmPasswordET.getText().toString();
				// The checks run in order and stop at the first failure, each with its own toast.
				// The phone number must be non-empty and pass Utils.checkCmccPhoneNumber, the
				// check code must be non-empty, and both passwords must be non-empty and equal;
				// for example, "abc" against "abd" fails only the last check.
				if (TextUtils.isEmpty(phoneNumber) || !Utils.checkCmccPhoneNumber(phoneNumber)) {
					Toast.makeText(NotCmccUserRegisterPageActivity.this,
							getString(R.string.phone_number_invalid_hint),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(checkCode)) {
					Toast.makeText(NotCmccUserRegisterPageActivity.this,
							getString(R.string.check_code_hint),
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)
						|| !password.equals(confirmPassword)) {
					Toast.makeText(NotCmccUserRegisterPageActivity.this,
							getString(R.string.password_invalid_hint),
							Toast.LENGTH_SHORT).show();
				} else {
					// The listener is added only if it is absent, so repeated taps don't add it
					// twice. It has to be attached before the request is sent, or the result
					// callback would not reach this page.
					if (!CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
						CmccSdkAgent.getInstance().addCmccSdkAgentListener(TAG, cmccSdkAgentListener);
					}
					// The agent is initialised lazily with the application context and the key
					// from CmccKeyManager. inited() is tested again afterwards, so the request is
					// sent only if initialisation took effect.
					if (!CmccSdkAgent.getInstance().inited()) {
						CmccSdkAgent.getInstance().doInit(getApplicationContext(),
								CmccKeyManager.get(NotCmccUserRegisterPageActivity.this));
					}
					if (CmccSdkAgent.getInstance().inited()) {
						CmccSdkAgent.getInstance().doNotCmccUserRegister(phoneNumber, password, checkCode);
					}
					// The pending flag and the dialog are cleared by the register success or
					// failure callback.
					doingNetOperation = true;
					setUILoadStatus(R.string.registering);
					hideKeyboard();
				}
			}
		} else if (v == mGetCheckCodeLayout) {
			if (doingNetOperation) {
				// empty
			} else {
				// A check code needs only the phone number, which passes the same validation as in
				// registration.
				String phoneNumber = mPhoneNumberET.getText().toString();
				if (TextUtils.isEmpty(phoneNumber) || !Utils.checkCmccPhoneNumber(phoneNumber)) {
					Toast.makeText(NotCmccUserRegisterPageActivity.this,
							getString(R.string.phone_number_invalid_hint),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
						CmccSdkAgent.getInstance().addCmccSdkAgentListener(TAG, cmccSdkAgentListener);
					}
					if (!CmccSdkAgent.getInstance().inited()) {
						CmccSdkAgent.getInstance().doInit(getApplicationContext(),
								CmccKeyManager.get(NotCmccUserRegisterPageActivity.this));
					}
					if (CmccSdkAgent.getInstance().inited()) {
						CmccSdkAgent.getInstance().doNotCmccUserGetCheckNumber(phoneNumber);
					}
					doingNetOperation = true;
					setUILoadStatus(R.string.getting_check_code);
					hideKeyboard();
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppUserInfo = AppUserInfoManager.get(this);
		// 60 000 ms in steps of 1 000 ms, which gives one label update per second.
		mTimeCounter = new TimeCounter(60 * 1000, 1000);
		buildUI();
		Toast.makeText(this,
				getString(R.string.not_cmcc_user_enter_register_page_again),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Removes this page's listener so the singleton agent no longer calls back into a
		// destroyed activity; the countdown and the progress dialog end with the page.
		if (CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
			CmccSdkAgent.getInstance().removeCmccSdkAgentListener(TAG);
		}
		mTimeCounter.cancel();
		// mProgress is created in buildUI, which onCreate always calls, so it exists here.
		mProgress.dismiss();
		super.onDestroy();
	}
	
	private void buildUI() {
		setContentView(R.layout.activity_not_cmcc_user_register);

		mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		buildTitleLayout();
		
		mPhoneNumberET = (EditText) findViewById(R.id.phoneNumberET);
		
		mGetCheckCodeLayout = (LinearLayout) findViewById(R.id.getCheckCodeLayout);
		// Only the check-code and confirm areas get click handlers; the text fields are read when
		// a request is made.
		mGetCheckCodeLayout.setOnClickListener(this);
		mGetCheckCodeTV = (TextView) findViewById(R.id.getCheckCodeTV);
		
		mCheckCodeET = (EditText) findViewById(R.id.checkCodeET);
		mCmccSitePasswordET = (EditText) findViewById(R.id.cmccSitePasswordET);
		mConfirmPasswordET = (EditText) findViewById(R.id.confirmPasswordET);

		mConfirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
		mConfirmLayout.setOnClickListener(this);
		
		// One dialog serves both requests; setUILoadStatus changes only its message before showing
		// it.
		mProgress = new ProgressDialog(this);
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
		mTitleTV.setText(R.string.register);
		mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
		mRegisterOrLoginTV.setText(R.string.login);
		mRegisterOrLoginTV.setVisibility(View.VISIBLE);
		mRegisterOrLoginTV.setOnClickListener(NotCmccUserRegisterPageActivity.this);
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mConfirmPasswordET.getWindowToken(), 0);
	}
	
	private void setUILoadStatus(int resId) {
		if (mProgress != null) {
			mProgress.setMessage(getString(resId));
			mProgress.show();
		}
	}
	
	private void setUINormalStatus() {
		if (mProgress != null) {
			mProgress.cancel();
		}
	}
	
	/**
	 * Only the check-code and register callbacks act on this page; all other agent events are left
	 * empty.
	 */
	private class CmccSdkAgentListenerImpl implements CmccSdkAgent.CmccSdkAgentListener {

		@Override
		public void doAuthSuccessProgramHaveOrder(String body) {
			// empty
		}

		@Override
		public void doAuthSuccessProgramNoOrder(String body) {
			// empty
		}

		@Override
		public void doAuthFailure() {
			// empty
		}

		@Override
		public void doCmccUserLoginSuccess() {
			// empty
		}

		@Override
		public void doCmccUserLoginFailure() {
			// empty
		}

		@Override
		public void doNotCmccUserGetCheckNumberSuccess() {
			MyLog.d(TAG, "异网用户获取校验码成功！");
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(NotCmccUserRegisterPageActivity.this,
					getString(R.string.get_check_code_success),
					Toast.LENGTH_SHORT).show();
			mTimeCounter.start();
		}

		@Override
		public void doNotCmccUserGetCheckNumberFailure() {
			MyLog.d(TAG, "异网用户获取校验码失败！");
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(NotCmccUserRegisterPageActivity.this,
					getString(R.string.get_check_code_failure),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void doNotCmccUserRegisterSuccess() {
			MyLog.d(TAG, "异网用户注册成功！");
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(NotCmccUserRegisterPageActivity.this,
					getString(R.string.register_success),
					Toast.LENGTH_SHORT).show();
			Intent i = new Intent(NotCmccUserRegisterPageActivity.this, NotCmccUserLoginPageActivity.class);
			startActivity(i);
		}

		@Override
		public void doNotCmccUserRegisterFailure() {
			MyLog.d(TAG, "异网用户注册失败！");
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(NotCmccUserRegisterPageActivity.this,
					getString(R.string.register_failure),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void doNotCmccUserLoginSuccess() {
			// empty
		}

		@Override
		public void doNotCmccUserLoginFailure() {
			// empty
		}
		
		@Override
		public void doNotCmccUserLogoutSuccess() {
			// empty
		}

		@Override
		public void doNotCmccUserLogoutFailure() {
			// empty
		}

		@Override
		public void doGetChannel5ContentListSuccess() {
			// empty
		}

		@Override
		public void doGetChannel15ContentListSuccess() {
			// empty
		}

		@Override
		public void doGetContentListFailure() {
			// empty
		}

		@Override
		public void doGetContentDetailSuccess(CmccMovieInfo cmccMovieInfo) {
			// empty
		}

		@Override
		public void doGetContentDetailFailure() {
			// empty
		}

		@Override
		public void doRequestNORespond() {
			// empty
		}

		@Override
		public void doOrderSuccess() {
			// empty
		}

		@Override
		public void doOrderFailure() {
			// empty
		}

		@Override
		public void doCancelOrderDialog() {
			// empty
		}

		@Override
		public void doGetOrderedListSuccess(
				List<CmccOrderedProgramInfo> orderedProgramInfoList) {
			// empty
		}

		@Override
		public void doGetOrderedListFailure() {
			// empty
		}

		@Override
		public void doBeforeLoginSendEmailFailure() {
			// empty
		}
		
	}

	/**
	 * Drives the resend lockout on the check-code button; onTick locks the button and shows the
	 * seconds left, and onFinish unlocks it.
	 */
	private class TimeCounter extends CountDownTimer {
		public TimeCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
	    public void onFinish() {
	    	// Restores the original label and makes the button clickable again once the 60 seconds
	    	// have run out.
	    	mGetCheckCodeTV.setText(R.string.get_check_code);
	    	mGetCheckCodeLayout.setClickable(true);
	    }

	    @Override
	    public void onTick(long millisUntilFinished) {
	    	MyLog.d(TAG, "onTick " + millisUntilFinished / 1000);
	    	// The button is made unclickable on every tick, so it stays locked for the whole
	    	// countdown. The label shows whole seconds by integer division; for example, 42 750 ms
	    	// remaining shows 42.
	    	mGetCheckCodeLayout.setClickable(false);
	    	mGetCheckCodeTV.setText(
	    			getString(R.string.get_check_code_again,
	    					millisUntilFinished / 1000));
	    }
	}
	
	@Override
	public String getPageName() {
		return "Not Cmcc User Register Page";
	}
}
