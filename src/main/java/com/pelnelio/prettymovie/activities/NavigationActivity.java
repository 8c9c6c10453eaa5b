/*
 * Hosts the app's four tab pages in a TabHost with a custom bottom bar, and decides at launch
 * whether to show a timed welcome screen or go straight to the tabs. onCreate routes by the launch
 * intent. A return from the recent-apps list loads the content on the home tab. A launch with
 * extras loads the content and switches to the tab named in those extras. A launch without extras
 * shows the welcome screen, which after two seconds either loads the content or finishes the
 * activity when there is no connectivity. switchActivity reads mTabHost, so loadContentView must
 * run before it, and registered listeners hear of every recognised tab switch.
 */
package com.pelnelio.prettymovie.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.http.NetworkManagerImpl;
import com.pelnelio.prettymovie.ui.BottomBar;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.UMengUpdateSdkAgent;
import com.migu.sdk.api.MiguSdk;

import java.util.ArrayList;
import java.util.Iterator;

// 继承抽象类TabActivity，其中的Activity将显示在标签内
public class NavigationActivity extends TabActivity {
    // ========================Constant========================
    private static final String TAG = NavigationActivity.class.getSimpleName();
    
    /**
     * 定义选项卡的Tag标签
     */
    public static final String TAB_LABEL_HOME = "TAB_LABEL_HOME";
    /**
     * Each label serves as the TabHost tag, as the indicator text and as the value expected under
     * Const.EXTRA_TAB_LABEL; switchActivity matches them exactly with equals.
     */
    public static final String TAB_LABEL_MOVIE_LIBRARY = "TAB_LABEL_MOVIE_LIBRARY";
    public static final String TAB_LABEL_DISCOVERY = "TAB_LABEL_DISCOVERY";
    public static final String TAB_LABEL_MY = "TAB_LABEL_MY";
    
    // ========================Member========================
    private Dialog mDialog;
    private LinearLayout mWelcomeLayout;
    private RelativeLayout mContentLayout;
    private TabHost mTabHost;
    private LinearLayout mLayoutBottomPanel;
    private BottomBar mBottomBar;
    /**
     * Created in onCreate and only ever appended to; listeners are notified in the order they were
     * added.
     */
    private ArrayList<NavigationActivity.ActivityChangeListener> mActivityChangeListenerList;
    /**
     * Runs the delayed WelcomeTask; onDestroy clears it so the task cannot fire after the activity
     * is destroyed.
     */
    private final Handler mHandler = new Handler();
    
    // ========================Override========================
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		MiguSdk.initializeApp(this);
		
        mWelcomeLayout = (LinearLayout) findViewById(R.id.welcomeLayout);
        mContentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        mActivityChangeListenerList = new ArrayList<NavigationActivity.ActivityChangeListener>();
        
        // 判断是否是第一次启动
		Intent intent = getIntent();
		if (intent != null) {
		    // Bit test on the intent flags; any other flags set alongside
		    // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY do not change the outcome.
		    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                // 长按HOME键回来
                MyLog.d(TAG, "长按Home键回来");
                loadContentView(true);
		    } else {
		        // 获取数据并显示
		        Bundle bundle = intent.getExtras();
	            if (bundle != null) {
	                // 启动后切换页面
	                String tab_label = bundle.getString(Const.EXTRA_TAB_LABEL);
	                
	                // Notification点开后进入应用程序
	                Boolean bNotification = bundle.getBoolean("Notify");
	                if (bNotification) {
	                    MyLog.d(TAG, "从通知进入应用");
	                }
	                // false is passed because switchActivity below selects the tab; a null or
	                // unknown label leaves the tab that TabHost selected when the tabs were added.
	                loadContentView(false);
	
	                // 切换到相应的Activity
	                switchActivity(tab_label, bundle);
	                // Returning here skips the update check at the end of onCreate for launches
	                // that carry extras.
	                return;
	            } else {
	                // 应用程序第一次启动
	                MyLog.d(TAG, "显示欢迎页面");
	                showWelcomeUI();
	            }
		    }
		}
		
		// 检查应用程序升级
		UMengUpdateSdkAgent.execute(this);
	}
    
    /**
     * 页面第一次加载时, 显示内容页面
     * @param bShowHomeTab 是否显示HOME标签页面
     */
    private void loadContentView(boolean bShowHomeTab) {
        // Clears the fullscreen flag that showWelcomeUI sets, so the status bar comes back when
        // the content replaces the welcome screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            
        // 标签
        if (mTabHost == null) {
            // Built only once, so repeated calls from WelcomeTask or onCreate cannot add duplicate
            // tabs; the order of addTab gives the indices home 0, library 1, discovery 2, my 3.
            mTabHost = getTabHost();
            mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_HOME)
                    .setIndicator(TAB_LABEL_HOME)
                    .setContent(new Intent(NavigationActivity.this, HomePageActivity.class)));
            mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_MOVIE_LIBRARY)
                    .setIndicator(TAB_LABEL_MOVIE_LIBRARY)
                    .setContent(new Intent(NavigationActivity.this, Channel15MovieLibraryPageActivity.class)));
            mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_DISCOVERY)
                    .setIndicator(TAB_LABEL_DISCOVERY)
                    .setContent(new Intent(NavigationActivity.this, DiscoveryPageActivity.class)));
            mTabHost.addTab(mTabHost.newTabSpec(TAB_LABEL_MY)
                    .setIndicator(TAB_LABEL_MY)
                    .setContent(new Intent(NavigationActivity.this, UserPageActivity.class)));
        }
            
        // Same one-time guard for the bottom bar, which fills the bottomLayout container.
        if (mLayoutBottomPanel == null && mBottomBar == null) {
            mLayoutBottomPanel = (LinearLayout) findViewById(R.id.bottomLayout);
            mBottomBar = new BottomBar(NavigationActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mLayoutBottomPanel.addView(mBottomBar, params);
        }
        
        // 默认主页标签
        if (bShowHomeTab) {
            // Safe to call here because mTabHost was assigned above.
            switchActivity(TAB_LABEL_HOME, null);
        }
    }
            
    /**
     * Scheduled by showWelcomeUI; it checks connectivity again when it runs, so a connection that
     * comes back during the delay still leads into the content.
     */
    private class WelcomeTask implements Runnable {

        @Override
        public void run() {
            if (NetworkManagerImpl.getInstance().hasConnectivity()) {
                mWelcomeLayout.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.VISIBLE);
    
                loadContentView(true);
            } else {
                // With no connection after the delay, the app closes instead of showing empty
                // tabs.
                NavigationActivity.this.finish();
            }
        }
        
    }
    
    private void showWelcomeUI() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWelcomeLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
        
        // The dialog is shown only when offline, and its button leads to the system settings; the
        // welcome timer is still started either way.
        if (!NetworkManagerImpl.getInstance().hasConnectivity()) {
            mDialog = createMessageDialog();
            mDialog.show();
        }
        
        // The welcome screen stays for 2000 ms before WelcomeTask decides what to show next.
        mHandler.postDelayed(new WelcomeTask(), 2000);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Only forwards to super: a new intent neither replaces getIntent() nor changes the
        // current tab.
        super.onNewIntent(intent);
    }
    
    @Override
    protected void onPause() {
        // The dialog is dismissed at each of pause, stop and destroy; dismissing an already-closed
        // dialog does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        
        super.onPause();
    }

    @Override
    protected void onResume() {
        
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // A null token removes every pending callback and message, which includes a WelcomeTask
        // that has not run yet.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Implemented by code that wants to react when the selected tab changes through
     * switchActivity.
     */
    public interface ActivityChangeListener {
        /**
         * 页面切换了
         * @param strSelectedTabLabel 被选中的tab的标签
         */
        public void selectedActivityChanged(String strSelectedTabLabel);
    }
    
    /**
     * 添加Tab页面切换的Listener
     */
    public void addActivityChangeListener(NavigationActivity.ActivityChangeListener listener) {
        // No duplicate check: a listener added twice is notified twice per switch.
        mActivityChangeListenerList.add(listener);
    }
    
    /**
     * 选择对应的Activity
     * @param tabLabel Tab的标签
     * @param bundle 数据
     */
    public void switchActivity(String tabLabel, Bundle bundle) {
        // Example: "TAB_LABEL_MY" selects tab 3 and notifies listeners, while null or "foo"
        // changes nothing and notifies no one; the bundle argument is not read.
        boolean bNotifyTabChanged = false;
        if (TAB_LABEL_HOME.equals(tabLabel)) {
            mTabHost.setCurrentTabByTag(TAB_LABEL_HOME);
            bNotifyTabChanged = true;
        } else if (TAB_LABEL_MOVIE_LIBRARY.equals(tabLabel)) {
            mTabHost.setCurrentTabByTag(TAB_LABEL_MOVIE_LIBRARY);
            bNotifyTabChanged = true;
        } else if (TAB_LABEL_DISCOVERY.equals(tabLabel)) {
            mTabHost.setCurrentTabByTag(TAB_LABEL_DISCOVERY);
            bNotifyTabChanged = true;
        } else if (TAB_LABEL_MY.equals(tabLabel)) {
            mTabHost.setCurrentTabByTag(TAB_LABEL_MY);
            bNotifyTabChanged = true;
        }
        if (bNotifyTabChanged) {
            notifySelectedActivityChanged(tabLabel);
        }
    }
    
    private void notifySelectedActivityChanged(String tab_label) {
        // A listener that calls addActivityChangeListener from inside its callback changes the
        // list during this iteration, and the iterator then throws
        // ConcurrentModificationException.
        Iterator<ActivityChangeListener> iterator = mActivityChangeListenerList.iterator();
        while (iterator.hasNext()) {
            iterator.next().selectedActivityChanged(tab_label);
        }
    }
    
    /**
     * 创建提示对话框
     */
    private Dialog createMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo).setTitle(R.string.info_tip);
        builder.setMessage(R.string.message_check_network);
        DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Above API 10 (GINGERBREAD_MR1) the general settings screen is opened; on API 10
                // and below the wireless settings screen is opened.
                if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
            		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            		startActivity(intent);
                }else{
                	Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                	startActivity(intent);
                }
            }
        };
        builder.setPositiveButton(R.string.ok, btnClick);
        return builder.create();
        
    }
}
