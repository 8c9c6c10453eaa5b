/*
 * Shows a grid of channel 5 movies taken from Utils.getChannel5MovieLibraryPageData and opens
 * MovieDetailPageActivity for a tapped movie, but only once HomePageActivity reports the channel
 * 15 node data as ready. When that check fails, a progress dialog is shown and the page waits on a
 * CmccSdkAgent listener, which is registered under TAG on the first tap. The listener's channel 15
 * list success and no-response callbacks close the dialog and show a toast. The listener is
 * removed in onDestroy, so the singleton agent holds no listener for this page after it ends.
 */
package com.pelnelio.prettymovie.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.adapters.Channel5Or15MovieLibraryAdapter;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CmccOrderedProgramInfo;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.Utils;

import java.util.List;

public class Channel5MovieLibraryPageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Used as the log tag and as the key for adding, checking and removing the CmccSdkAgent
     * listener; onItemClick and onDestroy both use this one constant, so the removal finds what
     * the tap registered.
     */
    private static final String TAG = Channel15MovieLibraryPageActivity.class.getSimpleName();

    private RelativeLayout mTitleLayout;
    private ImageButton mLogoIB;
    private ImageButton mBackIB;
    private ImageButton mHistoryIB;
    private ImageButton mFeedbackIB;
    private ImageButton mShareIB;
    private TextView mTitleTV;
    private TextView mRegisterOrLoginTV;

    private GridView mGridView;

    private Channel5Or15MovieLibraryAdapter mAdapter;
    /**
     * Created once in onCreate and reused for every wait: setUILoadStatus shows it and the
     * listener callbacks cancel it.
     */
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_channel_5_or_15_movie_library);

        // title layout
        mTitleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        buildTitleLayout();

        // list layout
        mGridView = (GridView) findViewById(R.id.movieGV);
        mGridView.setOnItemClickListener(this);
        // The adapter is given the grid as well as the context; its items are CmccMovieInfo
        // objects, as onItemClick casts them to that type.
        mAdapter = new Channel5Or15MovieLibraryAdapter(this, mGridView);
        mGridView.setAdapter(mAdapter);

        // add data
        mAdapter.addAll(Utils.getChannel5MovieLibraryPageData());

        // Created in onCreate, before any tap can reach setUILoadStatus; onDestroy dismisses it
        // without a null check and relies on this assignment.
        mProgress = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the listener only if one was added, which happens on the first tap; a page
        // closed without any tap has nothing to remove.
        if (CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG))
            CmccSdkAgent.getInstance().removeCmccSdkAgentListener(TAG);
        mProgress.dismiss();

        super.onDestroy();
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

        String title = getString(R.string.channel_entrance_subtitle_5);
        // Drops the last character of the subtitle string to form the page title, e.g. a
        // seven-character subtitle becomes its first six characters.
        title = title.substring(0, (title.length() - 1));
        mTitleTV = (TextView) mTitleLayout.findViewById(R.id.titleTV);
        mTitleTV.setText(title);

        mRegisterOrLoginTV = (TextView) mTitleLayout.findViewById(R.id.registerOrLoginTV);
        mRegisterOrLoginTV.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Registers the listener lazily and at most once per key, so repeated taps do not add
        // duplicate listeners.
        if (!CmccSdkAgent.getInstance().haveCmccSdkAgentListener(TAG)) {
            CmccSdkAgent.getInstance().addCmccSdkAgentListener(TAG, cmccSdkAgentListener);
        }

        // The detail page opens only when the channel 15 data is ready; the grid position picks
        // the movie from the adapter, and a null item opens nothing.
        if (HomePageActivity.checkChannel15NodeDataStatusForChannel5MovieLibraryPage()) {
            CmccMovieInfo info = (CmccMovieInfo) mAdapter.getItem(position);
            if (info != null) {
                Intent i = new Intent(this, MovieDetailPageActivity.class);
                MyLog.d(TAG, "into MovieDetailPageActivity info = " + info);
                i.putExtra(Const.EXTRA_MOVIE_INFO, info);
                startActivity(i);
            }
        } else {
            // Otherwise the dialog shows and stays until the agent reports channel 15 success or
            // no response; the tapped movie is not remembered, so nothing opens by itself
            // afterwards.
            setUILoadStatus(R.string.acquire_channel_15_movie_library);
        }
    }

    /**
     * Sets the message from the given string resource and shows the shared dialog; the null check
     * only guards calls that could come before onCreate assigns it.
     */
    private void setUILoadStatus(int resId) {
        if(mProgress != null) {
            mProgress.setMessage(getString(resId));
            mProgress.show();
        }
    }

    /**
     * Cancels rather than dismisses; no cancel listener is set on this dialog, so the only effect
     * is hiding it.
     */
    private void setUINormalStatus() {
        if(mProgress != null) {
            mProgress.cancel();
        }
    }

    @Override
    public String getPageName() {
        return "Channel 5 Movie Library Page";
    }

    /**
     * Created along with the activity and handed to the agent in onItemClick; as an inner class it
     * can reach the activity's dialog and context.
     */
    private CmccSdkAgent.CmccSdkAgentListener cmccSdkAgentListener = new CmccSdkAgentListenerImpl();

    /**
     * Implements every agent callback, but only the channel 15 list success and no-response
     * callbacks have bodies; all others are empty, so login, order and detail events change
     * nothing on this page.
     */
    private class CmccSdkAgentListenerImpl implements CmccSdkAgent.CmccSdkAgentListener {
        @Override
        public void doAuthSuccessProgramHaveOrder(String linkid) {

        }

        @Override
        public void doAuthSuccessProgramNoOrder(String linkid) {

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
            // Success closes the wait dialog and confirms with a toast; the user must tap the
            // movie again to open it.
            setUINormalStatus();
            Toast.makeText(Channel5MovieLibraryPageActivity.this, getString(R.string.acquire_data_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void doGetContentListFailure() {

        }

        @Override
        public void doGetContentDetailSuccess(CmccMovieInfo info) {

        }

        @Override
        public void doGetContentDetailFailure() {

        }

        @Override
        public void doRequestNORespond() {
            // A request with no response also ends the wait, with a download error toast instead
            // of the success one.
            setUINormalStatus();
            Toast.makeText(Channel5MovieLibraryPageActivity.this, getString(R.string.download_error_message), Toast.LENGTH_SHORT).show();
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
        public void doGetOrderedListSuccess(List<CmccOrderedProgramInfo> orderedList) {

        }

        @Override
        public void doGetOrderedListFailure() {

        }

        @Override
        public void doBeforeLoginSendEmailFailure() {

        }
    }
}
