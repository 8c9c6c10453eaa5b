/*
 * Shows a discovery list that starts with two built-in entries and is extended with online
 * activities fetched from the server. onCreate creates the built-in entries and starts
 * AcquireOnlineActivityTask, which fetches in the background while a cancelable progress dialog
 * shows. The layout and adapter are set only when the task ends, whether by success, error or
 * cancellation. Tapping an entry opens its URL in BrowserPageActivity, or, for an entry without a
 * URL, an activity page chosen by its title. Back returns to the home tab of the hosting
 * NavigationActivity.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.DiscoveryAdapter;
import com.pelnelio.prettymovie.http.HttpServerAgent;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.info.ErrorInfo;
import com.pelnelio.prettymovie.info.OnlineActivityInfo;
import com.pelnelio.prettymovie.info.ShanlinkJsonParser;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryPageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = DiscoveryPageActivity.class.getSimpleName();

    private RelativeLayout mTitleLayout;
    private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    private TextView mRegisterOrLoginTV;

    private ListView mDiscoveryLV;

    private DiscoveryAdapter mAdapter;

    /**
     * Built-in entries come first, in order, and fetched entries are appended after them; buildUI
     * hands the whole list to the adapter.
     */
    private List<OnlineActivityInfo> onlineActivityInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each built-in entry has a title, an icon and a non-empty browser URL, so tapping either
        // one goes to BrowserPageActivity.
        OnlineActivityInfo hotInfo = new OnlineActivityInfo();
        hotInfo.setTitle(getResources().getString(R.string.hot));
        hotInfo.setIconResourceId(R.drawable.hot_img);
        hotInfo.setUrl("http://m.videoportal.example/list-162.htm");

        OnlineActivityInfo funInfo = new OnlineActivityInfo();
        funInfo.setTitle(getResources().getString(R.string.fun));
        funInfo.setIconResourceId(R.drawable.fun_img);
        funInfo.setUrl("http://m.videoportal.example/list-8.htm");

        onlineActivityInfoList = new ArrayList<>();
        onlineActivityInfoList.add(hotInfo);
        onlineActivityInfoList.add(funInfo);

        // the UI is built once the online activities have been fetched
        String url = ShanlinkUrlGenerator.getURLByType(this, ShanlinkUrlGenerator.API_TYPE_ACTIVITY_PAGE, null);
        // setContentView runs in onPostExecute, or in onCancelled when the dialog is cancelled.
        new AcquireOnlineActivityTask(this).execute(url);
    }

    /**
     * Called once per task, from either onPostExecute or onCancelled; until then the activity has
     * no content view and no adapter, so onItemClick cannot run earlier.
     */
    private void buildUI() {
        setContentView(R.layout.activity_discovery);

        // title layout
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();

        // list layout
        mDiscoveryLV = (ListView) findViewById(R.id.discoveryLV);
        mDiscoveryLV.setOnItemClickListener(this);
        mAdapter = new DiscoveryAdapter(this);
        // The entries are added before the adapter is attached, so the list view has all of them
        // when it first lays out.
        mAdapter.addAll(onlineActivityInfoList);
        mDiscoveryLV.setAdapter(mAdapter);
    }

    private void buildTitleLayout() {
        mLogoIB = (ImageButton) mTitleLayout.findViewById(R.id.logoIB);
        mLogoIB.setVisibility(View.GONE);

        mBackIB = (ImageButton) mTitleLayout.findViewById(R.id.backIB);
        mBackIB.setVisibility(View.GONE);
        mHistoryIB = (ImageButton) mTitleLayout.findViewById(R.id.historyIB);
        mHistoryIB.setVisibility(View.GONE);
        mFeedbackIB = (ImageButton) mTitleLayout.findViewById(R.id.feedbackIB);
        mFeedbackIB.setVisibility(View.GONE);
        mShareIB = (ImageButton) mTitleLayout.findViewById(R.id.shareIB);
        mShareIB.setVisibility(View.GONE);

        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        mTitleTV.setText(R.string.discovery);

        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries with a URL go to the browser page whatever their title; only entries without a
        // URL are routed by title.
        OnlineActivityInfo info = (OnlineActivityInfo) mAdapter.getItem(position);
        if (!TextUtils.isEmpty(info.getUrl())) {
            Intent i = new Intent(this, BrowserPageActivity.class);
            i.putExtra(Const.EXTRA_BROWSER_URL, info.getUrl());
            startActivity(i);
        } else {
            // Titles are compared with the localized resource strings, so a fetched entry must
            // carry exactly that text to open its page; an entry with no URL and any other title
            // does nothing.
            if (info.getTitle().equals(getResources().getString(R.string.online_watch_movie))) {
                Intent i = new Intent(this, OnlineWatchMovieSend5MillionActivityPageActivity.class);
                // Only this target page receives the tapped entry as an extra.
                i.putExtra(Const.EXTRA_ONLINE_ACTIVITY_INFO, info);
                startActivity(i);
            } else if (info.getTitle().equals(getResources().getString(R.string.slyder_bdventures))) {
                Intent i = new Intent(this, SlyderBdventuresActivityPageActivity.class);
                startActivity(i);
            }
        }
    }

    /**
     * Back is consumed, so this activity does not finish; getParent is cast to NavigationActivity,
     * which requires the page to be hosted inside it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ((NavigationActivity)getParent()).switchActivity(NavigationActivity.TAB_LABEL_HOME, null);

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public String getPageName() {
        return "Discovery Page";
    }

    /**
     * Fetches the online activity list; whatever the outcome, the callback that ends the task
     * builds the page.
     */
    private class AcquireOnlineActivityTask extends AsyncTask<String, Void, String> {

        private ProgressDialog mProgress;
        private Context mContext;

        public AcquireOnlineActivityTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            HttpServerAgent httpServerAgent = HttpServerAgentImpl.getInstance();

            // Returns the raw reply string, which onPostExecute parses on the main thread.
            return httpServerAgent.doPostReadSimpleString(url);

        }

        @Override
        protected void onPostExecute(String result) {
            MyLog.d(TAG, "acquire online activity result = " + result);

            if (mProgress != null) {
                //关闭ProgressDialog
                mProgress.cancel();
            }

            // On success, the parsed entries are appended; a null or empty parse adds nothing and
            // shows no message, leaving only the two built-in entries.
            boolean isSuccess = Utils.toDetectErrorsCode(result);
            if (isSuccess) {
                List<OnlineActivityInfo> infoList = ShanlinkJsonParser.parseOnlineActivityInfos(mContext, result);
                if (infoList != null && infoList.size() > 0) {
                    for (OnlineActivityInfo info : infoList) {
                        onlineActivityInfoList.add(info);
                    }
                }
            } else {
                // An error reply shows the server's description as a toast, and the page is still
                // built below with the built-in entries.
                ErrorInfo errorInfo = ShanlinkJsonParser.parseErrorInfo(result);
                Toast.makeText(DiscoveryPageActivity.this, errorInfo.getDesc(), Toast.LENGTH_SHORT).show();
            }

            // build ui
            buildUI();
        }

        // A cancelled request still shows the built-in entries.
        @Override
        protected void onCancelled() {
            // AsyncTask calls this instead of onPostExecute once cancel(true) has been requested,
            // which here happens when the user cancels the dialog.
            buildUI();
        }

        @Override
        protected void onPreExecute() {
            // Created on the main thread before the request starts; cancelling the dialog cancels
            // the task, which routes its end to onCancelled.
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage(getString(R.string.acquire_lottery_redeem_code));
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    AcquireOnlineActivityTask.this.cancel(true);
                }
            });
            mProgress.show();
        }
    }
}
