/*
 * Robolectric tests of the upgrade flow that follows the Home data load, run against the shared
 * content server from AppTestSupport.server(). When that server's version_upgrade answer is newer
 * than the installed version, the app shows a "new version found" dialog. Accepting it downloads
 * the package into the temp folder under the SD card path and then offers an install dialog that
 * starts an ACTION_VIEW intent. Checks and downloads finish asynchronously, so the helpers poll
 * Robolectric's record of shown dialogs and toasts with AppTestSupport.waitUntil. click() then
 * idles the main looper so each button's work runs before the next assertion.
 */
package com.pelnelio.prettymovie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.pelnelio.prettymovie.activities.HomePageActivity;
import com.pelnelio.prettymovie.activities.NavigationActivity;
import com.pelnelio.prettymovie.http.NetworkManagerImpl;
import com.pelnelio.prettymovie.upgrade.MyProgressDialog;
import com.pelnelio.prettymovie.utils.CacheTimeChecker;
import com.pelnelio.prettymovie.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Job 14: the upgrade check after the Home data loads, the download, its checks and the install offer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {

	/**
	 * These three texts are compared as whole entries of AppTestSupport.texts(), so they must
	 * equal the app's dialog strings exactly.
	 */
	private static final String FOUND = "发现新版本";
	private static final String INSTALL = "新版本已下载完成，是否立即安装？";
	private static final String CHECKING = "正在检查更新…";

	private Application app;
	private File apk;

	@Before
	public void setUp() throws Exception {
		// Resets server settings that the tests below change. An offer at 2 and none at 1 implies
		// the installed version code is 1.
		AppTestSupport.server().setNewestVersionCode(2);
		// With null the server advertises the MD5 of the package it serves, so the download passes
		// its check.
		AppTestSupport.server().setMd5rand(null);
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Utils.getSdcardPath(), 100000, 50000, 50000);
		// The download target is <sdcard>/temp/<package name>.APK. Deleting it keeps a package
		// left by an earlier test from letting the app skip the download.
		apk = new File(Utils.getSdcardPath() + "/temp", app.getPackageName() + ".APK");
		apk.delete();
	}

	@Test
	public void upgradeFromLauncher() throws Exception {
		wifi();
		// The launcher activity starts the upgrade check as well as the Home page does.
		Robolectric.buildActivity(NavigationActivity.class).setup();
		// 首次启动也交给友盟更新（替身只记日志）
		assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").stream().anyMatch(l -> l.msg.startsWith("update ")));
		AlertDialog found = waitForDialog(FOUND);
		assertTrue(AppTestSupport.texts(found.getWindow().getDecorView()).contains("新版本：修正了若干问题。"));
		click(found, DialogInterface.BUTTON_POSITIVE);
		AlertDialog install = waitForDialog(INSTALL);
		// The server serves target/resources.ap_ as the package, so the saved file must match it
		// byte for byte.
		byte[] pkg = Files.readAllBytes(Paths.get("target/resources.ap_"));
		assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
		MyProgressDialog progress = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			progress = d instanceof MyProgressDialog ? (MyProgressDialog) d : progress;
		}
		// The progress maximum equals the package size, and the dialog is closed once the install
		// offer appears.
		assertEquals(pkg.length, progress.getMax());
		assertFalse(progress.isShowing());

		click(install, DialogInterface.BUTTON_POSITIVE);
		// getNextStartedActivity removes the intent from the shadow's queue, so each call sees a
		// fresh one.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(apk), view.getData());
		assertEquals("application/vnd.android.package-archive", view.getType());

		// 再次启动：安装包已在，不再下载，直接提示安装
		assertTrue(apk.setLastModified(1000));
		Robolectric.buildActivity(NavigationActivity.class).setup();
		click(waitForDialog(FOUND), DialogInterface.BUTTON_POSITIVE);
		waitForDialog(INSTALL);
		assertEquals(1000, apk.lastModified());
	}

	@Test
	public void noNewerVersionShowsNothing() throws Exception {
		wifi();
		AppTestSupport.server().setNewestVersionCode(1);
		home();
		// Waiting for the first checking dialog to close makes the missing FOUND dialog mean "no
		// offer" rather than "not yet answered".
		waitForCheckEnd(1);
		assertFalse(shown(FOUND));

		// 应用自己的版本号已是最新
		AppTestSupport.server().setNewestVersionCode(2);
		// This raises the installed versionCode through the shadow's mutable PackageInfo. The
		// count passed to waitForCheckEnd is 2 because the first check's dismissed dialog is still
		// in the shown list.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		home();
		waitForCheckEnd(2);
		assertFalse(shown(FOUND));
	}

	@Test
	public void brokenDownloadAndForeignPackageAreRefused() throws Exception {
		wifi();
		// This MD5 does not match the served package, so the download is expected to fail its
		// check, show the error dialog and leave no file behind.
		AppTestSupport.server().setMd5rand("0123456789abcdef0123456789abcdef");
		home();
		click(waitForDialog(FOUND), DialogInterface.BUTTON_POSITIVE);
		waitForDialog("更新出错，请稍后重试");
		assertFalse(apk.exists());

		// 下载后安装包被换成别的包：不安装
		AppTestSupport.server().setMd5rand(null);
		home();
		click(waitForDialog(FOUND), DialogInterface.BUTTON_POSITIVE);
		AlertDialog install = waitForDialog(INSTALL);
		// The file is replaced after the install offer. Installing is expected to check it again,
		// show the "invalid package" toast, start nothing and delete it.
		Files.write(apk.toPath(), "not a package".getBytes(StandardCharsets.UTF_8));
		click(install, DialogInterface.BUTTON_POSITIVE);
		assertEquals("安装包无效", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(apk.exists());
	}

	@Test
	public void checkNeedsWifiAndRoomOnStorage() throws Exception {
		// 移动网络（Robolectric默认）：不检查；存储未挂载也不提示
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		home();
		// 首页数据到达时记下首次缓存，随即检查升级
		assertTrue(AppTestSupport.waitUntil(() -> CacheTimeChecker.havePageFirstLocalCache(app, 1), 20000));
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(shown(CHECKING));

		wifi();
		home();
		assertTrue(AppTestSupport.waitUntil(() -> "未检测到SD卡，无法下载".equals(ShadowToast.getTextOfLatestToast()), 10000));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With too little free space the toast appears and no checking dialog does, so the space
		// test runs before asking the server.
		ShadowStatFs.registerStats(Utils.getSdcardPath(), 100000, 500, 500);
		home();
		assertTrue(AppTestSupport.waitUntil(() -> "SD卡空间不足".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(shown(CHECKING));
	}

	/**
	 * Sets both the Wi-Fi entry and the active network to a connected Wi-Fi. It then calls
	 * updateNetworkTypes so the app's network manager re-reads the connectivity state.
	 */
	private void wifi() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		NetworkManagerImpl.getInstance().updateNetworkTypes(app);
	}

	private static HomePageActivity home() {
		return Robolectric.buildActivity(HomePageActivity.class).setup().get();
	}

	private static boolean has(Dialog d, String text) {
		return AppTestSupport.texts(d.getWindow().getDecorView()).contains(text);
	}

	/**
	 * This scans every dialog shown during the test, dismissed ones included, so it tells whether
	 * the text ever appeared.
	 */
	private static boolean shown(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (has(d, text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the latest dialog counts, and it must be an AlertDialog that is still showing. On a
	 * timeout the assertion message is the text that was awaited.
	 */
	private static AlertDialog waitForDialog(String text) {
		assertTrue(text, AppTestSupport.waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && d.isShowing() && has(d, text);
		}, 30000));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** 第n个检查对话框出现又关掉：检查已结束，结果（若有）也已显示。 */
	private static void waitForCheckEnd(int n) {
		// Counts checking dialogs that are no longer showing. A check counts as finished only once
		// its dialog has closed.
		assertTrue(AppTestSupport.waitUntil(() -> {
			int ended = 0;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && !d.isShowing() && has(d, CHECKING)) {
					ended++;
				}
			}
			return ended >= n;
		}, 30000));
	}

	private static void click(AlertDialog dialog, int which) {
		// Idling the main looper runs the work the click posted before the caller asserts
		// anything.
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
