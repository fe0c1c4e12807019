/*
 * Checks the traffic-violation query and the ordering and payment of violation handling on the
 * car-owner side. Each test reaches the query screen through the driver grid's first item and then
 * goes through the search, the result list, the owner's order form and the payment screen. The
 * helpers run those steps in that order and pass each new screen on. Login state comes from
 * loggedIn, and server.reset makes the server forget the session so the app's re-login paths can
 * be checked. Amounts are read back from the server's stored orders as well as from the screens.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.stub.PayService;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Driver_App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Traffic violations, handling orders and their payment (from the boss grid's 违章办理). */
public class TrafficTest extends AppTestBase {
	/**
	 * For this plate and frame number the server answers with three violations, two of them
	 * handleable. PHONE is the account that places the orders.
	 */
	private static final String PHONE = "13800000001", PLATE = "粤B12345", FRAME = "123456";

	/** The query screen, reached through the boss grid's first item. */
	private Activity searchScreen() {
		Activity grid = start(FirstPa_CarPa_Tab_Driver_App.class);
		AdapterView<?> items = (AdapterView<?>) grid.findViewById(R.id.carpa_gridview);
		// Item 0 is clicked with no child view, only a position and an id.
		items.performItemClick(null, 0, 0);
		return next(grid);
	}

	private Activity search(String cph, String cjh) {
		Activity form = searchScreen();
		type(form, R.id.car_cph, cph);
		type(form, R.id.car_cjh, cjh);
		click(form, R.id.serch_car_wz);
		// serch_car_wz runs the query and starts the result screen.
		return next(form);
	}

	/** The list once its reply has come, laid out. */
	private static ListView rows(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		// The adapter is set once the server's reply is in. populateItems then lays out the rows
		// so that getChildAt returns them.
		waitFor("rows", () -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The screen that from started last is the login screen, opened with LoginID 1. */
	private static void assertLogin(Activity from) {
		Intent login = shadowOf(from).getNextStartedActivity();
		assertEquals(FirstSecretary_login.class.getName(), login.getComponent().getClassName());
		// The default of 0 makes a missing LoginID fail the check.
		assertEquals(1, login.getIntExtra("LoginID", 0));
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Selects every handleable violation of PLATE and orders them; returns the payment screen. */
	private Activity order(boolean mail) {
		Activity list = search(PLATE, FRAME);
		rows(list, R.id.list_forCarinfo);
		// check_all selects only the handleable rows, two of the three here.
		click(list, R.id.check_all);
		return order(list, mail);
	}

	/** Orders the violations selected in list with the owner's data; returns the payment screen. */
	private Activity order(Activity list, boolean mail) {
		click(list, R.id.pay_for);
		Activity form = next(list);
		type(form, R.id.car_name, "张三");
		type(form, R.id.tel_number, PHONE);
		type(form, R.id.car_fdj, "D54321");
		// Ticking right asks for delivery by mail, which needs an address and, as
		// selectedViolationsBecomeAnOrder shows, adds a fee of 15.
		if (mail) {
			form.findViewById(R.id.right).performClick(); // a CheckBox: no click listener
			type(form, R.id.address, "深圳市福田区深南大道1号");
		}
		click(form, R.id.ok_commit);
		// The form finishes once the order has been taken, and the screen it started is the
		// payment screen.
		waitFor("order", () -> form.isFinishing());
		return next(form);
	}

	@Test
	public void searchListsThePlatesViolations() {
		Activity info = search(PLATE, FRAME);
		ListView list = rows(info, R.id.list_forCarinfo);
		assertEquals(PLATE, text(info, R.id.title_cph));
		// sums counts all three violations, including the one that cannot be handled.
		assertEquals("3", text(info, R.id.sums));
		View first = list.getChildAt(0);
		String shown = "";
		for (int id : new int[] { R.id.number, R.id.time, R.id.address, R.id.city, R.id.info, R.id.cost_poun }) {
			shown += text(first, id) + "|";
		}
		// The first row's fields joined with a bar; the cost shown is the fine plus a fee, 200+3元.
		assertEquals("1|2013-05-02 08:31:00|深南大道与彩田路交叉口|深圳|驾驶机动车违反道路交通信号灯通行|200+3元|", shown);
		// The third row cannot be handled and says so in place of a cost.
		assertEquals("此单暂时无法办理", text(list.getChildAt(2), R.id.cost_poun));
		// the plate is stored: the query screen offers it next time
		Activity again = searchScreen();
		assertEquals(PLATE, text(again, R.id.car_cph));
		assertEquals(FRAME, text(again, R.id.car_cjh));

		// A plate with no violations ends in a toast instead of a list.
		search("粤B88888", "654321");
		waitForToast("你没有违章哦");
	}

	@Test
	public void searchChecksPlateAndFrameNumber() {
		Activity form = searchScreen();
		// Each case is plate, frame and expected toast. A seven-character plate whose first
		// character is not a province fails the format check, and a five-digit frame is too short.
		String[][] cases = { { "", FRAME, "请填写车牌号" }, { "粤B1234", FRAME, "车牌号不足7 位" },
				{ "AB12345", FRAME, "车牌号格式不正确" }, { PLATE, "", "请填写车架号" }, { PLATE, "12345", "车架号不足6位" } };
		for (String[] c : cases) {
			type(form, R.id.car_cph, c[0]);
			type(form, R.id.car_cjh, c[1]);
			click(form, R.id.serch_car_wz);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No case got past the checks, so the form started nothing.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void provinceReplacesThePlatesFirstCharacter() {
		Activity form = searchScreen();
		type(form, R.id.car_cph, "京B12345");
		click(form, R.id.province);
		Activity provinces = next(form);
		AdapterView<?> grid = (AdapterView<?>) provinces.findViewById(R.id.gridview);
		// Position 19 of the province grid is 粤. Choosing it finishes the grid with a result that
		// replaces the plate's first character, turning 京B12345 into 粤B12345.
		grid.performItemClick(null, 19, 19); // 粤-广东省
		assertTrue(provinces.isFinishing());
		// The grid's result is handed back to the form as the system would do on finish.
		shadowOf(form).receiveResult(provinces.getIntent(), shadowOf(provinces).getResultCode(),
				shadowOf(provinces).getResultIntent());
		assertEquals(PLATE, text(form, R.id.car_cph));
	}

	@Test
	public void storedPlatesCanBePickedAndRemoved() {
		search("粤BA1234", "778899");
		// Both searches store their plates. The later one, PLATE, is listed first and 粤BA1234
		// second.
		search(PLATE, FRAME);
		Activity form = searchScreen();
		form.onWindowFocusChanged(true); // the window gains focus; setup() does not deliver it
		// car_pull opens the stored plates in a PopupWindow.
		click(form, R.id.car_pull);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView plates = (ListView) popup.getContentView().findViewById(R.id.list_forpull);
		shadowOf(plates).populateItems();
		assertEquals(2, plates.getCount());
		assertEquals("粤BA1234", text(plates.getChildAt(1), R.id.textview));
		// Picking a row closes the popup and fills both the plate and the frame number from that
		// entry.
		plates.getChildAt(1).performClick();
		waitFor("pick", () -> !popup.isShowing());
		assertEquals("粤BA1234", text(form, R.id.car_cph));
		assertEquals("778899", text(form, R.id.car_cjh));

		click(form, R.id.car_pull);
		shadowOf(plates).populateItems();
		// The delete button of row 1 removes 粤BA1234, and the form then shows the remaining plate.
		plates.getChildAt(1).findViewById(R.id.delete).performClick();
		waitFor("removal", () -> plates.getCount() == 1);
		shadowOf(plates).populateItems();
		assertEquals(PLATE, text(plates.getChildAt(0), R.id.textview));
		assertEquals(PLATE, text(form, R.id.car_cph));
	}

	@Test
	public void selectedViolationsBecomeAnOrder() {
		loggedIn(PHONE, "secret1");
		Activity info = search(PLATE, FRAME);
		ListView list = rows(info, R.id.list_forCarinfo);
		// Tapping the unhandleable row only shows a toast and leaves the pay bar hidden.
		tap(list, 2);
		assertEquals("此单暂时无法办理", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, info.findViewById(R.id.layout_payfor).getVisibility());
		tap(list, 0);
		// One selected row costs 200 + 3 = 203元. check_all then selects both handleable rows for
		// 303元, and the button shows the count.
		assertEquals("203元", text(info, R.id.money));
		assertEquals("违章办理(1)", text(info, R.id.pay_for));
		click(info, R.id.check_all);
		assertEquals("2", text(info, R.id.checks));
		assertEquals("303元", text(info, R.id.money));
		assertEquals("违章办理(2)", text(info, R.id.pay_for));

		Activity pay = order(info, true);
		Map<String, Object> o = server.orders(PHONE).get(0);
		// The order carries the selected violation ids joined by #, the base fee of 303 and the
		// mailing fee of 15, so the payment screen shows 303 + 15 = 318元.
		assertEquals("wz1001#wz1002", o.get("wzflag"));
		assertEquals(303, o.get("basicFee"));
		assertEquals(15, o.get("additionalFee"));
		assertEquals(o.get("indentPId"), text(pay, R.id.order_number));
		assertEquals("318元", text(pay, R.id.totol));
	}

	@Test
	public void orderNeedsALoginAndTheOwnersData() {
		Activity info = search(PLATE, FRAME);
		tap(rows(info, R.id.list_forCarinfo), 0);
		// Without a login, the pay button asks for one and opens the login screen.
		assertEquals("请登录后下单", text(info, R.id.pay_for));
		click(info, R.id.pay_for);
		assertLogin(info);

		loggedIn(PHONE, "secret1");
		click(info, R.id.pay_for);
		Activity form = next(info);
		// Each case is name, phone, engine number and toast: an empty name, a 7-digit phone and a
		// 4-character engine number are each refused.
		String[][] cases = { { "", PHONE, "D54321", "请输入真实姓名" }, { "张三", "1380000", "D54321", "手机号码不足11位" },
				{ "张三", PHONE, "D543", "发动机位数不足6位" } };
		for (String[] c : cases) {
			type(form, R.id.car_name, c[0]);
			type(form, R.id.tel_number, c[1]);
			type(form, R.id.car_fdj, c[2]);
			click(form, R.id.ok_commit);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		type(form, R.id.car_fdj, "D54321");
		// With mailing ticked and no address the order is refused too, and after all these
		// attempts the server holds no order.
		form.findViewById(R.id.right).performClick();
		click(form, R.id.ok_commit);
		assertEquals("请填写地址信息", ShadowToast.getTextOfLatestToast());
		assertTrue(server.orders(PHONE).isEmpty());
	}

	@Test
	public void orderSentAgainAfterALoginCarriesOnlyTheFormsData() {
		loggedIn(PHONE, "secret1");
		Activity list = search(PLATE, FRAME);
		rows(list, R.id.list_forCarinfo);
		click(list, R.id.check_all);
		click(list, R.id.pay_for);
		Activity form = next(list);
		type(form, R.id.car_name, "张三");
		type(form, R.id.tel_number, PHONE);
		type(form, R.id.car_fdj, "D54321");
		form.findViewById(R.id.right).performClick();
		type(form, R.id.address, "深圳市福田区深南大道1号");
		// The server loses the session after the form is filled, so the first submit is turned
		// away and opens login.
		server.reset(); // the server forgot the session
		server.addAccount(PHONE, "secret1");
		click(form, R.id.ok_commit);
		waitForToast("你还没登录");
		Activity login = next(form);
		type(login, R.id.user_login_phone, PHONE);
		type(login, R.id.user_login_password, "secret1");
		click(login, R.id.login_commit);
		waitFor("login", () -> login.isFinishing());
		// After the login, mailing is unticked and the order is sent again, and it arrives with
		// additionalFee 0. The resent order is built from the form as it is now, not as it was at
		// the first submit.
		form.findViewById(R.id.right).performClick(); // no mail after all
		click(form, R.id.ok_commit);
		waitFor("order", () -> form.isFinishing());
		assertEquals(0, server.orders(PHONE).get(0).get("additionalFee"));
	}

	@Test
	public void paymentNotMadeLeavesTheOrderUnpaid() {
		loggedIn(PHONE, "secret1");
		Activity pay = order(false);
		// Two handleable violations without mailing come to 303元, shown with the plate and the
		// count.
		assertEquals(PLATE + "  违章2条", text(pay, R.id.toast));
		assertEquals("303元", text(pay, R.id.totol));
		click(pay, R.id.zfb_payfor);
		// Here PayService reports no payment, so the screen stays open and the order keeps status
		// 0.
		assertEquals("支付未成功，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals(0, server.orders(PHONE).get(0).get("status"));
	}

	@Test
	public void paymentMadeFinishesTheScreen() {
		loggedIn(PHONE, "secret1");
		Activity pay = order(false);
		// Makes PayService report a successful payment, after which the screen finishes.
		PayService.setPaidForTest(true);
		click(pay, R.id.zfb_payfor);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void unpaidOrdersListAndOpenThePayment() {
		loggedIn(PHONE, "secret1");
		Activity form = searchScreen();
		click(form, R.id.serch_no_pay);
		next(form);
		// With no orders yet, the unpaid screen opens and says so in a toast.
		waitForToast("你还没有下过定单哦");

		order(false);
		String id = (String) server.orders(PHONE).get(0).get("indentPId");
		form = searchScreen();
		click(form, R.id.serch_no_pay);
		Activity unpaid = next(form);
		ListView list = rows(unpaid, R.id.list_forhaspay);
		assertEquals("未支付订单", text(unpaid, R.id.ispay_title));
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		// The row shows the order id, the total, the state and the action that leads to payment.
		assertEquals(id + " 303元 未支付 去支付", text(row, R.id.indent) + " " + text(row, R.id.total) + " "
				+ text(row, R.id.state) + " " + text(row, R.id.details));
		tap(list, 0);
		Activity pay = next(unpaid);
		assertEquals(id, text(pay, R.id.order_number));
		assertEquals("303元", text(pay, R.id.totol));
	}

	@Test
	public void paidOrderShowsItsDetails() {
		loggedIn(PHONE, "secret1");
		order(false);
		String id = (String) server.orders(PHONE).get(0).get("indentPId");
		// Marks the order paid on the server, after which it appears in the paid list.
		assertTrue(server.notifyIndentPaid(id));
		Activity form = searchScreen();
		click(form, R.id.serch_payed_wz);
		Activity paid = next(form);
		ListView list = rows(paid, R.id.list_forhaspay);
		assertEquals(1, list.getCount());
		assertEquals(id, text(list.getChildAt(0), R.id.indent));
		assertEquals("支付成功", text(list.getChildAt(0), R.id.state));
		tap(list, 0);
		Activity details = next(paid);
		assertEquals(id, text(details, R.id.indentNum));
		assertEquals("张三", text(details, R.id.username));
		assertEquals("303元", text(details, R.id.totalall));
		long time = Long.parseLong(server.orders(PHONE).get(0).get("updateTime").toString());
		// The pay date is the server's updateTime formatted in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)), text(details, R.id.paydate));
		assertEquals("正在办理中", text(details, R.id.indentstate));
	}

	@Test
	public void loggedOutOrExpiredUsersAreSentToLogin() {
		Activity form = searchScreen();
		// Without a login, each of these three buttons opens the login screen straight away.
		for (int id : new int[] { R.id.serch_payed_wz, R.id.serch_no_pay, R.id.car_manager }) {
			click(form, id);
			assertLogin(form);
		}
		loggedIn(PHONE, "secret1");
		// After a login the server forgets the session: the unpaid screen still opens, is refused,
		// shows a toast and sends the user to login.
		server.reset(); // the server forgot the session
		click(form, R.id.serch_no_pay);
		Activity unpaid = next(form);
		waitForToast("请重新登录");
		assertLogin(unpaid);
	}
}
