/*
 * Login screen for phone-number accounts, which talks to the CmccSdkAgent singleton through a
 * listener registered under this page's TAG. onCreate loads the stored AppUserInfo and the saved
 * account list. buildUI then fills in the latest used phone number, and the password as well when
 * remember-password is on, and sets both checkboxes. Pressing the confirm layout validates the
 * input, initialises the SDK when needed and sends the login, while doingNetOperation blocks
 * repeat presses until a login callback clears it. On success the account and the checkbox flags
 * are saved and the page finishes; on failure the progress dialog closes and a toast appears.
 * onDestroy removes the listener.
 */
package com.pelnelio.prettymovie.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.info.AppUserInfo;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CmccOrderedProgramInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;
import com.pelnelio.prettymovie.utils.CmccKeyManager;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 异网用户登录页面
 *
 */
public class NotCmccUserLoginPageActivity extends BaseActivity implements View.OnClickListener {
    // ========================Constant========================
    private final static String TAG = NotCmccUserLoginPageActivity.class.getSimpleName();
    
    // ========================Member========================
    private RelativeLayout mTitleLayout;
    private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    /**
     * Shows the "register" text in the title bar, and a click on it opens the registration page.
     */
    private TextView mRegisterOrLoginTV;
    
    private EditText mPhoneNumberET;
    private EditText mPasswordET;
    private CheckBox mAutoLoginCB;
    private CheckBox mRememberPasswordCB;
    private LinearLayout mConfirmLayout;
    
    /**
     * 当前用户信息
     */
    private AppUserInfo mAppUserInfo;
    /**
     * Created in buildUI; setUILoadStatus shows it and setUINormalStatus cancels it.
     */
    private ProgressDialog mProgress;
    /**
     * Set true once a login is sent and cleared only by the login success or failure callback.
     */
    private boolean doingNetOperation = false;
    
    // ========================Override========================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mAppUserInfo = AppUserInfoManager.get(this);
        
        // 读取已保存的CmccAccountInfoList, 赋值给appUserInfo
        ArrayList<CmccAccountInfo> cmccAccountInfoList = ShanlinkDatabaseUtils.getCmccAccountInfoList(NotCmccUserLoginPageActivity.this);
        // The loaded list replaces the user's list only when it holds at least one entry, so a
        // null or empty result keeps whatever AppUserInfo already had.
        if (cmccAccountInfoList != null && cmccAccountInfoList.size() > 0) {
            mAppUserInfo.setCmccAccountInfoList(cmccAccountInfoList);
        }
        
        buildUI();
    }
    
    @Override
    protected void onDestroy() {
        if (CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
            CmccSdkAgent.getInstance().removeCmccSdkAgentListener(TAG);
        }
        super.onDestroy();
    }
    
    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // 隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view's token from this window works; the password field's token is used.
        imm.hideSoftInputFromWindow(mPasswordET.getWindowToken(), 0);
    }
    
    /**
     * Shared by both checkboxes and told apart by comparing identity with the fields.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                // Nothing is saved while logged out; this covers the programmatic setChecked calls
                // in buildUI, and the success callback saves the checkbox states instead.
                if (!CmccSdkAgent.getInstance().logined()) {
                    return;
                }
                
                if (buttonView == mAutoLoginCB) {
                    // Maps checked to 1 and unchecked to 0, the same encoding read back in
                    // buildUI.
                    mAppUserInfo.setIs_autoLogin((isChecked == true ? 1 : 0));
                    AppUserInfoManager.saveIs_autoLogin(NotCmccUserLoginPageActivity.this, mAppUserInfo.getIs_autoLogin());
                } else if (buttonView == mRememberPasswordCB) {
                    mAppUserInfo.setIs_rememberPassword((isChecked == true ? 1 : 0));
                    AppUserInfoManager.saveIs_rememberPassword(NotCmccUserLoginPageActivity.this, mAppUserInfo.getIs_rememberPassword());
                }
            }
         
    };
    
    /**
     * 创建用户接口
     */
    private void buildUI() {
        // The layout must be set before any findViewById below, and mTitleLayout must be found
        // before buildTitleLayout uses it.
        setContentView(R.layout.activity_not_cmcc_user_login);
        
        // 标题
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();
        
        // 手机号码
        mPhoneNumberET = (EditText) findViewById(R.id.phoneNumberET);
        // 密码
        mPasswordET = (EditText) findViewById(R.id.passwordET);
        
        // 填充以前存储的登录信息
        CmccAccountInfo cmccAccountInfo = mAppUserInfo.getLatestUsedCmccAccountInfo();
        // Null when no account has been saved, which leaves both fields empty.
        if (cmccAccountInfo != null) {
            mPhoneNumberET.setText(cmccAccountInfo.getPhoneNumber());
            // The password is filled in only when the stored flag is exactly 1; a phone number
            // alone is filled in otherwise.
            if (mAppUserInfo.getIs_rememberPassword() == 1) {
                mPasswordET.setText(cmccAccountInfo.getPassword());
            }
        }
        
        // 自动登录
        mAutoLoginCB = (CheckBox) findViewById(R.id.autoLoginCB);
        // The listener is attached before setChecked, so the initial state can trigger it; the
        // logged-in check at the top of the listener makes that harmless.
        mAutoLoginCB.setOnCheckedChangeListener(onCheckedChangeListener);
        // 当前根据用户信息，确定自动登录的显示
        mAutoLoginCB.setChecked((mAppUserInfo.getIs_autoLogin() == 1 ? true : false));
        // 记住密码
        mRememberPasswordCB = (CheckBox) findViewById(R.id.rememberPasswordCB);
        mRememberPasswordCB.setOnCheckedChangeListener(onCheckedChangeListener);
        // 当前根据用户信息，确定记住密码的显示
        mRememberPasswordCB.setChecked((mAppUserInfo.getIs_rememberPassword() == 1 ? true : false));
        
        // 登录按钮
        mConfirmLayout = (LinearLayout) findViewById(R.id.confirmLayout);
        mConfirmLayout.setOnClickListener(this);
        
        // Created here but shown only while a login request is pending.
        mProgress = new ProgressDialog(this);
    }
    
    /**
     * 建立标题栏
     */
    private void buildTitleLayout() {
        // The title layout is shared, so each button not used on this page is hidden explicitly
        // and only back and the register text stay visible.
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
        mTitleTV.setText(R.string.login);
        
        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setText(R.string.register);
        mRegisterOrLoginTV.setVisibility(View.VISIBLE);
        mRegisterOrLoginTV.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches by view identity across back, register and confirm, the three views given
        // this listener.
        if (v == mBackIB) {
            finish();
        } else if (v == mRegisterOrLoginTV) {
            // 打开注册页面
            Intent intent = new Intent(NotCmccUserLoginPageActivity.this, NotCmccUserRegisterPageActivity.class);
            startActivity(intent);
        } else if (v == mConfirmLayout) {
            // Ignores presses while a login is pending, so one request at a time goes to the SDK.
            if (doingNetOperation) {
                return;
            }
            
            // 用户登录
            String phoneNumber = mPhoneNumberET.getText().toString();
            String password = mPasswordET.getText().toString();
            
            // 校验用户名和 密码
            if (!TextUtils.isEmpty(phoneNumber) && Utils.checkCmccPhoneNumber(phoneNumber)) {
                if (!TextUtils.isEmpty(password)) {
                    // Cmcc Sdk Init and add one listener
                    if (!CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
                        CmccSdkAgent.getInstance().addCmccSdkAgentListener(TAG, cmccSdkAgentListener);
                    }
                    // The SDK is initialised lazily on the first login with the key from
                    // CmccKeyManager.
                    if (!CmccSdkAgent.getInstance().inited()) {
                        CmccSdkAgent.getInstance().doInit(getApplicationContext(), CmccKeyManager.get(this));
                    }
                    // Checked again because doInit may still leave the agent uninitialised, in
                    // which case no login request is sent.
                    if (CmccSdkAgent.getInstance().inited()) {
                        CmccSdkAgent.getInstance().doNotCmccUserLogin(phoneNumber, password);
                    }
                    // Set together with the progress dialog and the hidden keyboard, so the
                    // pending state is visible and the input is closed.
                    doingNetOperation = true;
                    setUILoadStatus(R.string.logining);
                    hideKeyboard();
                } else {
                    Toast.makeText(this, getString(R.string.password_invalid_hint), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.phone_number_invalid_hint), Toast.LENGTH_SHORT).show();
            }
        }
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
     * Of the SDK callbacks, only doNotCmccUserLoginSuccess and doNotCmccUserLoginFailure do
     * anything on this page; the rest are left empty.
     */
    private class CmccSdkAgentListenerImpl implements CmccSdkAgent.CmccSdkAgentListener {
        @Override
        public void doAuthSuccessProgramNoOrder(String channelId) {
            
        }

        @Override
        public void doAuthSuccessProgramHaveOrder(String orderUrl) {
            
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
            MyLog.d(TAG, "异网用户登录成功！");
            
            // Cleared first so the confirm button would accept a press again before the page
            // finishes.
            doingNetOperation = false;
            setUINormalStatus();
            Toast.makeText(NotCmccUserLoginPageActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
            
            // Built from the field text as it stands when the callback runs, stamped with the
            // current time in milliseconds since the epoch.
            CmccAccountInfo cmccAccountInfo = new CmccAccountInfo();
            cmccAccountInfo.setPhoneNumber(mPhoneNumberET.getText().toString());
            cmccAccountInfo.setPassword(mPasswordET.getText().toString());
            cmccAccountInfo.setTimestamp((new Date()).getTime());
            mAppUserInfo.addCmccAccountInfo(cmccAccountInfo);
            // The whole account list is written back, not just the new entry.
            ShanlinkDatabaseUtils.saveCmccAccountInfoList(NotCmccUserLoginPageActivity.this, mAppUserInfo.getCmccAccountInfoList());
            
            // Copies the checkbox states now, because changes made before login were skipped by
            // the checked-change listener.
            mAppUserInfo.setIs_autoLogin((mAutoLoginCB.isChecked() == true ? 1 : 0));
            mAppUserInfo.setIs_rememberPassword((mRememberPasswordCB.isChecked() == true ? 1 : 0));
            // Saves the user info, including both flags, so buildUI reads them on the next visit.
            AppUserInfoManager.save(NotCmccUserLoginPageActivity.this, mAppUserInfo);
            
            // Closes the login page once everything is stored.
            NotCmccUserLoginPageActivity.this.finish();
        }

        @Override
        public void doNotCmccUserLoginFailure() {
            MyLog.d(TAG, "异网用户登录失败！");
            
            // Resets the pending flag and closes the progress dialog so the user can try again;
            // nothing is saved.
            doingNetOperation = false;
            setUINormalStatus();
            Toast.makeText(NotCmccUserLoginPageActivity.this, getString(R.string.login_failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void doNotCmccUserLogoutSuccess() {
            
        }

        @Override
        public void doNotCmccUserLogoutFailure() {
            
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
    /**
     * A single instance, created with the activity before onCreate runs; being an inner class it
     * holds this activity, so it is removed from the agent in onDestroy.
     */
    private CmccSdkAgent.CmccSdkAgentListener cmccSdkAgentListener = new CmccSdkAgentListenerImpl();
    
    @Override
    public String getPageName() {
        // A fixed page name returned through the BaseActivity override.
        return "Not Cmcc User Login Page";
    }
}
