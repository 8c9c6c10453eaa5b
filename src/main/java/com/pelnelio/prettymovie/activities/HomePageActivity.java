/*
 * Builds and runs the app's home screen: an auto-scrolling carousel, a block of four channel-5
 * titles, one ad banner, one block per channel-15 topic and a four-item micro-movie grid. onCreate
 * fills the shared static mHomePageInfo from the local database and starts CacheUpdateThread,
 * which either posts a cache-ready message or starts a server load behind a progress dialog. The
 * handler then renders everything through updateUI on the main thread. Images go through setImage:
 * a cache hit is shown at once, a miss shows a placeholder and later arrives as
 * MESSAGE_UPDATE_IMAGE. Most movie clicks pass through the check* gates, which initialise the SDK,
 * log in and fetch channel node data before navigating.
 */
package com.pelnelio.prettymovie.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.CarouselAdapter;
import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.imagemanager.AsyncAddDownloadTask;
import com.pelnelio.prettymovie.imagemanager.BitmapEntry;
import com.pelnelio.prettymovie.imagemanager.ImageDownloadListener;
import com.pelnelio.prettymovie.imagemanager.ImageDownloadQueue;
import com.pelnelio.prettymovie.imagemanager.ImageViewPositionEntry;
import com.pelnelio.prettymovie.info.AppUserInfo;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CmccOrderedProgramInfo;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.info.HomePageInfo;
import com.pelnelio.prettymovie.info.PageFieldValue;
import com.pelnelio.prettymovie.info.ShanlinkAdMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkCarouselMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkChannelMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkMicroMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkTopicInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.ui.widget.autoscrollviewpager.AutoScrollViewPager;
import com.pelnelio.prettymovie.ui.widget.autoscrollviewpager.viewpagerindicator.CirclePageIndicator;
import com.pelnelio.prettymovie.upgrade.MyUpdateManager;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;
import com.pelnelio.prettymovie.utils.CacheTimeChecker;
import com.pelnelio.prettymovie.utils.CmccKeyManager;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.UMengAnalyticsSdkAgent;
import com.pelnelio.prettymovie.utils.Utils;
import com.huawei.PEPlayer.PEPlayerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reports itself as "Home Page" through getPageName. It holds one instance in the static self so
 * that other screens can run its readiness checks.
 */
public class HomePageActivity extends BaseActivity {
    private static final String TAG = HomePageActivity.class.getSimpleName();
    
    /**
     * The 201–205 codes are the msg.what values that handler switches on. 201 and 202 are public
     * and are not posted from inside this class. The casts below require their msg.obj to be a
     * HomePageInfo and a String.
     */
    public static final int MESSAGE_FINISHED_LOAD_HOME_PAGE_DATA = 201;
    public static final int MESSAGE_ERROR_LOAD_HOME_PAGE_DATA = 202;
    public static final int MESSAGE_FINISHED_HOME_PAGE_CACHE_DATA = 203;
    public static final int MESSAGE_SET_UI_LOADING_STATUS = 204;
    public static final int MESSAGE_UPDATE_IMAGE = 205;
    
    /**
     * Prefix for the view tag of each inflated channel-15 block. The topic index is appended, so
     * each block gets a distinct tag that MESSAGE_UPDATE_IMAGE can find again.
     */
    private static final String CHANNEL_15_INFLATED_LAYOUT_TAG = "CHANNEL_15_INFLATED_LAYOUT_TAG";
    
    /**
     * Marks that no pointer is being tracked. Android pointer ids are never negative, so -1 cannot
     * collide with a real id.
     */
    private static final int INVALID_POINTER = -1;
    
    /**
     * Static and shared with the Utils helpers that merge channel data into it.
     * getHomePageCacheData fills it field by field, a successful load replaces it whole, and every
     * update* method reads it afresh.
     */
    public static HomePageInfo mHomePageInfo = new HomePageInfo();
    
    private AppUserInfo mAppUserInfo;
    
    private ImageDownloadQueue mImageDownloadQueue;
    
    private RelativeLayout mTitleLayout;
    
    private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    private TextView mRegisterOrLoginTV;
    
    /**
     * Width in pixels, set by getScreenSize before any build* method runs. Every size on the page
     * is derived from it.
     */
    private int mScreenWidth;
    
    private FrameLayout mCarouselLayout;
    private AutoScrollViewPager mViewPager;
    private CarouselAdapter mCarouselAdapter;
    private TextView mCarouselTitleTV;
    private CirclePageIndicator mCarouselIndicator;
    
    private LinearLayout mChannel5Layout;
    private LinearLayout mChannel5EntranceLayout;
    
    private ImageView mChannel5PosterIV;
    private TextView mChannel5PosterTitleTV;
    private TextView mChannel5PosterDetailTV;
    
    private ImageView mChannel5Movie1ThumbnailIV;
    private TextView mChannel5Movie1TitleTV;
    
    private ImageView mChannel5Movie2ThumbnailIV;
    private TextView mChannel5Movie2TitleTV;
    
    private ImageView mChannel5Movie3ThumbnailIV;
    private TextView mChannel5Movie3TitleTV;
    
    private LinearLayout mAdLayout;
    private ImageView mAdIV;
    
    private LinearLayout mChannel15Layout;
    private LinearLayout mChannel15EntranceLayout;
    private LayoutInflater mLayoutInflater;
    
    private LinearLayout mChannelMicroLayout;
    
    private TextView mMoreMicroMovieTV;
    
    private ImageView mChannelMicroMovie1ThumbnailIV;
    private TextView mChannelMicroMovie1TitleTV;
    
    private ImageView mChannelMicroMovie2ThumbnailIV;
    private TextView mChannelMicroMovie2TitleTV;
    
    private ImageView mChannelMicroMovie3ThumbnailIV;
    private TextView mChannelMicroMovie3TitleTV;
    
    private ImageView mChannelMicroMovie4ThumbnailIV;
    private TextView mChannelMicroMovie4TitleTV;
    
    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper. Messages posted by CacheUpdateThread or by image downloads are therefore
     * handled on the UI thread, where touching views is allowed.
     */
    private Handler handler = new Handler() {
        @Override  
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A fresh server result: dismiss the loading dialog, record that a first cache exists
            // and stamp the update time, so that the next launch's CacheUpdateThread can choose
            // the cache path.
            case MESSAGE_FINISHED_LOAD_HOME_PAGE_DATA:
                setUINormalStatus();
                if(!CacheTimeChecker.havePageFirstLocalCache(HomePageActivity.this, PageFieldValue.PAGE_HOME)) {
                    CacheTimeChecker.savePageFirstLocalCache(HomePageActivity.this, true, PageFieldValue.PAGE_HOME);
                }
                
                CacheTimeChecker.savePageLocalCacheUpdateTime(HomePageActivity.this, PageFieldValue.PAGE_HOME);
                
                // The reference is swapped before updateUI because every update* method reads the
                // static field rather than taking a parameter.
                mHomePageInfo = (HomePageInfo) msg.obj;
                updateUI();
                checkUpgrade();
                break;
                
            case MESSAGE_ERROR_LOAD_HOME_PAGE_DATA:
                setUINormalStatus();
                Toast.makeText(HomePageActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
                
            // The cache path shows no loading dialog, so there is nothing to dismiss. It renders
            // the lists getHomePageCacheData already loaded and checks for an upgrade, as after a
            // server load.
            case MESSAGE_FINISHED_HOME_PAGE_CACHE_DATA:
                updateUI();
                checkUpgrade();
                break;
                
            case MESSAGE_SET_UI_LOADING_STATUS:
                // obj carries a string resource id, boxed as an Integer by loadDataFromServer.
                setUILoadStatus((Integer)msg.obj);
                break;
                
            // The ImageView is found again by ids rather than held, so the download only carries
            // an ImageViewPositionEntry. rootLayoutId names the section, inflatedLayoutTag
            // (optional) names one inflated block inside it, parentLayoutId (optional when 0 or
            // less) names a sub-layout, and imageViewLayoutId names the view itself.
            case MESSAGE_UPDATE_IMAGE:
                try {
                    BitmapEntry bitmapEntry = (BitmapEntry)msg.obj;
                    ImageViewPositionEntry positionEntry = bitmapEntry.getPosition();
                    
                    View rootLayout = findViewById(positionEntry.getRootLayoutId());
                    Object inflatedTag = positionEntry.getInflatedLayoutTag();
                    
                    ImageView imageView = null;
                    int layoutId = positionEntry.getParentLayoutId();
                    // Four lookup shapes result. The ad uses root adLayout and then adIV directly,
                    // with parent 0. Channel 5 uses root, then parent, then thumbnailIV. Channel
                    // 15 uses root channel15Layout, then a tagged block, then parent, then the
                    // image.
                    if(inflatedTag == null) {
                        if(layoutId > 0) {
                            View parentLayout = rootLayout.findViewById(layoutId);
                            imageView = (ImageView)parentLayout.findViewById(positionEntry.getImageViewLayoutId());
                        } else {
                            imageView = (ImageView)rootLayout.findViewById(positionEntry.getImageViewLayoutId());
                        }
                        
                    } else {
                        // findViewWithTag compares tags with equals, so the String built in
                        // buildAndUpdateChannel15Layout matches this equal String carried in the
                        // entry.
                        View inflatedLayout = rootLayout.findViewWithTag(inflatedTag);
                        if(layoutId > 0) {
                            View parentLayout = inflatedLayout.findViewById(layoutId);
                            imageView = (ImageView)parentLayout.findViewById(positionEntry.getImageViewLayoutId());
                        } else {
                            imageView = (ImageView)inflatedLayout.findViewById(positionEntry.getImageViewLayoutId());
                        }
                    }
                    
                    // A null bitmap leaves the placeholder that setImage already set.
                    if(imageView != null) {
                        Bitmap bmp = bitmapEntry.getBmp();
                        if(bmp != null) {
                            imageView.setImageBitmap(bmp);
                            imageView.invalidate();
                        }
                    }
                } catch (Exception e) {
                    MyLog.e(TAG, e.getMessage(), e);
                }
                break;
            }  
            
            super.handleMessage(msg);  
        }  
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // self is set first so that the static check* forwarders can reach this instance.
        self = this;
        // The dialog exists before anything can call setUILoadStatus; both status methods also
        // guard against null.
        mProgress = new ProgressDialog(this);
        
        super.onCreate(savedInstanceState);
        
        // The cache thread starts before buildUI, but its messages cannot run until onCreate
        // returns and the main looper is free again. By then buildUI has created every view that
        // updateUI touches.
        getHomePageCacheData();
        
        mImageDownloadQueue = ImageDownloadQueue.getInstance();
        
        buildUI();
        
        // Built last. onStart, onStop, onNewIntent, onCreateDialog and onDestroy all forward to
        // it, so those callbacks rely on onCreate having reached this point.
        mMyUpdateManager = new MyUpdateManager(this, getIntent());
        mMyUpdateManager.onCreate();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scroll is paused while the screen is hidden and resumed in onResume.
        mViewPager.stopAutoScroll();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        mViewPager.startAutoScroll();
    }
    
    private void checkUpgrade() {
        // An upgrade check starts only when the manager reports idle, so a repeat render from
        // cache or server does not launch a second check.
        if(mMyUpdateManager.isIdle()) {
            mMyUpdateManager.checkUpgrade();
        }
    }
    
    private MyUpdateManager mMyUpdateManager;
    @Override
    protected void onDestroy() {
        mMyUpdateManager.onDestroy();
        // Drops the listener that doLoginProcess registers under TAG, so SDK callbacks stop
        // reaching a destroyed activity.
        CmccSdkAgent.getInstance().removeCmccSdkAgentListener(TAG);
        super.onDestroy();    
    }

    @Override
    protected void onStart() {
        mMyUpdateManager.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mMyUpdateManager.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMyUpdateManager.onNewIntent(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The update manager gets the first chance to build a dialog for the id. A null result
        // falls back to the default handling.
        Dialog dialog = mMyUpdateManager.onCreateDialog(id);
        
        if(dialog == null) {
            dialog = super.onCreateDialog(id);
        }
        
        return dialog;
    }

    private static HomePageActivity self;
    
    /**
     * A null info does nothing, so a movie whose CmccMovieInfo cannot be resolved by md5 produces
     * no navigation and no message.
     */
    private void goToMovieDetailPageActivity(CmccMovieInfo cmccInfo) {
        if(cmccInfo != null) {
            Intent i = new Intent(HomePageActivity.this, MovieDetailPageActivity.class);
            
            MyLog.d(TAG, "into MovieDetailPageActivity info = " + cmccInfo);
            i.putExtra(Const.EXTRA_MOVIE_INFO, cmccInfo);
            startActivity(i);
        }
    }
    
    /**
     * Poster, then thumbnails 1 and 2, map to topic5List indexes 0 to 2. Any other view, which in
     * practice is the third thumbnail, maps to index 3.
     */
    private View.OnClickListener channel5OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Navigation only happens once the user is logged in and both channel node sets are
            // loaded. Otherwise the gate shows a progress message and returns false, and the user
            // has to tap again.
            if(checkAppUserStatusAndChannel5_Channel15NodeData()) {
                ShanlinkChannelMovieInfo info;
                if(v == mChannel5PosterIV) {
                    info = mHomePageInfo.topic5List.get(0);
                } else if(v == mChannel5Movie1ThumbnailIV) {
                    info = mHomePageInfo.topic5List.get(1);
                } else if(v == mChannel5Movie2ThumbnailIV) {
                    info = mHomePageInfo.topic5List.get(2);
                } else 
                     info = mHomePageInfo.topic5List.get(3);
                
                // The md5 lookup result is stored back on the list item, so a later tap on the
                // same movie skips the lookup.
                CmccMovieInfo cmccInfo = info.getCmccMovieInfo();
                if(cmccInfo == null){
                	cmccInfo = Utils.getCmccMovieInfoByMd5(info.getMd5());
                	if(cmccInfo != null)
                	    info.setCmccMovieInfo(cmccInfo);
                }
 
                MyLog.d(TAG, "cmccInfo = " + cmccInfo);
                goToMovieDetailPageActivity(cmccInfo);
               
            }
           
        }
    };
    
    /**
     * The ad reads only adList.get(0). Type 0 opens the movie detail behind the same gate as
     * channel 5. Any other type opens its URL in BrowserPageActivity, with no login needed.
     */
    private View.OnClickListener adOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShanlinkAdMovieInfo info = mHomePageInfo.adList.get(0);
            if(info.getType() == 0) {
                if(checkAppUserStatusAndChannel5_Channel15NodeData()) {
                    CmccMovieInfo cmccInfo = info.getCmccMovieInfo();
                    if(cmccInfo == null){
                        cmccInfo = Utils.getCmccMovieInfoByMd5(info.getMd5());
                        if(cmccInfo != null)
                            info.setCmccMovieInfo(cmccInfo);
                    }
                    goToMovieDetailPageActivity(cmccInfo);
                }
            } else {
                String url = info.getUrl();
                if(!TextUtils.isEmpty(url)) {
                    Intent i = new Intent(HomePageActivity.this, BrowserPageActivity.class);
                    i.putExtra(Const.EXTRA_BROWSER_URL, url);
                    startActivity(i);
                }
            }
            
        }
    };
    
    /**
     * Each channel-15 image carries its movie's md5 as its tag, set in
     * buildAndUpdateChannel15Layout. The loop takes the first topic15List entry with that md5 and
     * stops there.
     */
    private View.OnClickListener channel15OnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	
            // Only the user and channel-15 checks apply here; channel-5 data is not required.
            if(checkAppUserStatusAndChannel15NodeData()) {
            	String md5 = (String)v.getTag();
            	for(ShanlinkChannelMovieInfo info : mHomePageInfo.topic15List) {
            		if(info.getMd5().equals(md5)) {
            		    CmccMovieInfo cmccInfo = info.getCmccMovieInfo();
                        if(cmccInfo == null){
                            cmccInfo = Utils.getCmccMovieInfoByMd5(info.getMd5());
                            if(cmccInfo != null)
                            	info.setCmccMovieInfo(cmccInfo);
                        }
         
                        MyLog.d(TAG, "cmccInfo = " + cmccInfo);
                        goToMovieDetailPageActivity(cmccInfo);
            			break;
            		}
            	}
            }
           
        }
    };
    
    /**
     * The "more" text opens the micro-movie library. The thumbnails play directly in
     * PEPlayerActivity with no login gate, then record a history entry and an analytics event.
     */
    private View.OnClickListener channelMicroOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mMoreMicroMovieTV) {
                Intent i = new Intent(HomePageActivity.this, ChannelMicroMovieLibraryPageActivity.class);
                startActivity(i);
            } else {
            
                ShanlinkMicroMovieInfo info;
                if(v == mChannelMicroMovie1ThumbnailIV) {
                    info = mHomePageInfo.microMovieList.get(0);
                } else if(v == mChannelMicroMovie2ThumbnailIV) {
                    info = mHomePageInfo.microMovieList.get(1);
                } else if(v == mChannelMicroMovie3ThumbnailIV) {
                    info = mHomePageInfo.microMovieList.get(2);
                } else {
                    info = mHomePageInfo.microMovieList.get(3);
                }
                Intent i = new Intent(HomePageActivity.this, PEPlayerActivity.class);
                i.putExtra(Const.EXTRA_MOVIE_NAME, info.getTitle());
                i.putExtra(Const.EXTRA_MOVIE_URL, info.getVideoUrl());
                startActivity(i);
                
                // is_cmcc 0 marks a non-channel entry. The time is epoch milliseconds, and the
                // database helper inserts or updates the row.
                HistoryMovieInfo historyInfo = new HistoryMovieInfo();
                historyInfo.setIs_cmcc(0);
                historyInfo.setTitle(info.getTitle());
                historyInfo.setPic(info.getPic());
                historyInfo.setTime(new Date().getTime());
                ShanlinkDatabaseUtils.insertOrUpdateOneHistoryMovieInfo(HomePageActivity.this, historyInfo);
                
                UMengAnalyticsSdkAgent.onPlayMicroMovieEventValue(HomePageActivity.this, info);
            }
        }
    };
    
    /**
     * Reads the default display's pixel width once. Later rotation is not re-measured.
     */
    private void getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        
    }
    
    /**
     * getScreenSize must come first because every build* method sizes views from mScreenWidth. The
     * section layouts are then looked up so that each build* can search within its own section.
     */
    private void buildUI() {
        getScreenSize();
        setContentView(R.layout.activity_home);
        
        mTitleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
        mCarouselLayout = (FrameLayout)findViewById(R.id.homeCarouselLayout);
        mChannel5Layout = (LinearLayout)findViewById(R.id.channel5Layout);
        mAdLayout = (LinearLayout)findViewById(R.id.adLayout);
        mChannel15Layout = (LinearLayout)findViewById(R.id.channel15Layout);
        mChannelMicroLayout = (LinearLayout)findViewById(R.id.channelMicroLayout);
        
        // Clears any dialog left showing before the page is built.
        setUINormalStatus();
        
        buildTitleLayout();
        buildCarouselLayout();
        buildChannel5Layout();
        buildAdLayout();
        buildChannelMicroLayout();
        
    }
    
    private ProgressDialog mProgress;
    /**
     * The one shared dialog is reused. Calling this again while it shows only replaces the message
     * text.
     */
    private void setUILoadStatus(int resId) {
    
        if (mProgress != null) {
            mProgress.setMessage(getString(resId));
            mProgress.show();
        }
    }
    
    private void setUINormalStatus() {
        if (mProgress != null) 
            mProgress.cancel();
    }
    
    /**
     * Configures the shared title bar for the home page: logo and history visible; back, feedback,
     * share and login text hidden.
     */
    private void buildTitleLayout() {
        mLogoIB = (ImageButton)mTitleLayout.findViewById(R.id.logoIB);
        mLogoIB.setVisibility(View.VISIBLE);
  
        mBackIB = (ImageButton)mTitleLayout.findViewById(R.id.backIB);
        mBackIB.setVisibility(View.GONE);
        
        mHistoryIB = (ImageButton)mTitleLayout.findViewById(R.id.historyIB);
        mHistoryIB.setVisibility(View.VISIBLE);
        mHistoryIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HomePageActivity.this, HistoryPageActivity.class);
                startActivity(i);
            }
        });
        
        mFeedbackIB = (ImageButton)mTitleLayout.findViewById(R.id.feedbackIB);
        mFeedbackIB.setVisibility(View.GONE);
        
        mShareIB = (ImageButton)mTitleLayout.findViewById(R.id.shareIB);
        mShareIB.setVisibility(View.GONE);
        
        mTitleTV = (TextView)mTitleLayout.findViewById(R.id.titleTV);
        mTitleTV.setText(R.string.app_name);
        
        mRegisterOrLoginTV = (TextView)mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
    }
    
    /**
     * Touch state for tap detection on the carousel: whether the current gesture became a drag,
     * the slop distance, the last x, and the id of the tracked pointer.
     */
    private boolean mIsDragging;
    private int mTouchSlop;
    private float mLastMotionX = -1;
    private int mActivePointerId = INVALID_POINTER;
    
    private void buildCarouselLayout() {
        // Height is 52% of width. For example, a 1080 px screen gives round(561.6) = 562 px.
        LinearLayout.LayoutParams carouselParams = new LinearLayout.LayoutParams(mScreenWidth,(int) Math.round(mScreenWidth * 0.52));
        mCarouselLayout.setLayoutParams(carouselParams);
        // Uses the platform's paging slop, the distance a pager needs before it treats a move as a
        // swipe.
        mTouchSlop = ViewConfiguration.get(this).getScaledPagingTouchSlop();
        mViewPager  = (AutoScrollViewPager)findViewById(R.id.view_pager);
        mCarouselAdapter = new CarouselAdapter(this, mViewPager);
        
        // The listener always returns false, so the pager still gets every event and scrolls
        // normally. The listener only watches for a tap.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final int action = MotionEventCompat.getActionMasked(ev);
                
                switch (action) {
                  case MotionEvent.ACTION_DOWN:
                    // A new gesture starts tracking the first pointer at its x.
                    mActivePointerId = MotionEventCompat.getPointerId(ev, 0);
                    mLastMotionX = ev.getX();
                    break;
                    
                  // A second finger takes over tracking from its own x.
                  case MotionEventCompat.ACTION_POINTER_DOWN: {
                    final int index = MotionEventCompat.getActionIndex(ev);
                    mLastMotionX = MotionEventCompat.getX(ev, index);
                    mActivePointerId = MotionEventCompat.getPointerId(ev, index);
                    break;
                  }
                  case MotionEventCompat.ACTION_POINTER_UP: {
                      final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                      final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                      if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0? 1 : 0;
                        mActivePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                          
                      }
                      // x is re-read from whichever pointer is tracked now, so the next move
                      // measures from a real position.
                      mLastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, mActivePointerId));
                      break;
                  }
                    
                  case MotionEvent.ACTION_MOVE: {
                    // Horizontal distance is measured only on the tracked pointer. mTouchSlop is
                    // the pager's own paging slop, so a move the pager would not page on stays a
                    // tap.
                    final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, mActivePointerId);

                    final float x = MotionEventCompat.getX(ev, activePointerIndex);
                    final float deltaX = x - mLastMotionX;

                    // With a slop of 16 px, a move of 10 px stays a tap, while a move of 20 px
                    // flips the gesture to a drag for the rest of the gesture.
                    if (!mIsDragging && Math.abs(deltaX) > mTouchSlop) {
                        mIsDragging = true;
                    }

                    // Before a drag starts, mLastMotionX stays at the down position, so small
                    // moves add up. For example, three moves of 6 px each reach 18 px from the
                    // start and exceed a 16 px slop.
                    if (mIsDragging)
                      mLastMotionX = x;
                    break;
                  }

                  // Cancel and up both end the gesture. Only an up that never became a drag
                  // counts as a tap on the current carousel page.
                  case MotionEvent.ACTION_CANCEL:
                  case MotionEvent.ACTION_UP:
                      // The bounds check guards an adapter that is still empty because no carousel
                      // list has been loaded.
                      if(!mIsDragging && action == MotionEvent.ACTION_UP) {
                          int position = ((ViewPager)v).getCurrentItem();
                          if(position >= 0 && position < mCarouselAdapter.getCount()) {
                              ShanlinkCarouselMovieInfo info = (ShanlinkCarouselMovieInfo)mCarouselAdapter.getItem(position);
                              // Type 0 is a movie routed through the full gate to its detail page.
                              // Any other type opens its URL in the in-app browser.
                              if(info.getType() == 0) {
                                  if(checkAppUserStatusAndChannel5_Channel15NodeData()) {
                                      CmccMovieInfo cmccInfo = info.getCmccMovieInfo();
                                      if(cmccInfo == null) {
                                          cmccInfo = Utils.getCmccMovieInfoByMd5(info.getMd5());
                                          if(cmccInfo != null)
                                              info.setCmccMovieInfo(cmccInfo);
                                      }
                                      
                                      goToMovieDetailPageActivity(cmccInfo);
                                  }
                              } else {
                                  String url = info.getUrl();
                                  if(!TextUtils.isEmpty(url)) {
                                      Intent i = new Intent(HomePageActivity.this, BrowserPageActivity.class);
                                      i.putExtra(Const.EXTRA_BROWSER_URL, url);
                                      startActivity(i);
                                  }
                              }
                              
                          }
                      }
                      
                  // Reached after cancel or up, tap or not, so the next gesture starts undragged
                  // and with no tracked pointer.
                  mIsDragging = false;
                  mActivePointerId = INVALID_POINTER;
                  break;
                }

                return false;
            }
        });
        mCarouselTitleTV = (TextView)findViewById(R.id.carouselTitleTV);
        mCarouselIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        // The listener is set on the indicator, which receives the pager's page changes once
        // setViewPager is called. It keeps the title text in step with the visible slide.
        mCarouselIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                mCarouselTitleTV.setText(((ShanlinkCarouselMovieInfo)mCarouselAdapter.getItem(position)).getTitle());
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
                
            }
        });
    }
    
    /**
     * The entrance opens the channel-5 library, but only after the user and channel-5 checks pass.
     */
    private void buildChannel5Layout() {
        mChannel5EntranceLayout = (LinearLayout)mChannel5Layout.findViewById(R.id.channel5EntranceLayout);
        mChannel5EntranceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkAppUserStatusAndChannel5NodeData()) {
                    Intent i = new Intent(HomePageActivity.this, Channel5MovieLibraryPageActivity.class);
                    startActivity(i);
                }
            }
        });
        
        RelativeLayout channel5PosterLayout = (RelativeLayout)mChannel5Layout.findViewById(R.id.channel5PosterLayout);
        // Poster width is 41% of screen width and height is 73% of that. For example, 1080 px
        // gives round(442.8) = 443 wide and round(323.39) = 323 high.
        int posterWidth = (int)Math.round(mScreenWidth * 0.41);
        int posterHeight = (int)Math.round(posterWidth * 0.73);
        LinearLayout.LayoutParams channel5PosterIVLayoutParams = new LinearLayout.LayoutParams(posterWidth, posterHeight);
        mChannel5PosterIV = (ImageView)channel5PosterLayout.findViewById(R.id.channel5PosterIV);
        mChannel5PosterIV.setLayoutParams(channel5PosterIVLayoutParams);
        mChannel5PosterIV.setImageResource(R.drawable.default_channel_5_first);
        
        RelativeLayout channel5PosterRightLayout = (RelativeLayout)mChannel5Layout.findViewById(R.id.channel5PosterRightLayout);
        mChannel5PosterTitleTV = (TextView)channel5PosterRightLayout.findViewById(R.id.channel5PosterTitleTV);
        mChannel5PosterTitleTV.setText("");
        mChannel5PosterDetailTV = (TextView)channel5PosterRightLayout.findViewById(R.id.channel5PosterDetailTV);
        mChannel5PosterDetailTV.setText("");
        
        int horizontalMargin = (int)getResources().getDimension(R.dimen.horizontal_margin);
        // Three thumbnails share the row with four margins. With a 20 px margin on 1080 px: (1080
        // − 80) / 3 = 333 wide and (int)(333 / 0.775) = 429 high. The height is truncated, not
        // rounded.
        int thumbnailWidth = (mScreenWidth - 4*horizontalMargin)/3;
        int thumbnailHeight = (int)(thumbnailWidth / 0.775);
        LinearLayout channel5Movie1Layout = (LinearLayout)mChannel5Layout.findViewById(R.id.channel5Movie1Layout);
        mChannel5Movie1ThumbnailIV = (ImageView)channel5Movie1Layout.findViewById(R.id.thumbnailIV);
        mChannel5Movie1ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));
        mChannel5Movie1ThumbnailIV.setImageResource(R.drawable.default_channel_5);
        mChannel5Movie1TitleTV = (TextView)channel5Movie1Layout.findViewById(R.id.titleTV);
        mChannel5Movie1TitleTV.setText("");
        
        LinearLayout channel5Movie2Layout = (LinearLayout)mChannel5Layout.findViewById(R.id.channel5Movie2Layout);
        mChannel5Movie2ThumbnailIV = (ImageView)channel5Movie2Layout.findViewById(R.id.thumbnailIV);
        mChannel5Movie2ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));
        mChannel5Movie2ThumbnailIV.setImageResource(R.drawable.default_channel_5);
        mChannel5Movie2TitleTV = (TextView)channel5Movie2Layout.findViewById(R.id.titleTV);
        mChannel5Movie2TitleTV.setText("");
        
        LinearLayout channel5Movie3Layout = (LinearLayout)mChannel5Layout.findViewById(R.id.channel5Movie3Layout);
        mChannel5Movie3ThumbnailIV = (ImageView)channel5Movie3Layout.findViewById(R.id.thumbnailIV);
        mChannel5Movie3ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));
        mChannel5Movie3ThumbnailIV.setImageResource(R.drawable.default_channel_5);
        mChannel5Movie3TitleTV = (TextView)channel5Movie3Layout.findViewById(R.id.titleTV);
        mChannel5Movie3TitleTV.setText("");
    }
    
    private void buildAdLayout() {
        // The banner spans the full width at 16% height. For example, 1080 px gives round(172.8) =
        // 173 px.
        int adHeight = (int)Math.round(mScreenWidth * 0.16);
        mAdIV = (ImageView)mAdLayout.findViewById(R.id.adIV);
        mAdIV.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth, adHeight));
        mAdIV.setImageResource(R.drawable.default_ad);
        
    }
    
    private void buildChannelMicroLayout() {
        mMoreMicroMovieTV = (TextView)mChannelMicroLayout.findViewById(R.id.moreMicroMovieTV);
        mMoreMicroMovieTV.setOnClickListener(channelMicroOnClickListener);
        
        int horizontalMargin = (int)getResources().getDimension(R.dimen.horizontal_margin);
        // Two thumbnails share a row with three margins. With a 20 px margin on 1080 px: (1080 −
        // 60) / 2 = 510 wide and round(285.6) = 286 high.
        int thumbnailWidth = (mScreenWidth - 3*horizontalMargin)/2;
        int thumbnailHeight = (int)Math.round(thumbnailWidth * 0.56);
        
        RelativeLayout channelMicroMovie1Layout = (RelativeLayout)mChannelMicroLayout.findViewById(R.id.channelMicroMovie1Layout);
        mChannelMicroMovie1ThumbnailIV = (ImageView)channelMicroMovie1Layout.findViewById(R.id.thumbnailIV);
        mChannelMicroMovie1ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth,thumbnailHeight));
        mChannelMicroMovie1ThumbnailIV.setImageResource(R.drawable.default_channel_15_and_micro);
        mChannelMicroMovie1TitleTV = (TextView)channelMicroMovie1Layout.findViewById(R.id.titleTV);
        mChannelMicroMovie1TitleTV.setText("");
        
        RelativeLayout channelMicroMovie2Layout = (RelativeLayout)mChannelMicroLayout.findViewById(R.id.channelMicroMovie2Layout);
        mChannelMicroMovie2ThumbnailIV = (ImageView)channelMicroMovie2Layout.findViewById(R.id.thumbnailIV);
        mChannelMicroMovie2ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth,thumbnailHeight));
        mChannelMicroMovie2ThumbnailIV.setImageResource(R.drawable.default_channel_15_and_micro);
        mChannelMicroMovie2TitleTV = (TextView)channelMicroMovie2Layout.findViewById(R.id.titleTV);
        mChannelMicroMovie2TitleTV.setText("");
        
        RelativeLayout channelMicroMovie3Layout = (RelativeLayout)mChannelMicroLayout.findViewById(R.id.channelMicroMovie3Layout);
        mChannelMicroMovie3ThumbnailIV = (ImageView)channelMicroMovie3Layout.findViewById(R.id.thumbnailIV);
        mChannelMicroMovie3ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth,thumbnailHeight));
        mChannelMicroMovie3ThumbnailIV.setImageResource(R.drawable.default_channel_15_and_micro);
        mChannelMicroMovie3TitleTV = (TextView)channelMicroMovie3Layout.findViewById(R.id.titleTV);
        mChannelMicroMovie3TitleTV.setText("");
        
        RelativeLayout channelMicroMovie4Layout = (RelativeLayout)mChannelMicroLayout.findViewById(R.id.channelMicroMovie4Layout);
        mChannelMicroMovie4ThumbnailIV = (ImageView)channelMicroMovie4Layout.findViewById(R.id.thumbnailIV);
        mChannelMicroMovie4ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth,thumbnailHeight));
        mChannelMicroMovie4ThumbnailIV.setImageResource(R.drawable.default_channel_15_and_micro);
        mChannelMicroMovie4TitleTV = (TextView)channelMicroMovie4Layout.findViewById(R.id.titleTV);
        mChannelMicroMovie4TitleTV.setText("");
        
        
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Runs only from the handler on the main thread, after either a server load or a cache-ready
     * message. The sections are updated in page order.
     */
    private void updateUI() {
        /** ------------------- 初始化首页轮播控件  ----------------------------*/
        updateHomeCarouselLayout();
        
        /** ------------------- 初始化 频道5控件  ----------------------------*/
        updateChannel5Layout();
        
        /** ------------------- 初始化 广告控件  ----------------------------*/
        updateAdLayout();
        
        /** ------------------- 初始化 频道15控件  ----------------------------*/
        buildAndUpdateChannel15Layout();
    
        /** ------------------- 初始化 微电影控件  ----------------------------*/
        updateChannelMicroLayout();
    }
    
    private void updateHomeCarouselLayout() {
        // The carousel is left as built when the list is missing or empty. Otherwise the adapter
        // is refilled, re-attached and auto-scrolls every 4500 ms.
        if(mHomePageInfo != null && mHomePageInfo.carouselList != null && mHomePageInfo.carouselList.size() > 0) {
            mCarouselAdapter.clear();
            mCarouselAdapter.addAll(mHomePageInfo.carouselList);
            mViewPager.setAdapter(mCarouselAdapter);
          
            mCarouselIndicator.setViewPager(mViewPager);
           
            mViewPager.setInterval(4500);
        	mViewPager.startAutoScroll();
        	// Set by hand for item 0 because the page-change listener only fires when a page
        	// changes.
        	mCarouselTitleTV.setText(((ShanlinkCarouselMovieInfo)mCarouselAdapter.getItem(0)).getTitle());
        	
        }
    }
    
    private void updateChannel5Layout() {
        // Once the list is non-empty, indexes 1 to 3 are read unconditionally, so the list must
        // hold at least four entries.
        if(mHomePageInfo != null && mHomePageInfo.topic5List != null && mHomePageInfo.topic5List.size() > 0) {
            ShanlinkChannelMovieInfo info = mHomePageInfo.topic5List.get(0);
            if(info != null) {
                mChannel5PosterTitleTV.setText(info.getTitle());
                // Two ideographic (full-width) spaces indent the first line of the detail text.
                mChannel5PosterDetailTV.setText("\u3000\u3000" + info.getInfo());
                
                // Records the view's path (section, then sub-layout, then image id) so that a
                // finished download can locate this same view in the handler.
                ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                positionEntry.setRootLayoutId(R.id.channel5Layout);
                positionEntry.setParentLayoutId(R.id.channel5PosterLayout);
                positionEntry.setImageViewLayoutId(R.id.channel5PosterIV);
                mChannel5PosterIV.setOnClickListener(channel5OnClickListener);
                setImage(mChannel5PosterIV, R.drawable.default_channel_5_first,info.getPic(), positionEntry);
                
            }
            
            ShanlinkChannelMovieInfo info1 = mHomePageInfo.topic5List.get(1);
            if(info1 != null) {
                mChannel5Movie1TitleTV.setText(info1.getTitle());
                
                ImageViewPositionEntry positionEntry1 = new ImageViewPositionEntry();
                positionEntry1.setRootLayoutId(R.id.channel5Layout);
                positionEntry1.setParentLayoutId(R.id.channel5Movie1Layout);
                positionEntry1.setImageViewLayoutId(R.id.thumbnailIV);
                mChannel5Movie1ThumbnailIV.setOnClickListener(channel5OnClickListener);
                setImage(mChannel5Movie1ThumbnailIV, R.drawable.default_channel_5, info1.getPic(), positionEntry1);
                
            }
            
            ShanlinkChannelMovieInfo info2 = mHomePageInfo.topic5List.get(2);
            if(info2 != null) {
                mChannel5Movie2TitleTV.setText(info2.getTitle());
                
                ImageViewPositionEntry positionEntry2 = new ImageViewPositionEntry();
                positionEntry2.setRootLayoutId(R.id.channel5Layout);
                positionEntry2.setParentLayoutId(R.id.channel5Movie2Layout);
                positionEntry2.setImageViewLayoutId(R.id.thumbnailIV);
                mChannel5Movie2ThumbnailIV.setOnClickListener(channel5OnClickListener);
                setImage(mChannel5Movie2ThumbnailIV, R.drawable.default_channel_5, info2.getPic(), positionEntry2);
            }
            
            ShanlinkChannelMovieInfo info3 = mHomePageInfo.topic5List.get(3);
            if(info3 != null) {
                mChannel5Movie3TitleTV.setText(info3.getTitle());
                
                ImageViewPositionEntry positionEntry3 = new ImageViewPositionEntry();
                positionEntry3.setRootLayoutId(R.id.channel5Layout);
                positionEntry3.setParentLayoutId(R.id.channel5Movie3Layout);
                positionEntry3.setImageViewLayoutId(R.id.thumbnailIV);
                mChannel5Movie3ThumbnailIV.setOnClickListener(channel5OnClickListener);
                setImage(mChannel5Movie3ThumbnailIV, R.drawable.default_channel_5, info3.getPic(), positionEntry3);
            }
            
            
        }
    }
    
    private void updateAdLayout() {
        // Only the first ad is shown, even when more are loaded.
        if(mHomePageInfo != null && mHomePageInfo.adList != null && mHomePageInfo.adList.size() > 0) {
            
            ShanlinkAdMovieInfo info = mHomePageInfo.adList.get(0);
            if(info != null) {
                ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                positionEntry.setRootLayoutId(R.id.adLayout);
                // A parent id of 0 tells the handler to look up adIV straight under adLayout.
                positionEntry.setParentLayoutId(0);
                positionEntry.setImageViewLayoutId(R.id.adIV);
                mAdIV.setOnClickListener(adOnClickListener);
                setImage(mAdIV, R.drawable.default_ad, info.getPic(), positionEntry);
            }
        }
    }
    
    /**
     * Builds and fills at once. Each call inflates a fresh title header and one block per
     * qualifying topic into channel15Layout. Both topic lists must be non-empty.
     */
    private void buildAndUpdateChannel15Layout() {
        if(mHomePageInfo != null && mHomePageInfo.topicInfoList != null && mHomePageInfo.topicInfoList.size() > 0
                && mHomePageInfo.topic15List != null && mHomePageInfo.topic15List.size() > 0) {
            mLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            int topicCount = mHomePageInfo.topicInfoList.size();
            
            if(topicCount > 0) {
                // The header is inserted at index 0 so it sits above the topic blocks, which are
                // appended after it.
                View channel15TitleLayout = mLayoutInflater.inflate(R.layout.home_channel_15_title, null);
                mChannel15Layout.addView(channel15TitleLayout, 0);
                
                mChannel15EntranceLayout = (LinearLayout)mChannel15Layout.findViewById(R.id.channel15EntranceLayout);
                mChannel15EntranceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkAppUserStatusAndChannel15NodeData()) {
                            ((NavigationActivity)getParent()).switchActivity(NavigationActivity.TAB_LABEL_MOVIE_LIBRARY, null);
                        }
                    }
                });
                
            }
            
            // Topics are matched to movies by subId. For example, topics with subIds 7 and 9 take
            // every topic15List movie whose subId is 7 or 9 respectively, in list order.
            for(int i=0; i<topicCount; i++) {
                List<ShanlinkChannelMovieInfo> movieInfos = new ArrayList<ShanlinkChannelMovieInfo>();
                ShanlinkTopicInfo topicInfo = mHomePageInfo.topicInfoList.get(i);
                
                int subId = topicInfo.getSubId();
                int topic15MovieCount = mHomePageInfo.topic15List.size();
                for(int j=0; j<topic15MovieCount; j++) {
                    ShanlinkChannelMovieInfo movieInfo = mHomePageInfo.topic15List.get(j);
                    if(movieInfo.getSubId() == subId)
                        movieInfos.add(movieInfo);
                }
               
                // A topic gets a block only with at least five movies. The first is the poster and
                // the next four are thumbnails; any beyond five are not shown.
                if(movieInfos.size() >= 5) {
                    // For topic index 2 this yields "CHANNEL_15_INFLATED_LAYOUT_TAG2". Inflated
                    // blocks repeat the same child ids, so this tag is what tells them apart.
                    String tag = new StringBuilder(CHANNEL_15_INFLATED_LAYOUT_TAG).append(i).toString();
                    
                    View inflatedView = mLayoutInflater.inflate(R.layout.home_channel_15, null);
                    inflatedView.setTag(tag);
                    mChannel15Layout.addView(inflatedView);
                    
                    ShanlinkChannelMovieInfo movieInfo = movieInfos.get(0);
                    if(movieInfo != null) {
                        RelativeLayout channel15PosterLayout = (RelativeLayout)inflatedView.findViewById(R.id.channel15PosterLayout);
                        // The poster spans the full width at 42% height. For example, 1080 px
                        // gives round(453.6) = 454 px.
                        int posterHeight = (int)Math.round(mScreenWidth * 0.42);
                        ImageView channel15PosterIV = (ImageView)channel15PosterLayout.findViewById(R.id.channel15PosterIV);
                        channel15PosterIV.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth,posterHeight));
                        // The md5 tag is what channel15OnClickListener reads to find the movie
                        // again.
                        channel15PosterIV.setTag(movieInfo.getMd5());
                        ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                        positionEntry.setInflatedLayoutTag(tag);
                        positionEntry.setRootLayoutId(R.id.channel15Layout);
                        // The parent and image ids come from the inflated views themselves, and
                        // the handler searches for them inside the tagged block.
                        positionEntry.setParentLayoutId(channel15PosterLayout.getId());
                        positionEntry.setImageViewLayoutId(channel15PosterIV.getId());
                        channel15PosterIV.setOnClickListener(channel15OnClickListener);
                        setImage(channel15PosterIV, R.drawable.default_channel_15_first, movieInfo.getPic(), positionEntry);
                        
                        TextView channel15PosterTitleTV =  (TextView)inflatedView.findViewById(R.id.channel15PosterTitleTV);
                        channel15PosterTitleTV.setText(topicInfo.getTitle());
                        // One full-width space per title character plus one. For example, a
                        // 4-character title gives 5 spaces, so the description's first line starts
                        // clear of the title text.
                        int titleLength = topicInfo.getTitle().length() + 1;
                        StringBuilder sb = new StringBuilder();
                        for(int k=0; k<titleLength; k++) {
                            sb.append("\u3000");
                        }
                        
                        TextView channel15PosterDetailTV = (TextView)inflatedView.findViewById(R.id.channel15PosterDetailTV);
                        // String.trim strips only characters at or below U+0020, so the leading
                        // ideographic spaces survive and only plain whitespace at the ends is
                        // removed.
                        channel15PosterDetailTV.setText((new StringBuilder(sb.toString())).append(topicInfo.getDesc()).toString().trim());
                    }
                    
                    // The same two-per-row sizing as the micro grid, so equal margins give equal
                    // thumbnails in both sections.
                    int horizontalMargin = (int)getResources().getDimension(R.dimen.horizontal_margin);
                    int thumbnailWidth = (mScreenWidth - 3*horizontalMargin)/2;
                    int thumbnailHeight = (int)Math.round(thumbnailWidth * 0.56);
                    
                    ShanlinkChannelMovieInfo movieInfo1 = movieInfos.get(1);
                    if(movieInfo1 != null) {
                        RelativeLayout channel15Movie1Layout = (RelativeLayout)inflatedView.findViewById(R.id.channel15Movie1Layout);
                        ImageView channel15Movie1LayoutThumbnailIV = (ImageView)channel15Movie1Layout.findViewById(R.id.thumbnailIV);
                        channel15Movie1LayoutThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));
                        channel15Movie1LayoutThumbnailIV.setTag(movieInfo1.getMd5());
                        ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                        positionEntry.setInflatedLayoutTag(tag);
                        positionEntry.setRootLayoutId(R.id.channel15Layout);
                        positionEntry.setParentLayoutId(channel15Movie1Layout.getId());
                        positionEntry.setImageViewLayoutId(channel15Movie1LayoutThumbnailIV.getId());
                        channel15Movie1LayoutThumbnailIV.setOnClickListener(channel15OnClickListener);
                        setImage(channel15Movie1LayoutThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo1.getPic(), positionEntry);
                        
                        TextView channel15Movie1LayoutTitleTV = (TextView)channel15Movie1Layout.findViewById(R.id.titleTV);
                        channel15Movie1LayoutTitleTV.setText(movieInfo1.getTitle());
                        TextView channel15Movie1LayoutDetailTV = (TextView)channel15Movie1Layout.findViewById(R.id.detailTV);
                        channel15Movie1LayoutDetailTV.setText(movieInfo1.getInfo());
                    }
                    
                    ShanlinkChannelMovieInfo movieInfo2 = movieInfos.get(2);
                    if(movieInfo2 != null) {
                        RelativeLayout channel15Movie2Layout = (RelativeLayout)inflatedView.findViewById(R.id.channel15Movie2Layout);
                        ImageView channel15Movie2LayoutThumbnailIV = (ImageView)channel15Movie2Layout.findViewById(R.id.thumbnailIV);
                        channel15Movie2LayoutThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));
                        channel15Movie2LayoutThumbnailIV.setTag(movieInfo2.getMd5());
                        ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                        positionEntry.setInflatedLayoutTag(tag);
                        positionEntry.setRootLayoutId(R.id.channel15Layout);
                        positionEntry.setParentLayoutId(channel15Movie2Layout.getId());
                        positionEntry.setImageViewLayoutId(channel15Movie2LayoutThumbnailIV.getId());
                        channel15Movie2LayoutThumbnailIV.setOnClickListener(channel15OnClickListener);
                        setImage(channel15Movie2LayoutThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo2.getPic(), positionEntry);
                        
                        TextView channel15Movie2LayoutTitleTV = (TextView)channel15Movie2Layout.findViewById(R.id.titleTV);
                        channel15Movie2LayoutTitleTV.setText(movieInfo2.getTitle());
                        TextView channel15Movie2LayoutDetailTV = (TextView)channel15Movie2Layout.findViewById(R.id.detailTV);
                        channel15Movie2LayoutDetailTV.setText(movieInfo2.getInfo());
                    }
                    
                    ShanlinkChannelMovieInfo movieInfo3 = movieInfos.get(3);
                    if(movieInfo3 != null) {
                        RelativeLayout channel15Movie3Layout = (RelativeLayout)inflatedView.findViewById(R.id.channel15Movie3Layout);
                        ImageView channel15Movie3LayoutThumbnailIV = (ImageView)channel15Movie3Layout.findViewById(R.id.thumbnailIV);
                        channel15Movie3LayoutThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));
                        channel15Movie3LayoutThumbnailIV.setTag(movieInfo3.getMd5());
                        ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                        positionEntry.setInflatedLayoutTag(tag);
                        positionEntry.setRootLayoutId(R.id.channel15Layout);
                        positionEntry.setParentLayoutId(channel15Movie3Layout.getId());
                        positionEntry.setImageViewLayoutId(channel15Movie3LayoutThumbnailIV.getId());
                        channel15Movie3LayoutThumbnailIV.setOnClickListener(channel15OnClickListener);
                        setImage(channel15Movie3LayoutThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo3.getPic(), positionEntry);
                        
                        TextView channel15Movie3LayoutTitleTV = (TextView)channel15Movie3Layout.findViewById(R.id.titleTV);
                        channel15Movie3LayoutTitleTV.setText(movieInfo3.getTitle());
                        TextView channel15Movie3LayoutDetailTV = (TextView)channel15Movie3Layout.findViewById(R.id.detailTV);
                        channel15Movie3LayoutDetailTV.setText(movieInfo3.getInfo());
                    }
                    
                    ShanlinkChannelMovieInfo movieInfo4 = movieInfos.get(4);
                    if(movieInfo4 != null) {
                        RelativeLayout channel15Movie4Layout = (RelativeLayout)inflatedView.findViewById(R.id.channel15Movie4Layout);
                        ImageView channel15Movie4LayoutThumbnailIV = (ImageView)channel15Movie4Layout.findViewById(R.id.thumbnailIV);
                        channel15Movie4LayoutThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailWidth, thumbnailHeight));
                        channel15Movie4LayoutThumbnailIV.setTag(movieInfo4.getMd5());
                        ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                        positionEntry.setInflatedLayoutTag(tag);
                        positionEntry.setRootLayoutId(R.id.channel15Layout);
                        positionEntry.setParentLayoutId(channel15Movie4Layout.getId());
                        positionEntry.setImageViewLayoutId(channel15Movie4LayoutThumbnailIV.getId());
                        channel15Movie4LayoutThumbnailIV.setOnClickListener(channel15OnClickListener);
                        setImage(channel15Movie4LayoutThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo4.getPic(), positionEntry);
                        
                        TextView channel15Movie4LayoutTitleTV = (TextView)channel15Movie4Layout.findViewById(R.id.titleTV);
                        channel15Movie4LayoutTitleTV.setText(movieInfo4.getTitle());
                        TextView channel15Movie4LayoutDetailTV = (TextView)channel15Movie4Layout.findViewById(R.id.detailTV);
                        channel15Movie4LayoutDetailTV.setText(movieInfo4.getInfo());
                    }
                    
                }
                
            }
        }
    }
    
    /**
     * As with channel 5, indexes 1 to 3 are read once the list is non-empty, so at least four
     * micro movies are needed.
     */
    private void updateChannelMicroLayout() {
        if(mHomePageInfo != null && mHomePageInfo.microMovieList != null && mHomePageInfo.microMovieList.size() > 0) {
            ShanlinkMicroMovieInfo movieInfo = mHomePageInfo.microMovieList.get(0);
            if(movieInfo != null) {
                mChannelMicroMovie1TitleTV.setText(movieInfo.getTitle());
                ImageViewPositionEntry positionEntry = new ImageViewPositionEntry();
                positionEntry.setRootLayoutId(R.id.channelMicroLayout);
                positionEntry.setParentLayoutId(R.id.channelMicroMovie1Layout);
                positionEntry.setImageViewLayoutId(R.id.thumbnailIV);
                mChannelMicroMovie1ThumbnailIV.setOnClickListener(channelMicroOnClickListener);
                setImage(mChannelMicroMovie1ThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo.getPic(), positionEntry);
                
            }
            
            ShanlinkMicroMovieInfo movieInfo2 = mHomePageInfo.microMovieList.get(1);
            if(movieInfo2 != null) {
                mChannelMicroMovie2TitleTV.setText(movieInfo2.getTitle());
                ImageViewPositionEntry positionEntry2 = new ImageViewPositionEntry();
                positionEntry2.setRootLayoutId(R.id.channelMicroLayout);
                positionEntry2.setParentLayoutId(R.id.channelMicroMovie2Layout);
                positionEntry2.setImageViewLayoutId(R.id.thumbnailIV);
                mChannelMicroMovie2ThumbnailIV.setOnClickListener(channelMicroOnClickListener);
                setImage(mChannelMicroMovie2ThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo2.getPic(), positionEntry2);
            }
            
            ShanlinkMicroMovieInfo movieInfo3 = mHomePageInfo.microMovieList.get(2);
            if(movieInfo3 != null) {
                mChannelMicroMovie3TitleTV.setText(movieInfo3.getTitle());
                ImageViewPositionEntry positionEntry3 = new ImageViewPositionEntry();
                positionEntry3.setRootLayoutId(R.id.channelMicroLayout);
                positionEntry3.setParentLayoutId(R.id.channelMicroMovie3Layout);
                positionEntry3.setImageViewLayoutId(R.id.thumbnailIV);
                mChannelMicroMovie3ThumbnailIV.setOnClickListener(channelMicroOnClickListener);
                setImage(mChannelMicroMovie3ThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo3.getPic(), positionEntry3);
            }
            
            ShanlinkMicroMovieInfo movieInfo4 = mHomePageInfo.microMovieList.get(3);
            if(movieInfo4 != null) {
                mChannelMicroMovie4TitleTV.setText(movieInfo4.getTitle());
                ImageViewPositionEntry positionEntry4 = new ImageViewPositionEntry();
                positionEntry4.setRootLayoutId(R.id.channelMicroLayout);
                positionEntry4.setParentLayoutId(R.id.channelMicroMovie4Layout);
                positionEntry4.setImageViewLayoutId(R.id.thumbnailIV);
                mChannelMicroMovie4ThumbnailIV.setOnClickListener(channelMicroOnClickListener);
                setImage(mChannelMicroMovie4ThumbnailIV, R.drawable.default_channel_15_and_micro, movieInfo4.getPic(), positionEntry4);
            }
     
        }
    }
    
    /**
     * An empty URL shows the placeholder. A cache hit is drawn at once. A miss shows the
     * placeholder and starts an AsyncAddDownloadTask carrying the position entry, which reports
     * back through imageDownloadFinishedListener.
     */
    private void setImage(ImageView view, int defaultResourceId, String url, ImageViewPositionEntry positionEntry) {
        if(TextUtils.isEmpty(url)) {
            view.setImageResource(defaultResourceId);
        } else {
            Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageFromCache(url);
            if(bmp != null) {
                view.setImageBitmap(bmp);
            } else {
                view.setImageResource(defaultResourceId);
                new AsyncAddDownloadTask(imageDownloadFinishedListener, positionEntry).execute(url);
            }
        }
    }
    
    /**
     * May be called off the main thread. It never touches views itself and only forwards the
     * result to the main-thread handler. A null or empty URL is dropped; a null bitmap still goes
     * through and is ignored there.
     */
    private ImageDownloadListener imageDownloadFinishedListener = new ImageDownloadListener() {

        @Override
        public void onImageDownloadFinished(String url, Bitmap bmp, ImageViewPositionEntry position) {
            if(url != null && !url.equals("")) {
                Message msg = new Message();
                msg.what = MESSAGE_UPDATE_IMAGE;
                BitmapEntry bitmapEntry = new BitmapEntry(url, bmp, position);
                msg.obj = bitmapEntry;
                handler.sendMessage(msg);
            }
            
        }
    };
   
    /**
     * Each list is read synchronously from the local database on the main thread. The freshness
     * decision is then handed to a background thread.
     */
    private void getHomePageCacheData() {
        mHomePageInfo.carouselList = ShanlinkDatabaseUtils.getCarouselMovieInfoList(this);
        mHomePageInfo.topicInfoList = ShanlinkDatabaseUtils.getTopicInfoList(this);
        mHomePageInfo.topic5List = ShanlinkDatabaseUtils.getChannelMovieInfoList(this, PageFieldValue.PAGE_HOME_5);
        mHomePageInfo.topic15List = ShanlinkDatabaseUtils.getChannelMovieInfoList(this, PageFieldValue.PAGE_HOME_15);
        mHomePageInfo.editorSuggestList = ShanlinkDatabaseUtils.getEditorSuggestMovieInfoList(this, PageFieldValue.PAGE_HOME);
        mHomePageInfo.adList = ShanlinkDatabaseUtils.getAdMovieInfoList(this, PageFieldValue.PAGE_HOME);
        mHomePageInfo.movieCategoryList = ShanlinkDatabaseUtils.getMovieCategoryInfoList(this);
        mHomePageInfo.microMovieList = ShanlinkDatabaseUtils.getMicroMovieInfoList(this, 10);
        
        new CacheUpdateThread().start();
    }
    
    /**
     * With no first cache, or a stale cache, it loads from the server. With a fresh cache it only
     * posts MESSAGE_FINISHED_HOME_PAGE_CACHE_DATA so the main thread renders what is already
     * loaded.
     */
    private class CacheUpdateThread extends Thread {

        @Override
        public void run() {
            
            boolean have = CacheTimeChecker.havePageFirstLocalCache(HomePageActivity.this, PageFieldValue.PAGE_HOME);
            MyLog.d(TAG, "home page have first local cache = " + have);
            if(have) {
                boolean bNeedUpdate = CacheTimeChecker.isNeedUpdatePageLocalCache(HomePageActivity.this, PageFieldValue.PAGE_HOME);
                 
                MyLog.d(TAG, "home page bNeedUpdate = " + bNeedUpdate);
                if(bNeedUpdate) {
                    loadDataFromServer();
                } else {
                    Message message = handler.obtainMessage();
                    message.what = MESSAGE_FINISHED_HOME_PAGE_CACHE_DATA;
                    handler.sendMessage(message);
                }
            } else {
                loadDataFromServer();
            }
            
        }
        
        /**
         * The loading message is posted first, so the dialog appears on the main thread before the
         * request is made. The handler goes along with the request.
         */
        private void loadDataFromServer() {
            Message message = handler.obtainMessage();
            message.what = MESSAGE_SET_UI_LOADING_STATUS;
            message.obj = R.string.acquire_home_page;
            handler.sendMessage(message);
            
            Utils.getHomePageCacheData(HomePageActivity.this, handler);
        }
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes the activity directly. It asks for confirmation, and returning true
        // stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.logo).setTitle(R.string.info_tip);
        builder.setMessage(R.string.exit_message);
        DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                	// The analytics agent is told before the process is killed, because nothing
                	// after killProcess runs.
                	UMengAnalyticsSdkAgent.onKillProcess(HomePageActivity.this);
                	int pid = android.os.Process.myPid();
                    android.os.Process.killProcess(pid);
                }
            }
        };
        
        builder.setPositiveButton(R.string.ok, btnClick);
        // A null listener for the negative button lets the dialog simply close.
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dlg = builder.create();
        dlg.show();
    }
    
    /**
     * The checks run in order: user, then channel 5, then channel 15. The first failure stops the
     * chain and returns false. A data failure shows the matching loading message, while a user
     * failure has already started login inside checkAppUserStatus.
     */
    public boolean checkAppUserStatusAndChannel5_Channel15NodeData() {
        boolean b = false;
        b = checkAppUserStatus();
        if (b) {
            b = checkChannel5NodeDataStatus();
            if(!b) {
                setUILoadStatus(R.string.acquire_channel_5_movie_library);
            } else {
                b = checkChannel15NodeDataStatus();
                if(!b) {
                    setUILoadStatus(R.string.acquire_channel_15_movie_library);
                }
            }
        }
        
        return b;
    }
    
   
    /**
     * Static entry point that forwards to the instance held in self. It relies on this activity
     * having been created first.
     */
    public static boolean checkAppUserStatusAndChannel15NodeDataForBottomBar() {
        return self.checkAppUserStatusAndChannel15NodeData();
    }

    public boolean checkAppUserStatusAndChannel15NodeData() {
        boolean b = false;
        b = checkAppUserStatus();
        if (b) {
            b = checkChannel15NodeDataStatus();
            if(!b) {
                setUILoadStatus(R.string.acquire_channel_15_movie_library);
            }
        }
        
        return b;
    }
   
    /**
     * Lets the channel-5 library page run the channel-15 check through self, with the loading
     * dialog shown on this activity.
     */
    public static boolean checkChannel15NodeDataStatusForChannel5MovieLibraryPage() {
        boolean b = self.checkChannel15NodeDataStatus();
        if(!b) {
            self.setUILoadStatus(R.string.acquire_channel_15_movie_library);
        }
        return b;
    }
    
    public boolean checkAppUserStatusAndChannel5NodeData() {
        boolean b = false;
        b = checkAppUserStatus();
        if (b) {
            b = checkChannel5NodeDataStatus();
            if(!b) {
                setUILoadStatus(R.string.acquire_channel_5_movie_library);
            } 
        }
        return b;
    }
    
    /**
     * Initialises the SDK with the key if it has not been initialised yet, then reads the login
     * state. When not logged in it starts the login flow and returns false, so the caller does not
     * navigate.
     */
    private boolean checkAppUserStatus() {
        boolean b = false;
        if (!CmccSdkAgent.getInstance().inited()) {
            CmccSdkAgent.getInstance().doInit(getApplicationContext(), CmccKeyManager.get(this));
        }
        
        b = CmccSdkAgent.getInstance().logined();
        if(!b) {
            doLoginProcess();
        }
        
        return b;
    }
    
    private boolean checkChannel5NodeDataStatus() {
        boolean successed = false;
        // A result of 1 means the data is ready and is merged now. When it is not ready, the
        // caller's dialog stays up until doGetChannel5ContentListSuccess dismisses it and merges
        // the same data.
        int ret = CmccSdkAgent.getInstance().doGetChannel5ContentList();
        if(ret == 1) {
            successed = true;
            Utils.addChannel5NodeDataToHomePageInfo(mHomePageInfo);
        } 
        return successed;
    }
    
    private boolean checkChannel15NodeDataStatus() {
        boolean successed = false;
        int ret = CmccSdkAgent.getInstance().doGetChannel15ContentList();
        if(ret == 1) {
            successed = true;
            Utils.addChannel15NodeDataToHomePageInfo(mHomePageInfo);
        }
        return successed;
    }
    
    private CmccSdkAgent.CmccSdkAgentListener cmccSdkAgentListener = new CmccSdkAgentListenerImpl();
    
    private void doLoginProcess() {
        // Registered once under TAG. Repeated login attempts do not stack listeners, and onDestroy
        // removes it.
        if (!CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
            CmccSdkAgent.getInstance().addCmccSdkAgentListener(TAG, cmccSdkAgentListener);
        }

        // The stored user info is refreshed with the device phone number and then saved, before
        // any login branch runs.
        mAppUserInfo = AppUserInfoManager.get(this);
        mAppUserInfo.setPhoneNumber(Utils.getNativePhoneNumber(this));
        
        // The first branch forces auto-login and remember-password and logs in at once. The other
        // branch tries the most recent stored account; it opens the login page when there is no
        // such account or auto-login is off, and opens registration when no account exists at all.
        if (Utils.isCmcc(this)) {
        	MyLog.d(TAG, "1 ----------------移动用户登录流程");
          
            mAppUserInfo.setIs_cmccAccount(1);
            mAppUserInfo.setIs_autoLogin(1);
            mAppUserInfo.setIs_rememberPassword(1);
            
            AppUserInfoManager.save(this, mAppUserInfo);
            doCmccUserAutoLogin();
        } else {
        	MyLog.d(TAG, "2 ----------------异网用户登录流程");
            mAppUserInfo.setIs_cmccAccount(0);
          
            AppUserInfoManager.save(this, mAppUserInfo);
            
            // Accounts are loaded from the database before getLatestUsedCmccAccountInfo is asked
            // below.
            mAppUserInfo.setCmccAccountInfoList(ShanlinkDatabaseUtils.getCmccAccountInfoList(this));
            
            if (mAppUserInfo.getIs_autoLogin() == 1) {
            	MyLog.d(TAG, "3 ----------------设置了自动登录");
                CmccAccountInfo cmccAccountInfo = mAppUserInfo.getLatestUsedCmccAccountInfo();
                if (cmccAccountInfo != null) {
                	MyLog.d(TAG, "5 ----------------异网用户自动登录流程");
                    doNotCmccUserAutoLogin(cmccAccountInfo.getPhoneNumber(),cmccAccountInfo.getPassword());
                } else {
                	MyLog.d(TAG, "6 ----------------异网用户手动登录流程");
                    Intent i = new Intent(this,NotCmccUserLoginPageActivity.class);
                    startActivity(i);
                }
            } else {
            	MyLog.d(TAG, "4 ----------------未设置自动登录");
                if (mAppUserInfo.getLatestUsedCmccAccountInfo() != null) {
                	MyLog.d(TAG, "7  ----------------异网用户手动登录流程");
                    Intent i = new Intent(this,NotCmccUserLoginPageActivity.class);
                    startActivity(i);
                } else {
                	MyLog.d(TAG, "8 ----------------异网用户注册流程");
                    Intent i = new Intent(this,NotCmccUserRegisterPageActivity.class);
                    startActivity(i);
                }
            }
        }
    }
    
    /**
     * Both auto-login helpers start the request and then show the logging-in dialog. The
     * listener's success or failure callbacks dismiss it.
     */
    private void doCmccUserAutoLogin() {
        CmccSdkAgent.getInstance().doCmccUserLogin();
        setUILoadStatus(R.string.logining);
    }
    
    private void doNotCmccUserAutoLogin(String phoneNumber, String password) {
        CmccSdkAgent.getInstance().doNotCmccUserLogin(phoneNumber, password);
        setUILoadStatus(R.string.logining);
    }
    
    @Override
	public String getPageName() {
		return "Home Page";
	}
    
    /**
     * Login, content-list and no-response callbacks dismiss the shared dialog and show a toast.
     * The content-list successes also merge the node data into mHomePageInfo. The other callbacks
     * are empty.
     */
    private class CmccSdkAgentListenerImpl implements CmccSdkAgent.CmccSdkAgentListener {

        @Override
        public void doAuthSuccessProgramNoOrder(String checkCode) {
        }

        @Override
        public void doCmccUserLoginSuccess() {
            setUINormalStatus();
            Toast.makeText(HomePageActivity.this,getString(R.string.login_success),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void doCmccUserLoginFailure() {
            setUINormalStatus();
            Toast.makeText(HomePageActivity.this,getString(R.string.login_failure),Toast.LENGTH_SHORT).show();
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
            setUINormalStatus();
            Toast.makeText(HomePageActivity.this,getString(R.string.login_success),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void doNotCmccUserLoginFailure() {
            setUINormalStatus();
            Toast.makeText(HomePageActivity.this,getString(R.string.login_failure),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void doAuthFailure() {

        }

        @Override
        public void doNotCmccUserLogoutSuccess() {

        }

        @Override
        public void doNotCmccUserLogoutFailure() {

        }

        @Override
        public void doGetChannel5ContentListSuccess() {
            setUINormalStatus();
            Toast.makeText(HomePageActivity.this,getString(R.string.acquire_data_success),Toast.LENGTH_SHORT).show();
            Utils.addChannel5NodeDataToHomePageInfo(mHomePageInfo);
        }

        @Override
        public void doGetChannel15ContentListSuccess() {
            setUINormalStatus();
            Toast.makeText(HomePageActivity.this,getString(R.string.acquire_data_success),Toast.LENGTH_SHORT).show();
            Utils.addChannel15NodeDataToHomePageInfo(mHomePageInfo);
        }

        @Override
        public void doGetContentListFailure() {

        }

        @Override
        public void doGetContentDetailSuccess(CmccMovieInfo info) {
            // Detail results are written into the shared mHomePageInfo through Utils, with no
            // redraw.
            Utils.updateHomePageInfoByCmccMovieInfo(mHomePageInfo, info);
            
        }

        @Override
        public void doGetContentDetailFailure() {

        }

        @Override
        public void doRequestNORespond() {
            setUINormalStatus();
            Toast.makeText(HomePageActivity.this, getString(R.string.download_error_message), Toast.LENGTH_SHORT).show();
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
        public void doBeforeLoginSendEmailFailure() {

        }

        @Override
        public void doGetOrderedListSuccess(List<CmccOrderedProgramInfo> orderedProgramInfoList) {

        }

        @Override
        public void doGetOrderedListFailure() {

        }

        @Override
        public void doAuthSuccessProgramHaveOrder(String checkCode) {
            
        }

        
    }
    
}
