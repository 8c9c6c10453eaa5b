/*
 * Robolectric tests that drive the app as a user would. The first test starts NavigationActivity,
 * waits for the Home tab to fill, and opens the player from a detail page (before and after
 * MvSdkJar.markOrdered), from a Home micro movie and from the micro movie library. For each it
 * checks the player intent's name and address and the saved history. The second test opens the
 * settings from the player menu, changes choices through dialogs and sub-screens, and checks three
 * things: the XML file written on back, the values read back after the singleton is cleared, and
 * the defaults after reset.
 */
package com.huawei.PEPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.cmvsdk.main.MvSdkJar;
import com.pelnelio.prettymovie.AppTestSupport;
import com.pelnelio.prettymovie.Const;
import com.pelnelio.prettymovie.R;
import com.pelnelio.prettymovie.activities.ChannelMicroMovieLibraryPageActivity;
import com.pelnelio.prettymovie.activities.HomePageActivity;
import com.pelnelio.prettymovie.activities.MovieDetailPageActivity;
import com.pelnelio.prettymovie.activities.NavigationActivity;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.LotteryRedeemCodeAcquireRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 5 and 6: playing a movie and the player settings, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent nextStarted() {
		// Removes and returns the oldest recorded start, or null when none is queued, so each
		// intent can be taken only once.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Clicks up to six times and waits up to 3000 ms after each click for a start of cls; starts
	 * of other classes seen while polling are taken off the queue and dropped. The one-element
	 * array lets the lambda record the hit, because captured locals must be effectively final.
	 */
	private Intent clickUntilStarted(View v, Class<?> cls) {
		Intent[] got = new Intent[1];
		for (int i = 0; i < 6 && got[0] == null; i++) {
			v.performClick();
			AppTestSupport.waitUntil(() -> {
				Intent n = nextStarted();
				if (n != null && n.getComponent().getClassName().equals(cls.getName())) {
					got[0] = n;
				}
				return got[0] != null;
			}, 3000);
		}
		assertNotNull(cls.getSimpleName() + " not started", got[0]);
		return got[0];
	}

	@Test
	public void playFromDetailPageAndMicroMovie() throws Exception {
		AppTestSupport.server();
		// Clears the stored paid-movie state first, so the TYPE_PAY check later depends only on
		// this run's play.
		LotteryRedeemCodeAcquireRule.clearPaidMovieInfo(app);
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// Waits up to 20 s for the Home tab activity to exist and to show text in its first micro
		// movie layout.
		assertTrue(AppTestSupport.waitUntil(() -> {
			Activity h = nav.getLocalActivityManager().getActivity(NavigationActivity.TAB_LABEL_HOME);
			return h != null && AppTestSupport.texts(h.findViewById(R.id.channelMicroMovie1Layout)).size() > 0;
		}, 20000));
		HomePageActivity home = (HomePageActivity) nav.getLocalActivityManager()
				.getActivity(NavigationActivity.TAB_LABEL_HOME);
		// The subscriber id is set on the telephony shadow before any play is tried.
		shadowOf(home.getSystemService(TelephonyManager.class)).setSubscriberId("460001234567890");

		// Play on the detail page: auth answers "not ordered" with the address, the player opens
		Intent toDetail = clickUntilStarted(home.findViewById(R.id.channel5PosterIV), MovieDetailPageActivity.class);
		// The movie in the detail intent supplies the expected name and content id for the player
		// intent.
		CmccMovieInfo movie = toDetail.getParcelableExtra(Const.EXTRA_MOVIE_INFO);
		Activity detail = Robolectric.buildActivity(MovieDetailPageActivity.class, toDetail).setup().get();
		Intent toPlayer = clickUntilStarted(detail.findViewById(R.id.playLayout), PEPlayerActivity.class);
		assertEquals(movie.getName(), toPlayer.getStringExtra(Const.EXTRA_MOVIE_NAME));
		assertEquals("http://cms.example/video/" + movie.getContentId() + ".mp4",
				toPlayer.getStringExtra(Const.EXTRA_MOVIE_URL));
		assertTrue(hasHistory(movie.getName()));
		assertEquals(LotteryRedeemCodeAcquireRule.TYPE_PAY, LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(app));

		// A player built from the same intent must show that name, and its Menu.FIRST item must
		// start the settings screen.
		Activity player = Robolectric.buildActivity(PEPlayerActivity.class, toPlayer).setup().get();
		assertEquals(movie.getName(), ((TextView) player.findViewById(R.id.movieNameTV)).getText().toString());
		assertTrue(shadowOf(player).clickMenuItem(Menu.FIRST));
		assertEquals(PEPlayerSettingActivity.class.getName(), nextStarted().getComponent().getClassName());

		// an ordered movie plays the same way
		MvSdkJar.markOrdered(movie.getContentId());
		// Same detail activity and button, now after the movie has been marked ordered; the player
		// intent must be the same as before.
		toPlayer = clickUntilStarted(detail.findViewById(R.id.playLayout), PEPlayerActivity.class);
		assertEquals(movie.getName(), toPlayer.getStringExtra(Const.EXTRA_MOVIE_NAME));
		assertEquals("http://cms.example/video/" + movie.getContentId() + ".mp4",
				toPlayer.getStringExtra(Const.EXTRA_MOVIE_URL));

		// A micro movie on the Home page plays straight away
		View micro1 = home.findViewById(R.id.channelMicroMovie1Layout);
		// The title is read from the screen before the click, so the intent is checked against
		// what the user saw.
		String title = ((TextView) micro1.findViewById(R.id.titleTV)).getText().toString();
		Intent microPlay = clickUntilStarted(micro1.findViewById(R.id.thumbnailIV), PEPlayerActivity.class);
		assertEquals(title, microPlay.getStringExtra(Const.EXTRA_MOVIE_NAME));
		assertEquals("http://cms.example/video/micro_1.mp4", microPlay.getStringExtra(Const.EXTRA_MOVIE_URL));
		assertTrue(hasHistory(title));

		// and one from the micro movie library
		Intent toLibrary = clickUntilStarted(home.findViewById(R.id.moreMicroMovieTV), ChannelMicroMovieLibraryPageActivity.class);
		Activity library = Robolectric.buildActivity(ChannelMicroMovieLibraryPageActivity.class, toLibrary).setup().get();
		ListView lv = (ListView) library.findViewById(R.id.microMovieLV);
		// Waits up to 10 s for the library list to show its first row.
		assertTrue(AppTestSupport.waitUntil(() -> lv.getChildCount() > 0, 10000));
		// Plays the entry inside the first row's rightLayout, whose address differs from the Home
		// entry's.
		View right = lv.getChildAt(0).findViewById(R.id.rightLayout);
		title = ((TextView) right.findViewById(R.id.titleTV)).getText().toString();
		microPlay = clickUntilStarted(right.findViewById(R.id.thumbnailIV), PEPlayerActivity.class);
		assertEquals(title, microPlay.getStringExtra(Const.EXTRA_MOVIE_NAME));
		assertEquals("http://cms.example/video/micro_2.mp4", microPlay.getStringExtra(Const.EXTRA_MOVIE_URL));
		assertTrue(hasHistory(title));
	}

	@Test
	public void playerSettingsSavedOnBackResetAndReadBack() throws Exception {
		// The settings file lives under external storage; deleting it and clearing
		// PEPlayerSetting's static instance starts the test with no saved choices.
		File xml = new File(Environment.getExternalStorageDirectory(), "PE/setConfig.xml");
		xml.delete();
		ReflectionHelpers.setStaticField(PEPlayerSetting.class, "instance", null);
		Intent toSettings = openSettingsFromPlayer();
		PEPlayerSettingActivity settings = Robolectric.buildActivity(PEPlayerSettingActivity.class, toSettings).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.set_list);
		// Thirteen setting rows are expected, and the row indexes used below depend on this order.
		assertEquals(13, list.getCount());

		choose(list, 0, 1);
		choose(list, 2, 1);
		choose(list, 12, 0);
		// log output on: the path screen
		choose(list, 4, 1);
		// subScreen takes the next started activity, so turning this row on must start exactly
		// this screen before anything else starts.
		Activity log = subScreen(PEPlayerSettingLogOutFileActivity.class);
		((TextView) log.findViewById(R.id.logoutfile_path)).setText("/sdcard/pe.log");
		log.findViewById(R.id.logoutfile_ensure).performClick();
		// local cache on: time length and path
		choose(list, 8, 1);
		Activity cache = subScreen(PEPlayerSettingLacheCacheTimeLengthActivity.class);
		((TextView) cache.findViewById(R.id.localcache_time)).setText("30");
		((TextView) cache.findViewById(R.id.localcache_path)).setText("/sdcard/cache");
		cache.findViewById(R.id.localcache_ensure).performClick();
		// bitrate and buffer time: the number screen
		choose(list, 9, 1);
		Activity bitrate = subScreen(PEPlayerSettingValueIntegerActivity.class);
		((TextView) bitrate.findViewById(R.id.intvalue)).setText("2000");
		// The bitrate and buffer screens share one activity class and one button id.
		bitrate.findViewById(R.id.maxbitrate_ensure).performClick();
		choose(list, 11, 1);
		Activity buffer = subScreen(PEPlayerSettingValueIntegerActivity.class);
		((TextView) buffer.findViewById(R.id.intvalue)).setText("500");
		buffer.findViewById(R.id.maxbitrate_ensure).performClick();
		assertTrue(log.isFinishing() && cache.isFinishing() && bitrate.isFinishing() && buffer.isFinishing());

		// Back is sent as a down event followed by an up event; the file is then expected on disk
		// and is read as UTF-8.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
		String saved = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		// Checks five element values by substring, so the order of elements and any other content
		// are not pinned.
		assertTrue(saved, saved.contains("<videoDecoderType>1</videoDecoderType>")
				&& saved.contains("<value>/sdcard/pe.log</value>") && saved.contains("<valueTime>30</valueTime>")
				&& saved.contains("<setMaxBitrate>2000</setMaxBitrate>") && saved.contains("<setLogcat>0</setLogcat>"));

		// next open (a new process): the saved choices are read back
		ReflectionHelpers.setStaticField(PEPlayerSetting.class, "instance", null);
		// Rebuilt from the same intent, so the checked choices can only come from the file.
		settings = Robolectric.buildActivity(PEPlayerSettingActivity.class, toSettings).setup().get();
		list = (ListView) settings.findViewById(R.id.set_list);
		assertEquals(1, checkedIn(list, 0));
		assertEquals(1, checkedIn(list, 9));
		assertEquals(0, checkedIn(list, 12));
		PEPlayerSetting read = PEPlayerSetting.getInstance();
		// getInstance must now return values loaded from the file, including the path and buffer
		// time entered in the sub-screens.
		assertEquals("SKIA", read.getVideoRenderType());
		assertEquals("/sdcard/cache", read.getLocalCachePath());
		assertEquals(500, read.getTrackBufferTime());

		// reset: defaults shown and saved
		settings.findViewById(R.id.set_reset).performClick();
		// Reset must show the defaults at once, so row 0 now reads 0 and row 12 reads 1.
		assertEquals(0, checkedIn(list, 0));
		assertEquals(1, checkedIn(list, 12));
		saved = new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8);
		// The file must be rewritten too, with the bitrate back to 0 and an empty value.
		assertTrue(saved, saved.contains("<setMaxBitrate>0</setMaxBitrate>") && saved.contains("<value></value>")
				&& saved.contains("<videoRenderType>0</videoRenderType>"));
	}

	private Intent openSettingsFromPlayer() {
		// A fixed name and address are enough to reach the settings; the player itself is not
		// checked here.
		Intent play = new Intent(app, PEPlayerActivity.class);
		play.putExtra(Const.EXTRA_MOVIE_NAME, "一杯咖啡的时间");
		play.putExtra(Const.EXTRA_MOVIE_URL, "http://cms.example/video/micro_1.mp4");
		Activity player = Robolectric.buildActivity(PEPlayerActivity.class, play).setup().get();
		assertTrue(shadowOf(player).clickMenuItem(Menu.FIRST));
		Intent next = nextStarted();
		assertEquals(PEPlayerSettingActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps the setting, then the choice in its dialog, then closes the dialog, as a user does. */
	private void choose(ListView list, int item, int which) {
		// performItemClick needs a row view, so a fresh one comes from the adapter with a null
		// convertView; the row index serves as both position and id.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		// The dialog opened by this click is the latest one shown.
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		ListView choices = dlg.getListView();
		choices.performItemClick(choices.getAdapter().getView(which, null, choices), which, which);
		dlg.dismiss();
	}

	private int checkedIn(ListView list, int item) {
		// Opens the row's dialog without choosing anything; the checked position shows the stored
		// value, and the dialog is closed unchanged.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		int checked = dlg.getListView().getCheckedItemPosition();
		dlg.dismiss();
		return checked;
	}

	private Activity subScreen(Class<? extends Activity> cls) {
		// Takes the next start and fails unless it targets cls, then builds that activity from the
		// same intent.
		Intent next = nextStarted();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private boolean hasHistory(String title) {
		for (HistoryMovieInfo h : ShanlinkDatabaseUtils.getHistoryMovieInfoList(app)) {
			// History rows that have a CmccMovieInfo match on its name; other rows match on their
			// own title.
			String t = h.getCmccMovieInfo() != null ? h.getCmccMovieInfo().getName() : h.getTitle();
			if (title.equals(t)) {
				return true;
			}
		}
		return false;
	}
}
