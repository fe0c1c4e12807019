/*
 * Robolectric tests of the account flows against the shared StubServer: the main screen's tabs for
 * each role and login state, the update prompt, logging in, registering, resetting a password and
 * logging out. Each test opens screens with start and follows the Intents they fire with next. It
 * waits with waitFor or waitForToast for server replies that are handled on the main looper. Login
 * state is checked both in the ExitApplication singleton and in the "traffic" preference file that
 * the screens write.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.CarPaProtocol;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_FindPwd;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_FindPwd2;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_FindPwd_Finish;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_register;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_register2;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_register3;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf;
import com.ixvevio.firstsecretary_Activity.Tab_MySet;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Driver_App;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Driver_Msg;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Secretary_App;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Secretary_Msg;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Main tabs, log in, register, reset password, log out. */
public class AccountTest extends AppTestBase {
	/**
	 * The base class resets the server before each test, so every test that needs this account
	 * registers it again and never sees another test's accounts.
	 */
	private static final String PHONE = "13800000005";

	/** Opens the main screen's current tab with its Intent (Robolectric's TabHost starts no tab content). */
	static Activity tab(Activity main) throws Exception {
		// The TabHost shadow holds the current tab spec. Its content Intent names the Activity
		// class and is passed on, so the tab gets the same extras.
		Intent content = shadowOf(shadowOf(((TabActivity) main).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return start(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
	}

	/** Taps a check box or radio button (no click listener, so click() does not apply). */
	static void tap(Activity activity, int id) {
		// performClick still toggles the checked state. Its result is ignored here, unlike click,
		// which asserts that a listener handled the tap.
		activity.findViewById(id).performClick();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void login(Activity screen, String phone, String password) {
		type(screen, R.id.user_login_phone, phone);
		type(screen, R.id.user_login_password, password);
		// Returns at once; callers then wait for the toast or the login flag, because the server
		// reply arrives asynchronously.
		click(screen, R.id.login_commit);
	}

	/** Sends the number from the registration screen and enters the SMS code the server sent to it. */
	private void verifyNumber(Activity register, String phone) {
		type(register, R.id.user_phonenum, phone);
		// The first press sends the number and shows the code field; the second press, after the
		// code is typed, submits it.
		click(register, R.id.user_register);
		waitFor("code field", () -> register.findViewById(R.id.isidentfying).getVisibility() == View.VISIBLE);
		type(register, R.id.identying, server.smsCode(phone));
		click(register, R.id.user_register);
		// The screen finishes once the code is accepted, leaving register2 as its next started
		// Activity.
		waitFor("register2", () -> register.isFinishing());
	}

	/** Presses and releases the back key; the confirmation dialog must keep the screen open. */
	private static void backAsksFirst(Activity screen) {
		// Sends both down and up, like a real key press, so the screen's handler sees the whole
		// press whichever event it acts on.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog sure = ShadowDialog.getLatestDialog();
		assertTrue(sure.isShowing());
		assertFalse(screen.isFinishing());
		// The negative button dismisses the dialog, and the screen must still be open afterwards.
		sure.findViewById(R.id.negativeButton).performClick();
		assertFalse(screen.isFinishing());
	}

	private static void assertTab(Activity main, String title, Class<?> type, int items) throws Exception {
		assertEquals(title, text(main, R.id.title_t));
		Activity tab = tab(main);
		assertEquals(type, tab.getClass());
		// Passing 0 for items skips the grid check, for tabs that have no carpa_gridview.
		if (items > 0) {
			assertEquals(items, ((GridView) tab.findViewById(R.id.carpa_gridview)).getAdapter().getCount());
		}
	}

	/**
	 * With no role stored, the main screen shows the boss tabs. Setting ispa to "pa" in the
	 * traffic preferences switches it to the secretary tabs, with their own titles and item
	 * counts.
	 */
	@Test
	public void mainTabsFollowTheRoleAndTheLogin() throws Exception {
		// setup runs create, start and resume, so the first tab is already selected.
		ActivityController<FirstPa_CarPa_MainActivity> controller = Robolectric.buildActivity(FirstPa_CarPa_MainActivity.class).setup();
		Activity main = controller.get();
		assertTab(main, "BOSS应用", FirstPa_CarPa_Tab_Driver_App.class, 9);
		tap(main, R.id.radio_button1);
		assertTab(main, "BOSS任务", FirstPa_CarPa_Tab_Driver_Msg.class, 4);
		tap(main, R.id.radio_button4);
		assertTab(main, "更　多", Tab_MySet.class, 0);
		// leaving the screen and coming back sets the tabs up again, once each, on the same tab
		controller.pause().stop().restart().resume();
		// Exactly six tab specs after the restart show that setup did not add the tabs a second
		// time.
		assertEquals(6, TabHostShadow.tabs(controller.get().getTabHost()).size());
		assertTab(main, "更　多", Tab_MySet.class, 0);
		// The personal centre tab needs a login. Without one it opens the login screen with
		// LoginID 2 and finishes the main screen.
		tap(main, R.id.radio_button3);
		Activity login = next(main);
		assertTrue(login instanceof FirstSecretary_login);
		assertEquals(2, login.getIntent().getIntExtra("LoginID", 0));
		assertTrue(main.isFinishing());

		// Written before the second start because the main screen reads the role when it is
		// created.
		new UtilTools().setValue(main, "traffic", "ispa", "pa");
		main = start(FirstPa_CarPa_MainActivity.class);
		assertTab(main, "秘书应用", FirstPa_CarPa_Tab_Secretary_App.class, 2);
		tap(main, R.id.radio_button1);
		assertTab(main, "秘书任务", FirstPa_CarPa_Tab_Secretary_Msg.class, 2);
	}

	/**
	 * The first start gets status 4 and must show no dialog. After the server advertises 1.0.2, a
	 * new main screen shows an update dialog that names that version.
	 */
	@Test
	public void mainScreenOffersAnUpdateOnlyWhenTheServerHasANewerVersion() {
		start(FirstPa_CarPa_MainActivity.class);
		// the main screen logs each reply it handles; status 4 = no newer version
		waitFor("version reply", () -> ShadowLog.getLogsForTag("userInfo ======>").stream()
				.anyMatch(log -> log.msg.contains("\"status\":4")));
		// Checked only after the reply was logged, so a missing dialog means the reply was handled
		// rather than still pending.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		server.setLatestVersion("1.0.2");
		start(FirstPa_CarPa_MainActivity.class);
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新提示!", shadowOf(dialog).getTitle().toString());
		assertEquals("发现新版本1.0.2，是否立即更新？", shadowOf(dialog).getMessage().toString());
	}

	/**
	 * LoginID 2 from the tab means a successful login starts the main screen again, where the
	 * personal centre tab now opens Tab_MySelf.
	 */
	@Test
	public void logInFromThePersonalCentreTabOpensTheMainScreenLoggedIn() throws Exception {
		server.addAccount(PHONE, "secret5");
		Activity main = start(FirstPa_CarPa_MainActivity.class);
		tap(main, R.id.radio_button3);
		Activity login = next(main);
		login(login, PHONE, "secret5");
		waitForToast("登陆成功");
		assertTrue(ExitApplication.getInstance().getIsLogin());
		// The login flag is kept both in the singleton and as the text "true" in the traffic
		// preferences.
		assertEquals("true", new UtilTools().getValue(login, "traffic", "isLogin"));
		main = next(login);
		tap(main, R.id.radio_button3);
		assertTab(main, "个人中心", Tab_MySelf.class, 0);
	}

	@Test
	public void logInChecksItsInputAndRefusesAWrongPassword() {
		server.addAccount(PHONE, "secret5");
		Activity login = start(FirstSecretary_login.class, new Intent().putExtra("LoginID", 1));
		// The empty-field toasts are asserted at once, without waiting, so these checks run before
		// any request is sent.
		login(login, "", "secret5");
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		login(login, PHONE, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// A wrong password needs the server's answer, hence waitForToast. It must leave the user
		// logged out and the screen open.
		login(login, PHONE, "secret6");
		waitForToast("用户名或密码错误,请重试");
		assertFalse(ExitApplication.getInstance().getIsLogin());
		assertFalse(login.isFinishing());
		click(login, R.id.login_forget_password);
		assertTrue(next(login) instanceof FirstSecretary_FindPwd);
		click(login, R.id.user_login_register);
		assertTrue(next(login) instanceof FirstSecretary_register);
		// With LoginID 1, a good login finishes the login screen instead of opening the main
		// screen.
		login(login, PHONE, "secret5"); // LoginID 1: back to the screen that asked
		waitFor("login", () -> login.isFinishing());
		assertTrue(ExitApplication.getInstance().getIsLogin());
	}

	@Test
	public void registerANewNumberThenLogInWithIt() {
		Activity login = start(FirstSecretary_login.class, new Intent().putExtra("LoginID", 1));
		click(login, R.id.user_login_register);
		Activity register = next(login);
		// The agreement box must be ticked before the number is accepted.
		tap(register, R.id.carpa_protocol);
		verifyNumber(register, PHONE);
		Activity register2 = next(register);
		assertTrue(register2 instanceof FirstSecretary_register2);
		type(register2, R.id.user_pwd, "secret5");
		type(register2, R.id.again_pwd, "secret5");
		click(register2, R.id.user_register_finish);
		waitFor("register3", () -> register2.isFinishing());
		Activity register3 = next(register2);
		assertTrue(register3 instanceof FirstSecretary_register3);
		// The account exists on the server as soon as register3 shows, before any login with it.
		assertTrue(server.account(PHONE));

		click(register3, R.id.go_login);
		Activity again = next(register3);
		assertEquals(PHONE, text(again, R.id.user_login_phone)); // filled in from the registration
		// No password is typed on this screen, yet the login succeeds with what the registration
		// filled in.
		click(again, R.id.login_commit);
		waitForToast("登陆成功");
		assertTrue(next(again) instanceof FirstPa_CarPa_MainActivity);
	}

	@Test
	public void registerChecksTheAgreementTheNumberThePasswordAndAnExistingAccount() {
		// The checks come in the order the screens apply them. On the first screen: agreement,
		// number format, then number already registered. On register2: matching passwords, length,
		// then an account created on the server between the two steps.
		server.addAccount(PHONE, "secret5");
		Activity register = start(FirstSecretary_register.class);
		backAsksFirst(register);
		type(register, R.id.user_phonenum, PHONE);
		click(register, R.id.user_register);
		// The toast is asserted at once, so the agreement is checked before any request.
		assertEquals("请先同意一号秘书协议，在注册", ShadowToast.getTextOfLatestToast());
		click(register, R.id.protocol_txt);
		Activity protocol = next(register);
		assertTrue(protocol instanceof CarPaProtocol);
		assertEquals("file:///android_asset/firstpaprotocol.html",
				shadowOf((WebView) protocol.findViewById(R.id.carpa_proctocol)).getLastLoadedUrl());

		tap(register, R.id.carpa_protocol);
		type(register, R.id.user_phonenum, "12345");
		click(register, R.id.user_register);
		waitForToast("请输入正确的本机号码");
		type(register, R.id.user_phonenum, PHONE);
		click(register, R.id.user_register);
		// The number is already registered, so the screen refuses it and stays open.
		waitForToast("该手机号已注册，请直接登录");
		assertFalse(register.isFinishing());
		verifyNumber(register, "13800000006");
		Activity register2 = next(register);
		backAsksFirst(register2);
		type(register2, R.id.user_pwd, "secret5");
		type(register2, R.id.again_pwd, "secret6");
		click(register2, R.id.user_register_finish);
		// showedToast looks through every toast shown, not just the latest.
		assertTrue(ShadowToast.showedToast("两次密码不一致，请修改"));
		type(register2, R.id.user_pwd, "sec5");
		type(register2, R.id.again_pwd, "sec5");
		click(register2, R.id.user_register_finish);
		// "sec5" has four characters, fewer than the six the screen requires.
		assertTrue(ShadowToast.showedToast("密码不能小于6位数"));
		// The number is registered on the server after its code was accepted, so only the final
		// submit can find out.
		server.addAccount("13800000006", "secret6"); // registered meanwhile
		type(register2, R.id.user_pwd, "secret5");
		type(register2, R.id.again_pwd, "secret5");
		click(register2, R.id.user_register_finish);
		waitForToast("本机号码已注册");
		assertFalse(register2.isFinishing());
	}

	@Test
	public void resetAForgottenPasswordThenLogInWithTheNewOne() {
		server.addAccount(PHONE, "secret5");
		Activity login = start(FirstSecretary_login.class, new Intent().putExtra("LoginID", 1));
		click(login, R.id.login_forget_password);
		Activity find = next(login);
		// Seven digits fail the number check, and the toast shows at once without a request.
		type(find, R.id.find_user_phonenum, "1380000");
		click(find, R.id.user_find);
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_user_phonenum, PHONE);
		click(find, R.id.user_find);
		waitFor("code field", () -> find.findViewById(R.id.find_showidentfying).getVisibility() == View.VISIBLE);
		assertEquals("提交验证码", text(find, R.id.user_find));
		assertTrue(text(find, R.id.btn_reget_captcha).endsWith("秒后点击重发验证码"));
		// Advancing the main looper by 61 seconds runs out the resend countdown, so the button
		// offers to send a code again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("发送激活码", text(find, R.id.btn_reget_captcha));
		type(find, R.id.find_identying, "123");
		click(find, R.id.user_find);
		// A wrong code is refused before any server reply is awaited, and the screen stays on the
		// code step.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(find, R.id.find_identying, server.smsCode(PHONE));
		click(find, R.id.user_find);
		waitFor("second step", () -> find.isFinishing());
		Activity find2 = next(find);
		assertTrue(find2 instanceof FirstSecretary_FindPwd2);
		type(find2, R.id.find_user_pwd, "newpass5");
		type(find2, R.id.find_again_pwd, "newpass6");
		click(find2, R.id.user_findpwd_finish);
		// The two new passwords differ, so the screen stays on this step.
		assertEquals("两次密码不一样，请核实", ShadowToast.getTextOfLatestToast());
		type(find2, R.id.find_again_pwd, "newpass5");
		click(find2, R.id.user_findpwd_finish);
		waitFor("finish screen", () -> find2.isFinishing());
		Activity done = next(find2);
		assertTrue(done instanceof FirstSecretary_FindPwd_Finish);

		click(done, R.id.find_go_login);
		Activity again = next(done);
		login(again, PHONE, "secret5");
		// After the reset, the old password is rejected.
		waitForToast("用户名或密码错误,请重试");
		login(again, PHONE, "newpass5");
		waitForToast("登陆成功");
		assertTrue(ExitApplication.getInstance().getIsLogin());
	}

	@Test
	public void logOutFromThePersonalCentre() throws Exception {
		// Logs in through the login screen first, so the server holds a session for this user.
		loggedIn(PHONE, "secret5");
		Activity main = start(FirstPa_CarPa_MainActivity.class);
		tap(main, R.id.radio_button3);
		Activity self = tab(main);
		// Logging out ends the login, writes "false" to the preferences, clears the cookie and
		// opens the login screen with LoginID 2.
		click(self, R.id.cancel);
		waitFor("logout", () -> !ExitApplication.getInstance().getIsLogin());
		Activity login = next(self);
		assertTrue(login instanceof FirstSecretary_login);
		assertEquals(2, login.getIntent().getIntExtra("LoginID", 0));
		assertEquals("false", new UtilTools().getValue(login, "traffic", "isLogin"));
		assertNull(ExitApplication.getInstance().getCookie());
	}
}
