/*
 * Drives the account screens end to end under Robolectric: registering, logging in and out, the
 * SIM login that needs no form, and the form checks on both pages. Each test starts from a fresh
 * process state and the content server, launches the navigation activity, and waits for the Home
 * tab to fill. A poster tap starts the next page. The test reads that page's intent from the
 * shadow application's start queue and builds the activity from it. Waits run the main looper in
 * steps, so background replies and posted toasts can land before the asserts run.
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
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelio.prettymovie.activities.MovieDetailPageActivity;
import com.pelnelio.prettymovie.activities.NavigationActivity;
import com.pelnelio.prettymovie.activities.NotCmccUserLoginPageActivity;
import com.pelnelio.prettymovie.activities.NotCmccUserRegisterPageActivity;
import com.pelnelio.prettymovie.http.CmccSdkAgent;
import com.pelnelio.prettymovie.info.AppUserInfo;
import com.pelnelio.prettymovie.info.CmccAccountInfo;
import com.pelnelio.prettymovie.provider.shanlink.ShanlinkDatabaseUtils;
import com.pelnelio.prettymovie.utils.AppUserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6, account jobs: register, log in and out, the CMCC SIM login, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The same number is used for registering, logging in and the stored account, so the later
	 * asserts can match it.
	 */
	static final String PHONE = "13912345678";

	@Before
	public void freshStatics() throws Exception {
		// Statics survive between tests in one JVM, so each test resets them and makes sure the
		// content server is up.
		AppTestSupport.freshProcess();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher and waits for the Home tab with its data. */
	static NavigationActivity launch() {
		// setup runs create, start and resume before waiting for the Home tab.
		return launch(Robolectric.buildActivity(NavigationActivity.class).setup());
	}

	static NavigationActivity launch(ActivityController<NavigationActivity> started) {
		NavigationActivity nav = started.get();
		// Home counts as loaded once its window shows more than 20 non-empty TextViews; the wait
		// fails the test after 10 seconds.
		assertTrue(AppTestSupport.waitUntil(() -> home(nav) != null
				&& AppTestSupport.texts(home(nav).getWindow().getDecorView()).size() > 20, 10000));
		return nav;
	}

	static Activity home(NavigationActivity nav) {
		// The tabs are child activities of a LocalActivityManager, looked up by their tab label;
		// the result is null until Home exists.
		return nav.getLocalActivityManager().getActivity(NavigationActivity.TAB_LABEL_HOME);
	}

	/** Taps "My" on the bottom bar and gives the My tab's activity. */
	static Activity myTab(NavigationActivity nav) {
		// The bottom bar is nested three ViewGroups deep; the fourth item's first child is the one
		// that takes the click.
		ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) nav.findViewById(R.id.bottomLayout)).getChildAt(0))
				.getChildAt(0);
		((ViewGroup) items.getChildAt(3)).getChildAt(0).performClick();
		// The tab switch is posted, so the looper runs briefly before the My activity is looked
		// up.
		AppTestSupport.settle(200);
		return nav.getLocalActivityManager().getActivity(NavigationActivity.TAB_LABEL_MY);
	}

	/** The next activity the app started, waited for. */
	static Intent nextStarted() {
		return nextStarted(5000);
	}

	/**
	 * The array is a holder that the lambda may write to. getNextStartedActivity removes the
	 * intent it returns, so each call sees the next start. The result is null if nothing starts
	 * within ms.
	 */
	static Intent nextStarted(long ms) {
		final Intent[] got = new Intent[1];
		AppTestSupport.waitUntil(() -> (got[0] = shadowOf(app()).getNextStartedActivity()) != null, ms);
		return got[0];
	}

	static <T extends Activity> T open(Class<T> cls) {
		Intent i = nextStarted();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		// The page is built from the captured intent, so any extras the app put into it reach the
		// new activity.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		// String.valueOf turns "no toast yet" into the text "null", so the asserts fail with a
		// message instead of throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** A CMCC SIM with this number, as the app and every page made from now on see it (each has its own service). */
	static void cmccSim(final String number) {
		sim(app(), number);
		app().registerActivityLifecycleCallbacks(new PreCreated() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
				sim(activity, number);
			}
		});
	}

	/**
	 * All the callbacks are given empty bodies here, so subclasses override only
	 * onActivityPreCreated, which the interface already has as a default method.
	 */
	private abstract static class PreCreated implements Application.ActivityLifecycleCallbacks {
		public void onActivityCreated(Activity a, Bundle b) {
		}

		public void onActivityStarted(Activity a) {
		}

		public void onActivityResumed(Activity a) {
		}

		public void onActivityPaused(Activity a) {
		}

		public void onActivityStopped(Activity a) {
		}

		public void onActivitySaveInstanceState(Activity a, Bundle b) {
		}

		public void onActivityDestroyed(Activity a) {
		}
	}

	private static void sim(Context c, String number) {
		TelephonyManager tm = c.getSystemService(TelephonyManager.class);
		// The lookups read the subscriber id and the line number from the shadowed service.
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setLine1Number(number);
	}

	static void clearStarted() {
		// Drains the start queue so that a later nextStarted sees only the pages started after
		// this point.
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void registerAsNonCmccUser() {
		NavigationActivity nav = launch();
		// Launching may already have queued starts, which would be mistaken for the page a tap
		// opens.
		clearStarted();
		// A movie on Home asks a user with no account to register.
		home(nav).findViewById(R.id.channel5PosterIV).performClick();
		NotCmccUserRegisterPageActivity reg = open(NotCmccUserRegisterPageActivity.class);
		type(reg, R.id.phoneNumberET, PHONE);
		reg.findViewById(R.id.getCheckCodeLayout).performClick();
		// The countdown text shows digits followed by a fixed suffix; matching it shows that the
		// code request went through.
		assertTrue(AppTestSupport.waitUntil(() -> text(reg, R.id.getCheckCodeTV).matches("\\d+秒后重新获取"), 3000));
		assertEquals("验证码已发送", toast());
		assertFalse(reg.findViewById(R.id.getCheckCodeLayout).isClickable());
		// Idling 61 seconds of looper time runs the countdown out, so the button's label and
		// clickability come back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", text(reg, R.id.getCheckCodeTV));
		assertTrue(reg.findViewById(R.id.getCheckCodeLayout).isClickable());

		type(reg, R.id.checkCodeET, "123456");
		type(reg, R.id.cmccSitePasswordET, "secret1");
		type(reg, R.id.confirmPasswordET, "secret1");
		// With matching passwords and a code filled in, confirming leads to the login page and
		// shows the success toast.
		reg.findViewById(R.id.confirmLayout).performClick();
		NotCmccUserLoginPageActivity login = open(NotCmccUserLoginPageActivity.class);
		assertEquals("注册成功", toast());
		assertEquals("登录", text(login, R.id.titleTV));
	}

	@Test
	public void logInThenOutOnTheMyTab() {
		// The controller is kept so the same navigation activity can be recreated later, as after
		// a screen turn.
		ActivityController<NavigationActivity> started = Robolectric.buildActivity(NavigationActivity.class).setup();
		NavigationActivity nav = launch(started);
		clearStarted();
		home(nav).findViewById(R.id.channel5PosterIV).performClick();
		NotCmccUserRegisterPageActivity reg = open(NotCmccUserRegisterPageActivity.class);
		// Already registered: the title bar leads to the login page.
		reg.findViewById(R.id.registerOrLoginTV).performClick();
		NotCmccUserLoginPageActivity login = open(NotCmccUserLoginPageActivity.class);
		type(login, R.id.phoneNumberET, PHONE);
		type(login, R.id.passwordET, "secret1");
		// Each click toggles a checkbox that starts unchecked, which is why both flags read back
		// as 1 below.
		login.findViewById(R.id.rememberPasswordCB).performClick();
		login.findViewById(R.id.autoLoginCB).performClick();
		login.findViewById(R.id.confirmLayout).performClick();
		assertTrue(AppTestSupport.waitUntil(login::isFinishing, 3000));
		assertEquals("登录成功", toast());
		// The login stores exactly one account row, holding the typed number.
		List<CmccAccountInfo> saved = ShanlinkDatabaseUtils.getCmccAccountInfoList(app());
		assertEquals(1, saved.size());
		assertEquals(PHONE, saved.get(0).getPhoneNumber());
		AppUserInfo flags = AppUserInfoManager.get(app());
		assertEquals(1, flags.getIs_autoLogin());
		assertEquals(1, flags.getIs_rememberPassword());

		// the My tab was open when the screen turned: the new My page takes the logout's answer
		myTab(nav);
		// launch waits for Home again, because recreate builds new tab activities.
		nav = launch(started.recreate());
		Activity my = myTab(nav);
		assertEquals(PHONE, text(my, R.id.phoneNumberTV));
		assertEquals("退出登录", text(my, R.id.loginOrLogoutTV));
		my.findViewById(R.id.loginOrLogoutTV).performClick();
		// The logout answer arrives later, so the test waits for the button label to change rather
		// than reading it at once.
		assertTrue(AppTestSupport.waitUntil(() -> "立即登录".equals(text(my, R.id.loginOrLogoutTV)), 3000));
		assertEquals("已退出登录", toast());
		assertEquals("", text(my, R.id.phoneNumberTV));
		assertFalse(CmccSdkAgent.getInstance().logined());

		// Next time the account and the remembered password are filled in.
		my.findViewById(R.id.loginOrLogoutTV).performClick();
		NotCmccUserLoginPageActivity again = open(NotCmccUserLoginPageActivity.class);
		assertEquals(PHONE, text(again, R.id.phoneNumberET));
		assertEquals("secret1", text(again, R.id.passwordET));
		assertTrue(((CheckBox) again.findViewById(R.id.rememberPasswordCB)).isChecked());
		// After the logout, auto login comes back unchecked while remember password stays checked.
		assertFalse(((CheckBox) again.findViewById(R.id.autoLoginCB)).isChecked());
	}

	@Test
	public void cmccSimLogsInWithoutAForm() {
		// The SIM is set before launch, so the application and every page see the same number from
		// the start.
		cmccSim("13912346001");
		NavigationActivity nav = launch();
		clearStarted();
		home(nav).findViewById(R.id.channel5PosterIV).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> CmccSdkAgent.getInstance().logined(), 3000));
		assertEquals("登录成功", toast());
		Intent started = shadowOf(app()).getNextStartedActivity();
		// The only page the tap may start is the movie detail; a login or register page would mean
		// the SIM login did not take over.
		assertTrue("no login or register page", started == null
				|| started.getComponent().getClassName().equals(MovieDetailPageActivity.class.getName()));
		assertEquals(1, AppUserInfoManager.get(app()).getIs_cmccAccount());

		Activity my = myTab(nav);
		assertEquals("13912346001", text(my, R.id.phoneNumberTV));
		// For a SIM account the My tab shows the number but hides the login and logout button.
		assertEquals(View.GONE, my.findViewById(R.id.loginOrLogoutTV).getVisibility());
	}

	@Test
	public void loginPageTellsBadPhoneOrEmptyPassword() {
		NotCmccUserLoginPageActivity login = Robolectric.buildActivity(NotCmccUserLoginPageActivity.class).setup().get();
		// Each case holds a phone, a password and the toast expected. The third phone is ten
		// digits, one short of PHONE.
		for (String[] c : new String[][] {{"", "pw", "请输入正确的手机号码"},
				{"13012345678", "pw", "请输入正确的手机号码"}, {"1391234567", "pw", "请输入正确的手机号码"},
				{PHONE, "", "密码为空或两次输入不一致"}}) {
			// The toast is reset each round, so a toast left from the previous case cannot pass
			// this one.
			ShadowToast.reset();
			type(login, R.id.phoneNumberET, c[0]);
			type(login, R.id.passwordET, c[1]);
			login.findViewById(R.id.confirmLayout).performClick();
			AppTestSupport.settle(200);
			// The case array is the assert message, so a failure names the inputs that caused it.
			assertEquals(Arrays.toString(c), c[2], toast());
			assertFalse(CmccSdkAgent.getInstance().logined());
			assertFalse(login.isFinishing());
		}
	}

	@Test
	public void registerPageTellsBadPhoneMissingCodeOrDifferingPasswords() {
		NotCmccUserRegisterPageActivity reg = Robolectric.buildActivity(NotCmccUserRegisterPageActivity.class).setup()
				.get();
		// A rejected number must leave the countdown unstarted, with the button label unchanged.
		for (String phone : new String[] {"", "1301234567a"}) {
			ShadowToast.reset();
			type(reg, R.id.phoneNumberET, phone);
			reg.findViewById(R.id.getCheckCodeLayout).performClick();
			AppTestSupport.settle(200);
			assertEquals("请输入正确的手机号码", toast());
			assertEquals("获取验证码", text(reg, R.id.getCheckCodeTV));
		}
		// Each case holds phone, code, password, confirmation and the toast expected. Only one
		// field is wrong in each case.
		for (String[] c : new String[][] {{"13012345678", "1234", "a", "a", "请输入正确的手机号码"},
				{PHONE, "", "a", "a", "请输入验证码"}, {PHONE, "1234", "a", "b", "密码为空或两次输入不一致"},
				{PHONE, "1234", "", "", "密码为空或两次输入不一致"}}) {
			ShadowToast.reset();
			type(reg, R.id.phoneNumberET, c[0]);
			type(reg, R.id.checkCodeET, c[1]);
			type(reg, R.id.cmccSitePasswordET, c[2]);
			type(reg, R.id.confirmPasswordET, c[3]);
			reg.findViewById(R.id.confirmLayout).performClick();
			AppTestSupport.settle(200);
			assertEquals(Arrays.toString(c), c[4], toast());
			// A rejected form must start no page at all, so the start queue stays empty.
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
	}

	@Test
	public void loggingInAgainMakesThatAccountTheLatestUsed() {
		AppUserInfo info = new AppUserInfo();
		assertNull(info.getLatestUsedCmccAccountInfo());
		// Adding a new number returns true; the later timestamp makes the second account the
		// latest used.
		assertTrue(info.addCmccAccountInfo(account("13912340001", "a", 100)));
		assertTrue(info.addCmccAccountInfo(account("13912340002", "b", 200)));
		assertEquals("13912340002", info.getLatestUsedCmccAccountInfo().getPhoneNumber());
		// Re-adding a known number returns false and updates that entry in place: the list keeps
		// two accounts, while the password and the timestamp are replaced.
		assertFalse(info.addCmccAccountInfo(account("13912340001", "a2", 300)));
		assertEquals(2, info.getCmccAccountInfoList().size());
		assertEquals("13912340001", info.getLatestUsedCmccAccountInfo().getPhoneNumber());
		assertEquals("a2", info.getLatestUsedCmccAccountInfo().getPassword());
	}

	private static CmccAccountInfo account(String phone, String password, long timestamp) {
		CmccAccountInfo a = new CmccAccountInfo();
		a.setPhoneNumber(phone);
		a.setPassword(password);
		a.setTimestamp(timestamp);
		return a;
	}

	@Test
	public void homeMovieTapChoosesLoginPageOrAutoLogin() {
		List<CmccAccountInfo> accounts = new ArrayList<CmccAccountInfo>();
		accounts.add(account(PHONE, "secret1", 100));
		// The account is stored before launch, so the first tap already sees a stored account.
		ShanlinkDatabaseUtils.saveCmccAccountInfoList(app(), accounts);
		NavigationActivity nav = launch();
		clearStarted();
		// A stored account without auto login: the login page, prefilled.
		home(nav).findViewById(R.id.channel5PosterIV).performClick();
		NotCmccUserLoginPageActivity login = open(NotCmccUserLoginPageActivity.class);
		assertEquals(PHONE, text(login, R.id.phoneNumberET));
		// Remember password was never set, so only the number is filled in.
		assertEquals("", text(login, R.id.passwordET));
		// With auto login on, the stored account logs in with no form.
		AppUserInfoManager.saveIs_autoLogin(app(), 1);
		home(nav).findViewById(R.id.channel5PosterIV).performClick();
		assertTrue(AppTestSupport.waitUntil(() -> CmccSdkAgent.getInstance().logined(), 3000));
		assertEquals("登录成功", toast());
		Intent started = shadowOf(app()).getNextStartedActivity();
		// The check is on the class name: neither the login page nor the register page may have
		// started.
		assertTrue(started == null || !started.getComponent().getClassName().contains("CmccUser"));
	}
}
