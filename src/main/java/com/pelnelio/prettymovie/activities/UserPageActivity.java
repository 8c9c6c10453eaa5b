/*
 * Runs the user account page inside a tabbed NavigationActivity host: it shows a phone number and
 * a login/logout control, and opens the history, favorites, coupon, feedback and about pages.
 * Display depends on Utils.isCmcc: when it is true the number comes from stored user info or the
 * device, and no login control is shown; otherwise the number comes from accounts stored by
 * ShanlinkDatabaseUtils and the CmccSdkAgent login state. Logout requests go to the CmccSdkAgent
 * singleton, and their results come back through a listener registered under TAG. Coupon lookup
 * posts to a generated URL on an AsyncTask. Both request paths share the doingNetOperation busy
 * flag, which is set when a request starts and cleared when its result arrives.
 */
package com.pelnelio.prettymovie.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.http.HttpServerAgent;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.info.AppUserInfo;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CmccOrderedProgramInfo;
import com.pelnelio.prettymovie.info.CouponInfo;
import com.pelnelio.prettymovie.info.ErrorInfo;
import com.pelnelio.prettymovie.info.ShanlinkJsonParser;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;
import com.pelnelio.prettymovie.utils.CmccKeyManager;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles every clickable row by comparing the clicked view against the stored view
 * fields.
 */
public class UserPageActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = UserPageActivity.class.getSimpleName();

    private TextView mPhoneNumberTV;
    private TextView mLoginOrLogoutTV;
    private LinearLayout mHistoryLayout;
    private LinearLayout mMyFavoriteLayout;
    private LinearLayout mCouponLayout;
    private LinearLayout mFeedbackLayout;
    private LinearLayout mAboutLayout;
    
    private AppUserInfo mAppUserInfo;
    private ProgressDialog mProgress;
    /**
     * Single busy flag shared by logout and coupon requests; while it is true, further logout and
     * coupon taps are ignored. It is cleared by the logout callbacks and by the coupon task's
     * onPostExecute or onCancelled.
     */
    private boolean doingNetOperation = false;

    /**
     * Held in a field so the same object stays registered with the SDK until onDestroy removes it
     * by TAG.
     */
    private CmccSdkAgent.CmccSdkAgentListener cmccSdkAgentListener = new CmccSdkAgentListenerImpl();

    /**
     * Of all these callbacks, only login success and the two logout outcomes have bodies; every
     * other event is ignored on this page.
     */
    public class CmccSdkAgentListenerImpl implements CmccSdkAgent.CmccSdkAgentListener {

        @Override
        public void doAuthSuccessProgramHaveOrder(String playUrl) {

        }

        @Override
        public void doAuthSuccessProgramNoOrder(String orderUrl) {

        }

        @Override
        public void doAuthFailure() {

        }

        @Override
        public void doCmccUserLoginSuccess() {

        }

        @Override
        public void doCmccUserLoginFailure() {

        }

        @Override
        public void doNotCmccUserGetCheckNumberSuccess() {

        }

        @Override
        public void doNotCmccUserGetCheckNumberFailure() {

        }

        @Override
        public void doNotCmccUserRegisterSuccess() {

        }

        @Override
        public void doNotCmccUserRegisterFailure() {

        }

        @Override
        public void doNotCmccUserLoginSuccess() {
            // Login can finish on another page; because this listener stays registered until
            // onDestroy, the page still refreshes its number and button label.
            updateUI();
        }

        @Override
        public void doNotCmccUserLoginFailure() {

        }

        @Override
        public void doNotCmccUserLogoutSuccess() {
            // The flag is cleared and the shared dialog dismissed before refreshing, so the next
            // tap on the login/logout control is accepted.
            doingNetOperation = false;
            setUINormalStatus();
            Toast.makeText(UserPageActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
            updateUI();
            // Stores 0 as the auto-login setting after an explicit logout succeeds.
            AppUserInfoManager.saveIs_autoLogin(UserPageActivity.this, 0);
        }

        @Override
        public void doNotCmccUserLogoutFailure() {
            // On failure the flag and dialog are reset, but updateUI is not called, so the label
            // stays as it was.
            doingNetOperation = false;
            setUINormalStatus();
            Toast.makeText(UserPageActivity.this, getString(R.string.logout_failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void doGetChannel5ContentListSuccess() {

        }

        @Override
        public void doGetChannel15ContentListSuccess() {

        }

        @Override
        public void doGetContentListFailure() {

        }

        @Override
        public void doGetContentDetailSuccess(CmccMovieInfo cmccMovieInfo) {

        }

        @Override
        public void doGetContentDetailFailure() {

        }

        @Override
        public void doRequestNORespond() {

        }

        @Override
        public void doOrderSuccess() {

        }

        @Override
        public void doOrderFailure() {

        }

        @Override
        public void doCancelOrderDialog() {

        }

        @Override
        public void doGetOrderedListSuccess(List<CmccOrderedProgramInfo> orderedProgramInfoList) {

        }

        @Override
        public void doGetOrderedListFailure() {

        }

        @Override
        public void doBeforeLoginSendEmailFailure() {

        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!CmccSdkAgent.getInstance().inited()) {
            // The SDK is initialized once with the application context, so the singleton does not
            // keep a reference to this activity.
            CmccSdkAgent.getInstance().doInit(getApplicationContext(), CmccKeyManager.get(this));
        }
        
        // Registration is keyed by TAG and removed in onDestroy, so a recreated page registers its
        // own listener.
        if (!CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
            CmccSdkAgent.getInstance().addCmccSdkAgentListener(TAG, cmccSdkAgentListener);
        }

        // Loaded only here; onNewIntent does not reload it, though updateUI replaces its account
        // list on each refresh when Utils.isCmcc is false.
        mAppUserInfo = AppUserInfoManager.get(this);

        // buildUI must run first because updateUI writes into the views it looks up.
        buildUI();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        CmccSdkAgent.getInstance().removeCmccSdkAgentListener(TAG);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // A reused instance only refreshes its views; the SDK setup and listener registration from
        // onCreate are not repeated.
        updateUI();
    }

    private void buildUI() {
        setContentView(R.layout.activity_user);

        mPhoneNumberTV = (TextView) findViewById(R.id.phoneNumberTV);
        
        mLoginOrLogoutTV = (TextView) findViewById(R.id.loginOrLogoutTV);
        mLoginOrLogoutTV.setOnClickListener(this);
        
        mHistoryLayout = (LinearLayout) findViewById(R.id.historyLayout);
        mHistoryLayout.setOnClickListener(this);
        
        mMyFavoriteLayout = (LinearLayout) findViewById(R.id.myFavoriteLayout);
        mMyFavoriteLayout.setOnClickListener(this);
        
        mCouponLayout = (LinearLayout) findViewById(R.id.couponLayout);
        mCouponLayout.setOnClickListener(this);
        
        mFeedbackLayout = (LinearLayout) findViewById(R.id.feedbackLayout);
        mFeedbackLayout.setOnClickListener(this);
        
        mAboutLayout = (LinearLayout) findViewById(R.id.aboutLayout);
        mAboutLayout.setOnClickListener(this);
        
        // This dialog serves only the logout flow; the coupon task creates its own.
        mProgress = new ProgressDialog(this);
    }

    /**
     * Refreshes the number and button from current state. Example for the non-Cmcc branch: a
     * stored account with a number while the SDK reports logged out gives a blank number and a
     * visible button labelled login_now. With no stored account, the number is blank and the
     * button is hidden.
     */
    private void updateUI() {
        if (Utils.isCmcc(this)) {
            if (mAppUserInfo != null && !TextUtils.isEmpty(mAppUserInfo.getPhoneNumber())) {
                mPhoneNumberTV.setText(mAppUserInfo.getPhoneNumber());
            } else {
                mPhoneNumberTV.setText(Utils.getNativePhoneNumber(this));
            }
            
            //不用主动登录退出
            mLoginOrLogoutTV.setVisibility(View.GONE);
            
        } else {
            // The account list is read from the database on each call, so accounts saved by the
            // login page show up on the next refresh.
            ArrayList<CmccAccountInfo> cmccAccountInfos = ShanlinkDatabaseUtils.getCmccAccountInfoList(this);
            CmccAccountInfo cmccAccountInfo = null;
            
            if (cmccAccountInfos != null && cmccAccountInfos.size() > 0) {
                mAppUserInfo.setCmccAccountInfoList(cmccAccountInfos);
                // The account picked here also decides, below, whether the login/logout control is
                // shown.
                cmccAccountInfo = mAppUserInfo.getLatestUsedCmccAccountInfo();
                
                if (cmccAccountInfo != null && !TextUtils.isEmpty(cmccAccountInfo.getPhoneNumber())) {
                    // The number is shown only while the SDK reports a login, so a stored but
                    // logged-out account appears blank.
                    if (CmccSdkAgent.getInstance().logined()) {
                        mPhoneNumberTV.setText(cmccAccountInfo.getPhoneNumber());
                    } else {
                        mPhoneNumberTV.setText("");
                    }
                    
                } else {
                    mPhoneNumberTV.setText("");
                }
                
            } else {
                mPhoneNumberTV.setText("");
            }
            
            //用主动登录退出
            if (cmccAccountInfo != null && !TextUtils.isEmpty(cmccAccountInfo.getPhoneNumber())) {
                mLoginOrLogoutTV.setVisibility(View.VISIBLE);
            } else {
                mLoginOrLogoutTV.setVisibility(View.GONE);
            }
            
            // The label follows the SDK login state even while the control is hidden.
            if (CmccSdkAgent.getInstance().logined()) {
                mLoginOrLogoutTV.setText(R.string.logout_now);
            } else {
                mLoginOrLogoutTV.setText(R.string.login_now);
            }
        }
    }

    private void setUILoadStatus(int resId) {
        // Null checks guard against calls made before buildUI creates the dialog.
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

    @Override
    public void onClick(View v) {
        // The login/logout control only acts when Utils.isCmcc is false and the latest-used
        // account has a phone number; otherwise the tap does nothing.
        if (v == mLoginOrLogoutTV) {
            if (!Utils.isCmcc(this)) {
                // Uses the account list that the last updateUI call copied into mAppUserInfo.
                CmccAccountInfo cmccAccountInfo = mAppUserInfo.getLatestUsedCmccAccountInfo();
                if (cmccAccountInfo != null && !TextUtils.isEmpty(cmccAccountInfo.getPhoneNumber())) {
                    if (CmccSdkAgent.getInstance().logined()) {
                        // A logout already in progress blocks repeat taps. The flag and dialog are
                        // set right after the call, and the logout callbacks reset both.
                        if (!doingNetOperation) {
                            MyLog.d(TAG, "退出登录流程");
                            //退出流程
                            
                            //退出sdk agent
                            CmccSdkAgent.getInstance().doNotCmccUserLogout(cmccAccountInfo.getPhoneNumber());
                            doingNetOperation = true;
                            setUILoadStatus(R.string.logouting);
                        }
                    } else {
                        //已退出流程
                        
                        MyLog.d(TAG, "直接引导用户到登录界面，不管用户是否设置了自动登录选项");
                        //直接引导用户到登录界面，不管用户是否设置了自动登录选项
                        Intent i = new Intent(this, NotCmccUserLoginPageActivity.class);
                        startActivity(i);
                    }
                } 
            }
        } else if (v == mHistoryLayout) {
            Intent i = new Intent(this, HistoryPageActivity.class);
            startActivity(i);
        } else if (v == mMyFavoriteLayout) {
            Intent i = new Intent(this, MyFavoritePageActivity.class);
            startActivity(i);
        } else if (v == mCouponLayout) {
            // Coupon lookup is skipped entirely while any request, including a logout, is pending.
            if (!doingNetOperation) {
                boolean isCanAcquireMyCoupon = true;
                String phoneNumber = "";
                if (Utils.isCmcc(this)) {
                    phoneNumber = Utils.getNativePhoneNumber(this);
                } else {
                    ArrayList<CmccAccountInfo> cmccAccountInfos = ShanlinkDatabaseUtils.getCmccAccountInfoList(this);
                    
                    if (cmccAccountInfos != null && cmccAccountInfos.size() > 0) {
    
                        // Takes the first stored account, not the latest-used one that updateUI
                        // picks.
                        CmccAccountInfo cmccAccountInfo = cmccAccountInfos.get(0);
                        if (cmccAccountInfo != null && !TextUtils.isEmpty(cmccAccountInfo.getPhoneNumber())) {
                            phoneNumber = cmccAccountInfo.getPhoneNumber();
                        } else {
                            isCanAcquireMyCoupon = false;
                        }
                        
                    } else {
                        isCanAcquireMyCoupon = false;
                    }
                }
                
                // Example: a Cmcc device whose native number comes back empty fails this test and
                // shows the can_not_acquire_my_coupon_list toast without making a request.
                if (isCanAcquireMyCoupon && !TextUtils.isEmpty(phoneNumber)) {
                    Map<String, String> extraParam = new HashMap<String, String>();
                    extraParam.put("phone_number", phoneNumber);
                    
                    String url = ShanlinkUrlGenerator.getURLByType(this, 
                            ShanlinkUrlGenerator.API_TYPE_MY_COUPON_PAGE, extraParam);
                    // The flag is set right after the task starts; the task clears it on
                    // completion or cancellation.
                    new AcquireMyCouponTask(this).execute(url);
                    doingNetOperation = true;
                } else {
                    Toast.makeText(UserPageActivity.this,
                            getString(R.string.can_not_acquire_my_coupon_list), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == mFeedbackLayout) {
            Intent i = new Intent(this, FeedbackPageActivity.class);
            startActivity(i);
        } else if (v == mAboutLayout) {
            Intent i = new Intent(this, AboutPageActivity.class);
            startActivity(i);
        }
    }

    /**
     * Posts the coupon URL on a background thread and returns the raw response string, which is
     * then parsed on the UI thread in onPostExecute.
     */
    private class AcquireMyCouponTask extends AsyncTask<String, Void, String> {
        /**
         * This field shadows the activity's dialog of the same name, so the coupon flow never
         * touches the logout dialog.
         */
        private ProgressDialog mProgress;
        private Context mContext;

        public AcquireMyCouponTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            HttpServerAgent httpServerAgent = HttpServerAgentImpl
                    .getInstance();
            // The single URL argument is params[0]; execute is always given exactly one URL here.
            return httpServerAgent.doPostReadSimpleString(url);
        }

        @Override
        protected void onPreExecute() {
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage(getString(R.string.acquire_lottery_redeem_code));
            // Cancelling the dialog, for example with the back key, cancels the task with
            // interruption, which routes completion to onCancelled.
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    AcquireMyCouponTask.this.cancel(true);
                }
            });
            mProgress.show();

        }

        // A cancelled task skips onPostExecute, so release the busy flag here
        @Override
        protected void onCancelled() {
            doingNetOperation = false;
        }

        @Override
        protected void onPostExecute(String result) {
            MyLog.d(TAG, "acquire my coupon result = " + result);
            if (mProgress != null) {
                // The dialog is dismissed before parsing, so it closes whether the response counts
                // as success or error.
                mProgress.cancel();
            }
            // Utils.toDetectErrorsCode decides whether the response is read as a coupon list or as
            // an error object.
            boolean isSuccess = Utils.toDetectErrorsCode(result);

            if (isSuccess) {
                ArrayList<CouponInfo> list = ShanlinkJsonParser
                        .parseCouponInfos(result);
                // A null or empty list is treated as having no coupons. Otherwise the parsed list
                // goes to MyCouponPageActivity as a parcelable extra.
                if (list != null && list.size() > 0) {
                    Intent i = new Intent(UserPageActivity.this,
                            MyCouponPageActivity.class);
                    i.putParcelableArrayListExtra(
                            Const.EXTRA_COUPON_INFO, list);
                    startActivity(i);
                } else {
                    Toast.makeText(UserPageActivity.this,
                            getString(R.string.have_no_coupon), Toast.LENGTH_SHORT).show();
                }

            } else {
                // On failure, the description from the parsed error object is shown as a toast.
                ErrorInfo errorInfo = ShanlinkJsonParser.parseErrorInfo(result);
                Toast.makeText(UserPageActivity.this,
                        errorInfo.getDesc(), Toast.LENGTH_SHORT).show();
            }
            
            // Reached after every completed response, whether success, empty list or error, so the
            // next coupon or logout tap is accepted.
            doingNetOperation = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not finish this page; it asks the parent to switch to the home tab. The cast
        // requires this page to be running inside NavigationActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((NavigationActivity) this.getParent()).switchActivity(
                    NavigationActivity.TAB_LABEL_HOME, null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public String getPageName() {
        // Fixed page label returned through the BaseActivity override.
        return "User Page";
    }
}
