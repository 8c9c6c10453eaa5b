/*
 * Runs an in-app self-update: it queries a version endpoint, offers a package whose version code
 * differs from the installed one, downloads it to external storage, checks its MD5 and hands it to
 * the system installer. checkUpgrade and the found-new dialog start short-lived threads that first
 * call stopAndWaitCurrentTaskEnd and then start a new HttpThread. Each HttpThread pairs a
 * ResponseHandler, which parses or streams the response off the UI thread, with a Callback whose
 * onEnd switches on the same ERROR_ codes to choose a dialog. Update details travel as mIntent
 * extras. The APK path and its cached MD5 are static and shared by all instances.
 */
package com.pelnelio.prettymovie.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.activities.NavigationActivity;
import com.pelnelio.prettymovie.http.NetworkManagerImpl;
import com.pelnelio.prettymovie.utils.Md5Util;
import com.pelnelio.prettymovie.utils.MyLog;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;
import com.pelnelio.prettymovie.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

public class MyUpdateManager {
    /**
     * Result codes returned by the response handlers and switched on by the callbacks. ERROR_OK
     * means a new version was found (check) or a verified APK was written (download).
     * ERROR_CANCELLED has no case in any switch, so a stopped task ends without a dialog.
     */
    public static final int ERROR_OK = 0;
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_CANCELLED = -2;
    public static final int ERROR_NETWORK = -3;
    public static final int ERROR_HAS_NEWEST = -4;

    private static final String TAG = MyUpdateManager.class.getSimpleName();

    /**
     * Intent extra keys. Together they carry one offered update from the check handler to the
     * found-new dialog, the download thread and the notification.
     */
    private static final String EXTRA_SHOW_NEW_VERSION = "showNewVersion";
    private static final String EXTRA_VERSION_NAME = "versionName";
    private static final String EXTRA_VERSION_CODE = "versionCode";
    private static final String EXTRA_MD5 = "md5";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_MESSAGE = "message";

    //following is for notify
    private static final int UPDATE_NOTIFY_ID = 428278806;

    //All Dialog IDs
    private static final int DIALOG_ID_FOUND_NEW_VERSION = 428278806;
    /**
     * Managed-dialog IDs passed to mContext.showDialog. onCreateDialog maps each ID back to its
     * builder, so every ID must stay distinct from the others.
     */
    private static final int DIALOG_ID_MSG_ERROR_NET_WORK_CHECK = 428278807;
    private static final int DIALOG_ID_MSG_ERROR_NET_WORK_DOWNLOAD = 428278808;
    private static final int DIALOG_ID_MSG_ERROR_INTERNAL = 428278809;
    private static final int DIALOG_ID_MSG_ERROR_HAS_NEWEST = 428278810;
    private static final int DIALOG_ID_CHECK_NEW = 428278811;
    private static final int DIALOG_ID_DOWNLOAD = 428278812;
    private static final int DIALOG_ID_INSTALL = 428278813;

    /**
     * Target of the download: <sdcard>/temp/<package>.APK. It is reassigned by every constructor
     * call and read by the handlers, the click listeners and updateMyselfApk.
     */
    private static File sMyApkFile = null;
    /**
     * MD5 of an APK already on disk, computed during a successful check. The found-new click reads
     * it once and then sets it back to null in both branches.
     */
    private static String sMyApkFileMd5 = null;


    /**
     * Built in a field initializer, so it binds to the Looper of the thread that constructs this
     * object. Posting to it runs dialog calls on that thread, which must therefore be the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    private final Activity mContext;
    /**
     * Holds the extras of the current offer. It is written on the check thread, read on the UI and
     * download threads, and replaced in onNewIntent.
     */
    private Intent mIntent;
    private HttpThread mCheckUpdateThread = null;
    private HttpThread mDownloadThread = null;

    /**
     * Runs on the check thread and returns an ERROR_ code. It tests in order: no thread gives
     * UNKNOWN, a stop request gives CANCELLED, a non-200 status gives NETWORK; only then is the
     * body parsed.
     */
    private ResponseHandler<Integer> mCheckUpdateResponseHandler = new ResponseHandler<Integer>() {

        @Override
        public Integer handleResponse(HttpResponse response)
                throws ClientProtocolException, IOException {

            int result = ERROR_OK;
            if (mCheckUpdateThread == null) {
                result = ERROR_UNKNOWN;
            } else if (mCheckUpdateThread.isShouldBeStop()) {
                result = ERROR_CANCELLED;
            } else if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                result = ERROR_NETWORK;
            } else {
                final String content = HttpThread.getEntityContentString(response);
                MyLog.d(TAG, "mCheckUpdateResponseHandler content = " + content);
                // A single-pass loop, so break jumps straight to the return with the current
                // result.
                do {
                    try {
                        JSONObject root = new JSONObject(content);
                        int errCode = root.optInt("nErrCode", 0);
                        // A non-zero nErrCode from the server is read as "nothing to update"
                        // rather than as a failure, unless a stop was requested.
                        if (errCode != 0) {
                            result = mCheckUpdateThread.isShouldBeStop() ? ERROR_CANCELLED : ERROR_HAS_NEWEST;
                            break;
                        }

                        //"flag":0  0不更新，1更新
                        JSONObject softInfo = root.optJSONObject("newVersionInfo");
                        // If newVersionInfo is absent, softInfo is null and this call throws. The
                        // catch below then yields ERROR_NETWORK, or ERROR_CANCELLED when stopping.
                        if (softInfo.optInt("flag", 0) == 1) {
                            final String md5 = softInfo.optString("md5rand", "");
                            final String message = softInfo.optString("upgradeDesc", "");
                            final String url = softInfo.optString("dwUrl", "");
                            final int versionCode = softInfo.optInt("version_code", -1);
                            final String versionName = softInfo.optString("version_name", "");

                            PackageInfo packageInfo = mContext.getPackageManager().
                                    getPackageInfo(mContext.getPackageName(), 0);

                            // Any difference counts as an update, not only a higher code. For
                            // example, installed 12 and server 11 is still offered, while
                            // installed 12 and server 12 falls through to ERROR_HAS_NEWEST.
                            if (packageInfo.versionCode !=  versionCode) {
                                do {
                                    if (mCheckUpdateThread.isShouldBeStop()) {
                                        result = ERROR_CANCELLED;
                                        break;
                                    }

                                    // The offer is stored in mIntent before the last stop check. A
                                    // cancelled check can therefore leave these extras set even
                                    // though it returns ERROR_CANCELLED.
                                    mIntent.putExtra(EXTRA_SHOW_NEW_VERSION, true);
                                    mIntent.putExtra(EXTRA_MD5, md5);
                                    mIntent.putExtra(EXTRA_MESSAGE, message);
                                    mIntent.putExtra(EXTRA_URL, url);
                                    mIntent.putExtra(EXTRA_VERSION_CODE, versionCode);
                                    mIntent.putExtra(EXTRA_VERSION_NAME, versionName);

                                    // A leftover APK from an earlier download is hashed here on
                                    // the worker thread. The found-new click can then compare it
                                    // with md5 and skip downloading again.
                                    if (sMyApkFile.exists() && sMyApkFile.isFile()) {
                                        sMyApkFileMd5 = Md5Util.getFileMD5(sMyApkFile);
                                    }

                                    if (mCheckUpdateThread.isShouldBeStop()) {
                                        result = ERROR_CANCELLED;
                                        break;
                                    }
                                } while (false);

                                // Leaves the outer loop with result still ERROR_OK, or
                                // ERROR_CANCELLED if the inner loop broke. This skips the
                                // ERROR_HAS_NEWEST default below.
                                break;
                            }
                        }

                        // Reached when flag is not 1 or the version codes match.
                        result = ERROR_HAS_NEWEST;
                        if (mCheckUpdateThread.isShouldBeStop()) {
                            result = ERROR_CANCELLED;
                        }
                    } catch (Exception e) {
                        if (mCheckUpdateThread.isShouldBeStop()) {
                            result = ERROR_CANCELLED;
                        } else {
                            MyLog.d(TAG, "Exception.", e);
                            result = ERROR_NETWORK;
                        }
                    }
                } while(false);
            }
            return result;
        }

    };
    /**
     * Runs on the download thread. It streams the body into sMyApkFile while updating
     * mDownloadDialog, then accepts the file only if its MD5 equals the EXTRA_MD5 from the check.
     * The stop flag is polled before and after each costly step so a cancel ends quickly with
     * ERROR_CANCELLED.
     */
    private ResponseHandler<Integer> mDownloadResponseHandler = new ResponseHandler<Integer>() {

        @Override
        public Integer handleResponse(HttpResponse response)
                throws ClientProtocolException, IOException {

            int result = ERROR_OK;

            do {
                if (mDownloadThread == null) {
                    MyLog.e(TAG, "downloadApk mDownloadThread==null return");
                    result = ERROR_UNKNOWN;
                    break;
                }

                // On a bad status, a pending stop takes priority, so a user cancel is not reported
                // as a network error.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    if (mDownloadThread.isShouldBeStop()) {
                        MyLog.d(TAG, "downloadApk DownloadThread.isStoped() return");
                        result = ERROR_CANCELLED;
                    } else {
                        result = ERROR_NETWORK;
                    }
                    break;
                }

                // Removes any earlier copy so the new body is written to a fresh file.
                if (sMyApkFile.isFile() && sMyApkFile.exists()) {
                    sMyApkFile.delete();
                }

                // Creates the temp directory on first use, since FileOutputStream fails if the
                // parent is missing.
                File dir = sMyApkFile.getParentFile();
                if (!dir.exists()) {
                    sMyApkFile.getParentFile().mkdirs();
                }

                if (mDownloadThread.isShouldBeStop()) {
                    MyLog.d(TAG, "downloadApk DownloadThread.isStoped() return");
                    result = ERROR_CANCELLED;
                    break;
                }

                FileOutputStream out = null;
                do {
                    long fileSize = -1;
                    try {
                        if (response != null) {
                            fileSize = response.getEntity().getContentLength();
                        }
                        // An unknown length comes back as -1, and then the bar stays
                        // indeterminate. Otherwise the max is the byte count cast to int; for
                        // example, 5,242,880 bytes gives max 5242880.
                        if (fileSize > 0) {
                            mDownloadDialog.setIndeterminate(false);
                            mDownloadDialog.setProgress(0);
                            mDownloadDialog.setMax((int) fileSize);
                        }

                        if (mDownloadThread.isShouldBeStop()) {
                            MyLog.d(TAG, "downloadApk DownloadThread.isStoped() return");
                            result = ERROR_CANCELLED;
                            break;
                        }

                        int bytesRead;
                        out = new FileOutputStream(sMyApkFile);
                        // 8 KiB per read. Progress is set in bytes after each write, matching the
                        // max set above.
                        byte[] buffer = new byte[1024 * 8];

                        long totalBytesRead = 0;
                        InputStream in = response.getEntity().getContent();

                        while (true) {
                            bytesRead = in.read(buffer);
                            if (bytesRead == -1) {
                                break;
                            }
                            out.write(buffer, 0, bytesRead);
                            totalBytesRead += bytesRead;
                            mDownloadDialog.setProgress((int) totalBytesRead);
                            if (mDownloadThread.isShouldBeStop()) {
                                MyLog.d(TAG, "downloadApk DownloadThread.isStoped() return");
                                result = ERROR_CANCELLED;
                                break;
                            }
                        }

                        // stopped while reading
                        if (result == ERROR_CANCELLED) {
                            break;
                        }

                        // Fills the bar, pauses briefly, then switches to indeterminate while the
                        // MD5 is computed, with another short pause.
                        mDownloadDialog.setProgress((int) fileSize);
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }

                        mDownloadDialog.setIndeterminate(true);

                        mDownloadDialog.setProgress((int) fileSize);

                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }

                        // The whole file is hashed here. A null fileMd5 fails the equals test and
                        // is handled like a mismatch.
                        final String fileMd5 = Md5Util.getFileMD5(sMyApkFile);
                        final String md5 = mIntent.getStringExtra(EXTRA_MD5);

                        // On a match the result stays ERROR_OK unless a stop was requested just
                        // now. The file is kept for the install dialog.
                        if (fileMd5 != null && fileMd5.equals(md5)) {
                            if (mDownloadThread.isShouldBeStop()) {
                                MyLog.d(TAG, "downloadApk DownloadThread.isStoped() return");
                                result = ERROR_CANCELLED;
                            }
                             break; //download ok
                        }

                        if (mDownloadThread.isShouldBeStop()) {
                            MyLog.d(TAG, "downloadApk DownloadThread.isStoped() return");
                            result = ERROR_CANCELLED;
                            break;
                        }

                        // On a mismatch the partial or corrupt file is deleted and ERROR_UNKNOWN
                        // is returned, so onEnd shows the internal-error dialog.
                        MyLog.d(TAG, "downloadApk fileMd5 fail:fileMd5="+fileMd5+",md5="+md5);
                        if (sMyApkFile.exists() && sMyApkFile.isFile()) {
                            sMyApkFile.delete();
                        }
                        result = ERROR_UNKNOWN;
                    } finally {
                        // Closes the output stream on every path out of the try block, including
                        // cancel and exceptions. Close errors are ignored.
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }while(false);
            } while(false);

            return result;
        }
    };

    /**
     * Ends a download: it always dismisses the progress dialog. Only when the thread was not
     * stopped does it map the code to the install or an error dialog. It then clears the thread
     * field and marks the manager idle.
     */
    private HttpThread.Callback mDownloadCallback = new HttpThread.Callback() {

        @Override
        public void onEnd(final int resultCode) {
            MyLog.d(TAG, "DownloadThread onEnd resultCode:" + resultCode);

            dismissDialog(DIALOG_ID_DOWNLOAD);

            // Skipping dialogs for a stopped thread keeps a user cancel or onDestroy from popping
            // up an error afterwards.
            if (mDownloadThread != null
                    && !mDownloadThread.isShouldBeStop()) {

                switch (resultCode) {
                    case ERROR_OK:
                        showDialog(DIALOG_ID_INSTALL);
                        break;

                    case ERROR_NETWORK:
                        showDialog(DIALOG_ID_MSG_ERROR_NET_WORK_DOWNLOAD);
                        break;

                    case ERROR_HAS_NEWEST:
                        showDialog(DIALOG_ID_MSG_ERROR_HAS_NEWEST);
                        break;

                    case ERROR_UNKNOWN:
                        showDialog(DIALOG_ID_MSG_ERROR_INTERNAL);
                        break;
                }
            }

            mDownloadThread = null;
            setIdle(true);
        }

        @Override
        public void onFailure(final Exception e) {
            MyLog.d(TAG, "DownloadThread e:" + e.getMessage(), e);
        }
    };

    /**
     * Ends a user-started check. It dismisses the spinner and, unless stopped, shows the found-new
     * or an error dialog. ERROR_HAS_NEWEST falls into the default case, so an up-to-date result
     * shows no message here.
     */
    private HttpThread.Callback mManualCheckUpdateCallback  = new HttpThread.Callback() {

        @Override
        public void onEnd(int resultCode) {
            dismissDialog(DIALOG_ID_CHECK_NEW);

            final boolean shouldNotifyUser = mCheckUpdateThread != null
                    && !mCheckUpdateThread.isShouldBeStop();

            MyLog.d(TAG, "Manual Check Update Thread:onEnd resultCode=" + resultCode
                    + ",shouldNotifyUser=" + shouldNotifyUser);

            if (shouldNotifyUser) {
                switch (resultCode) {
                    case ERROR_NETWORK:
                        showDialog(DIALOG_ID_MSG_ERROR_NET_WORK_CHECK);
                        break;

                    case ERROR_OK:
                        showDialog(DIALOG_ID_FOUND_NEW_VERSION);
                        break;

                    case ERROR_UNKNOWN:
                        showDialog(DIALOG_ID_MSG_ERROR_INTERNAL);
                        break;

                    case ERROR_HAS_NEWEST:
                    default:
                        break;
                }
            }

            mCheckUpdateThread = null;
            setIdle(true);
        }

        @Override
        public void onFailure(Exception e) {
            MyLog.d(TAG, "Manual Check Update Thread: onFailure:" + e.getMessage(), e);
            //do nothing.
        }
    };

    /**
     * Ends a background check without dialogs. Only ERROR_OK has an effect, posting a status-bar
     * notification built from the extras the handler just stored in mIntent.
     */
    private HttpThread.Callback mAutoCheckCallback = new HttpThread.Callback() {

        @Override
        public void onEnd(int resultCode) {
            mCheckUpdateThread = null;

            MyLog.d(TAG, "Auto Check Update Thread:onEnd resultCode=" + resultCode);

            switch (resultCode) {
                case ERROR_NETWORK:
                case ERROR_HAS_NEWEST:
                case ERROR_UNKNOWN:
                    break;

                case ERROR_OK:
                    notifyNewUpdate();
                    break;
            }

            setIdle(true);
        }

        @Override
        public void onFailure(Exception e) {
            MyLog.d(TAG, "Auto Check Update Thread:onFailure " + e.getMessage(), e);
        }

    };

    /**
     * Set to false when a check or download thread starts and back to true in each onEnd, so
     * callers can poll isIdle to see whether work is in flight.
     */
    private boolean mIsIdle = true;
    private void setIdle(boolean isIdle) {
        mIsIdle = isIdle;
    }

    public boolean isIdle() {
        return mIsIdle;
    }

    /**
     * Each construction reassigns the shared static sMyApkFile from the current external storage
     * path and package name.
     */
    public MyUpdateManager(Activity context, Intent intent) {
        mContext = context;
        mIntent = intent;
        sMyApkFile = new File(Utils.getSdcardPath() + "/temp",
                mContext.getPackageName() + ".APK");
    }

    /**
     * Each early break ends the method without starting a check. A mobile connection exits
     * silently, while a missing SD card, low space or no active network shows a toast.
     */
    public void checkUpgrade() {
        do {
            if (NetworkManagerImpl.getInstance().isMobile()) {
                break;
            }

            if (!Utils.checkSDCard()) {
                Toast.makeText(mContext, R.string.update_no_sdcard, Toast.LENGTH_LONG).show();
                break;
            }

            final StatFs sf = new StatFs(Utils.getSdcardPath());
            final long blockSize = sf.getBlockSize();
            final long availCount = sf.getAvailableBlocks();

            // Requires more than 3 MiB free. For example, 768 available blocks of 4096 bytes is
            // exactly 3,145,728 bytes and is refused.
            if (availCount * blockSize <= 3 * 1024 * 1024) {
                Toast.makeText(mContext, R.string.update_sdcard_no_space, Toast.LENGTH_LONG).show();
                break;
            }

            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo != null && !networkInfo.isAvailable()) {
                Toast.makeText(mContext, R.string.update_error_message_network_check,
                        Toast.LENGTH_LONG).show();
                break;
            }

            // The spinner is shown before the worker starts so that onEnd can dismiss it. The
            // worker then stops any running task, which can block for a while, before starting the
            // new HttpThread.
            showDialog(DIALOG_ID_CHECK_NEW);
            new Thread("Manual Check update:start task thead") {
                public void run() {
                    setIdle(false);
                    stopAndWaitCurrentTaskEnd();

                    String updateUrl = ShanlinkUrlGenerator.getURLByType(mContext,
                            ShanlinkUrlGenerator.API_TYPE_VERSION_UPGRADE, null);
                    MyLog.d(TAG, "Manual Checking updat,url=" + updateUrl);
                    mCheckUpdateThread = new HttpThread(mContext, updateUrl,
                            mManualCheckUpdateCallback, mCheckUpdateResponseHandler);
                    mCheckUpdateThread.start();
                }
            }.start();
        } while (false);

    }

    /**
     * Shows the offer again when the launching intent came from the update notification, which
     * copies EXTRA_SHOW_NEW_VERSION and the other extras.
     */
    public void onCreate() {
        if (mIntent.getBooleanExtra(EXTRA_SHOW_NEW_VERSION, false)) {
            showDialog(DIALOG_ID_FOUND_NEW_VERSION);
        }
    }

    public void onStart() {
    }

    public void onNewIntent(Intent intent) {
        mIntent = intent;
        if (intent.getBooleanExtra(EXTRA_SHOW_NEW_VERSION, false)) {
            // Managed dialogs are cached after first creation, so removing the old one first makes
            // onCreateDialog rebuild it with the message from the new intent.
            mContext.removeDialog(DIALOG_ID_FOUND_NEW_VERSION);
            mContext.showDialog(DIALOG_ID_FOUND_NEW_VERSION);
        }
        MyLog.d(TAG, "onNewIntent mIntent=" + mIntent.toUri(0));
    }

    /**
     * Removes the offer details from the Bundle returned by getExtras. EXTRA_SHOW_NEW_VERSION is
     * not among the removed keys.
     */
    public void onStop() {
        do {
            Bundle extras = (mIntent != null ? mIntent.getExtras() : null);
            if (extras == null) {
                break;
            }
            extras.remove(EXTRA_VERSION_NAME);
            extras.remove(EXTRA_VERSION_CODE);
            extras.remove(EXTRA_MD5);
            extras.remove(EXTRA_URL);
            extras.remove(EXTRA_MESSAGE);
        } while (false);
        MyLog.d(TAG, "onStop clear extras");
    }

    /**
     * Stopping is done on a new thread because stopAndWaitCurrentTaskEnd joins worker threads for
     * up to 30 seconds each.
     */
    public void onDestroy() {
        new Thread() {
            public void run() {
                stopAndWaitCurrentTaskEnd();
            }
        }.start();
    }

    /**
     * Returns null for an ID it does not know. Each builder reads state such as mIntent at
     * creation time, which is why onNewIntent removes the cached found-new dialog.
     */
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        do {
            if (DIALOG_ID_FOUND_NEW_VERSION == id) {
                dialog = createFoundNewDialog();
                break;
            } else if (DIALOG_ID_MSG_ERROR_NET_WORK_CHECK == id) {
                dialog = createMessageDialog(R.string.update_error_message_network_check);
                break;
            } else if (DIALOG_ID_MSG_ERROR_NET_WORK_DOWNLOAD == id) {
                dialog = createMessageDialog(R.string.update_error_message_network_download);
                break;
            } else if (DIALOG_ID_MSG_ERROR_INTERNAL == id) {
                dialog = createMessageDialog(R.string.update_error_message_internal);
                break;
            } else if (DIALOG_ID_MSG_ERROR_HAS_NEWEST == id) {
                dialog = createMessageDialog(R.string.update_error_message_has_newest_version);
                break;
            } else if (DIALOG_ID_CHECK_NEW == id) {
                dialog = createCheckUpdateDialog();
                break;
            } else if (DIALOG_ID_DOWNLOAD == id) {
                dialog = createDownloadDialog();
                break;
            } else if (DIALOG_ID_INSTALL == id) {
                dialog = createInstallDialog();
                break;
            }
        } while (false);
        return dialog;
    }

    /**
     * Canceling or pressing Back only requests a stop, on a separate thread. The spinner itself is
     * dismissed by the manual callback's onEnd.
     */
    private Dialog createCheckUpdateDialog() {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.update_dialog_message_checking));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new Thread("CheckUpdateDialog cancel=wait task end thread") {
                    public void run() {
                        stopAndWaitCurrentTaskEnd();
                    }
                }.start();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean shouldContinue = false;
                // Back returns false, so the dialog still performs its default cancel. Search
                // returns true, which consumes the key and keeps the dialog open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    new Thread("CheckUpdateDialog cancel=wait task end thread") {
                        public void run() {
                            stopAndWaitCurrentTaskEnd();
                        }
                    }.start();
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    shouldContinue = true;
                }

                return shouldContinue;
            }
        });
        return dialog;
    }

    private Dialog createMessageDialog(int msgResID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.update_dialog_title);
        builder.setMessage(msgResID);
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Builds the offer dialog from EXTRA_MESSAGE. Its download button either reuses a matching APK
     * already on disk or deletes it and starts a fresh download.
     */
    private Dialog createFoundNewDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.update_dialog_title_found_new));
        builder.setMessage(mIntent.getStringExtra(EXTRA_MESSAGE));
        builder.setPositiveButton(R.string.update_download_apk,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String md5 = mIntent.getStringExtra(EXTRA_MD5);

                        PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(
                                sMyApkFile.getPath(), 0);
                        final String filePkg = (pkgInfo != null ? pkgInfo.packageName : "");
                        final String myPkg = mContext.getPackageName();

                        // Reuse requires both the MD5 hashed during the check to equal the
                        // expected md5 and the archive to parse as this app's package. An
                        // unparsable file gives "", which never equals the package name.
                        if (TextUtils.equals(sMyApkFileMd5, md5) && TextUtils.equals(filePkg, myPkg)) {
                            sMyApkFileMd5 = null;
                            showDialog(DIALOG_ID_INSTALL);
                        } else {
                            sMyApkFileMd5 = null;
                            if (sMyApkFile.exists() && sMyApkFile.isFile()) {
                                sMyApkFile.delete();
                            }
                            //DownloadThread用到mDownloadDialog，先在UI线程建好
                            mContext.showDialog(DIALOG_ID_DOWNLOAD);
                            asyncDownloadApk();
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Assigned only in createDownloadDialog. The download handler writes progress to it from its
     * worker thread.
     */
    private MyProgressDialog mDownloadDialog = null;

    /**
     * Same cancel and key handling as the check spinner. It also stores the dialog in
     * mDownloadDialog for the download handler.
     */
    private MyProgressDialog createDownloadDialog() {
        MyProgressDialog dialog = new MyProgressDialog(mContext);
        dialog.setMessage(mContext.getString(R.string.update_dialog_message_download_apk));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                new Thread("DownloadDialog Cancel=wait task end thread") {
                    public void run() {
                        stopAndWaitCurrentTaskEnd();
                    }
                }.start();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean shouldContinue = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    new Thread("DownloadDialog Cancel=wait task end thread") {
                        public void run() {
                            stopAndWaitCurrentTaskEnd();
                        }
                    }.start();
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    shouldContinue = true;
                }

                return shouldContinue;
            }
        });

        mDownloadDialog = dialog;
        return dialog;
    }

    /**
     * The install button calls updateMyselfApk; the later button just closes the dialog and keeps
     * the APK for reuse.
     */
    private Dialog createInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.update_confirm_install_message);
        builder.setTitle(R.string.update_confirm_install_title);
        builder.setPositiveButton(R.string.update_install_now,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateMyselfApk();
                    }
                });
        builder.setNegativeButton(R.string.update_install_later, null);
        return builder.create();
    }

    /**
     * Reads url and md5 before stopping the current task. It then starts a download thread that
     * uses mDownloadResponseHandler and mDownloadCallback.
     */
    private void asyncDownloadApk() {
        new Thread("Async Download Apk Start Thread") {
            public void run() {
                setIdle(false);
                final String md5 = mIntent.getStringExtra(EXTRA_MD5);
                final String url = mIntent.getStringExtra(EXTRA_URL);

                MyLog.d(TAG, "downloadApk url=" + url + " ,md5=" + md5);

                stopAndWaitCurrentTaskEnd();

                mDownloadThread = new HttpThread(mContext, url,
                        mDownloadCallback, mDownloadResponseHandler);
                mDownloadThread.start();
            }
        }.start();
    }

    /**
     * The notification opens NavigationActivity with a copy of mIntent's extras, including
     * EXTRA_SHOW_NEW_VERSION. The fixed request code with FLAG_UPDATE_CURRENT makes a later offer
     * replace the extras of an earlier pending intent.
     */
    private void notifyNewUpdate() {
        String title = mContext.getString(R.string.update_notifycation_new_title);
        String text = mContext.getString(R.string.update_notifycation_new_text,
                mIntent.getStringExtra(EXTRA_VERSION_NAME));

        Intent i = new Intent(mContext, NavigationActivity.class);
        i.putExtras(mIntent);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent intent = PendingIntent.getActivity(mContext, UPDATE_NOTIFY_ID,
                i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.logo,
                title, System.currentTimeMillis());
        notification.setLatestEventInfo(mContext, title, text, intent);
        notification.tickerText = title;
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
        nm.notify(UPDATE_NOTIFY_ID, notification);
    }

    /**
     * Synchronized so that concurrent starters and cancels stop and clear the threads one at a
     * time. Each join waits at most 30 seconds, up to 60 in total, so this must never run on the
     * UI thread.
     */
    private synchronized void stopAndWaitCurrentTaskEnd() {
        if (mCheckUpdateThread != null) {
            try {
                mCheckUpdateThread.stopThis();
                mCheckUpdateThread.join(30 * 1000);
                mCheckUpdateThread = null;
            } catch (Throwable e) {//ignored
            }
        }
        if (mDownloadThread != null) {
            try {
                mDownloadThread.stopThis();
                mDownloadThread.join(30 * 1000);
                mDownloadThread = null;
            } catch (Throwable e) { //ignored
            }
        }
    }

    /**
     * Posts to mHandler so worker threads and callbacks can request dialogs. Errors, such as an
     * activity that is already finishing, are printed and otherwise ignored.
     */
    private void showDialog(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mContext.showDialog(id);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // ignore it
                }
            }
        });
    }

    /**
     * Posted like showDialog. dismissDialog throws for an ID that was never shown, and that
     * exception is only printed.
     */
    private void dismissDialog(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mContext.dismissDialog(id);
                } catch (Exception e) {
                    e.printStackTrace();
                    // ignore it
                }
            }
        });
    }

    /**
     * Opens the system installer only if the file parses as this app's package. A null filePkg
     * from an unreadable file fails the check, so the file is deleted and the invalid-APK toast is
     * shown.
     */
    private void updateMyselfApk() {
        PackageInfo pkgInfo = mContext.getPackageManager().getPackageArchiveInfo(
                sMyApkFile.getPath(), 0);
        final String filePkg = (pkgInfo != null ? pkgInfo.packageName : null);
        final String myPkg = mContext.getPackageName();

        if (TextUtils.equals(filePkg, myPkg)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(sMyApkFile),
                    "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            if (sMyApkFile.isFile() && sMyApkFile.exists()) {
                sMyApkFile.delete();
            }
            Toast.makeText(mContext, R.string.invalid_apk, Toast.LENGTH_LONG).show();
        }
    }

}
