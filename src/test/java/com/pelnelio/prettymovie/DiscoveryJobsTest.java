/*
 * Drives the Discovery tab through Robolectric. Each test starts the launcher, taps Discovery in
 * the bottom bar and waits for the list rows before clicking one. A click is checked through the
 * intent the shadow records, and the started page is then built from that intent as its own
 * activity. Whether joining wins a coupon depends on the paid-movie and share records of
 * LotteryRedeemCodeAcquireRule, which setUp resets before each test. Coupons won are read back
 * from the test server with the same URL generator and HTTP agent the app uses.
 */
package com.pelnelio.prettymovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelnelio.prettymovie.activities.BrowserPageActivity;
import com.pelnelio.prettymovie.activities.DiscoveryPageActivity;
import com.pelnelio.prettymovie.activities.NavigationActivity;
import com.pelnelio.prettymovie.activities.OnlineWatchMovieSend5MillionActivityPageActivity;
import com.pelnelio.prettymovie.activities.SlyderBdventuresActivityPageActivity;
import com.pelnelio.prettymovie.activities.UserAcquireCouponSuccessPageActivity;
import com.pelnelio.prettymovie.activities.UserBeRefusedToAcquireCouponPageActivity;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CouponInfo;
import com.pelnelio.prettymovie.info.OnlineActivityInfo;
import com.pelnelio.prettymovie.info.ShanlinkJsonParser;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;
import com.pelnelio.prettymovie.utils.LotteryRedeemCodeAcquireRule;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;
import com.pelnelio.prettymovie.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 7: the Discovery tab, the browser page, the online activities, coupons won and share. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {

	/**
	 * The address the first built-in entry opens. The browser test compares the WebView URL with
	 * it both after loading and after walking back the history.
	 */
	private static final String HOT_URL = "http://m.videoportal.example/list-162.htm";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Clearing the paid movie and the share flag makes canAcquireLotteryRedeemCode answer
	 * TYPE_INVALID at the start of every test. Without this, a share saved by an earlier test
	 * would let the first join win at once.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.server();
		LotteryRedeemCodeAcquireRule.clearPaidMovieInfo(app);
		LotteryRedeemCodeAcquireRule.saveShareActivity(app, false);
	}

	@Test
	public void discoveryTabShowsBuiltInEntriesThenServerActivitiesWithIcons() {
		// Four rows: the two built-in entries, then the two activities the server answers, in that
		// order.
		ListView list = discoveryList(openDiscovery());
		assertEquals(Arrays.asList("热门", "搞笑", "在线观影", "滑翔大冒险"), AppTestSupport.texts(list));
		// Icons are compared by the drawable resource each row was created from, so each row's
		// picture is checked and not just its presence.
		int[] icons = {R.drawable.hot_img, R.drawable.fun_img, R.drawable.online_img, R.drawable.slyder_bdventures_img};
		for (int i = 0; i < icons.length; i++) {
			// getChildAt(i) can reach every row because openDiscovery waited for exactly four
			// laid-out children.
			ImageView icon = (ImageView) list.getChildAt(i).findViewById(R.id.iconIV);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void hotOpensTheBrowserPageWhoseBackWalksHistoryThenCloses() {
		Intent intent = click(openDiscovery(), 0);
		assertEquals(BrowserPageActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume, and the page loads the URL passed in the intent
		// extra.
		Activity browser = Robolectric.buildActivity(BrowserPageActivity.class, intent).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.web);
		assertEquals(HOT_URL, web.getUrl());
		// the user follows a link on the page
		shadowOf(web).pushEntryToHistory(HOT_URL);
		shadowOf(web).pushEntryToHistory("http://m.videoportal.example/item-1.htm");
		// Two history entries: the back button steps back one to HOT_URL and keeps the page open.
		// At the first entry the back key has nothing to go back to, so the page finishes.
		browser.findViewById(R.id.backIB).performClick();
		assertEquals(HOT_URL, web.getUrl());
		assertFalse(browser.isFinishing());
		// A down and an up event are both sent, as a real key press delivers them.
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(browser.isFinishing());

		// an address the page does not load closes it (a device then goes straight to onDestroy)
		Intent secure = new Intent(app, BrowserPageActivity.class).putExtra(Const.EXTRA_BROWSER_URL, "https://m.videoportal.example/");
		// Only create() is run, because the page finishes inside onCreate. destroy() then follows
		// directly.
		ActivityController<BrowserPageActivity> closed = Robolectric.buildActivity(BrowserPageActivity.class, secure).create();
		assertTrue(closed.get().isFinishing());
		closed.destroy();
	}

	@Test
	public void backOnTheLoadingDialogStillShowsTheBuiltInEntries() {
		// the activities request is still on its way when the user presses back
		PausedExecutorService network = new PausedExecutorService();
		// The paused executor holds the activities request until runAll, so the loading dialog is
		// still up when back is pressed on it.
		ShadowPausedAsyncTask.overrideExecutor(network);
		DiscoveryPageActivity discovery = tapDiscovery();
		ShadowDialog.getLatestDialog().onBackPressed();
		// The default executor is restored first, so later async tasks are not held by this test.
		ShadowPausedAsyncTask.overrideExecutor(null);
		network.runAll();
		// The request completes only after back was pressed, yet the list keeps just the two
		// built-in rows. The wait up to 5 s allows for the list to be redrawn.
		assertTrue(AppTestSupport.waitUntil(() -> discoveryList(discovery) != null
				&& discoveryList(discovery).getChildCount() == 2, 5000));
		assertEquals(Arrays.asList("热门", "搞笑"), AppTestSupport.texts(discoveryList(discovery)));
	}

	@Test
	public void joinIsRefusedUntilSharedThenWinsACouponThatMyCouponLists() throws Exception {
		// Each test logs in with its own number (…71 to …74), so coupons stored on the server by
		// one test never appear in another test's list.
		logIn("13800000071");
		Activity page = openOnlineWatch();
		assertTrue(AppTestSupport.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList(
				"在线观影", "看电影送好礼：登录后参加活动，即可领取一张观影兑换券。")));

		// With nothing stored since setUp, the first join is refused.
		Intent refused = join(page);
		assertEquals(UserBeRefusedToAcquireCouponPageActivity.class.getName(), refused.getComponent().getClassName());
		Activity refusedPage = Robolectric.buildActivity(UserBeRefusedToAcquireCouponPageActivity.class, refused).setup().get();
		// The share starts a chooser. As assertShareChooser checks, the click also stores the
		// share flag, which is why the second join succeeds.
		refusedPage.findViewById(R.id.shareIB).performClick();
		assertShareChooser(shadowOf(refusedPage).getNextStartedActivity());

		Intent success = join(page);
		assertEquals(UserAcquireCouponSuccessPageActivity.class.getName(), success.getComponent().getClassName());
		Activity successPage = Robolectric.buildActivity(UserAcquireCouponSuccessPageActivity.class, success).setup().get();
		List<String> shown = AppTestSupport.texts(successPage.getWindow().getDecorView());
		// The coupon travels as a parcelable extra under this key, and the page must show the same
		// code it carries.
		String code = ((CouponInfo) success.getParcelableExtra("com.pelnelio.prettymovie.CouponInfo")).getCode();
		assertTrue(code.startsWith("MYX1"));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("在线观影", "观影兑换券: " + code)));
		// myCoupons asks the server for this number. The only coupon it won is the first entry.
		assertEquals(code, myCoupons("13800000071").get(0).getCode());
	}

	@Test
	public void successPageSharesAndOpensItsButtonsInTheBrowserPage() {
		logIn("13800000072");
		// A stored paid movie qualifies the join as a paid play, with no share needed.
		LotteryRedeemCodeAcquireRule.savePaidMovieInfo(app, "40115253", "1001");
		Intent success = join(openOnlineWatch());
		Activity page = Robolectric.buildActivity(UserAcquireCouponSuccessPageActivity.class, success).setup().get();
		// Cleared after the page is built, so the TYPE_SHARE that assertShareChooser expects can
		// only come from the share click.
		LotteryRedeemCodeAcquireRule.clearPaidMovieInfo(app);
		page.findViewById(R.id.shareIB).performClick();
		assertShareChooser(shadowOf(page).getNextStartedActivity());

		// The bet button opens the browser page at a fixed address. The download button's intent
		// is only checked for its target and URL extra.
		page.findViewById(R.id.betButtonLayout).performClick();
		Intent bet = shadowOf(page).getNextStartedActivity();
		Activity browser = Robolectric.buildActivity(BrowserPageActivity.class, bet).setup().get();
		assertEquals("http://bet.example/", ((WebView) browser.findViewById(R.id.web)).getUrl());
		page.findViewById(R.id.androidButtonLayout).performClick();
		Intent download = shadowOf(page).getNextStartedActivity();
		assertEquals(BrowserPageActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("http://download.example/down.jsp", download.getStringExtra(Const.EXTRA_BROWSER_URL));
	}

	@Test
	public void slyderEntryOpensItsActivityPage() {
		// Position 3 is the second activity from the server.
		Intent intent = click(openDiscovery(), 3);
		assertEquals(SlyderBdventuresActivityPageActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(SlyderBdventuresActivityPageActivity.class, intent).setup().get();
		assertTrue(AppTestSupport.texts(page.getWindow().getDecorView()).contains("滑翔大冒险"));
	}

	@Test
	public void eligibilityComesFromAPaidPlayOrAShare() {
		// A share gives TYPE_SHARE. Once a paid movie is also stored the answer becomes TYPE_PAY,
		// so a paid play outranks a share. Clearing the paid movie falls back to TYPE_SHARE.
		assertEquals(LotteryRedeemCodeAcquireRule.TYPE_INVALID, LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(app));
		LotteryRedeemCodeAcquireRule.savePaidMovieInfo(app, "", "1001");
		assertEquals(LotteryRedeemCodeAcquireRule.TYPE_INVALID, LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(app));
		LotteryRedeemCodeAcquireRule.saveShareActivity(app, true);
		assertEquals(LotteryRedeemCodeAcquireRule.TYPE_SHARE, LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(app));
		LotteryRedeemCodeAcquireRule.savePaidMovieInfo(app, "40115253", "1001");
		assertEquals(LotteryRedeemCodeAcquireRule.TYPE_PAY, LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(app));
		LotteryRedeemCodeAcquireRule.clearPaidMovieInfo(app);
		assertEquals(LotteryRedeemCodeAcquireRule.TYPE_SHARE, LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(app));
	}

	@Test
	public void joinNeedsAKnownNumberFromTheCmccSimOrAStoredAccount() throws Exception {
		// No logIn here, and the share flag is saved, so only the phone number the app can find
		// decides the outcome.
		Activity page = openOnlineWatch();
		LotteryRedeemCodeAcquireRule.saveShareActivity(app, true);
		assertEquals(UserBeRefusedToAcquireCouponPageActivity.class.getName(), join(page).getComponent().getClassName());

		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// A subscriber id alone is still refused. The line number must also be known.
		shadowOf(tm).setSubscriberId("460001234567890");
		assertEquals(UserBeRefusedToAcquireCouponPageActivity.class.getName(), join(page).getComponent().getClassName());
		// The stored coupon is found under "13800000073", so the number is kept without its
		// leading "+86".
		shadowOf(tm).setLine1Number("+8613800000073");
		assertEquals(UserAcquireCouponSuccessPageActivity.class.getName(), join(page).getComponent().getClassName());
		assertEquals(1, myCoupons("13800000073").size());
	}

	@Test
	public void parsersReadTheServersActivityWinPrizeAndMyCouponAnswers() throws Exception {
		// The two server activities come back in order, with the first at id 1. Each gets an icon
		// resource chosen by the app.
		List<OnlineActivityInfo> activities = ShanlinkJsonParser.parseOnlineActivityInfos(app, fetch("activity", null));
		assertEquals(2, activities.size());
		OnlineActivityInfo online = activities.get(0);
		assertEquals(1, online.getId());
		assertEquals("在线观影", online.getTitle());
		assertEquals(1400000000L, online.getCreateTime());
		assertEquals(R.drawable.online_img, online.getIconResourceId());
		assertEquals(R.drawable.slyder_bdventures_img, activities.get(1).getIconResourceId());
		assertEquals("", online.getUrl());
		// An empty activity array parses to null, not to an empty list.
		assertNull(ShanlinkJsonParser.parseOnlineActivityInfos(app, "{\"activity\":[],\"nErrCode\":0}"));
		// The server answers an error for the discovery page type. toDetectErrorsCode reports
		// false for it, and parseErrorInfo reads its description.
		String refused = fetch(ShanlinkUrlGenerator.API_TYPE_DISCOVERY_PAGE, null);
		assertFalse(Utils.toDetectErrorsCode(refused));
		assertEquals("unknown type: findlist", ShanlinkJsonParser.parseErrorInfo(refused).getDesc());

		Map<String, String> extra = new HashMap<String, String>();
		extra.put("event", "在线观影");
		extra.put("prizetype", "0");
		extra.put("aid", "1");
		extra.put("phone_number", "13800000074");
		// The extra fields name the event, prize type, activity id and phone number. The parsed
		// coupon links back to activity 1 and carries an expiry date.
		CouponInfo won = ShanlinkJsonParser.parseOneCouponInfo(fetch("win_prize", extra));
		assertEquals("观影兑换券", won.getTitle());
		assertEquals(1, won.getOnlineActivityInfo().getId());
		assertNotNull(won.getExpiryDate());

		List<CouponInfo> mine = myCoupons("13800000074");
		assertEquals(1, mine.size());
		assertEquals(won.getCode(), mine.get(0).getCode());
		assertEquals("观影兑换券", mine.get(0).getTitle());
		assertEquals("在线观影", mine.get(0).getOnlineActivityInfo().getTitle());
		// A number that never won parses to null, not to an empty list.
		assertNull(myCoupons("13800000079"));
	}

	/** Starts the launcher, taps Discovery in the bottom bar and waits for the server's activities. */
	private DiscoveryPageActivity openDiscovery() {
		DiscoveryPageActivity discovery = tapDiscovery();
		assertTrue(AppTestSupport.waitUntil(() -> discoveryList(discovery) != null
				&& discoveryList(discovery).getChildCount() == 4, 5000));
		// Intents started while launching are dropped, so click() gets the intent of its own
		// click.
		shadowOf(discovery).clearNextStartedActivities();
		return discovery;
	}

	/**
	 * Finds the Discovery item by position: the third child (index 2) of the item row nested two
	 * levels inside the bottom bar. It returns the tab activity hosted under TAB_LABEL_DISCOVERY
	 * without waiting for its list.
	 */
	private static DiscoveryPageActivity tapDiscovery() {
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		ViewGroup bottom = (ViewGroup) nav.findViewById(R.id.bottomLayout);
		assertTrue(AppTestSupport.waitUntil(() -> bottom.getChildCount() > 0, 5000));
		ViewGroup items = (ViewGroup) ((ViewGroup) bottom.getChildAt(0)).getChildAt(0);
		((ViewGroup) items.getChildAt(2)).getChildAt(0).performClick();
		return (DiscoveryPageActivity) nav.getLocalActivityManager().getActivity(NavigationActivity.TAB_LABEL_DISCOVERY);
	}

	private static ListView discoveryList(Activity discovery) {
		return (ListView) discovery.findViewById(R.id.discoveryLV);
	}

	/**
	 * The position is passed as both position and id. The returned intent is the next one started
	 * from the discovery activity, or null if none.
	 */
	private static Intent click(DiscoveryPageActivity discovery, int position) {
		ListView list = discoveryList(discovery);
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(discovery).getNextStartedActivity();
	}

	/**
	 * Position 2 is the first server activity.
	 */
	private Activity openOnlineWatch() {
		Intent intent = click(openDiscovery(), 2);
		assertEquals(OnlineWatchMovieSend5MillionActivityPageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OnlineWatchMovieSend5MillionActivityPageActivity.class, intent).setup().get();
	}

	/** Taps Join and returns the page it opens once the request (if any) has come back. */
	private static Intent join(Activity page) {
		// The one-element array lets the lambda store the intent it polled. The wait allows up to
		// 5 s because a join may send a request first.
		page.findViewById(R.id.joinTV).performClick();
		Intent[] next = new Intent[1];
		assertTrue(AppTestSupport.waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 5000));
		return next[0];
	}

	/** A non-CMCC user logged in as the login page stores it. */
	private void logIn(String phoneNumber) {
		// A single stored account, plus auto-login and remember-password set to 1, makes the app
		// treat this number as logged in.
		CmccAccountInfo account = new CmccAccountInfo();
		account.setPhoneNumber(phoneNumber);
		account.setPassword("123456");
		account.setTimestamp(System.currentTimeMillis());
		ShanlinkDatabaseUtils.saveCmccAccountInfoList(app, Arrays.asList(account));
		AppUserInfoManager.saveIs_autoLogin(app, 1);
		AppUserInfoManager.saveIs_rememberPassword(app, 1);
	}

	/**
	 * The chooser wraps an ACTION_SEND carrying the fixed share text. The final check proves that
	 * the share click stored the share flag.
	 */
	private static void assertShareChooser(Intent started) {
		assertEquals(Intent.ACTION_CHOOSER, started.getAction());
		Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("我在参加在线观影活动，快来一起看电影领好礼吧！", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(LotteryRedeemCodeAcquireRule.TYPE_SHARE,
				LotteryRedeemCodeAcquireRule.canAcquireLotteryRedeemCode(RuntimeEnvironment.getApplication()));
	}

	/**
	 * Returns null when the number has no coupons, as the parser test shows.
	 */
	private List<CouponInfo> myCoupons(String phoneNumber) {
		return ShanlinkJsonParser.parseCouponInfos(fetch("my_coupon", Collections.singletonMap("phone_number", phoneNumber)));
	}

	/**
	 * Builds the request URL for the given type and extra fields and posts it, returning the body
	 * as a string. This runs on the test thread.
	 */
	private String fetch(String type, Map<String, String> extra) {
		return HttpServerAgentImpl.getInstance().doPostReadSimpleString(ShanlinkUrlGenerator.getURLByType(app, type, extra));
	}
}
