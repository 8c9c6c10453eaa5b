/*
 * Tests start-up, the Home tab, the movie detail page and the three movie library pages. setUp
 * calls AppTestSupport.freshProcess before each test. Tests start NavigationActivity, reach the
 * tab pages through its LocalActivityManager, and use AppTestSupport.waitUntil to wait for
 * background loads. Pictures are checked against ImageCacheManagerImpl's cache with landed. Taps
 * that first need a login or a catalog list answer with a toast and open nothing, so the tests tap
 * again after each answer. Several helpers are static and package-private, so other tests in the
 * package can call them.
 */
package com.pelnelio.prettymovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.PEPlayer.PEPlayerActivity;
import com.pelnelio.prettymovie.activities.Channel15MovieLibraryPageActivity;
import com.pelnelio.prettymovie.activities.Channel5MovieLibraryPageActivity;
import com.pelnelio.prettymovie.activities.ChannelMicroMovieLibraryPageActivity;
import com.pelnelio.prettymovie.activities.HomePageActivity;
import com.pelnelio.prettymovie.activities.MovieDetailPageActivity;
import com.pelnelio.prettymovie.activities.NavigationActivity;
import com.pelnelio.prettymovie.activities.NotCmccUserRegisterPageActivity;
import com.pelnelio.prettymovie.cache.ImageCacheManagerImpl;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.http.NetworkManagerImpl;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.HomePageInfo;
import com.pelnelio.prettymovie.info.MyFavoriteMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkEditorSuggestMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkMicroMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.ui.widget.autoscrollviewpager.AutoScrollViewPager;
import com.pelnelio.prettymovie.utils.CacheTimeChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

/** Issue 5: start, the Home page, the movie detail page and the three movie libraries. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Set as the subscriber id so the app uses the CMCC login path, doLogin.
	 */
	static final String CMCC_IMSI = "460001234567890";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.freshProcess();
	}

	@Test
	public void startShowsWelcomeThenTabsAndEndsWhenOffline() {
		// The welcome layout shows first and must be GONE within 5 s. Then the bar lists its four
		// labels and Home is selected.
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		View welcome = nav.findViewById(R.id.welcomeLayout);
		assertEquals(View.VISIBLE, welcome.getVisibility());
		assertTrue(AppTestSupport.waitUntil(() -> welcome.getVisibility() == View.GONE, 5000));
		View bar = nav.findViewById(R.id.bottomLayout);
		assertEquals(Arrays.asList("首页", "片库", "发现", "我的"), AppTestSupport.texts(bar));
		assertTab(nav, NavigationActivity.TAB_LABEL_HOME, "首页");

		tap(bar, "发现");
		assertTab(nav, NavigationActivity.TAB_LABEL_DISCOVERY, "发现");
		// the Movie library tab needs a signed-in user: a first-time non-CMCC user goes to register
		tap(bar, "片库");
		// The tab does not change. The register page is started instead.
		assertTab(nav, NavigationActivity.TAB_LABEL_DISCOVERY, "发现");
		// assertStarted consumes that intent, so later checks do not see it.
		assertStarted(NotCmccUserRegisterPageActivity.class);
		tap(bar, "我的");
		assertTab(nav, NavigationActivity.TAB_LABEL_MY, "我的");
		// a start that names a tab opens on it
		Intent toDiscovery = new Intent(app, NavigationActivity.class)
				.putExtra(Const.EXTRA_TAB_LABEL, NavigationActivity.TAB_LABEL_DISCOVERY);
		// The tab label extra picks the opening tab.
		assertTab(Robolectric.buildActivity(NavigationActivity.class, toDiscovery).setup().get(),
				NavigationActivity.TAB_LABEL_DISCOVERY, "发现");

		// With both networks down, a fresh launcher shows the check-network alert and then
		// finishes itself within 5 s.
		goOffline(app);
		NavigationActivity offline = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.message_check_network), shadowOf(dialog).getMessage().toString());
		assertTrue(AppTestSupport.waitUntil(offline::isFinishing, 5000));
	}

	@Test
	public void homePageLoadsSavesDrawsAndRedrawsFromTheDatabase() {
		// The first start loads from the server. Pictures can take up to 10 s to land.
		ActivityController<NavigationActivity> first = Robolectric.buildActivity(NavigationActivity.class).setup();
		HomePageActivity home = home(first.get());
		ImageView channel5Poster = home.findViewById(R.id.channel5PosterIV);
		assertTrue(AppTestSupport.waitUntil(() -> landed(channel5Poster, "http://cms.example/img/c5_1.png")
				&& landed(home.findViewById(R.id.adIV), "http://cms.example/img/ad1.png"), 10000));
		List<String> shown = AppTestSupport.texts(home.getWindow().getDecorView());
		// Titles from the carousel, the channel blocks and the micro movies must all be on screen.
		for (String s : new String[] {"星河渡口", "山间小路", "雨后晴空", "老街故事", "远方的灯塔", "动作精选", "城市暗影",
				"铁血边境", "喜剧人生", "开心小饭馆", "一杯咖啡的时间", "回家的路", "晨跑少年", "雨天的信"}) {
			assertTrue(s, shown.contains(s));
		}
		View channel15 = home.findViewById(R.id.channel15Layout);
		// The channel 15 block inflates one view per group, tagged with an index suffix. TAG1
		// existing means at least two groups were drawn.
		assertNotNull(channel15.findViewWithTag("CHANNEL_15_INFLATED_LAYOUT_TAG1"));
		assertTrue(AppTestSupport.waitUntil(() -> landed(
				channel15.findViewWithTag("CHANNEL_15_INFLATED_LAYOUT_TAG0").findViewById(R.id.channel15PosterIV),
				"http://cms.example/img/c15_1.png"), 5000));
		// the carousel turns by itself and its caption and dots follow
		AutoScrollViewPager pager = home.findViewById(R.id.view_pager);
		// Three carousel pages. The auto-scroll must reach page 1 within 10 s, and the caption
		// must follow it.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(AppTestSupport.waitUntil(() -> pager.getCurrentItem() == 1, 10000));
		assertEquals("孤岛营救", text(home, R.id.carouselTitleTV));
		// The loaded data is stored: 3 carousel movies, 10 under channel key 115 and 4 micro
		// movies under page 10.
		assertEquals(3, ShanlinkDatabaseUtils.getCarouselMovieInfoList(app).size());
		assertEquals(10, ShanlinkDatabaseUtils.getChannelMovieInfoList(app, 115).size());
		assertEquals(4, ShanlinkDatabaseUtils.getMicroMovieInfoList(app, 10).size());

		// a second start within the cache time draws from the database without asking the server
		first.pause().stop().destroy();
		HomePageActivity.mHomePageInfo = new HomePageInfo();
		// The dialog count is recorded so only dialogs shown by the second start are checked. None
		// of them may be the acquire_home_page progress dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		HomePageActivity again = home(Robolectric.buildActivity(NavigationActivity.class).setup().get());
		// The carousel caption falls back to the first page's title, now read from the database.
		assertTrue(AppTestSupport.waitUntil(() -> "星河渡口".equals(text(again, R.id.carouselTitleTV)), 5000));
		assertEquals("山间小路", text(again, R.id.channel5PosterTitleTV));
		assertTrue(landed(again.findViewById(R.id.channel5PosterIV), "http://cms.example/img/c5_1.png"));
		for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
			assertFalse(d instanceof ProgressDialog
					&& app.getString(R.string.acquire_home_page).equals(shadowOf((ProgressDialog) d).getMessage()));
		}

		// A back key down on Home shows the exit confirmation instead of closing.
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals(app.getString(R.string.exit_message), shadowOf(exit).getMessage().toString());
	}

	@Test
	public void movieDetailOpensFromEveryHomeBlockAndCollects() {
		HomePageActivity home = home(launch());
		// The subscriber id is set after launch, so only the taps below take the CMCC path.
		shadowOf(home.getSystemService(TelephonyManager.class)).setSubscriberId(CMCC_IMSI);
		View poster = home.findViewById(R.id.channel5PosterIV);
		// login check (CMCC SIM: doLogin), then the channel 5 and 15 lists from the catalog
		for (int text : new int[] {R.string.login_success, R.string.acquire_data_success, R.string.acquire_data_success}) {
			// Each of the first three taps answers with a toast and opens no page. Only after the
			// login and both channel lists does a tap open the detail page.
			int toasts = ShadowToast.shownToastCount();
			poster.performClick();
			assertTrue(AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 5000));
			assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		// The agent now holds 8 channel 5 movies and 10 channel 15 movies.
		assertEquals(8, CmccSdkAgent.getInstance().getChannel5Map().size());
		assertEquals(10, CmccSdkAgent.getInstance().getChannel15Map().size());
		// The poster's intent is kept for the detail page test further down.
		Intent detail = openedBy(poster, "山间小路");
		openedBy(home.findViewById(R.id.channel5Movie1Layout).findViewById(R.id.thumbnailIV), "雨后晴空");
		openedBy(home.findViewById(R.id.channel5Movie3Layout).findViewById(R.id.thumbnailIV), "远方的灯塔");
		openedBy(home.findViewById(R.id.adIV), "风过竹林");
		View comedy = home.findViewById(R.id.channel15Layout).findViewWithTag("CHANNEL_15_INFLATED_LAYOUT_TAG1");
		openedBy(comedy.findViewById(R.id.channel15PosterIV), "欢乐一家人");
		openedBy(comedy.findViewById(R.id.channel15Movie4Layout).findViewById(R.id.thumbnailIV), "开心小饭馆");
		AutoScrollViewPager pager = home.findViewById(R.id.view_pager);
		// Auto-scroll is stopped so the caption cannot change between reading it and tapping.
		pager.stopAutoScroll();
		String caption = text(home, R.id.carouselTitleTV);
		// A down and an up at the same point 50 ms apart count as a tap and open the current
		// carousel movie.
		long now = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals(caption, name(shadowOf(app).getNextStartedActivity()));
		// a tap whose finger jitters a few pixels sideways is still a tap
		pager.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 120, MotionEvent.ACTION_MOVE, 53, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(now + 100, now + 150, MotionEvent.ACTION_UP, 53, 50, 0));
		assertEquals(caption, name(shadowOf(app).getNextStartedActivity()));

		// the list item is incomplete: its details come from getContentDetail
		MovieDetailPageActivity page = Robolectric.buildActivity(MovieDetailPageActivity.class, detail).setup().get();
		// The director and show time come from the detail answer, which may take up to 5 s.
		assertTrue(AppTestSupport.waitUntil(() -> "陈明".equals(text(page, R.id.directorTV)), 5000));
		assertEquals("2013-01-01", text(page, R.id.showTimeTV));
		assertTrue(AppTestSupport.waitUntil(() -> landed(page.findViewById(R.id.detailPosterIV),
				"http://cms.example/img/cmcc_60005001.png"), 5000));
		// The suggestions block lists three titles. Tapping the second reloads this same page with
		// that movie: both director and title change.
		View guess = page.findViewById(R.id.bottomLayout);
		assertTrue(AppTestSupport.texts(guess).containsAll(Arrays.asList("夏日回声", "城市暗影", "糊涂侦探")));
		guess.findViewById(R.id.guessYourFavoriteMovie2Layout).findViewById(R.id.thumbnailIV).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> "李华".equals(text(page, R.id.directorTV)), 5000));
		assertEquals("城市暗影", text(page, R.id.movieTitleTV));

		// Collecting toggles: the first tap stores one favourite and shows the collected label.
		// The second tap removes it and restores the collect label.
		View collect = page.findViewById(R.id.collectLayout);
		collect.performClick();
		List<MyFavoriteMovieInfo> favourites = ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(app);
		assertEquals(1, favourites.size());
		assertEquals("城市暗影", favourites.get(0).getCmccMovieInfo().getName());
		assertEquals(app.getString(R.string.collected), text(page, R.id.collectTV));
		collect.performClick();
		assertEquals(0, ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(app).size());
		assertEquals(app.getString(R.string.collect), text(page, R.id.collectTV));
	}

	@Test
	public void movieDetailOpensWithNoOrFewSuggestions() {
		// No Home page here. The agent is initialised and asked for the channel 5 list directly,
		// then given 300 ms to answer.
		CmccSdkAgent agent = CmccSdkAgent.getInstance();
		agent.doInit(app, "stub-sdk-key");
		agent.doGetChannel5ContentList();
		AppTestSupport.settle(300);
		// The movies are taken in the map's value order, and indexes 1 and 2 are used below.
		List<CmccMovieInfo> movies = new ArrayList<CmccMovieInfo>(agent.getChannel5Map().values());
		Intent detail = new Intent(app, MovieDetailPageActivity.class).putExtra(Const.EXTRA_MOVIE_INFO, movies.get(1));
		// the Home page had no editor suggestions: the detail answer still fills the page
		int toasts = ShadowToast.shownToastCount();
		// A new toast marks the detail answer. The director is then shown even though there are no
		// suggestions.
		ActivityController<MovieDetailPageActivity> none = Robolectric.buildActivity(MovieDetailPageActivity.class, detail)
				.setup();
		assertTrue(AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 5000));
		assertEquals("李华", text(none.get(), R.id.directorTV));
		none.pause().stop().destroy();
		// one suggestion: it shows beside the now complete details
		ShanlinkEditorSuggestMovieInfo suggestion = new ShanlinkEditorSuggestMovieInfo();
		suggestion.setCmccMovieInfo(movies.get(2));
		// The static mHomePageInfo supplies the suggestions the detail page draws.
		HomePageActivity.mHomePageInfo.editorSuggestList = new ArrayList<ShanlinkEditorSuggestMovieInfo>(Arrays.asList(suggestion));
		MovieDetailPageActivity one = Robolectric.buildActivity(MovieDetailPageActivity.class, detail).setup().get();
		// Checked right after setup with no wait: the director is already on the page.
		assertEquals("李华", text(one, R.id.directorTV));
		assertTrue(AppTestSupport.texts(one.findViewById(R.id.bottomLayout)).contains(movies.get(2).getName()));
	}

	@Test
	public void movieLibrariesShowTheirMoviesAndOpenThem() {
		NavigationActivity nav = launch();
		HomePageActivity home = home(nav);
		shadowOf(home.getSystemService(TelephonyManager.class)).setSubscriberId(CMCC_IMSI);
		// channel 5 library page: login, channel 5 list, then the page
		Intent library5 = tapUntilStarted(home.findViewById(R.id.channel5EntranceLayout)::performClick);
		assertEquals(Channel5MovieLibraryPageActivity.class.getName(), library5.getComponent().getClassName());
		Channel5MovieLibraryPageActivity page5 = Robolectric.buildActivity(Channel5MovieLibraryPageActivity.class, library5)
				.setup().get();
		GridView grid5 = page5.findViewById(R.id.movieGV);
		// The grid has 8 items. Cell 1 must show its own title and picture.
		assertEquals(8, grid5.getAdapter().getCount());
		assertTrue(AppTestSupport.waitUntil(() -> grid5.getChildCount() > 1 && landed(
				grid5.getChildAt(1).findViewById(R.id.thumbnailIV), "http://cms.example/img/cmcc_60005002.png"), 5000));
		assertEquals("雨后晴空", text(grid5.getChildAt(1), R.id.titleTV));
		// its items wait for the channel 15 list first
		Intent detail = tapUntilStarted(() -> grid5.performItemClick(grid5.getChildAt(1), 1, 0));
		assertEquals("雨后晴空", name(detail));

		// channel 15 library tab, from the Home entrance and from the bottom bar
		home.findViewById(R.id.channel15EntranceLayout).performClick();
		// The channel 15 entrance switches the launcher's tab instead of starting an activity, so
		// the page is the launcher's current activity.
		assertEquals(NavigationActivity.TAB_LABEL_MOVIE_LIBRARY, nav.getTabHost().getCurrentTabTag());
		Channel15MovieLibraryPageActivity page15 = (Channel15MovieLibraryPageActivity) nav.getCurrentActivity();
		GridView grid15 = page15.findViewById(R.id.movieGV);
		assertEquals(10, grid15.getAdapter().getCount());
		assertTrue(AppTestSupport.waitUntil(() -> grid15.getChildCount() > 2, 5000));
		grid15.performItemClick(grid15.getChildAt(2), 2, 0);
		assertEquals("孤岛营救", name(shadowOf(app).getNextStartedActivity()));
		// The page's back button returns the launcher to the Home tab.
		page15.findViewById(R.id.backIB).performClick();
		assertEquals(NavigationActivity.TAB_LABEL_HOME, nav.getTabHost().getCurrentTabTag());
		tap(nav.findViewById(R.id.bottomLayout), "片库");
		assertTab(nav, NavigationActivity.TAB_LABEL_MOVIE_LIBRARY, "片库");

		// micro movie library page from "more": loaded by microfilmlist, kept in the database
		home.findViewById(R.id.moreMicroMovieTV).performClick();
		// Each list row holds two movies: 3 rows on screen, while 6 movies are stored for page 2.
		Intent micro = assertStarted(ChannelMicroMovieLibraryPageActivity.class);
		ChannelMicroMovieLibraryPageActivity pageMicro = Robolectric.buildActivity(
				ChannelMicroMovieLibraryPageActivity.class, micro).setup().get();
		ListView list = pageMicro.findViewById(R.id.microMovieLV);
		assertTrue(AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 3 && list.getChildCount() == 3, 5000));
		assertEquals(Arrays.asList("纸飞机", "最后一班车"), AppTestSupport.texts(list.getChildAt(2)));
		assertEquals(6, ShanlinkDatabaseUtils.getMicroMovieInfoList(app, 2).size());
		assertTrue(AppTestSupport.waitUntil(() -> landed(list.getChildAt(0).findViewById(R.id.leftLayout)
				.findViewById(R.id.thumbnailIV), "http://cms.example/img/m1.png"), 5000));
		// The right picture of row 0 plays the second micro movie. The player gets its name and
		// video URL as extras.
		list.getChildAt(0).findViewById(R.id.rightLayout).findViewById(R.id.thumbnailIV).performClick();
		Intent play = assertStarted(PEPlayerActivity.class);
		assertEquals("回家的路", play.getStringExtra(Const.EXTRA_MOVIE_NAME));
		assertEquals("http://cms.example/video/micro_2.mp4", play.getStringExtra(Const.EXTRA_MOVIE_URL));
	}

	@Test
	public void scrolledLibraryCellsShowOnlyTheirOwnPicture() {
		// the channel 5 list as the catalog gives it, with pictures not downloaded yet
		for (int i = 0; i < 24; i++) {
			// Each picture URL includes System.nanoTime(), so no earlier download is already in
			// the cache. Movies are keyed by md5 in the agent's channel 5 map.
			CmccMovieInfo m = new CmccMovieInfo();
			m.setName("影片" + i);
			m.setImgUrl("http://cms.example/img/library-" + i + "-" + System.nanoTime() + ".png");
			m.setMd5("md5-library-" + i);
			CmccSdkAgent.getInstance().getChannel5Map().put(m.getMd5(), m);
		}
		// The page is built without an intent and reads the map directly.
		GridView grid = Robolectric.buildActivity(Channel5MovieLibraryPageActivity.class).setup().get()
				.findViewById(R.id.movieGV);
		scrollToCachedEnd(grid, 1, i -> ((CmccMovieInfo) grid.getAdapter().getItem(i)).getImgUrl());
		// Each visible cell must show the picture of its own adapter position, first visible + i.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertTrue(landed(grid.getChildAt(i).findViewById(R.id.thumbnailIV),
					((CmccMovieInfo) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i)).getImgUrl()));
		}

		// the micro movie library drawn from its fresh cache, two movies a row
		List<ShanlinkMicroMovieInfo> micro = new ArrayList<ShanlinkMicroMovieInfo>();
		// Saved for page 2 and marked as a fresh local cache, so the library draws from the
		// database without asking the server.
		for (int i = 0; i < 24; i++) {
			ShanlinkMicroMovieInfo m = new ShanlinkMicroMovieInfo();
			m.setTitle("微电影" + i);
			m.setPic("http://cms.example/img/micro-" + i + "-" + System.nanoTime() + ".png");
			m.setPage(2);
			micro.add(m);
		}
		ShanlinkDatabaseUtils.saveMicroMovieInfoList(app, micro, 2);
		CacheTimeChecker.savePageFirstLocalCache(app, true, 2);
		CacheTimeChecker.savePageLocalCacheUpdateTime(app, 2);
		ListView list = Robolectric.buildActivity(ChannelMicroMovieLibraryPageActivity.class).setup().get()
				.findViewById(R.id.microMovieLV);
		scrollToCachedEnd(list, 2, i -> micro.get(i).getPic());
		for (int i = 0; i < list.getChildCount(); i++) {
			// Row r holds movies 2r and 2r+1. Visible row 5, for example, must show movies 10 and
			// 11.
			int item = 2 * (list.getFirstVisiblePosition() + i);
			assertTrue(landed(list.getChildAt(i).findViewById(R.id.leftLayout).findViewById(R.id.thumbnailIV),
					micro.get(item).getPic()));
			assertTrue(landed(list.getChildAt(i).findViewById(R.id.rightLayout).findViewById(R.id.thumbnailIV),
					micro.get(item + 1).getPic()));
		}
	}

	// ---- helpers ----

	/**
	 * Swipes to the end of the list as a user does, the pictures of its last rows cached by pages
	 * seen before: views that started a download for a row on the way come back for those rows
	 * with the download pending. Then lets the downloads land.
	 */
	static void scrollToCachedEnd(AbsListView lv, int perRow, IntFunction<String> pic) {
		// For the micro list: count 12 rows and perRow 2 give 24 items. With 4 rows visible, the
		// loop caches items 24 − 2·6 = 12 to 23.
		int items = perRow * lv.getCount();
		for (int i = items - perRow * (lv.getChildCount() + 2); i < items; i++) {
			ImageCacheManagerImpl.getInstance().getImageBitmap(pic.apply(i));
		}
		// Scrolls half a screen at a time, at most 40 times, until the last row is visible. The
		// assertion fails if it never is.
		for (int i = 0; i < 40 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
		assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
		// The pending downloads are given 1 s to land.
		AppTestSupport.settle(1000);
	}

	/** Starts the launcher and waits until the Home page shows its data. */
	static NavigationActivity launch() {
		// A non-empty carousel caption is taken as the sign that Home data is shown. The wait
		// allows up to 15 s.
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		assertTrue(AppTestSupport.waitUntil(() -> home(nav) != null
				&& text(home(nav), R.id.carouselTitleTV).length() > 0, 15000));
		return nav;
	}

	/** The device's networks all disconnected, as the app sees them. */
	static void goOffline(Application app) {
		// Both Wi-Fi and mobile are reported disconnected, and then NetworkManagerImpl updates its
		// network types from the app.
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		NetworkManagerImpl.getInstance().updateNetworkTypes(app);
	}

	static HomePageActivity home(NavigationActivity nav) {
		// The wait result is ignored, so this can return null when the Home tab is not hosted yet.
		// launch relies on that.
		AppTestSupport.waitUntil(() -> nav.getLocalActivityManager().getActivity(NavigationActivity.TAB_LABEL_HOME) != null,
				3000);
		HomePageActivity home = (HomePageActivity) nav.getLocalActivityManager().getActivity(NavigationActivity.TAB_LABEL_HOME);
		return home;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Assumes the view exists and is a TextView.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The poster downloaded from url sits on the view. Two downloads of one url may each decode their
	 * own bitmap, so the shown one is compared with the cached one by its pixels.
	 */
	static boolean landed(ImageView view, String url) {
		// False while the view holds no bitmap drawable. sameAs compares the bitmaps pixel by
		// pixel.
		return view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(ImageCacheManagerImpl.getInstance()
						.getImageFromCache(url));
	}

	/**
	 * Depth-first search that returns the first TextView with exactly this text, or null.
	 */
	private static TextView find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the bottom bar item with this label. */
	private static void tap(View bar, String label) {
		((View) find(bar, label).getParent()).performClick();
		// Clicks the label's parent, the bar item, and then lets the tab switch settle for 100 ms.
		AppTestSupport.settle(100);
	}

	/**
	 * Besides the tab tag, exactly the given label must be selected and the other three not.
	 */
	private static void assertTab(NavigationActivity nav, String tag, String label) {
		assertEquals(tag, nav.getTabHost().getCurrentTabTag());
		View bar = nav.findViewById(R.id.bottomLayout);
		for (String l : new String[] {"首页", "片库", "发现", "我的"}) {
			assertEquals(l, l.equals(label), find(bar, l).isSelected());
		}
	}

	/**
	 * Consumes the next intent started on the application, so each call checks a different start.
	 */
	private Intent assertStarted(Class<?> cls) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Fails unless the intent opens the detail page, and returns the name of the movie it carries.
	 */
	static String name(Intent detail) {
		assertEquals(MovieDetailPageActivity.class.getName(), detail.getComponent().getClassName());
		return ((CmccMovieInfo) detail.getParcelableExtra(Const.EXTRA_MOVIE_INFO)).getName();
	}

	/**
	 * The click must start the detail page at once, with this movie.
	 */
	private Intent openedBy(View v, String movie) {
		v.performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(movie, name(i));
		return i;
	}

	/** Taps again after each answer (login, a channel list) until the app opens a page. */
	private Intent tapUntilStarted(Runnable tap) {
		// Up to four taps. Each waits up to 5 s for a started page, using peek so the intent is
		// not consumed, or for a new toast. It returns the intent as soon as one exists.
		for (int i = 0; i < 4; i++) {
			int toasts = ShadowToast.shownToastCount();
			tap.run();
			AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null
					|| ShadowToast.shownToastCount() > toasts, 5000);
			if (shadowOf(app).peekNextStartedActivity() != null) {
				return shadowOf(app).getNextStartedActivity();
			}
		}
		throw new AssertionError("no page opened");
	}
}
