/*
 * Lists micro movies for the micro movie library page, first from the local database and then,
 * when the cache calls for it, from the server. onCreate reads the stored list into mMovieInfos,
 * builds the title bar and list from it, and then checkCacheUpdate decides whether to start
 * AcquireMicroMovieTask. The task posts to a URL from ShanlinkUrlGenerator on a background thread.
 * Back on the main thread it parses the reply, records the cache flag and time, writes the list
 * back to the database and replaces the list rows. mMovieInfos is shared between the first build
 * and the task, which overwrites it with whatever it parses.
 */
package com.pelnelio.prettymovie.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.ChannelMicroMovieLibraryAdapter;
import com.pelnelio.prettymovie.http.HttpServerAgent;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.info.ErrorInfo;
import com.pelnelio.prettymovie.info.PageFieldValue;
import com.pelnelio.prettymovie.info.ShanlinkJsonParser;
import com.pelnelio.prettymovie.info.ShanlinkMicroMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.CacheTimeChecker;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.List;

public class ChannelMicroMovieLibraryPageActivity extends BaseActivity {

    private static final String TAG = ChannelMicroMovieLibraryPageActivity.class.getSimpleName();

    private RelativeLayout mTitleLayout;
    private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    private TextView mRegisterOrLoginTV;

    private ListView mMicroMovieLV;

    private ChannelMicroMovieLibraryAdapter mAdapter;

    /**
     * Holds the database list until a successful server reply is parsed, then the parsed list,
     * which may be null or empty when parsing finds nothing.
     */
    private List<ShanlinkMicroMovieInfo> mMovieInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get data from local db
        mMovieInfos = ShanlinkDatabaseUtils.getMicroMovieInfoList(this, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY);

        // build ui
        buildUI();

        // Runs after buildUI so the adapter exists before the task's onPostExecute uses it; the
        // database rows stay on screen while the server is asked.
        checkCacheUpdate();
    }

    private void buildUI() {

        setContentView(R.layout.activity_channel_micro_movie_library);

        // title layout
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();

        // list layout
        mMicroMovieLV = (ListView) findViewById(R.id.microMovieLV);
        mAdapter = new ChannelMicroMovieLibraryAdapter(this, mMicroMovieLV);
        mMicroMovieLV.setAdapter(mAdapter);

        // A null or empty database list leaves the list view empty until a server reply fills it.
        if (mMovieInfos != null && mMovieInfos.size() > 0) {
            mAdapter.addAll(mMovieInfos);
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
        mTitleTV.setText(R.string.channel_entrance_subtitle_micro);

        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
    }

    /**
     * Fetches when the page has never saved its first cache, or when it has one and
     * CacheTimeChecker reports it needs updating; otherwise nothing is requested and the database
     * rows are what the page shows.
     */
    private void checkCacheUpdate() {
        boolean have = CacheTimeChecker.havePageFirstLocalCache(this, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY);
        MyLog.d(TAG, "micro movie library page have first local cache = " + have);

        if (have) {
            boolean bNeedUpdate = CacheTimeChecker.isNeedUpdatePageLocalCache(this, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY);
            MyLog.d(TAG, "micro movie library page bNeedUpdate = " + bNeedUpdate);
            if (bNeedUpdate) {
                loadDataFromServer();
            }
        } else {
            loadDataFromServer();
        }
    }

    private void loadDataFromServer() {
        // get data from server
        String url = ShanlinkUrlGenerator.getURLByType(this, ShanlinkUrlGenerator.API_TYPE_MICRO_MOVIE_PAGE, null);
        // A new task instance is created on each call, since an AsyncTask can be executed only
        // once; the activity serves as the dialog's context.
        new ChannelMicroMovieLibraryPageActivity.AcquireMicroMovieTask(this).execute(url);
    }

    @Override
    public String getPageName() {
        return "Channel Micro Movie Library Page";
    }

    /**
     * Started from loadDataFromServer at most once per onCreate; if it is cancelled, AsyncTask
     * skips onPostExecute, so nothing is saved and the database rows remain.
     */
    private class AcquireMicroMovieTask extends AsyncTask<String, Void, String> {

        private ProgressDialog mProgress;
        private Context mContext;

        public AcquireMicroMovieTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            HttpServerAgent httpServerAgent = HttpServerAgentImpl.getInstance();

            // Runs off the main thread and returns the raw reply string unchanged; all parsing
            // happens in onPostExecute on the main thread.
            return httpServerAgent.doPostReadSimpleString(url);

        }

        @Override
        protected void onPostExecute(String result) {
            MyLog.d(TAG, "acquire micro movie result = " + result);

            if (mProgress != null) {
                //关闭ProgressDialog
                mProgress.cancel();
            }

            // Utils.toDetectErrorsCode decides whether the reply counts as a success; if not, the
            // reply is parsed as an error object and its description is shown as a toast.
            boolean isSuccess = Utils.toDetectErrorsCode(result);
            if (isSuccess) {
                mMovieInfos = ShanlinkJsonParser.parseMicroMovieInfos(result, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY);
                if (mMovieInfos != null && mMovieInfos.size() > 0) {
                    // The first-cache flag is written only on the first non-empty reply, while the
                    // update time is stored on every non-empty reply.
                    if (!CacheTimeChecker.havePageFirstLocalCache(ChannelMicroMovieLibraryPageActivity.this, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY)) {
                        CacheTimeChecker.savePageFirstLocalCache(ChannelMicroMovieLibraryPageActivity.this, true, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY);
                    }
                    CacheTimeChecker.savePageLocalCacheUpdateTime(ChannelMicroMovieLibraryPageActivity.this, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY);
                    // Saving under the same page key lets the next onCreate read this list from
                    // the database.
                    ShanlinkDatabaseUtils.saveMicroMovieInfoList(ChannelMicroMovieLibraryPageActivity.this, mMovieInfos, PageFieldValue.PAGE_MICRO_MOVIE_LIBRARY);

                    // Replaces the rows loaded from the database in buildUI.
                    mAdapter.clear();
                    mAdapter.addAll(mMovieInfos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A successful reply that parses to no movies keeps the rows already shown but
                    // shows the download error toast; no cache flag, time or database rows are
                    // written in this case.
                    Toast.makeText(ChannelMicroMovieLibraryPageActivity.this, getString(R.string.download_error_message), Toast.LENGTH_SHORT).show();
                }
            } else {
                ErrorInfo errorInfo = ShanlinkJsonParser.parseErrorInfo(result);
                Toast.makeText(ChannelMicroMovieLibraryPageActivity.this, errorInfo.getDesc(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built on the main thread before doInBackground runs, so onPostExecute
            // can close it.
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage(getString(R.string.acquire_micro_movie_library));
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // When the user cancels the dialog, the task is cancelled with interruption
                    // allowed, so this request's onPostExecute does not run.
                    AcquireMicroMovieTask.this.cancel(true);
                }
            });
            mProgress.show();
        }
    }
}
