package com.pelnelio.prettymovie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelio.prettymovie.activities.HomePageActivity;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.info.HomePageInfo;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;
import com.pelnelio.prettymovie.utils.CacheTimeChecker;
import com.pelnelio.prettymovie.utils.CmccKeyManager;

import example.cms.ContentServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Joins the tests to the host: the content server stand-in, the main looper, and the screen. */
public final class AppTestSupport {

	private static ContentServer server;

	private AppTestSupport() {
	}

	/** Starts the content server stand-in once and points the JVM's HTTP proxy at it. */
	public static synchronized ContentServer server() throws IOException {
		// Started once and reused by every test in the JVM. Synchronized, so two callers cannot
		// start two servers.
		if (server == null) {
			server = ContentServer.start();
		}
		return server;
	}

	/**
	 * The server, and the app's process-wide state as a new process has it: statics survive
	 * between tests in one JVM.
	 */
	public static void freshProcess() throws IOException {
		server();
		for (Class<?> c : new Class<?>[] {CacheTimeChecker.class, AppUserInfoManager.class, CmccKeyManager.class}) {
			// Found by name, so each of these classes must keep a static field called spf. Nulling
			// it drops the prefs held from an earlier test.
			ReflectionHelpers.setStaticField(c, "spf", null);
		}
		// Clearing the agent's singleton drops the login state of an earlier test.
		ReflectionHelpers.setStaticField(CmccSdkAgent.class, "instance", null);
		// Home's data sits in a static field, so it is replaced with an empty one.
		HomePageActivity.mHomePageInfo = new HomePageInfo();
	}

	/** Runs the main looper, letting background work land, until the condition holds. */
	public static boolean waitUntil(BooleanSupplier condition, long timeoutMs) {
		// The deadline is wall-clock time, while each round advances looper time by 100 ms. With
		// at least 20 ms of real time per round, a 3000 ms timeout runs at most about 150 rounds,
		// or about 15 s of looper time.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The condition is checked only after an idle, so even a condition that already holds
			// costs one round.
			if (condition.getAsBoolean()) {
				return true;
			}
			// The real sleep gives background threads time to post their results to the main
			// looper.
			sleep(20);
		}
		return false;
	}

	/** Lets the clock and background work run for the given time. */
	public static void settle(long ms) {
		// The condition never holds, so this always runs the whole time.
		waitUntil(() -> false, ms);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is restored instead of being swallowed.
			Thread.currentThread().interrupt();
		}
	}

	/** The texts of the shown TextViews below root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden and gone views are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window as a user would see it (needs GraphicsMode NATIVE). */
	public static void savePng(Activity activity, File file) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// createBitmap refuses a zero width or height, which a window that was never laid out has.
		Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
