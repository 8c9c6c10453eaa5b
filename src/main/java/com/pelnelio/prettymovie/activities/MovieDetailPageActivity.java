/*
 * Shows one movie's details, lets the user mark it as a favorite, and starts playback once a
 * network authorization succeeds. onCreate reads a CmccMovieInfo from the launching intent and
 * builds the views from it. If that info is complete, the views are filled at once; otherwise the
 * CmccSdkAgent singleton is asked for the full detail, and the answer arrives through the listener
 * registered under TAG. Poster and thumbnail images come from the image cache, or from a
 * background download whose finished callback posts a message to the handler, which finds the
 * target ImageView again by layout ids. The doingNetOperation flag and the progress dialog mark a
 * request in flight, and the matching success or failure callback clears them.
 */
package com.pelnelio.prettymovie.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.http.CmccSdkAgent.CmccSdkAgentListener;
import com.pelnelio.prettymovie.imagemanager.AsyncAddDownloadTask;
import com.pelnelio.prettymovie.imagemanager.BitmapEntry;
import com.pelnelio.prettymovie.imagemanager.ImageDownloadListener;
import com.pelnelio.prettymovie.imagemanager.ImageViewPositionEntry;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CmccOrderedProgramInfo;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.info.MyFavoriteMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkEditorSuggestMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.LotteryRedeemCodeAcquireRule;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.UMengAnalyticsSdkAgent;
import com.pelnelio.prettymovie.utils.Utils;
import com.huawei.PEPlayer.PEPlayerActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MovieDetailPageActivity extends BaseActivity {
	private final static String TAG = MovieDetailPageActivity.class.getSimpleName();

	/**
	 * Set by getScreenSize at the start of buildUI, before the top and bottom layouts size their
	 * image views from it; it is zero until then.
	 */
	private int mScreenWidth;

	private RelativeLayout mTitleLayout;

	private ImageButton mLogoIB, mBackIB, mHistoryIB, mFeedbackIB, mShareIB;
	private TextView mTitleTV;
	private TextView mRegisterOrLoginTV;
	

	private RelativeLayout mTopLayout;
	private ImageView mDetailPosterIV;
	private TextView mMovieTitleTV, mDirectorTV, mLeadingActorTV, mShowTimeTV;
	private RelativeLayout mPlayLayout, mCollectLayout;
	private TextView mCollectTV;
	private ImageView mCollectIV;

	private LinearLayout mMiddleLayout;
	private TextView mMovieDetailTV;

	private LinearLayout mBottomLayout;
	/**
	 * Items 0, 1 and 2 feed the first, second and third thumbnail slots of the bottom layout, in
	 * that order.
	 */
	private ArrayList<ShanlinkEditorSuggestMovieInfo> mEditorSuggestList;
        private ImageView mGuessYourFavoriteMovie1ThumbnailIV, mGuessYourFavoriteMovie2ThumbnailIV, mGuessYourFavoriteMovie3ThumbnailIV;
        private TextView mGuessYourFavoriteMovie1TitleTV, mGuessYourFavoriteMovie2TitleTV, mGuessYourFavoriteMovie3TitleTV;


	/**
	 * The movie currently shown. It is replaced when a suggestion is clicked, when a complete
	 * local record is found, or when a detail reply arrives; resetUI and doGetContentDetailSuccess
	 * carry the current root node id over to the new object.
	 */
	private CmccMovieInfo mMovieInfo;

	/**
	 * True from the moment a doAuth or doGetContentDetail request is sent until a callback resets
	 * it. The play click checks it, so tapping again while a request is pending sends nothing.
	 */
	private boolean doingNetOperation = false;

	private ProgressDialog mProgress; 

	/**
	 * What code that imageDownloadFinishedListener posts and handleMessage acts on.
	 */
	public final static int MESSAGE_UPDATE_IMAGE = 201;
        /**
         * A no-argument Handler binds to the looper of the thread that creates the activity, so on
         * whatever thread the download listener is called, the view update below runs on that
         * looper.
         */
        private Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case MESSAGE_UPDATE_IMAGE: {
						BitmapEntry bitmapEntry = (BitmapEntry)msg.obj;
						ImageViewPositionEntry position = bitmapEntry.getPosition();
						View layout = MovieDetailPageActivity.this.findViewById(position.getRootLayoutId());
						ImageView imageView = null;
						// A parent id is set only for the bottom thumbnails. All three slots use
						// the same thumbnailIV id, so the search has to go through the slot's own
						// layout; searching from the root alone would find the first slot's view.
						if (position.getParentLayoutId() > 0) {
						    View parentLayout = layout.findViewById(position.getParentLayoutId());
						    imageView = (ImageView)parentLayout.findViewById(position.getImageViewLayoutId());
						}else{
						    imageView = (ImageView)layout.findViewById(position.getImageViewLayoutId());
						}

                                		if (imageView != null) {
							Bitmap bmp = bitmapEntry.getBmp();
							// A download that produced no bitmap leaves the default drawable that
							// setImage already put in place.
							if (bmp != null) {
                                        			imageView.setImageBitmap(bmp);
                                        			imageView.invalidate();
							}
                                		}
						break;
					}
					default:
						break;
				}
			}catch (Exception e) {
				MyLog.e(TAG, e.getMessage(), e);
			}

                        super.handleMessage(msg);
                }
        };

	/**
	 * Maps the clicked thumbnail to a list index: slot 1 gives 0, slot 2 gives 1, and any other
	 * view gives 2. If the suggestion has no CmccMovieInfo attached, it is looked up by md5 and
	 * stored back on the suggestion, so later clicks skip the lookup. resetUI ignores a null
	 * result, so a failed lookup leaves the page unchanged.
	 */
	private OnClickListener bottomLayoutListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ShanlinkEditorSuggestMovieInfo searchMovieInfo = null;
			CmccMovieInfo movieInfo = null;
			if (v == mGuessYourFavoriteMovie1ThumbnailIV) {
				searchMovieInfo = mEditorSuggestList.get(0);
			}
			else if (v == mGuessYourFavoriteMovie2ThumbnailIV) {
				searchMovieInfo = mEditorSuggestList.get(1);
			}
			else {
				searchMovieInfo = mEditorSuggestList.get(2);
			}
			movieInfo = searchMovieInfo.getCmccMovieInfo();
			if (movieInfo == null) {
				movieInfo = Utils.getCmccMovieInfoByMd5(searchMovieInfo.getMd5());
				if (movieInfo != null) {
					searchMovieInfo.setCmccMovieInfo(movieInfo);
				}
			}
			MyLog.d(TAG, "cmccInfo = " + movieInfo);
			resetUI(movieInfo);
		}
	};

	/**
	 * The collect area toggles the favorite in the database. The play area requests authorization,
	 * whose answer arrives in doAuthSuccessProgramHaveOrder, doAuthSuccessProgramNoOrder or
	 * doAuthFailure.
	 */
	private OnClickListener topLayoutOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mCollectLayout) {
				// One record serves both the remove and the insert call. Its time field is the
				// current time in milliseconds.
				MyFavoriteMovieInfo movieInfo = new MyFavoriteMovieInfo();
				movieInfo.setCmccMovieInfo(mMovieInfo);
				movieInfo.setMd5(mMovieInfo.getMd5());
				movieInfo.setTime(new Date().getTime());
				if (isFavorite()) {
					// remove the movie info
					ShanlinkDatabaseUtils.removeOneMyFavoriteMovieInfo(MovieDetailPageActivity.this, movieInfo);
				}else {
					// insert the movie info
					ShanlinkDatabaseUtils.insertOrUpdateOneMyFavoriteMovieInfo(MovieDetailPageActivity.this, movieInfo);
				}
				// The label is recomputed by querying the database again rather than flipped in
				// place, so it reflects whatever the database holds after the change.
				updateCollectLayoutUI();
			}
			else if (v == mPlayLayout) {
				MyLog.d(TAG, "mPlayLayout onclick rootNodeId = " + mMovieInfo.getRootNodeId() + ", nodeId = " + mMovieInfo.getNodeId() + ", contentId = " + mMovieInfo.getContentId() + ", doingNetOperation = " + doingNetOperation);
				if (!doingNetOperation) {
					CmccSdkAgent.getInstance().doAuth(MovieDetailPageActivity.this, mMovieInfo.getRootNodeId(), mMovieInfo.getNodeId(), mMovieInfo.getContentId());
					doingNetOperation = true;
					setUILoadStatus(R.string.acquire_movie_url);
				}
			}
		}

	};

	/**
	 * Gives press feedback only, by recolouring the collect text while the finger is down.
	 * Returning false leaves the event unconsumed so that the click listener on the same layout
	 * still receives it.
	 */
	private OnTouchListener topLayoutOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mCollectTV.setTextColor(getResources().getColor(R.color.collect_button_select_bg_color));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mCollectTV.setTextColor(getResources().getColor(R.color.orange));
					break;
			}
			return false;
		}
	};

	/**
	 * Drops results with an empty url. Any other result, even one with a null bitmap, is wrapped
	 * with its url and position in a BitmapEntry and posted to the handler.
	 */
	private ImageDownloadListener imageDownloadFinishedListener = new ImageDownloadListener() {
                @Override
                public void onImageDownloadFinished(String url, Bitmap bmp, ImageViewPositionEntry position) {
                        if (!TextUtils.isEmpty(url)) {
                                Message msg = new Message();
                                msg.what = MESSAGE_UPDATE_IMAGE;
                                BitmapEntry info = new BitmapEntry(url, bmp, position);
                                msg.obj = info;
                                handler.sendMessage(msg);
                        }
                }
        };

	/**
	 * Registered under TAG in onCreate and removed under the same key in onDestroy.
	 */
	private CmccSdkAgentListener cmccSdkAgentListener = new CmccSdkAgentListenerImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The listener is added only when nothing is registered under TAG yet.
		if (!CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
			CmccSdkAgent.getInstance().addCmccSdkAgentListener(TAG, cmccSdkAgentListener);
		}

		// Shares the home page's list rather than copying it. The bottom layout and its click
		// listener read up to its first three items.
		mEditorSuggestList = HomePageActivity.mHomePageInfo.editorSuggestList;

		Intent i = getIntent();
		if (i != null) {
			Bundle extras = i.getExtras();
			if (extras != null) {
				// When there is no intent, no extras or no movie info, buildUI is never called, so
				// no content view is set and no request is made.
				mMovieInfo = extras.getParcelable(Const.EXTRA_MOVIE_INFO);	
				if (mMovieInfo != null) {
					// The views are built from the info as received, so whatever fields it already
					// has are shown while a fuller record is looked for.
					buildUI();
					// An is_complete value of 1 means the detail is full. Otherwise a local record
					// with the same md5 is tried first, and the network is asked only when no
					// complete local record exists or the md5 is empty.
					if (mMovieInfo.getIs_complete() == 1) {
						MyLog.d(TAG, "影片数据完成");
						updateUI();
					}else {
						boolean findCompleteInfo = false;
						String md5 = mMovieInfo.getMd5();
						if (!TextUtils.isEmpty(md5)) {
							CmccMovieInfo movieInfo = Utils.getCmccMovieInfoByMd5(mMovieInfo.getMd5());
							if (movieInfo != null && movieInfo.getIs_complete() == 1) {
								MyLog.d(TAG, "再次确认影片数据完成");
								findCompleteInfo = true;

								// The complete local record replaces the intent's object as a
								// whole, and updateUI then redraws every section from it.
								mMovieInfo = movieInfo;
								updateUI();
							}
						}
						if (!findCompleteInfo) {
							MyLog.d(TAG, "影片数据不完成");
							// The reply arrives in doGetContentDetailSuccess or
							// doGetContentDetailFailure, and either one clears the flag and the
							// dialog set here.
							CmccSdkAgent.getInstance().doGetContentDetail(mMovieInfo.getNodeId(), mMovieInfo.getContentId());
							doingNetOperation = true;
							setUILoadStatus(R.string.acquire_movie_detail);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy, so nothing stays registered under TAG
		// for this activity once it is gone.
		CmccSdkAgent.getInstance().removeCmccSdkAgentListener(TAG);
		super.onDestroy();
	}

	/**
	 * Reads the whole favorites list from the database on every call and compares md5 values, so
	 * the cost grows with the list size. It is used for the collect label and to choose between
	 * remove and insert.
	 */
	private boolean isFavorite() {
		boolean bFavorite = false;
		ArrayList<MyFavoriteMovieInfo> myFavoriteMovieList = ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(this);
		for (MyFavoriteMovieInfo movieInfo : myFavoriteMovieList) {
			if (movieInfo.getMd5().equals(mMovieInfo.getMd5())) {
				bFavorite = true;
				break;
			}
		}
		return bFavorite;
	}

	private void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		mScreenWidth = dm.widthPixels;
	}

	/**
	 * The order matters. The screen width must be known before the top and bottom layouts size
	 * their images, and setContentView must run before any findViewById. The dialog is created
	 * last; setUILoadStatus does nothing while it is still null.
	 */
	private void buildUI() {
		getScreenSize();
		setContentView(R.layout.activity_movie_detail);
		mTitleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		mTopLayout = (RelativeLayout)findViewById(R.id.topLayout);
		mMiddleLayout = (LinearLayout)findViewById(R.id.middleLayout);
		mBottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
		buildTitleLayout();
		buildTopLayout();
		buildMiddleLayout();
		buildBottomLayout();

		mProgress = new ProgressDialog(this);
	}

	/**
	 * Refills the views whose fields buildUI assigned, so it must run only after buildUI.
	 */
	private void updateUI() {
		updateTopLayout();
		updateMiddleLayout();
		updateBottomLayout();
		updateCollectLayoutUI();
	}

	/**
	 * Of the shared title bar, only the back button and the title text stay visible. Back simply
	 * finishes the activity.
	 */
	private void buildTitleLayout() {
		mLogoIB = (ImageButton)mTitleLayout.findViewById(R.id.logoIB);
		mLogoIB.setVisibility(View.GONE);

		mBackIB = (ImageButton)mTitleLayout.findViewById(R.id.backIB);
		mBackIB.setVisibility(View.VISIBLE);
		mBackIB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		
		mHistoryIB = (ImageButton)mTitleLayout.findViewById(R.id.historyIB);
		mHistoryIB.setVisibility(View.GONE);

		mFeedbackIB = (ImageButton)mTitleLayout.findViewById(R.id.feedbackIB);
		mFeedbackIB.setVisibility(View.GONE);

		mShareIB = (ImageButton)mTitleLayout.findViewById(R.id.shareIB);
		mShareIB.setVisibility(View.GONE);

		mTitleTV = (TextView)mTitleLayout.findViewById(R.id.titleTV);
		mTitleTV.setText(R.string.movie_detail);

		mRegisterOrLoginTV = (TextView)mTitleLayout.findViewById(R.id.registerOrLoginTV);
		mRegisterOrLoginTV.setVisibility(View.GONE);
	}

	private void buildTopLayout() {
		// poster
		int posterWidth = (int)Math.round(mScreenWidth * 0.32);
		int posterHeight = (int)Math.round(posterWidth / 0.71);
		mDetailPosterIV = (ImageView)mTopLayout.findViewById(R.id.detailPosterIV);
		mDetailPosterIV.setLayoutParams(new LinearLayout.LayoutParams(posterWidth, posterHeight));
		mDetailPosterIV.setScaleType(ScaleType.FIT_XY);
		// No parent id is set here, so the handler looks for detailPosterIV directly under
		// topLayout.
		ImageViewPositionEntry position = new ImageViewPositionEntry();
		position.setRootLayoutId(R.id.topLayout);
		position.setImageViewLayoutId(R.id.detailPosterIV);
		setImage(mDetailPosterIV, R.drawable.default_movie_library, mMovieInfo.getImgUrl(), position);

		// title
		mMovieTitleTV = (TextView)mTopLayout.findViewById(R.id.movieTitleTV);
		mMovieTitleTV.setText(mMovieInfo.getName());

		// director
		mDirectorTV = (TextView)mTopLayout.findViewById(R.id.directorTV);
		mDirectorTV.setText(mMovieInfo.getDirector());

		// leading actor
		mLeadingActorTV = (TextView)mTopLayout.findViewById(R.id.leadingActorTV);
		mLeadingActorTV.setText(mMovieInfo.getLeadingActor());

		// showTime
		mShowTimeTV = (TextView)mTopLayout.findViewById(R.id.showTimeTV);
		mShowTimeTV.setText(mMovieInfo.getShowTime());

		// playLayout
		mPlayLayout = (RelativeLayout)mTopLayout.findViewById(R.id.playLayout);
		mPlayLayout.setOnClickListener(topLayoutOnClickListener);

		// collectLayout
		mCollectLayout = (RelativeLayout)mTopLayout.findViewById(R.id.collectLayout);
		mCollectLayout.setOnClickListener(topLayoutOnClickListener);
		mCollectLayout.setOnTouchListener(topLayoutOnTouchListener);
		
		mCollectTV = (TextView)mTopLayout.findViewById(R.id.collectTV);
		mCollectIV = (ImageView)mTopLayout.findViewById(R.id.collectIV);
		// At build time the label is already set from the database, so a movie that is already a
		// favorite shows as collected before any detail request returns.
		updateCollectLayoutUI();
	}

	private void updateCollectLayoutUI() {
		if (isFavorite()) {
			mCollectTV.setText(R.string.collected);
			mCollectIV.setVisibility(View.GONE);
		}else {
			mCollectTV.setText(R.string.collect);
			mCollectIV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Repeats the content half of buildTopLayout without finding views or attaching listeners
	 * again, so it can run any number of times.
	 */
	private void updateTopLayout() {
	        ImageViewPositionEntry position = new ImageViewPositionEntry();
                position.setRootLayoutId(R.id.topLayout);
                position.setImageViewLayoutId(R.id.detailPosterIV);
		setImage(mDetailPosterIV, R.drawable.default_movie_library, mMovieInfo.getImgUrl(), position);
		mMovieTitleTV.setText(mMovieInfo.getName());
		mDirectorTV.setText(mMovieInfo.getDirector());
		mLeadingActorTV.setText(mMovieInfo.getLeadingActor());
		mShowTimeTV.setText(mMovieInfo.getShowTime());
	}

	private void buildMiddleLayout() {
		mMovieDetailTV = (TextView)mMiddleLayout.findViewById(R.id.movieDetailTV);
		// Two full-width spaces act as a paragraph indent. String concatenation turns a null
		// description into the text "null".
		mMovieDetailTV.setText("　　" + mMovieInfo.getDesc());
	}

	private void updateMiddleLayout() {
		mMovieDetailTV.setText("　　" + mMovieInfo.getDesc());
	}

	private void buildBottomLayout() {
		// With no suggestions the thumbnail fields stay null; updateBottomLayout returns the same
		// way, and the bottom listener is set on no thumbnail.
		if (mEditorSuggestList == null || mEditorSuggestList.size() <= 0) {
			return;
		}
		// Four margins are taken out, one on each side and two between the slots, and the rest is
		// split three ways. The height uses a 0.775 ratio. For example, 1080 px with 16 px margins
		// gives (1080 - 64) / 3 = 338 px wide and (int)(338 / 0.775) = 436 px high.
		int margin = (int)getResources().getDimension(R.dimen.horizontal_margin);
		int thumbnailImageViewWidth = (mScreenWidth - margin * 4) / 3;
		int thumbnailImageViewHeight = (int)(thumbnailImageViewWidth / 0.775);

		// A list with fewer than three items leaves the missing slots as they are.
		ShanlinkEditorSuggestMovieInfo searchMovieInfo1 = mEditorSuggestList.get(0);
		// A slot is filled only when its suggestion already carries a CmccMovieInfo; unlike the
		// click listener, no md5 lookup is done here.
		if (searchMovieInfo1 != null) {
			CmccMovieInfo cmccInfo = searchMovieInfo1.getCmccMovieInfo();
			if (cmccInfo != null) {
				LinearLayout guessYourFavoriteMovie1Layout = (LinearLayout)mBottomLayout.findViewById(R.id.guessYourFavoriteMovie1Layout);
				// Each slot layout holds its own thumbnailIV and titleTV with shared ids, so both
				// views are looked up inside that slot's layout.
				mGuessYourFavoriteMovie1ThumbnailIV = (ImageView)guessYourFavoriteMovie1Layout.findViewById(R.id.thumbnailIV);
				mGuessYourFavoriteMovie1ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailImageViewWidth, thumbnailImageViewHeight));
				mGuessYourFavoriteMovie1ThumbnailIV.setOnClickListener(bottomLayoutListener);
	        		ImageViewPositionEntry position = new ImageViewPositionEntry();
                		position.setRootLayoutId(R.id.bottomLayout);
				position.setParentLayoutId(R.id.guessYourFavoriteMovie1Layout);
                		position.setImageViewLayoutId(R.id.thumbnailIV);
				setImage(mGuessYourFavoriteMovie1ThumbnailIV, R.drawable.default_movie_library, cmccInfo.getImgUrl(), position);
				mGuessYourFavoriteMovie1TitleTV = (TextView)guessYourFavoriteMovie1Layout.findViewById(R.id.titleTV);
				mGuessYourFavoriteMovie1TitleTV.setText(cmccInfo.getName());
			}
		}

		// The size check keeps get(1) within bounds for a one-item list; slot 3 below does the
		// same with get(2).
		ShanlinkEditorSuggestMovieInfo searchMovieInfo2 = mEditorSuggestList.size() > 1 ? mEditorSuggestList.get(1) : null;
		if (searchMovieInfo2 != null) {
			CmccMovieInfo cmccInfo = searchMovieInfo2.getCmccMovieInfo();
			if (cmccInfo != null) {
				LinearLayout guessYourFavoriteMovie2Layout = (LinearLayout)mBottomLayout.findViewById(R.id.guessYourFavoriteMovie2Layout);
				mGuessYourFavoriteMovie2ThumbnailIV = (ImageView)guessYourFavoriteMovie2Layout.findViewById(R.id.thumbnailIV);
				mGuessYourFavoriteMovie2ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailImageViewWidth, thumbnailImageViewHeight));
				mGuessYourFavoriteMovie2ThumbnailIV.setOnClickListener(bottomLayoutListener);
	        		ImageViewPositionEntry position = new ImageViewPositionEntry();
                		position.setRootLayoutId(R.id.bottomLayout);
				position.setParentLayoutId(R.id.guessYourFavoriteMovie2Layout);
                		position.setImageViewLayoutId(R.id.thumbnailIV);
				setImage(mGuessYourFavoriteMovie2ThumbnailIV, R.drawable.default_movie_library, cmccInfo.getImgUrl(), position);
				mGuessYourFavoriteMovie2TitleTV = (TextView)guessYourFavoriteMovie2Layout.findViewById(R.id.titleTV);
				mGuessYourFavoriteMovie2TitleTV.setText(cmccInfo.getName());
			}
		}

		ShanlinkEditorSuggestMovieInfo searchMovieInfo3 = mEditorSuggestList.size() > 2 ? mEditorSuggestList.get(2) : null;
		if (searchMovieInfo3 != null) {
			CmccMovieInfo cmccInfo = searchMovieInfo3.getCmccMovieInfo();
			if (cmccInfo != null) {
				LinearLayout guessYourFavoriteMovie3Layout = (LinearLayout)mBottomLayout.findViewById(R.id.guessYourFavoriteMovie3Layout);
				mGuessYourFavoriteMovie3ThumbnailIV = (ImageView)guessYourFavoriteMovie3Layout.findViewById(R.id.thumbnailIV);
				mGuessYourFavoriteMovie3ThumbnailIV.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailImageViewWidth, thumbnailImageViewHeight));
				mGuessYourFavoriteMovie3ThumbnailIV.setOnClickListener(bottomLayoutListener);
	        		ImageViewPositionEntry position = new ImageViewPositionEntry();
                		position.setRootLayoutId(R.id.bottomLayout);
				position.setParentLayoutId(R.id.guessYourFavoriteMovie3Layout);
                		position.setImageViewLayoutId(R.id.thumbnailIV);
				setImage(mGuessYourFavoriteMovie3ThumbnailIV, R.drawable.default_movie_library, cmccInfo.getImgUrl(), position);
				mGuessYourFavoriteMovie3TitleTV = (TextView)guessYourFavoriteMovie3Layout.findViewById(R.id.titleTV);
				mGuessYourFavoriteMovie3TitleTV.setText(cmccInfo.getName());
			}
		}
	}

	/**
	 * Refreshes the slots from the current list contents, reusing the view fields that
	 * buildBottomLayout assigned.
	 */
	private void updateBottomLayout() {
		if (mEditorSuggestList == null || mEditorSuggestList.size() <= 0) {
			return;
		}
		CmccMovieInfo cmccMovieInfo1 = mEditorSuggestList.get(0).getCmccMovieInfo();
		if (cmccMovieInfo1 != null) {
	        	ImageViewPositionEntry position1 = new ImageViewPositionEntry();
	        	position1.setRootLayoutId(R.id.bottomLayout);
			position1.setParentLayoutId(R.id.guessYourFavoriteMovie1Layout);
	        	position1.setImageViewLayoutId(R.id.thumbnailIV);
			setImage(mGuessYourFavoriteMovie1ThumbnailIV, R.drawable.default_movie_library, cmccMovieInfo1.getImgUrl(), position1);
			mGuessYourFavoriteMovie1TitleTV.setText(cmccMovieInfo1.getName());
		}

		CmccMovieInfo cmccMovieInfo2 = mEditorSuggestList.size() > 1 ? mEditorSuggestList.get(1).getCmccMovieInfo() : null;
		if (cmccMovieInfo2 != null) {
	        	ImageViewPositionEntry position2 = new ImageViewPositionEntry();
	        	position2.setRootLayoutId(R.id.bottomLayout);
			position2.setParentLayoutId(R.id.guessYourFavoriteMovie2Layout);
	        	position2.setImageViewLayoutId(R.id.thumbnailIV);
			setImage(mGuessYourFavoriteMovie2ThumbnailIV, R.drawable.default_movie_library, cmccMovieInfo2.getImgUrl(), position2);
			mGuessYourFavoriteMovie2TitleTV.setText(cmccMovieInfo2.getName());
		}

		CmccMovieInfo cmccMovieInfo3 = mEditorSuggestList.size() > 2 ? mEditorSuggestList.get(2).getCmccMovieInfo() : null;
		if (cmccMovieInfo3 != null) {
	        	ImageViewPositionEntry position3 = new ImageViewPositionEntry();
	        	position3.setRootLayoutId(R.id.bottomLayout);
			position3.setParentLayoutId(R.id.guessYourFavoriteMovie3Layout);
	        	position3.setImageViewLayoutId(R.id.thumbnailIV);
			setImage(mGuessYourFavoriteMovie3ThumbnailIV, R.drawable.default_movie_library, cmccMovieInfo3.getImgUrl(), position3);
			mGuessYourFavoriteMovie3TitleTV.setText(cmccMovieInfo3.getName());
		}
	}

	/**
	 * One dialog is reused for every request. Its message is swapped and it is shown again, and
	 * setUINormalStatus cancels it.
	 */
	private void setUILoadStatus(int id) {
		if (mProgress != null) {
			mProgress.setMessage(getString(id));
			mProgress.show();
		}
	}

	private void setUINormalStatus() {
		if (mProgress != null) {
			mProgress.cancel();
		}
	}

  /**
   * An empty url shows the default drawable and starts nothing. A cache hit shows the cached
   * bitmap at once. A miss shows the default drawable and starts a download whose result comes
   * back through imageDownloadFinishedListener and the handler, keyed by position. Each miss
   * starts a new task, so redrawing an uncached image starts another download.
   */
  private void setImage(ImageView imageView, int defaultResourceId, String imageUrl, ImageViewPositionEntry position) {
    if (TextUtils.isEmpty(imageUrl)) {
	imageView.setImageResource(defaultResourceId);
        return;
    }

    Bitmap bmp = ImageCacheManagerImpl.getInstance().getImageFromCache(imageUrl);
    if (bmp != null) {
        imageView.setImageBitmap(bmp);
    }else {
        imageView.setImageResource(defaultResourceId);
        AsyncAddDownloadTask task = new AsyncAddDownloadTask(imageDownloadFinishedListener, position);
        task.execute(imageUrl);
    }
  }

	/**
	 * Called with the movie picked from the bottom list; a null movie is ignored. The current root
	 * node id is copied onto the new info because the play request sends it to doAuth. Complete
	 * info is shown at once; otherwise the detail is fetched just as in onCreate.
	 */
	private void resetUI(CmccMovieInfo movieInfo) {
		if (movieInfo != null) {
			movieInfo.setRootNodeId(mMovieInfo.getRootNodeId());
			mMovieInfo = movieInfo;
			if (mMovieInfo.getIs_complete() == 1) {
				updateUI();
			}else {
				CmccSdkAgent.getInstance().doGetContentDetail(mMovieInfo.getNodeId(), mMovieInfo.getContentId());
				doingNetOperation = true;
				setUILoadStatus(R.string.acquire_movie_detail);
			}
		}
	}

  @Override
  public String getPageName() {
    return "Movie Detail Page";
  }

	/**
	 * Receives the CmccSdkAgent callbacks for this page. Only the authorization, content detail,
	 * no-response, order and ordered-list callbacks do anything here; the login, registration,
	 * logout, content list, order dialog and email callbacks are empty.
	 */
	private class CmccSdkAgentListenerImpl implements CmccSdkAgentListener {
		@Override
		public void doAuthSuccessProgramHaveOrder(String url) {
			MyLog.d(TAG, "doAuthSuccessProgramHaveOrder content = " + url);
			// An authorization with an existing order is handled exactly like one without.
			doAuthSuccessProgramNoOrder(url);
		}

		@Override
		public void doAuthSuccessProgramNoOrder(String url) {
			MyLog.d(TAG, "doAuthSuccessProgramNoOrder content = " + url);
			// The waiting state is cleared first. The movie is then written to the history
			// database, recorded through LotteryRedeemCodeAcquireRule, reported through
			// UMengAnalyticsSdkAgent, and handed to the player.
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.acquire_movie_url_success), Toast.LENGTH_SHORT).show();
			
			// add to the history db
			HistoryMovieInfo movieInfo = new HistoryMovieInfo();
			movieInfo.setCmccMovieInfo(mMovieInfo);
			movieInfo.setMd5(mMovieInfo.getMd5());
			movieInfo.setTime(new Date().getTime());
			ShanlinkDatabaseUtils.insertOrUpdateOneHistoryMovieInfo(MovieDetailPageActivity.this, movieInfo);

			LotteryRedeemCodeAcquireRule.savePaidMovieInfo(MovieDetailPageActivity.this,
		mMovieInfo.getNodeId(), mMovieInfo.getContentId());

			UMengAnalyticsSdkAgent.onPlayChannel5OR15MovieEventValue(MovieDetailPageActivity.this, mMovieInfo);

			// The player receives only the movie name and the url returned by authorization, both
			// as intent extras.
			Intent i = new Intent(MovieDetailPageActivity.this, PEPlayerActivity.class);
			i.putExtra(Const.EXTRA_MOVIE_NAME, mMovieInfo.getName());
			i.putExtra(Const.EXTRA_MOVIE_URL, url);
			startActivity(i);
		}

		@Override
		public void doAuthFailure() {
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.acquire_movie_url_failure), Toast.LENGTH_SHORT).show();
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
		}
		
		@Override
		public void doNotCmccUserLoginFailure() {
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
			MyLog.d(TAG, "doGetContentDetailSuccess info = " + cmccMovieInfo);
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.acquire_movie_detail_success), Toast.LENGTH_SHORT).show();
			// The current root node id is copied onto the reply before it replaces mMovieInfo, so
			// a later play request keeps using the same root node id.
			cmccMovieInfo.setRootNodeId(mMovieInfo.getRootNodeId());
			mMovieInfo = cmccMovieInfo;
			updateUI();
		}
		
		@Override
		public void doGetContentDetailFailure() {
			MyLog.d(TAG, "doGetContentDetailFailure");
			doingNetOperation = false;
			setUINormalStatus();
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.acquire_movie_detail_failure), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void doRequestNORespond() {
			// A request with no response clears the waiting state without showing a toast.
			doingNetOperation = false;
			setUINormalStatus();
		}
		
		@Override
		public void doOrderSuccess() {
			// Only shows a toast; the flag and the dialog are left as they are.
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.order_success), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void doOrderFailure() {
		    	doingNetOperation = false;
		    	setUINormalStatus();
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.order_failure), Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void doCancelOrderDialog() {
		}
		
		@Override
		public void doGetOrderedListSuccess(List<CmccOrderedProgramInfo> cmccOrderedProgramInfoList) {
		    	// The waiting state is cleared, and then ordered becomes true only when the root
		    	// node id equals one fixed value and some entry's product id equals another fixed
		    	// value; any other root node id leaves it false. Both branches then request
		    	// authorization and set the flag, but only the ordered branch shows the progress
		    	// dialog again.
		    	doingNetOperation = false;
		    	setUINormalStatus();
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.acquire_order_list_success), Toast.LENGTH_SHORT).show();
			boolean ordered = false;
			String rootNodeId = mMovieInfo.getRootNodeId();
			if (rootNodeId.equals("40115238")) {
				for (CmccOrderedProgramInfo cmccOrderedProgramInfo : cmccOrderedProgramInfoList) {
					if (cmccOrderedProgramInfo.getProductID().equals("50040019001")) {
						ordered = true;
					}
				}
			}else if (rootNodeId.equals("40115253")) {
			}
			if (ordered) {
				Toast.makeText(MovieDetailPageActivity.this, getString(R.string.ordered), Toast.LENGTH_SHORT).show();
				CmccSdkAgent.getInstance().doAuth(MovieDetailPageActivity.this, mMovieInfo.getRootNodeId(), mMovieInfo.getNodeId(), mMovieInfo.getContentId());
				doingNetOperation = true;
				setUILoadStatus(R.string.acquire_movie_url);
			} else {
				CmccSdkAgent.getInstance().doAuth(MovieDetailPageActivity.this, mMovieInfo.getRootNodeId(), mMovieInfo.getNodeId(), mMovieInfo.getContentId());	
				doingNetOperation = true;
			}
		}
		
		@Override
		public void doGetOrderedListFailure() {
		    	// After failing to get the order list, authorization is still requested, with the
		    	// flag set but no dialog shown.
		    	doingNetOperation = false;
		    	setUINormalStatus();
			Toast.makeText(MovieDetailPageActivity.this, getString(R.string.acquire_order_list_failure), Toast.LENGTH_SHORT).show();
			CmccSdkAgent.getInstance().doAuth(MovieDetailPageActivity.this, mMovieInfo.getRootNodeId(), mMovieInfo.getNodeId(), mMovieInfo.getContentId());
			doingNetOperation = true;
		}

    	@Override
    	public void doBeforeLoginSendEmailFailure() {
    	}
	}
}
