/*
 * Robolectric tests for the My tab's pages: play history, favourites, coupons, feedback and about.
 * They drive the pages through the launched navigation UI and also by writing rows directly with
 * ShanlinkDatabaseUtils. Helpers from AccountJobsTest launch the app, open started activities,
 * type text and read toasts. Local helpers lay out each ListView at a fixed size so its rows exist
 * as children, and click those rows. The coupon and feedback tests use the test server through
 * HttpServerAgentImpl and AppTestSupport.server().
 */
package com.pelnelio.prettymovie;

import static com.pelnelio.prettymovie.AccountJobsTest.app;
import static com.pelnelio.prettymovie.AccountJobsTest.clearStarted;
import static com.pelnelio.prettymovie.AccountJobsTest.cmccSim;
import static com.pelnelio.prettymovie.AccountJobsTest.home;
import static com.pelnelio.prettymovie.AccountJobsTest.launch;
import static com.pelnelio.prettymovie.AccountJobsTest.myTab;
import static com.pelnelio.prettymovie.AccountJobsTest.nextStarted;
import static com.pelnelio.prettymovie.AccountJobsTest.open;
import static com.pelnelio.prettymovie.AccountJobsTest.text;
import static com.pelnelio.prettymovie.AccountJobsTest.toast;
import static com.pelnelio.prettymovie.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelnelio.prettymovie.activities.AboutPageActivity;
import com.pelnelio.prettymovie.activities.FeedbackPageActivity;
import com.pelnelio.prettymovie.activities.HistoryPageActivity;
import com.pelnelio.prettymovie.activities.MovieDetailPageActivity;
import com.pelnelio.prettymovie.activities.MyCouponPageActivity;
import com.pelnelio.prettymovie.activities.MyFavoritePageActivity;
import com.pelnelio.prettymovie.activities.NavigationActivity;
import com.pelnelio.prettymovie.activities.UserAcquireCouponSuccessPageActivity;
import com.pelnelio.prettymovie.http.HttpServerAgentImpl;
import com.pelnelio.prettymovie.info.AbstractMovieInfo;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.info.CmccMovieInfo;
import com.pelnelio.prettymovie.info.CouponInfo;
import com.pelnelio.prettymovie.info.HistoryMovieInfo;
import com.pelnelio.prettymovie.info.MyFavoriteMovieInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.DateUtil;
import com.pelnelio.prettymovie.utils.ShanlinkUrlGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Issue 6, the My tab's pages: history, favourites, coupons, feedback, about, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesJobsTest {

	@Before
	public void freshStatics() throws Exception {
		// Every test starts from a reset process, so the database rows and the started activities
		// of one test do not reach the next.
		AppTestSupport.freshProcess();
	}

	/** The list laid out again, as the next frame would. */
	private static ListView list(Activity a, int id) {
		return lay((ListView) a.findViewById(id));
	}

	private static ListView lay(ListView lv) {
		// Lays the list out at exactly 480 by 2000 pixels, so it builds a row view for each
		// visible item. Without this, getChildCount keeps the value from the last layout, for
		// example the row count before a delete.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv;
	}

	private static List<String> texts(Activity a) {
		return AppTestSupport.texts(a.getWindow().getDecorView());
	}

	private static int res(ImageView iv) {
		Drawable d = iv.getDrawable();
		// Gives the resource id a drawable was created from, or 0 when there is no drawable, so
		// the comparisons never meet a null.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** True when the row's poster shows a downloaded picture, not the placeholder. */
	private static boolean posterShown(ListView lv, int row) {
		ImageView poster = (ImageView) lv.getChildAt(row).findViewById(R.id.posterIV);
		return poster.getDrawable() != null && res(poster) != R.drawable.default_movie_library;
	}

	private static void click(ListView lv, int row) {
		// Fires the item listener for that row, then lays the list out again so a change in the
		// adapter shows up in the child views.
		lv.performItemClick(lv.getChildAt(row), row, 0);
		lay(lv);
	}

	private static void issueCoupon(String phone) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("event", "online_watch");
		p.put("prizetype", "1");
		p.put("aid", "7");
		p.put("phone_number", phone);
		// Asks the test server's win_prize endpoint for one coupon for this phone. The answer must
		// contain coupon_num, and it is the assert message when it does not. Two calls give two
		// coupons.
		String answer = HttpServerAgentImpl.getInstance().doPostReadSimpleString(
				ShanlinkUrlGenerator.getURLByType(app(), "win_prize", p));
		assertTrue(answer, answer.contains("coupon_num"));
	}

	private static String movieTitle(Activity home, int layoutId) {
		// The first text inside the movie layout is taken as its title.
		return AppTestSupport.texts(home.findViewById(layoutId)).get(0);
	}

	@Test
	public void historyListsPlayedMoviesAndDeletes() {
		NavigationActivity nav = launch();
		Activity home = home(nav);
		String first = movieTitle(home, R.id.channelMicroMovie1Layout);
		String second = movieTitle(home, R.id.channelMicroMovie2Layout);
		// Playing two micro movies from Home records them in the history; settle lets each play be
		// stored.
		home.findViewById(R.id.channelMicroMovie1Layout).findViewById(R.id.thumbnailIV).performClick();
		AppTestSupport.settle(100);
		home.findViewById(R.id.channelMicroMovie2Layout).findViewById(R.id.thumbnailIV).performClick();
		AppTestSupport.settle(100);
		// Drops the activities started by the plays, so nextStarted returns the history page.
		clearStarted();
		myTab(nav).findViewById(R.id.historyLayout).performClick();
		assertEquals(HistoryPageActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The Home history button opens the page as well, which is then built from the started
		// intent.
		home.findViewById(R.id.historyIB).performClick();
		HistoryPageActivity page = open(HistoryPageActivity.class);
		ListView lv = list(page, R.id.historyLV);
		assertEquals(2, lv.getChildCount());
		// In the order the code keeps them: as stored, the first played first.
		List<String> shown = texts(page);
		// The first movie played is listed before the second.
		assertTrue(shown.toString(), shown.indexOf(first) >= 0 && shown.indexOf(first) < shown.indexOf(second));
		assertTrue(AppTestSupport.waitUntil(() -> posterShown(lv, 0) && posterShown(lv, 1), 5000));

		// Tapping row 0 marks it with the check image. Delete then removes only that row, from the
		// list and from the database.
		click(lv, 0);
		assertEquals(R.drawable.check_selected_img, res((ImageView) lv.getChildAt(0).findViewById(R.id.checkIV)));
		page.findViewById(R.id.deleteButtonLayout).performClick();
		list(page, R.id.historyLV);
		assertEquals(1, lv.getChildCount());
		assertEquals(1, ShanlinkDatabaseUtils.getHistoryMovieInfoList(app()).size());
		// Select all followed by delete empties both the list and the database.
		page.findViewById(R.id.selectAllButtonLayout).performClick();
		page.findViewById(R.id.deleteButtonLayout).performClick();
		list(page, R.id.historyLV);
		assertEquals(0, lv.getChildCount());
		assertEquals(0, ShanlinkDatabaseUtils.getHistoryMovieInfoList(app()).size());
	}

	@Test
	public void favouritesListCollectedMoviesAndUnfavourite() {
		// cmccSim prepares this number before launch, so the poster taps can log in.
		cmccSim("13912346002");
		NavigationActivity nav = launch();
		Activity home = home(nav);
		clearStarted();
		// The first taps log in and load the channel lists; then the movie opens.
		Intent detail = null;
		// Up to six taps, each waiting up to 1000 ms for a started page.
		for (int i = 0; i < 6 && detail == null; i++) {
			home.findViewById(R.id.channel5PosterIV).performClick();
			detail = nextStarted(1000);
		}
		assertNotNull(detail);
		ActivityController<MovieDetailPageActivity> dc = Robolectric.buildActivity(MovieDetailPageActivity.class,
				detail).setup();
		// The movie's name is read from the parcelable extra, to be found later among the
		// favourite's texts.
		String name = ((CmccMovieInfo) detail.getParcelableExtra("com.pelnelio.prettymovie.MovieInfo")).getName();
		// Collects the movie, then goes back and destroys the detail page before the favourites
		// are opened.
		dc.get().findViewById(R.id.collectLayout).performClick();
		dc.get().findViewById(R.id.backIB).performClick();
		dc.pause().stop().destroy();

		myTab(nav).findViewById(R.id.myFavoriteLayout).performClick();
		ActivityController<MyFavoritePageActivity> fc = Robolectric.buildActivity(MyFavoritePageActivity.class,
				nextStarted()).setup();
		ListView lv = list(fc.get(), R.id.favoriteLV);
		assertEquals(1, lv.getChildCount());
		assertTrue(texts(fc.get()).contains(name));
		// A tap shows the normal image, but the row stays stored until the page is destroyed;
		// after destroy the favourites hold 0 rows.
		click(lv, 0);
		assertEquals(R.drawable.favorite_normal_img, res((ImageView) lv.getChildAt(0).findViewById(R.id.favoriteIV)));
		assertEquals(1, ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(app()).size());
		fc.get().findViewById(R.id.backIB).performClick();
		fc.pause().stop().destroy();
		assertEquals(0, ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(app()).size());
	}

	@Test
	public void myCouponsListTheUsersCouponsAndOpenOne() {
		String phone = "13912346003";
		issueCoupon(phone);
		issueCoupon(phone);
		cmccSim(phone);
		NavigationActivity nav = launch();
		clearStarted();
		myTab(nav).findViewById(R.id.couponLayout).performClick();
		MyCouponPageActivity page = open(MyCouponPageActivity.class);
		ListView lv = list(page, R.id.myCouponLV);
		assertEquals(2, lv.getChildCount());
		String row = text(page, R.id.myCouponNameAndCodeTV);
		// A row reads as the coupon name followed by a code of MYX7 and six digits.
		assertTrue(row, row.matches("观影兑换券，兑换码：MYX7\\d{6}"));
		// Tapping row 1 opens the success page, marked as coming from the My coupons page and
		// carrying the coupon as an extra. That coupon's code and expiry appear on the list page.
		click(lv, 1);
		Intent coupon = nextStarted();
		assertEquals(UserAcquireCouponSuccessPageActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("com.pelnelio.prettymovie.ComeFromMyCouponPage",
				coupon.getStringExtra("com.pelnelio.prettymovie.ComeFrom"));
		CouponInfo c = coupon.getParcelableExtra("com.pelnelio.prettymovie.CouponInfo");
		assertTrue(texts(page).containsAll(
				Arrays.asList("观影兑换券，兑换码：" + c.getCode(), "有效期至：" + c.getExpiryDate())));
	}

	@Test
	public void feedbackIsSentToTheServer() throws Exception {
		NavigationActivity nav = launch();
		myTab(nav).findViewById(R.id.feedbackLayout).performClick();
		FeedbackPageActivity page = open(FeedbackPageActivity.class);
		assertEquals("意见反馈", text(page, R.id.titleTV));
		// nanoTime makes the question unique, so this run's entry can be found among all the
		// feedback the server has stored.
		String question = "播放时没有声音 " + System.nanoTime();
		type(page, R.id.phoneOrEmailET, "viewer@example.com");
		type(page, R.id.questionET, question);
		page.findViewById(R.id.feedbackIB).performClick();
		// The page finishes once the server has accepted the feedback.
		assertTrue(AppTestSupport.waitUntil(page::isFinishing, 5000));
		assertEquals("提交成功，感谢您的反馈", toast());
		boolean kept = false;
		// Looks for an entry whose contact and question both match exactly.
		for (String[] f : AppTestSupport.server().getFeedback()) {
			kept |= Arrays.equals(new String[] {"viewer@example.com", question}, f);
		}
		assertTrue(kept);
	}

	@Test
	public void aboutOpensFromTheMyTab() {
		NavigationActivity nav = launch();
		myTab(nav).findViewById(R.id.aboutLayout).performClick();
		AboutPageActivity page = open(AboutPageActivity.class);
		assertEquals("关于", text(page, R.id.titleTV));
		page.findViewById(R.id.backIB).performClick();
		assertTrue(page.isFinishing());
	}

	private static String pic(String name) {
		// nanoTime gives each poster URL its own name, so no two posters share an address.
		return "http://cms.example/img/" + name + "-" + System.nanoTime() + ".png";
	}

	private static CmccMovieInfo cmccMovie(String imgUrl) {
		CmccMovieInfo m = new CmccMovieInfo();
		m.setContentId("600001");
		m.setRootNodeId("40115253");
		m.setNodeId("40115254");
		m.setName("城市暗影");
		m.setDirector("导演甲");
		m.setLeadingActor("演员乙");
		m.setImgUrl(imgUrl);
		m.setIs_complete(1);
		m.setMd5("md5-600001");
		return m;
	}

	@Test
	public void historyKeepsPlaysInTheDatabaseAndShowsTheirPosters() {
		long t = System.currentTimeMillis();
		HistoryMovieInfo micro = new HistoryMovieInfo();
		micro.setIs_cmcc(0);
		micro.setTitle("晨跑少年");
		micro.setPic(pic("history-micro"));
		micro.setTime(t);
		HistoryMovieInfo movie = new HistoryMovieInfo();
		movie.setCmccMovieInfo(cmccMovie(pic("history-movie")));
		movie.setMd5("md5-600001");
		movie.setTime(t + 60000);
		// Inserting micro again with a later time updates its entry instead of adding a third one.
		ShanlinkDatabaseUtils.insertOrUpdateOneHistoryMovieInfo(app(), micro);
		ShanlinkDatabaseUtils.insertOrUpdateOneHistoryMovieInfo(app(), movie);
		// Played again: still one entry, now the last one, with the new time.
		micro.setTime(t + 120000);
		ShanlinkDatabaseUtils.insertOrUpdateOneHistoryMovieInfo(app(), micro);
		List<HistoryMovieInfo> rows = ShanlinkDatabaseUtils.getHistoryMovieInfoList(app());
		// The rows come back oldest first: the movie at t + 60000, then the micro movie at t +
		// 120000.
		assertEquals(2, rows.size());
		CmccMovieInfo back = rows.get(0).getCmccMovieInfo();
		assertEquals(Arrays.asList("600001", "40115253", "40115254", "城市暗影", "导演甲", "md5-600001"),
				Arrays.asList(back.getContentId(), back.getRootNodeId(), back.getNodeId(), back.getName(),
						back.getDirector(), rows.get(0).getMd5()));
		assertEquals(Arrays.asList("晨跑少年", micro.getPic(), t + 120000), Arrays.asList(rows.get(1).getTitle(),
				rows.get(1).getPic(), rows.get(1).getTime()));

		HistoryPageActivity page = Robolectric.buildActivity(HistoryPageActivity.class).setup().get();
		// As the window laid it out: a poster arriving later must find its row's view.
		ListView lv = (ListView) page.findViewById(R.id.historyLV);
		// The rows exist right after setup, without an extra layout pass.
		assertEquals(2, lv.getChildCount());
		assertTrue(texts(page).containsAll(Arrays.asList("城市暗影", "导演甲", "演员乙", "晨跑少年",
				DateUtil.getFormattedTime(t + 120000))));
		assertTrue(AppTestSupport.waitUntil(() -> posterShown(lv, 0) && posterShown(lv, 1), 5000));
	}

	@Test
	public void favouritesKeepTheMarkedOnesInTheDatabaseAndShowPosters() {
		MyFavoriteMovieInfo movie = new MyFavoriteMovieInfo();
		movie.setCmccMovieInfo(cmccMovie(pic("favourite-movie")));
		movie.setMd5("md5-600001");
		movie.setTime(1000);
		MyFavoriteMovieInfo micro = new MyFavoriteMovieInfo();
		micro.setIs_cmcc(0);
		micro.setTitle("雨天的信");
		micro.setPic(pic("favourite-micro"));
		micro.setTime(2000);
		ShanlinkDatabaseUtils.insertOrUpdateOneMyFavoriteMovieInfo(app(), movie);
		ShanlinkDatabaseUtils.insertOrUpdateOneMyFavoriteMovieInfo(app(), micro);
		// The movie inserted a second time still leaves only two rows.
		ShanlinkDatabaseUtils.insertOrUpdateOneMyFavoriteMovieInfo(app(), movie);
		List<MyFavoriteMovieInfo> rows = ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(app());
		// The micro movie comes first and the movie second, and stored favourites carry
		// is_favorite 1.
		assertEquals(Arrays.asList("雨天的信", "城市暗影"), Arrays.asList(rows.get(0).getTitle(),
				rows.get(1).getCmccMovieInfo().getName()));
		assertEquals(1, rows.get(0).getIs_favorite());

		ActivityController<MyFavoritePageActivity> c = Robolectric.buildActivity(MyFavoritePageActivity.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.favoriteLV);
		assertEquals(2, lv.getChildCount());
		assertTrue(AppTestSupport.waitUntil(() -> posterShown(lv, 0) && posterShown(lv, 1), 5000));
		// Tapped twice stays a favourite; tapped once is dropped on close.
		click(lv, 0);
		click(lv, 0);
		click(lv, 1);
		// Row 0 was tapped twice, so it ends as a favourite; row 1 was tapped once, so it is
		// removed when the page is destroyed, and one row is left.
		c.pause().stop().destroy();
		rows = ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(app());
		assertEquals(1, rows.size());
		assertEquals("雨天的信", rows.get(0).getTitle());
		// Removing the last favourite directly leaves the table empty.
		ShanlinkDatabaseUtils.removeOneMyFavoriteMovieInfo(app(), micro);
		assertEquals(0, ShanlinkDatabaseUtils.getMyFavoriteMovieInfoList(app()).size());
	}

	/** Movies enough for the list to scroll; those after the first six have no details yet. */
	private static CmccMovieInfo listedMovie(String list, int i) {
		CmccMovieInfo m = cmccMovie(pic(list + i));
		// Content ids run from 61000 to 610011, and from i = 6 on the movies are marked as not
		// complete.
		m.setContentId("6100" + i);
		m.setName(list + i);
		m.setMd5("md5-" + list + i);
		m.setIs_complete(i < 6 ? 1 : 0);
		return m;
	}

	/** Swiped to the end, each row shows its own poster, and the movies without details no director. */
	private static void scrolledRowsShowTheirOwnMovie(Activity page, int listId) {
		ListView lv = (ListView) page.findViewById(listId);
		// Scrolls the list to its end, passing each item's image URL so the scroll can wait for
		// the posters.
		HomeJobsTest.scrollToCachedEnd(lv, 1,
				i -> ((AbstractMovieInfo) lv.getAdapter().getItem(i)).getCmccMovieInfo().getImgUrl());
		for (int i = 0; i < lv.getChildCount(); i++) {
			// A row is matched to the item at the first visible position plus its index. Its
			// poster must be that item's image, and its director must be shown only for a complete
			// movie, otherwise it is empty.
			CmccMovieInfo m = ((AbstractMovieInfo) lv.getAdapter().getItem(lv.getFirstVisiblePosition() + i))
					.getCmccMovieInfo();
			assertTrue(HomeJobsTest.landed((ImageView) lv.getChildAt(i).findViewById(R.id.posterIV), m.getImgUrl()));
			assertEquals(m.getIs_complete() == 1 ? m.getDirector() : "",
					HomeJobsTest.text(lv.getChildAt(i), R.id.directorTV));
		}
	}

	@Test
	public void scrolledHistoryAndFavouriteRowsShowOnlyTheirOwnMovie() {
		// Twelve entries each for history and favourites, with times 1000 to 1011, enough for the
		// lists to scroll.
		for (int i = 0; i < 12; i++) {
			HistoryMovieInfo h = new HistoryMovieInfo();
			h.setCmccMovieInfo(listedMovie("history", i));
			h.setMd5(h.getCmccMovieInfo().getMd5());
			h.setTime(1000 + i);
			ShanlinkDatabaseUtils.insertOrUpdateOneHistoryMovieInfo(app(), h);
			MyFavoriteMovieInfo f = new MyFavoriteMovieInfo();
			f.setCmccMovieInfo(listedMovie("favourite", i));
			f.setMd5(f.getCmccMovieInfo().getMd5());
			f.setTime(1000 + i);
			ShanlinkDatabaseUtils.insertOrUpdateOneMyFavoriteMovieInfo(app(), f);
		}
		scrolledRowsShowTheirOwnMovie(Robolectric.buildActivity(HistoryPageActivity.class).setup().get(), R.id.historyLV);
		scrolledRowsShowTheirOwnMovie(Robolectric.buildActivity(MyFavoritePageActivity.class).setup().get(),
				R.id.favoriteLV);
	}

	@Test
	public void couponRowAsksForTheStoredAccountsNumberOrTellsWhyNot() {
		String phone = "13912346004";
		NavigationActivity nav = launch();
		Activity my = myTab(nav);
		my.findViewById(R.id.couponLayout).performClick();
		// With no stored account, the tap only shows a toast.
		assertEquals("无法获取我的优惠券列表", toast());
		CmccAccountInfo account = new CmccAccountInfo();
		account.setPhoneNumber(phone);
		ShanlinkDatabaseUtils.saveCmccAccountInfoList(app(), Arrays.asList(account));
		my.findViewById(R.id.couponLayout).performClick();
		// With an account but no coupons, the server's answer leads to a different toast.
		assertTrue(AppTestSupport.waitUntil(() -> "您还没有优惠券".equals(toast()), 5000));
		// Once one coupon has been issued, the tap opens the page with a single row.
		issueCoupon(phone);
		my.findViewById(R.id.couponLayout).performClick();
		MyCouponPageActivity page = open(MyCouponPageActivity.class);
		assertEquals(1, list(page, R.id.myCouponLV).getChildCount());
	}

	private static CouponInfo coupon(String expiry) {
		CouponInfo c = new CouponInfo();
		c.setTitle("观影兑换券");
		// The code is built from the expiry, so each coupon has its own code.
		c.setCode("MYX" + expiry);
		c.setExpiryDate(expiry);
		return c;
	}

	@Test
	public void couponPageTellsValidFromExpired() {
		LocalDate today = LocalDate.now();
		ArrayList<CouponInfo> coupons = new ArrayList<CouponInfo>(Arrays.asList(coupon(today.toString()),
				coupon(today.minusDays(1).toString()), coupon("2099-12-31"), coupon("不限")));
		Intent i = new Intent(app(), MyCouponPageActivity.class)
				.putParcelableArrayListExtra("com.pelnelio.prettymovie.CouponInfo", coupons);
		ListView lv = list(Robolectric.buildActivity(MyCouponPageActivity.class, i).setup().get(), R.id.myCouponLV);
		int[] expected = {R.drawable.coupon_valid_bg, R.drawable.coupon_invalid_bg, R.drawable.coupon_valid_bg,
				R.drawable.coupon_invalid_bg};
		for (int row = 0; row < expected.length; row++) {
			Drawable bg = lv.getChildAt(row).findViewById(R.id.myCouponLayout).getBackground();
			// The expiry is the assert message, so a failing row names itself.
			assertEquals(coupons.get(row).getExpiryDate(), expected[row], shadowOf(bg).getCreatedFromResId());
		}
	}

	@Test
	public void feedbackTellsEmptyOrMalformedContactAndEmptyQuestion() throws Exception {
		FeedbackPageActivity page = Robolectric.buildActivity(FeedbackPageActivity.class).setup().get();
		int sent = AppTestSupport.server().getFeedback().size();
		// Each case is a contact, a question and the expected toast: an empty contact, an e-mail
		// without a domain, a five-digit number and an empty question.
		for (String[] c : new String[][] {{"", "问题", "请填写联系方式"},
				{"viewer@", "问题", "请填写正确的邮箱或手机号码"}, {"12345", "问题", "请填写正确的邮箱或手机号码"},
				{"13812345678", "", "请填写您的问题"}}) {
			// Clearing the toasts makes toast() read only this case's message.
			ShadowToast.reset();
			type(page, R.id.phoneOrEmailET, c[0]);
			type(page, R.id.questionET, c[1]);
			page.findViewById(R.id.feedbackIB).performClick();
			AppTestSupport.settle(200);
			assertEquals(Arrays.toString(c), c[2], toast());
			assertFalse(page.isFinishing());
		}
		// None of the rejected cases reached the server.
		assertEquals(sent, AppTestSupport.server().getFeedback().size());
	}
}
