package com.pelnelio.prettymovie.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.utils.MyLog;

public class BrowserPageActivity extends BaseActivity {
	
	private static final String TAG = BrowserPageActivity.class.getSimpleName();
	
	private LinearLayout mBrowserLayout;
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
	
	private WebView mWebView;
	private ProgressBar mProgressBar;
	
	public static final String UTF_8 = "UTF-8";
    
    /**
     * These font sizes and zoom defaults are static, so every instance shares them; onCreate
     * copies them into WebSettings.
     */
    private static int minimumFontSize = 8;
    private static int minimumLogicalFontSize = 8;
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;
    private static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
    private static WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

    //WebView内置浏览器的WebSettings.LayoutAlgorithm参数值：NARROW_COLUMNS、NORMAL
    public WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
    /**
     * These flags are fixed defaults read once in onCreate; autoFitPage decides which
     * layoutAlgorithm is applied.
     */
    private boolean useWideViewPort = true;
    private boolean autoFitPage = true;
    private boolean loadsPageInOverviewMode = true;
    private boolean loadsImagesAutomatically = true;
    private boolean javaScriptCanOpenWindowsAutomatically = false;
    private boolean lightTouch = false;
    private boolean saveFormData = true;
    private boolean rememberPasswords = true;
    private boolean appCacheEnabled = true;
    private boolean databaseEnabled = true;
    private boolean domStorageEnabled = true;
    private boolean geolocationEnabled = true;
    
    /**
     * mPageStarted is true from onPageStarted until onPageFinished and gates pausing of the
     * timers; mInLoad is set at page start and cleared when progress reaches 100.
     */
    private boolean mPageStarted;
    private boolean mInLoad;
    
    /**
     * Public and static, so it is overwritten by every onCreate with the WebView's own user-agent
     * string, which is then set back unchanged.
     */
    public static String Default_UserAgent;
    
    
    /* False while the activity is resumed, true while it is paused. */
    private boolean mActivityInPause = true;
    /**
     * Starts false and changes only through onNetworkToggle, which the connectivity receiver calls
     * while registered between onResume and onPause.
     */
    private boolean mIsNetworkUp;
    private IntentFilter mNetworkStateChangedFilter;
    private BroadcastReceiver mNetworkStateIntentReceiver;
    
	/**
	 * Fills the whole content frame, so the inflated browser layout covers anything already in it.
	 */
	final static android.widget.FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
			new android.widget.FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
	
	private final WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only the first onPageStarted of a load resumes timers; further starts before
			// onPageFinished, such as redirects, skip that step.
			if (!mPageStarted) {
                mPageStarted = true;
                resumeWebViewTimers();
            }
			// Restarts the cookie sync timer at each page start.
			CookieSyncManager.getInstance().resetSync();
			mInLoad = true;
            // When the network is already known to be down, the WebView is told before the page
            // loads.
            if (!mIsNetworkUp && view != null) {
                view.setNetworkAvailable(false);
            }
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Clears the flag before calling pauseWebViewTimers, which pauses only if the activity
			// is also paused, so timers keep running while the page is visible.
			if (mPageStarted) {
				mPageStarted = false;
				pauseWebViewTimers();
			}
		}
	};
	
	private final WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The first progress report switches the bar from indeterminate to a 0 to 100 value.
			mProgressBar.setIndeterminate(false);
			MyLog.d(TAG, "onProgressChanged newProgress = " + newProgress);
			mProgressBar.setProgress(newProgress);
			// At 100 the bar hides and cookies are flushed; any lower value, e.g. 40, shows it
			// again, so a new navigation brings the bar back.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
				CookieSyncManager.getInstance().sync();
                if (mInLoad) {
                    mInLoad = false;
                }
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private String mUrl = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				mUrl = extras.getString(Const.EXTRA_BROWSER_URL);
				
				// Any non-http URL, including https, closes the page before any view is added.
				if (TextUtils.isEmpty(mUrl) || !mUrl.startsWith("http://")) {
					finish();
					return;
				}
			}
		}
		
        
        
        // The layout is added to android.R.id.content instead of being set with setContentView,
        // sized by COVER_SCREEN_PARAMS.
        FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
        mBrowserLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_browser, null);
        content.addView(mBrowserLayout, COVER_SCREEN_PARAMS);
        
        mTitleLayout = (RelativeLayout) mBrowserLayout.findViewById(R.id.titleLayout);
        buildTitleLayout();
        
		mWebView = (WebView) mBrowserLayout.findViewById(R.id.web);
		mProgressBar = (ProgressBar) mBrowserLayout.findViewById(R.id.progressBar);
		WebSettings s = mWebView.getSettings();
		// While autoFitPage is set, NARROW_COLUMNS is applied; NORMAL is used only when it is
		// cleared.
		if (autoFitPage) {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        } else {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
        }
		s.setLayoutAlgorithm(layoutAlgorithm);
		
		Default_UserAgent = s.getUserAgentString();
		
		s.setUserAgentString(Default_UserAgent);
        s.setUseWideViewPort(useWideViewPort); 
        s.setLoadsImagesAutomatically(loadsImagesAutomatically);
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(javaScriptCanOpenWindowsAutomatically);
        s.setMinimumFontSize(minimumFontSize);
        s.setMinimumLogicalFontSize(minimumLogicalFontSize);
        s.setDefaultFontSize(defaultFontSize);
        s.setDefaultFixedFontSize(defaultFixedFontSize);
        s.setTextSize(textSize);
        //中等显示比例
        s.setDefaultZoom(zoomDensity);
        s.setLightTouchEnabled(lightTouch);
        s.setSaveFormData(saveFormData);
        s.setSavePassword(rememberPasswords);
        s.setLoadWithOverviewMode(loadsPageInOverviewMode);
        s.setBuiltInZoomControls(true);
        // Cookie acceptance is set on the process-wide CookieManager, not on this WebView alone.
        CookieManager.getInstance().setAcceptCookie(true);
        s.setAppCacheEnabled(appCacheEnabled);
        s.setDatabaseEnabled(databaseEnabled); //local storage
        s.setDomStorageEnabled(domStorageEnabled);
        s.setGeolocationEnabled(geolocationEnabled);
        
        //自定义网络状态监听
        mNetworkStateChangedFilter = new IntentFilter();
        // The receiver is built here but registered only in onResume and unregistered in onPause,
        // so it runs just while the activity is in the foreground.
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkStateIntentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // EXTRA_NO_CONNECTIVITY defaults to false when absent, so a broadcast without
                    // it counts as the network being up.
                    boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    onNetworkToggle(!noConnectivity);
                }
            }
        };
        
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setWebViewClient(mWebViewClient);
		// Session cookies are cleared only on a fresh start, not when the activity is recreated
		// from saved state.
		if (savedInstanceState == null) {
            CookieManager.getInstance().removeSessionCookie();
        }
		// Touch down and up pull focus into the WebView; returning false lets the WebView still
		// handle the event itself.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    focusToWeb();
                    break;
                default:
                    break;
                }
                return false;
            }
        });
		// A restored page comes back with its history instead of reloading the given URL.
		if (savedInstanceState == null || mWebView.restoreState(savedInstanceState) == null) {
			mWebView.loadUrl(mUrl);
		}
	}
	
	private void buildTitleLayout() {
		mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
		mLogoIB.setVisibility(View.GONE);
        mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
        mBackIB.setVisibility(View.VISIBLE);
        mBackIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back steps through WebView history; once none is left it clears mPageStarted and
				// finishes, the same logic as the hardware back key in onKeyUp.
				if (BrowserPageActivity.this.mWebView.canGoBack()) {
					BrowserPageActivity.this.mWebView.goBack();
					focusToWeb();
				} else {
                    mPageStarted = false;
                    finish();
                }
			}
		});
        mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
        mHistoryIB.setVisibility(View.GONE);
        mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
        mFeedbackIB.setVisibility(View.GONE);
        mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
        mShareIB.setVisibility(View.GONE);
        
        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        // The title shows the app name, not the loaded page's title.
        mTitleTV.setText(R.string.app_name);
        
        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
	}
	
    /**
     * Acts only on a change, so repeated broadcasts with the same state return early. For example,
     * a down report while mIsNetworkUp is true sets it to false and calls
     * setNetworkAvailable(false).
     */
    public void onNetworkToggle(boolean up) {
        if (up == mIsNetworkUp) {
            return;
        } else if (up) {
            mIsNetworkUp = true;
        } else {
            mIsNetworkUp = false;
        }
        if (mWebView != null) {
            mWebView.setNetworkAvailable(up);
        }
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Guards against a second resume without a pause, so the receiver is not registered twice
        // in a row.
        if (!mActivityInPause) {
            MyLog.e(TAG, "onResume()");
            return;
        }
        mActivityInPause = false;
        // mActivityInPause must be cleared first, because resumeWebViewTimers resumes only when
        // the activity is active and no page is loading.
        resumeWebViewTimers();
        registerReceiver(mNetworkStateIntentReceiver, mNetworkStateChangedFilter);
        focusToWeb();
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the WebView history so onCreate can restore it with restoreState instead of
		// reloading mUrl.
		mWebView.saveState(outState);
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MyLog.w(TAG, "onPause");
        // Mirrors the guard in onResume, so unregisterReceiver is reached only after a matching
        // registerReceiver.
        if (mActivityInPause) {
        	MyLog.e(TAG, "WebActivity is already paused.");
            return;
        }
        mActivityInPause = true;
        // Pauses only if no page is loading; otherwise onPageFinished pauses the timers later,
        // since mActivityInPause is now true.
        pauseWebViewTimers();
        unregisterReceiver(mNetworkStateIntentReceiver);
        focusToWeb();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Asks the WebView to release cached memory when the system runs low.
		mWebView.freeMemory();
	}
	/**
	 * Resumes in two cases: the activity is active and idle (from onResume), or it is paused and a
	 * page has just started (from onPageStarted in the background). For example, onPageStarted
	 * while in the foreground returns false, because onResume already resumed the timers.
	 */
	private boolean resumeWebViewTimers() {
        if ((!mActivityInPause && !mPageStarted)
                || (mActivityInPause && mPageStarted)) {
            CookieSyncManager.getInstance().startSync();
            if (mWebView != null) {
                mWebView.resumeTimers();
            }
            return true;
        }
        return false;
    }
    /**
     * Pauses only when the activity is paused and idle, so a load started in the foreground can
     * finish before the timers stop.
     */
    private boolean pauseWebViewTimers() {
        if (mActivityInPause && !mPageStarted) {
            CookieSyncManager.getInstance().stopSync();
            if (mWebView != null) {
                mWebView.pauseTimers();
            }
            return true;
        }
        return false;
    }
    /**
     * Requests focus only when the WebView lacks it, and returns true if it already has it.
     */
    private boolean focusToWeb() {
        return !mWebView.hasFocus() ? mWebView.requestFocus() : true; 
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // The first press starts tracking so that onKeyUp sees isTracking(); the down event
            // and the long-press repeats are consumed here.
            if (event.getRepeatCount() == 0) {
                event.startTracking();
                return true;
            } else if (event.isLongPress()) {
                return true;
            }
            break;
        default:
        	
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Acts only on a tracked release that was not canceled, matching the startTracking in
            // onKeyDown.
            if (event.isTracking() && !event.isCanceled()) {
            	if (mWebView.canGoBack()) {
            		mWebView.goBack();
            		focusToWeb();
            	} else {
                    mPageStarted = false;
                    finish();
                }
                return true;
            }
            break;
        default:
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
	public String getPageName() {
    	// Fixed label returned to BaseActivity through getPageName.
    	return "Browser Page";
    }
}
