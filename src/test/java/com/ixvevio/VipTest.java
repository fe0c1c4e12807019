package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf_MessageCenter;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager_add;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf;
import com.ixvevio.firstsecretary_Utils.MyHttpUtils;
import com.ixvevio.firstsecretary_VIPService.FirstSecretary_VIP;
import com.ixvevio.firstsecretary_VIPService.FirstSecretary_VIP_CanOrder;
import com.ixvevio.firstsecretary_VIPService.FirstSecretary_VIP_OrderFinish;
import com.ixvevio.firstsecretary_VIPService.Tab_MyApp_TraffSearch_VipAlipay;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** VIP service packages (order for a plate, VIP home, my packages). */
public class VipTest extends AppTestBase {
	private static final String PHONE = "13800000013", PWD = "vip123", PLATE = "粤B13579";

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view under root showing text (a row of Tab_MySelf's table), or null. */
	private static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Fills and saves the add-car screen with PLATE. */
	private void addCar(Activity form) {
		type(form, R.id.car_cph, PLATE);
		type(form, R.id.car_cjh, "135790");
		type(form, R.id.car_fdj, "E13579");
		click(form, R.id.go_ok);
		waitForToast("网络同步添加成功");
		assertEquals(PLATE, server.cars(PHONE).get(0).get("cph"));
		// the add screen goes on to the car list (not followed here)
		assertEquals(Tab_MyApp_TraffSearch_manager.class.getName(),
				shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	/** Waits for the plate dialog titled title and picks PLATE in it. */
	private static void pickPlate(String title) {
		waitFor("plate dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(PLATE, dialog.getListView().getAdapter().getItem(0));
		shadowOf(dialog).clickOnItem(0);
	}

	@Test
	public void vipRowOrdersPackagesForAChosenPlate() {
		loggedIn(PHONE, PWD);
		Activity me = start(Tab_MySelf.class);
		((View) find(me.findViewById(R.id.ll_main), "VIP").getParent()).performClick();
		Activity order = next(me);
		assertEquals(FirstSecretary_VIP_CanOrder.class, order.getClass());

		// no plate yet: ticking a package is refused
		CheckBox road = (CheckBox) order.findViewById(R.id.vip_daolu_checkbox);
		road.performClick();
		waitForToast("请选择车牌号");
		assertFalse(road.isChecked());

		// no car yet: the dialog offers to add one
		click(order, R.id.vip_order_cph_tv);
		waitFor("no-car dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		Dialog none = ShadowDialog.getLatestDialog();
		assertEquals("亲，您还没添加车辆信息！", ((TextView) none.findViewById(R.id.message)).getText().toString());
		assertTrue(none.findViewById(R.id.positiveButton).performClick());
		Activity add = next(order);
		assertEquals(Tab_MyApp_TraffSearch_manager_add.class, add.getClass());
		assertEquals(1, add.getIntent().getIntExtra("index", 0));
		addCar(add);

		click(order, R.id.vip_order_cph_iv);
		pickPlate("请选择办理服务的车牌");
		waitFor("packages of the plate", () -> (PLATE + ":\n还没订制服务，请订制。").equals(text(order, R.id.vip_order_tv_dis)));
		assertEquals(PLATE, text(order, R.id.vip_order_cph_tv));

		click(order, R.id.vip_checkbox_all);
		assertTrue(road.isChecked());
		assertTrue(((CheckBox) order.findViewById(R.id.vip_car_checkbox)).isChecked());
		click(order, R.id.vip_order_send);
		Activity pay = next(order);
		assertEquals(Tab_MyApp_TraffSearch_VipAlipay.class, pay.getClass());
		assertEquals(PLATE, text(pay, R.id.order_number));
		assertEquals("道路救援,车务服务", text(pay, R.id.vip_order_body));
		assertEquals("1680元", text(pay, R.id.totol));
		assertEquals("1,2", pay.getIntent().getStringExtra("value"));

		// the payment service answers unpaid: no package exists
		click(pay, R.id.zfb_payfor);
		waitForToast("支付未成功，请重试");
		assertTrue(server.packages(PHONE).isEmpty());
	}

	@Test
	public void paidPackagesShowOnMyPackagesAndCannotBeOrderedAgain() {
		loggedIn(PHONE, PWD);
		addCar(start(Tab_MyApp_TraffSearch_manager_add.class, new Intent().putExtra("index", 1)));
		// the payment service's notices: car service first, road rescue later
		server.notifyVipPaid(PHONE, PLATE, "2");
		server.notifyVipPaid(PHONE, PLATE, "1");

		Activity home = start(FirstSecretary_VIP.class);
		click(home, R.id.vip_add_btn);
		assertEquals(FirstSecretary_VIP_CanOrder.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.firstseretary_vip_is_order);
		Activity mine = next(home);
		assertEquals(FirstSecretary_VIP_OrderFinish.class, mine.getClass());
		waitFor("my packages", () -> mine.findViewById(R.id.car_layout).getVisibility() == View.VISIBLE);
		assertEquals("已订购", text(mine, R.id.vip_car_order));
		assertEquals(PLATE, text(mine, R.id.vip_order_cph_tv));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.road_layout).getVisibility());
		assertEquals("已订购", text(mine, R.id.vip_order));
		assertEquals(View.GONE, mine.findViewById(R.id.remind_layout).getVisibility());

		click(mine, R.id.vip_add_btn);
		pickPlate("请选择办理套餐的车牌");
		Activity order = next(mine);
		assertEquals(FirstSecretary_VIP_CanOrder.class, order.getClass());
		// the plate chosen on my packages is taken as is
		waitFor("packages of the plate", () -> "已订制".equals(text(order, R.id.vip_car_order)));
		assertEquals(PLATE, text(order, R.id.vip_order_cph_tv));
		assertEquals(PLATE + ":已订制\n车务服务,\n道路救援服务,\n服务", text(order, R.id.vip_order_tv_dis));
		assertEquals("已订制", text(order, R.id.vip_order));
		assertEquals(View.GONE, order.findViewById(R.id.vip_daolu_checkbox).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.vip_car_checkbox).getVisibility());

		// both packages are already ordered: nothing new to send
		click(order, R.id.vip_checkbox_all);
		click(order, R.id.vip_order_send);
		waitForToast("请选择你想订制的服务");
		assertEquals(null, shadowOf(order).getNextStartedActivity());
	}

	@Test
	public void aPaidReminderPackageShowsOnTheOrderScreen() {
		loggedIn(PHONE, PWD);
		server.notifyVipPaid(PHONE, PLATE, "3");
		Activity order = start(FirstSecretary_VIP_CanOrder.class, new Intent().putExtra("com.cph", PLATE));
		waitFor("packages of the plate", () -> "已订制".equals(text(order, R.id.vip_remind_order)));
		assertEquals(PLATE + ":已订制\n提醒服务,\n服务", text(order, R.id.vip_order_tv_dis));
		click(order, R.id.vip_checkbox_all);
		click(order, R.id.vip_order_send);
		assertEquals("1,2", next(order).getIntent().getStringExtra("value"));
	}

	@Test
	public void eachScreenGetsItsOwnReplyWhenTwoWait() {
		loggedIn(PHONE, PWD);
		server.notifyVipPaid(PHONE, PLATE, "2");
		// the order screen asks for the plate's packages; the message centre asks before that reply
		Activity order = Robolectric.buildActivity(FirstSecretary_VIP_CanOrder.class,
				new Intent().putExtra("com.cph", PLATE)).create().get();
		start(Tab_MySelf_MessageCenter.class);
		waitFor("packages of the plate", () -> "已订制".equals(text(order, R.id.vip_car_order)));
	}

	@Test
	public void queryValuesReachTheServerAsTyped() {
		loggedIn(PHONE, PWD);
		String plate = "粤B 24680"; // typed with a space
		server.notifyVipPaid(PHONE, plate, "1");
		List<Message> replies = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(Message.obtain(msg));
			}
		};
		MyHttpUtils.getInstance().sendHttp(HttpMethod.GET, "https://vip.service.example:12854/firstpa/action2/subscribe",
				Collections.singletonMap("cph", plate), handler, 1);
		waitFor("reply", () -> !replies.isEmpty());
		assertEquals(1, replies.get(0).what);
		assertTrue(((ResponseInfo<?>) replies.get(0).obj).result.toString().contains("\"cph\":\"" + plate + "\""));
	}
}
