/*
 * Robolectric tests for the rules that the Home page, the movie detail and the micro-movie library
 * depend on. They cover per-page cache freshness stored in default SharedPreferences, the return
 * codes of the SDK agent's channel lists, topic blocks, the login redirect, error-code and SIM
 * checks, the answer parsers, failure messages and the library's cache refresh. Each test starts
 * from AppTestSupport.freshProcess(). Background work is awaited with waitUntil or settle.
 * ageCache rewrites a stored update time so a test can stand for a day passing without waiting.
 */
package com.pelnelio.prettymovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelnelio.prettymovie.activities.ChannelMicroMovieLibraryPageActivity;
import com.pelnelio.prettymovie.activities.HomePageActivity;
import com.pelnelio.prettymovie.activities.NotCmccUserLoginPageActivity;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.HomePageInfo;
import com.pelnelio.prettymovie.info.ShanlinkChannelMovieInfo;
import com.pelnelio.prettymovie.info.ShanlinkTopicInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;
import com.pelnelio.prettymovie.utils.CacheTimeChecker;
import com.pelnelio.prettymovie.utils.CmccKeyManager;
import com.pelnelio.prettymovie.utils.Md5Util;
import com.pelnelio.prettymovie.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: the rules the Home, detail and library jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

	/**
	 * The Robolectric application; every CacheTimeChecker, database and agent call in these tests
	 * gets it as context.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The default SharedPreferences, which ageCache writes to; the cache checks change their
	 * answer after such a write, so CacheTimeChecker reads its update times from here.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Before
	public void setUp() throws Exception {
		// The first asserts of cacheIsFreshForLessThanADayPerPage depend on this reset leaving no
		// page flag saved.
		AppTestSupport.freshProcess();
	}

	private void ageCache(String key, long seconds) {
		// Stores a time that lies `seconds` in the past, in epoch seconds, as the division by 1000
		// shows. With 86400 the entry is exactly one day old. commit() writes synchronously, so
		// the next check already sees the new time.
		prefs.edit().putLong(key, System.currentTimeMillis() / 1000 - seconds).commit();
	}

	@Test
	public void cacheIsFreshForLessThanADayPerPage() {
		// Before anything is saved, each listed page has no cache flag and needs an update.
		for (int page : new int[] {1, 2, 3, 25, 215}) {
			assertFalse(CacheTimeChecker.havePageFirstLocalCache(app, page));
			assertTrue(CacheTimeChecker.isNeedUpdatePageLocalCache(app, page));
		}
		CacheTimeChecker.savePageFirstLocalCache(app, true, 1);
		CacheTimeChecker.savePageLocalCacheUpdateTime(app, 1);
		assertTrue(CacheTimeChecker.havePageFirstLocalCache(app, 1));
		assertFalse(CacheTimeChecker.isNeedUpdatePageLocalCache(app, 1));
		// Saving for page 1 leaves page 2 untouched, so flags and times are kept per page.
		assertTrue(CacheTimeChecker.isNeedUpdatePageLocalCache(app, 2));
		ageCache("pref_index_page_local_cache_last_update_time", 24 * 3600 - 5);
		// At 86400 - 5 = 86395 seconds old the cache is still fresh, while at exactly 86400 it is
		// stale. The stale side of the boundary includes a full day.
		assertFalse(CacheTimeChecker.isNeedUpdatePageLocalCache(app, 1));
		ageCache("pref_index_page_local_cache_last_update_time", 24 * 3600);
		assertTrue(CacheTimeChecker.isNeedUpdatePageLocalCache(app, 1));
		// a flag saved false means no cache, whatever the time
		CacheTimeChecker.savePageFirstLocalCache(app, false, 1);
		// The time is saved again, so only the false flag can explain the need to update.
		CacheTimeChecker.savePageLocalCacheUpdateTime(app, 1);
		assertTrue(CacheTimeChecker.isNeedUpdatePageLocalCache(app, 1));
		// Page 7 reports no cache and yet no need to update, unlike the pages listed above; the
		// test fixes this behaviour as it stands.
		assertFalse(CacheTimeChecker.havePageFirstLocalCache(app, 7));
		assertFalse(CacheTimeChecker.isNeedUpdatePageLocalCache(app, 7));
	}

	@Test
	public void channelListsComeFromTheCacheWhileItIsFreshAndFilled() {
		CmccSdkAgent agent = CmccSdkAgent.getInstance();
		// Initialised with the stub key before any channel request is made.
		agent.doInit(app, "stub-sdk-key");
		// 0: no cache, asked; the answer fills the map, the database and the flags of its own channel
		assertEquals(0, agent.doGetChannel5ContentList());
		// Gives the asynchronous answer time to arrive before the map, the database and the flags
		// are read.
		AppTestSupport.settle(300);
		// The stub answer for channel 5 holds 8 items, and the in-memory map and the stored rows
		// must agree.
		assertEquals(8, agent.getChannel5Map().size());
		assertEquals(8, ShanlinkDatabaseUtils.getCmccMovieInfoList(app, CmccSdkAgent.CMCC_NODE_ID_CHANNEL_5).size());
		assertTrue(CacheTimeChecker.havePageFirstLocalCache(app, 25));
		assertFalse(CacheTimeChecker.havePageFirstLocalCache(app, 215));
		// 1: fresh cache, the map is read back from the database
		agent.getChannel5Map().clear();
		// The map was just cleared, so the 8 entries after return code 1 can only have come from
		// the database.
		assertEquals(1, agent.doGetChannel5ContentList());
		assertEquals(8, agent.getChannel5Map().size());
		// Channel 15 follows the same sequence, first 0 and then 1, with its own 10 items and its
		// own flag.
		assertEquals(0, agent.doGetChannel15ContentList());
		AppTestSupport.settle(300);
		assertEquals(10, agent.getChannel15Map().size());
		assertEquals(1, agent.doGetChannel15ContentList());
		// 2: stale cache, asked again while the old data stays usable
		ageCache("pref_channel_5_movie_library_local_cache_last_update_time", 24 * 3600);
		assertEquals(2, agent.doGetChannel5ContentList());
		AppTestSupport.settle(300);
		// Once the new answer is stored, its time is saved, so the cache counts as fresh and the
		// code goes back to 1.
		assertEquals(1, agent.doGetChannel5ContentList());
		// 0: the flag says cached but the database lost the rows
		ShanlinkDatabaseUtils.saveCmccMovieInfoList(app, new ArrayList<CmccMovieInfo>(), CmccSdkAgent.CMCC_NODE_ID_CHANNEL_15);
		// An empty list is saved under channel 15's node, so the flag stays set while no rows
		// remain.
		assertEquals(0, agent.doGetChannel15ContentList());
		AppTestSupport.settle(300);
		// The new request refills the database with all 10 rows.
		assertEquals(10, ShanlinkDatabaseUtils.getCmccMovieInfoList(app, CmccSdkAgent.CMCC_NODE_ID_CHANNEL_15).size());
		assertEquals(1, agent.doGetChannel15ContentList());
	}

	@Test
	public void aTopicWithTooFewMoviesGetsNoBlockAndTheNextOneStillDoes() {
		List<ShanlinkTopicInfo> topics = new ArrayList<ShanlinkTopicInfo>();
		List<ShanlinkChannelMovieInfo> movies = new ArrayList<ShanlinkChannelMovieInfo>();
		for (int t = 1; t <= 2; t++) {
			ShanlinkTopicInfo topic = new ShanlinkTopicInfo();
			topic.setSubId(t);
			topic.setTitle("专题" + t);
			topics.add(topic);
			// Topic 1 gets 3 movies and topic 2 gets 5, all on page 115, each tied to its topic by
			// subId.
			for (int m = 0; m < (t == 1 ? 3 : 5); m++) {
				ShanlinkChannelMovieInfo movie = new ShanlinkChannelMovieInfo();
				movie.setSubId(t);
				movie.setPage(115);
				movie.setTitle("影片" + t + m);
				// The md5 is taken from the title, as the parsers below also do.
				movie.setMd5(Md5Util.md5(movie.getTitle()));
				movies.add(movie);
			}
		}
		ShanlinkDatabaseUtils.saveTopicInfoList(app, topics);
		ShanlinkDatabaseUtils.saveChannelMovieInfoList(app, movies, 115);
		// Page 1 is marked as cached and fresh, so the Home page builds its blocks from the rows
		// saved above.
		CacheTimeChecker.savePageFirstLocalCache(app, true, 1);
		CacheTimeChecker.savePageLocalCacheUpdateTime(app, 1);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ViewGroup channel15 = home.findViewById(R.id.channel15Layout);
		// Polls for up to 3000 ms until the channel-15 layout holds two children.
		assertTrue(AppTestSupport.waitUntil(() -> channel15.getChildCount() == 2, 3000));
		// There is no block tagged 0, because the three-movie topic is skipped. The next topic
		// keeps its own index, so its tag is 1.
		assertNull(channel15.findViewWithTag("CHANNEL_15_INFLATED_LAYOUT_TAG0"));
		View block = channel15.findViewWithTag("CHANNEL_15_INFLATED_LAYOUT_TAG1");
		assertEquals("专题2", HomeJobsTest.text(block, R.id.channel15PosterTitleTV));
		// The title is built as "影片" + t + m. For t = 2 and m = 4, the fifth movie of topic 2
		// fills Movie4Layout.
		assertEquals("影片24", HomeJobsTest.text(block.findViewById(R.id.channel15Movie4Layout), R.id.titleTV));
	}

	@Test
	public void openingAMovieAsksASavedNonCmccUserToLogIn() {
		HomePageActivity home = HomeJobsTest.home(HomeJobsTest.launch());
		CmccAccountInfo account = new CmccAccountInfo();
		account.setPhoneNumber("13912345678");
		account.setPassword("secret1");
		account.setTimestamp(1000);
		// A stored account with a phone number makes the poster tap open the non-CMCC login page
		// instead of the movie.
		ShanlinkDatabaseUtils.saveCmccAccountInfoList(app, Arrays.asList(account));
		View poster = home.findViewById(R.id.channel5PosterIV);
		poster.performClick();
		assertEquals(NotCmccUserLoginPageActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// with auto-login the saved account logs in (phoneNumberLogin) without a page
		AppUserInfoManager.saveIs_autoLogin(app, 1);
		poster.performClick();
		AppTestSupport.settle(300);
		// No page starts, because the saved account logs in in the background and the result
		// arrives as a toast.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(CmccSdkAgent.getInstance().logined());
		assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void errorCodesAndTheCmccSimRule() {
		// Text that is not JSON, a numeric code 0 and the code "ok" all count as no error.
		assertTrue(Utils.toDetectErrorsCode("ok"));
		assertTrue(Utils.toDetectErrorsCode("{\"nErrCode\":0,\"carousel\":[]}"));
		assertTrue(Utils.toDetectErrorsCode("{\"nErrCode\":\"ok\"}"));
		// Digits are taken out of the code: "-1" gives "1" and "E-12" gives "12", as retrieveDigit
		// shows. A code with such digits marks an error.
		assertFalse(Utils.toDetectErrorsCode("{\"nErrCode\":\"-1\",\"nDescription\":\"x\"}"));
		assertFalse(Utils.toDetectErrorsCode("{\"nErrCode\":\"E-12\"}"));
		// no digits, no code, or no JSON at all: not an error message
		assertTrue(Utils.toDetectErrorsCode("{\"nErrCode\":\"none\"}"));
		assertTrue(Utils.toDetectErrorsCode("{\"carousel\":[]}"));
		assertTrue(Utils.toDetectErrorsCode("<html>"));
		assertEquals("12", Utils.retrieveDigit("E-12"));

		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		// Each pair is a subscriber id and the expected result of isCmcc. Only the ids that begin
		// 46000 and 46002 are expected to be true, and a null id must give false without failing.
		String[][] sims = {{"460001234567890", "true"}, {"460021234567890", "true"}, {"460011234567890", "false"},
				{"460031234567890", "false"}, {"310260000000000", "false"}, {null, "false"}};
		for (String[] sim : sims) {
			shadowOf(tm).setSubscriberId(sim[0]);
			// The id is the assert message, so a failing row names itself.
			assertEquals(sim[0], Boolean.valueOf(sim[1]), Utils.isCmcc(app));
		}
	}

	@Test
	public void parsersReadTheServersAndCatalogsAnswers() {
		List<Message> answers = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) makes a copy, because the looper recycles the original
				// message once handleMessage returns.
				answers.add(Message.obtain(msg));
			}
		};
		Utils.getHomePageCacheData(app, handler);
		AppTestSupport.waitUntil(() -> answers.size() == 1, 2000);
		// 201 carries a HomePageInfo in obj. A failure comes as 202 with a reason, as
		// failedRequestsTellWhy shows.
		assertEquals(201, answers.get(0).what);
		HomePageInfo info = (HomePageInfo) answers.get(0).obj;
		// After the fetch, the key store holds the stub key.
		assertEquals("stub-sdk-key", CmccKeyManager.get(app));
		assertEquals(3, info.carouselList.size());
		assertEquals(Md5Util.md5("星河渡口"), info.carouselList.get(0).getMd5());
		assertEquals(4, info.topic5List.size());
		assertEquals(2, info.topicInfoList.size());
		assertEquals("喜剧人生", info.topicInfoList.get(1).getTitle());
		assertEquals(10, info.topic15List.size());
		// The tenth topic-15 movie belongs to topic 2 and is given page 115, the page under which
		// topic movies are stored.
		ShanlinkChannelMovieInfo last = info.topic15List.get(9);
		assertEquals(2, last.getSubId());
		assertEquals(115, last.getPage());
		assertEquals(3, info.editorSuggestList.size());
		assertEquals("风过竹林", info.adList.get(0).getTitle());
		assertEquals(2, info.movieCategoryList.size());
		assertEquals("http://cms.example/video/micro_4.mp4", info.microMovieList.get(3).getVideoUrl());

		// the catalog's detail answer through the SDK agent: complete, names split off their roles
		List<Object> heard = new ArrayList<Object>();
		CmccSdkAgent agent = CmccSdkAgent.getInstance();
		agent.doInit(app, "stub-sdk-key");
		// A dynamic proxy takes every listener method. Each call records its first argument, or
		// the method name when there are no arguments, so `heard` keeps successes and failures in
		// call order.
		agent.addCmccSdkAgentListener("rules", (CmccSdkAgent.CmccSdkAgentListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {CmccSdkAgent.CmccSdkAgentListener.class},
				(proxy, method, args) -> heard.add(args == null ? method.getName() : args[0])));
		// A known content id yields the detail, while the unknown one below is reported through
		// doGetContentDetailFailure.
		agent.doGetContentDetail("40115240", "60015007");
		agent.doGetContentDetail("40115240", "99999999");
		AppTestSupport.settle(300);
		CmccMovieInfo detail = (CmccMovieInfo) heard.get(0);
		assertEquals("糊涂侦探", detail.getName());
		assertEquals(1, detail.getIs_complete());
		assertEquals(1, detail.getType());
		assertEquals("吴亮", detail.getDirector());
		// Each actor name has its role cut off and is followed by a newline, including the last
		// one.
		assertEquals("杨帆\n林晓\n", detail.getLeadingActor());
		assertEquals(Md5Util.md5("糊涂侦探"), detail.getMd5());
		assertEquals("doGetContentDetailFailure", heard.get(1));
	}

	@Test
	public void failedRequestsTellWhy() {
		HomeJobsTest.goOffline(app);
		List<Message> answers = new ArrayList<Message>();
		Utils.getHomePageCacheData(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				answers.add(Message.obtain(msg));
			}
		});
		AppTestSupport.waitUntil(() -> answers.size() == 1, 2000);
		assertEquals(202, answers.get(0).what);
		// The reason is the string in obj, and the library page then shows the same text as a
		// toast.
		assertEquals("has no Connectivity", answers.get(0).obj);

		Robolectric.buildActivity(ChannelMicroMovieLibraryPageActivity.class).setup();
		assertTrue(AppTestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0, 5000));
		assertEquals("has no Connectivity", ShadowToast.getTextOfLatestToast());
		// After a failed load, page 2's flag stays unset.
		assertFalse(CacheTimeChecker.havePageFirstLocalCache(app, 2));
	}

	@Test
	public void microLibraryIsCachedAndARefreshReplacesTheList() {
		ListView first = microList();
		// On the first open nothing is cached, so the list fills with 3 rows from the server and
		// page 2 is marked.
		assertTrue(AppTestSupport.waitUntil(() -> first.getAdapter().getCount() == 3, 5000));
		assertTrue(CacheTimeChecker.havePageFirstLocalCache(app, 2));
		// fresh: drawn from the database at once, the server is not asked
		int dialogs = ShadowDialog.getShownDialogs().size();
		assertEquals(3, microList().getAdapter().getCount());
		// A fresh open shows no loading dialog, so the server was not asked.
		assertNull(loadingDialogSince(dialogs));
		// stale: the database rows are shown, then the server's list replaces them
		ageCache("pref_micro_movie_library_page_local_cache_last_update_time", 24 * 3600);
		ListView stale = microList();
		// The stale open shows the 3 stored rows at once, before the server answers.
		assertEquals(3, stale.getAdapter().getCount());
		Dialog loading = loadingDialogSince(dialogs);
		// The loading dialog closes when the answer has arrived; settle then lets the new list be
		// drawn.
		assertTrue(AppTestSupport.waitUntil(() -> !loading.isShowing(), 5000));
		AppTestSupport.settle(200);
		assertEquals(3, stale.getAdapter().getCount());
		// Replacing the list also saves a new time, so page 2 is fresh again.
		assertFalse(CacheTimeChecker.isNeedUpdatePageLocalCache(app, 2));
	}

	private ListView microList() {
		// Each call builds and sets up a new library activity and returns its list.
		return Robolectric.buildActivity(ChannelMicroMovieLibraryPageActivity.class).setup().get()
				.findViewById(R.id.microMovieLV);
	}

	private Dialog loadingDialogSince(int index) {
		// Returns the first ProgressDialog at or after index whose message is the library's
		// loading text, or null if there is none. String.valueOf keeps a null message from failing
		// the compare.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (Dialog d : shown.subList(index, shown.size())) {
			if (d instanceof ProgressDialog && app.getString(R.string.acquire_micro_movie_library)
					.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) {
				return d;
			}
		}
		return null;
	}
}
