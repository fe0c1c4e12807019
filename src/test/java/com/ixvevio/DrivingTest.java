/*
 * Drives designated-driver, driver-rating, maintenance and road-rescue screens end to end under
 * Robolectric against the test server from AppTestBase. Helpers build state in a fixed order: log
 * a phone in, place the device with a fake GPS fix, push a driver application through and have the
 * server approve it, then open the boss grid, its map and its list. The ExitApplication login flag
 * is shared by all tests and is cleared before each login or anonymous browse. Screens are reached
 * with next(), so each click must start exactly the activity the following step expects.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Driver_App;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Driver_Msg;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Secretary_Msg;
import com.ixvevio.firstsecretary_CarSec.FirstPa_CarSec_Apply;
import com.ixvevio.firstsecretary_DesDriving.Driving_DelegateDriActivity;
import com.ixvevio.firstsecretary_DesDriving.Driving_DriverApp_Activity;
import com.ixvevio.firstsecretary_DesDriving.Driving_OrderInfoActivity;
import com.ixvevio.firstsecretary_DesDriving.Driving_OverlayActivity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Designated drivers, rating a driver, maintenance and road rescue. */
public class DrivingTest extends AppTestBase {
	/**
	 * All accounts share one password; NEAR and FAR are driver phones and BOSS is the customer
	 * phone that places orders and writes reviews.
	 */
	private static final String PW = "secret1", BOSS = "13900000009", NEAR = "13800000001", FAR = "13800000002";

	/** The texts of the views ids under root (a View, Activity or Dialog), joined by " ". */
	private static String text(Object root, int... ids) {
		// Text is only separated with a space once the builder already holds something, so for
		// name then hometown the result is "name hometown". An empty first text also drops the
		// separator before the second.
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Anything that is neither a View nor a Dialog is cast to Activity, so any other root
			// type throws ClassCastException.
			View v = root instanceof View ? ((View) root).findViewById(id) : root instanceof Dialog
					? ((Dialog) root).findViewById(id) : ((Activity) root).findViewById(id);
			b.append(b.length() == 0 ? "" : " ").append(((TextView) v).getText());
		}
		return b.toString();
	}

	/**
	 * Sets the last known GPS fix on the shadow LocationManager, which is where the map screens
	 * read the device position from.
	 */
	private static void at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		Context c = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(
				LocationManager.GPS_PROVIDER, l);
	}

	private static void logIn(Activity login, String phone) {
		// Clearing the flag first makes the wait below succeed only after this login, not because
		// of an earlier one.
		ExitApplication.getInstance().setIsLogin(false);
		type(login, R.id.user_login_phone, phone);
		type(login, R.id.user_login_password, PW);
		click(login, R.id.login_commit);
		waitFor("login " + phone, () -> ExitApplication.getInstance().getIsLogin());
	}

	private void login(String phone) {
		// The account is added only if missing, so the same phone can log in several times in one
		// test, as finishedOrder does with BOSS.
		if (!server.account(phone)) {
			server.addAccount(phone, PW);
		}
		logIn(start(FirstSecretary_login.class, new Intent().putExtra("LoginID", 1)), phone);
	}

	/** phone applies on the application screen (avatar, place (lat, lon)), the operator approves; busy: it then marks itself busy. */
	private int driver(String phone, String name, String home, double lat, double lon, boolean busy) {
		// The driver's own position must be set before the application screen opens, because it
		// records where the driver is.
		login(phone);
		at(lat, lon);
		// The avatar step needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity apply = start(FirstPa_CarSec_Apply.class);
		click(apply, R.id.sec_apply_icon);
		// The neutral button takes the gallery route. Idling the main looper lets the started pick
		// intent be recorded before it is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(apply).getNextStartedActivity();
		// A gallery result leads the screen to start a crop. The crop result then returns a 40×30
		// bitmap in "data", which the screen uploads as the avatar.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(apply).getNextStartedActivity();
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitForToast("图像上传成功");
		type(apply, R.id.sec_apply_name, name);
		// For NEAR this makes "4403011980" + "00000001" = "440301198000000001", the licence number
		// the profile test expects.
		type(apply, R.id.sec_apply_driver_num, "4403011980" + phone.substring(3));
		type(apply, R.id.sec_apply_driving_year, "2010-01-01");
		type(apply, R.id.sec_apply_native_space, home);
		click(apply, R.id.sec_apply_location_linearlayout);
		// The map intent is only peeked, not consumed, so next(apply) can still open it and its
		// result can later be routed back to apply.
		Intent where = shadowOf(apply).peekNextStartedActivity();
		Activity map = next(apply);
		type(map, R.id.map_search_et, home + "路1号");
		click(map, R.id.map_search_btn);
		// The map screen's own result intent, set by the address search, is handed back as the
		// location pick.
		shadowOf(apply).receiveResult(where, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		click(apply, R.id.sec_apply_submit);
		waitFor("application", () -> apply.isFinishing());
		// Only an approved application makes the phone a listed driver.
		assertTrue(server.approveSecretary(phone));
		if (busy) {
			Activity datum = next(apply);
			// The datum screen opens after approval. Tapping the toggle is only valid once the
			// status reads free, and the tap turns it busy.
			waitFor("datum", () -> text(datum, R.id.sec_datum_stat).equals("空闲"));
			click(datum, R.id.sec_datum_isfree);
			waitForToast("修改成功");
		}
		// The server's userPId is the driver id that order forms take as "dirId".
		return ((Number) server.secretary(phone).get("userPId")).intValue();
	}

	private static Activity gridItem(Activity grid, int position) {
		AdapterView<?> g = (AdapterView<?>) grid.findViewById(R.id.carpa_gridview);
		// The item view comes from the adapter, so the click works without a laid-out grid.
		// next(grid) returns the screen the click started.
		g.performItemClick(g.getAdapter().getView(position, null, g), position, position);
		return next(grid);
	}

	private static ListView rows(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// Waits for the first non-empty adapter, then populates the shadow list so getChildAt
		// returns real rows.
		waitFor("rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		shadowOf(lv).populateItems();
		return lv;
	}

	private static Activity row(Activity a, int id, int position) {
		ListView lv = rows(a, id);
		lv.performItemClick(lv.getChildAt(position), position, position);
		return next(a);
	}

	/** Boss grid item (代驾 1, 车辆保养 5, 道路救援 7) → map at the device's position → its list. */
	private static Activity list(Activity grid, int item) {
		Activity map = gridItem(grid, item);
		// Only the driver map (item 1) loads a driver count on its overlay text, and it must be in
		// before the list button is pressed.
		if (item == 1) {
			waitFor("drivers", () -> text(map, R.id.bmapView).contains("附近司机"));
		}
		click(map, R.id.carpa_list_btn);
		return next(map);
	}

	private static Activity profile() {
		// Opens the first driver in the driver list, so the caller decides which driver is
		// nearest.
		return row(list(start(FirstPa_CarPa_Tab_Driver_App.class), 1), R.id.driver_list, 0);
	}

	private static boolean shown(View image) {
		return ((ImageView) image).getDrawable() != null;
	}

	@Test
	public void findADriverNearestFirst() {
		// FAR is free and NEAR is busy, so each row shows a different status.
		driver(FAR, "李四", "广东", 22.70, 114.30, false);
		driver(NEAR, "张三", "湖南", 22.5431, 114.0579, true);
		server.addReview(NEAR, BOSS, 4, "准时");
		ExitApplication.getInstance().setIsLogin(false);
		// Logs out and puts the device about 0.9 km from NEAR and far from FAR, which should put
		// NEAR first in the list.
		at(22.5400, 114.0500);
		// The map is read from the overlay activity's static instance, because list() only returns
		// the list screen.
		Activity list = list(start(FirstPa_CarPa_Tab_Driver_App.class), 1), map = Driving_OverlayActivity.Instence;
		assertTrue(text(map, R.id.bmapView).endsWith("附近司机：2位"));
		ListView lv = rows(list, R.id.driver_list);
		int[] ids = { R.id.driver_detail_name_tv, R.id.driver_detail_jg, R.id.driver_detail_driving_temp, R.id.isFree };
		assertEquals("张三 籍贯:湖南 代驾:0次 忙碌", text(lv.getChildAt(0), ids));
		assertEquals("李四 籍贯:广东 代驾:0次 空闲", text(lv.getChildAt(1), ids));
		// A single review of 4 shows as progress 400, which is 100 per star.
		assertEquals(400, ((RatingBar) lv.getChildAt(0).findViewById(R.id.driver_detail_star_leve)).getProgress());
		waitFor("avatar", () -> shown(lv.getChildAt(0).findViewById(R.id.driver_detail_icon)));
		click(list, R.id.map_back_btn);
		// The list's back button finishes the map under it as well.
		assertTrue(list.isFinishing() && map.isFinishing());
	}

	@Test
	public void profileShowsTheDriverAndPagesTheReviews() {
		driver(NEAR, "张三", "湖南", 22.5431, 114.0579, true);
		// 17 reviews are more than one page: the first page holds 15, newest first, so its top row
		// is the 17th review.
		for (int i = 1; i <= 17; i++) {
			server.addReview(NEAR, BOSS, 4, "评价" + i);
		}
		Activity profile = profile();
		assertEquals("姓名：张三 籍贯：湖南 驾驶证号：440301198000000001 代驾次数：0 8.0", text(profile, R.id.driver_detail_name_tv,
				R.id.driver_detail_jg, R.id.driver_detail_driving_number, R.id.driver_detail_driving_temp, R.id.driver_detail_leve));
		assertEquals(400, ((RatingBar) profile.findViewById(R.id.driver_detail_star_leve)).getProgress());
		// NEAR was made busy, and its profile's order and call buttons are not clickable.
		assertFalse(profile.findViewById(R.id.driver_detail_order_btn).isClickable());
		assertFalse(profile.findViewById(R.id.driver_detail_call_driver_btn).isClickable());
		ListView reviews = rows(profile, R.id.driver_detail_lv);
		assertEquals(15, reviews.getAdapter().getCount());
		assertEquals("评价17", text(reviews.getChildAt(0), R.id.driver_detail_item_content));
		waitFor("avatar", () -> shown(profile.findViewById(R.id.driver_detail_icon)));
		click(profile, R.id.driver_detail_show_btn);
		// The second page adds the last 2 reviews: 15 + 2 = 17. A further tap only shows the
		// no-more toast.
		waitFor("page 2", () -> reviews.getAdapter().getCount() == 17);
		click(profile, R.id.driver_detail_show_btn);
		waitForToast("暂无更多");
		// Created but not resumed, the copy taps the button before any page has loaded. The button
		// must stay visible and must not fail.
		Activity early = Robolectric.buildActivity(Driving_DelegateDriActivity.class, profile.getIntent()).create().get();
		click(early, R.id.driver_detail_show_btn); // before the first page is in: nothing to page yet
		assertEquals(View.VISIBLE, early.findViewById(R.id.driver_detail_show_btn).getVisibility());
	}

	@Test
	public void orderADriverAfterLoggingIn() {
		// A free driver, so the profile's order button works.
		driver(NEAR, "张三", "湖南", 22.5431, 114.0579, false);
		server.addAccount(BOSS, PW);
		// Anonymous, so the form first asks the user to log in.
		ExitApplication.getInstance().setIsLogin(false);
		Activity profile = profile();
		click(profile, R.id.driver_detail_order_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Ordering first shows a dialog asking the user to phone the driver. Its positive button
		// opens the order form.
		assertEquals("以便为您提供更优质的服务，下单前请先致电司机。", text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		Activity form = next(profile);
		assertEquals("请您先登录", text(form, R.id.driving_order_info_submit_btn));
		click(form, R.id.driving_order_info_submit_btn);
		// Tapping the logged-out submit button opens the login screen. The form stays under it and
		// is reused afterwards.
		logIn(next(form), BOSS);
		click(form, R.id.driving_order_info_submit_btn);
		waitForToast("请输入您的姓名");
		type(form, R.id.driving_order_info_name, "王五");
		// A 6-digit phone is rejected after the name check, so validation runs name first, then
		// phone.
		type(form, R.id.driving_order_info_tel_phone, "139000");
		click(form, R.id.driving_order_info_submit_btn);
		waitForToast("请输入您的联系电话");
		type(form, R.id.driving_order_info_tel_phone, BOSS);
		type(form, R.id.driving_order_info_begin_address, "福田");
		type(form, R.id.driving_order_info_end_address, "南山");
		click(form, R.id.driving_order_info_submit_btn);
		waitForToast("您的服务委托已提交，待服务方确认");
		assertEquals("委托成功", text(form, R.id.driving_order_info_submit_btn));
		Map<String, Object> order = server.orders(BOSS).get(0);
		// The server order records the service type, the driver phone and the form fields.
		assertEquals("DaiJia 13800000001 王五 福田 南山", order.get("appName") + " " + order.get("provider") + " "
				+ order.get("realName") + " " + order.get("startSite") + " " + order.get("endSite"));
	}

	/** The boss orders the driver NEAR, who marks it done from the secretary's orders; returns the order number. */
	private String finishedOrder() {
		int id = driver(NEAR, "张三", "湖南", 22.5431, 114.0579, false);
		login(BOSS);
		// Opens the order form directly with the driver extras the profile would pass, as BOSS.
		Activity form = start(Driving_OrderInfoActivity.class, new Intent().putExtra("dirId", id)
				.putExtra("driPhoneNum", NEAR).putExtra("driName", "张三").putExtra("driLisence", "440301198000000001"));
		type(form, R.id.driving_order_info_name, "王五");
		type(form, R.id.driving_order_info_begin_address, "福田");
		click(form, R.id.driving_order_info_submit_btn);
		waitForToast("您的服务委托已提交，待服务方确认");
		// NEAR logs in and completes the first order from the secretary's message grid (item 0,
		// auditing list).
		login(NEAR);
		Activity order = row(gridItem(start(FirstPa_CarPa_Tab_Secretary_Msg.class), 0),
				R.id.carpa_vocational_detail_auditing, 0);
		click(order, R.id.carpa_order_info_submit_btn);
		waitForToast("修改成功");
		login(BOSS);
		// Back as BOSS, so callers continue from the customer side.
		return (String) server.orders(BOSS).get(0).get("indentPId");
	}

	@Test
	public void rateTheDriverOfAFinishedOrder() {
		String indent = finishedOrder();
		// The boss's finished-orders list. Its first row's submit button opens the rating screen.
		Activity order = row(gridItem(start(FirstPa_CarPa_Tab_Driver_Msg.class), 0),
				R.id.carpa_vocational_detail_finish, 0);
		click(order, R.id.carpa_order_info_submit_btn);
		Activity rate = next(order);
		waitFor("driver", () -> text(rate, R.id.driver_appraise_name_tv).equals("姓名：张三"));
		assertEquals("订单编号：" + indent, text(rate, R.id.driver_appraise_order_number));
		View icon = rate.findViewById(R.id.driver_appraise_icon);
		// The 40×30 uploaded avatar is only accepted once it is drawn 90 pixels wide.
		waitFor("avatar", () -> icon.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getBackground()).getBitmap().getWidth() == 90);
		click(rate, R.id.driver_appraise_submit);
		// Validation checks the review text before the score, so the empty text is reported first.
		waitForToast("请输入评价内容...");
		type(rate, R.id.driver_appraise_content_et, "开得很稳");
		click(rate, R.id.driver_appraise_submit);
		waitForToast("请为司机服务打分哦...");
		((RatingBar) rate.findViewById(R.id.driver_appraise_star_leve_chack)).setRating(4);
		click(rate, R.id.driver_appraise_submit);
		waitForToast("评价成功");
		assertTrue(rate.isFinishing());
		// A submitted rating sets isEvaluate to 1 on the order. The profile then counts one drive
		// and shows the new review at the top.
		assertEquals(1, server.orders(BOSS).get(0).get("isEvaluate"));
		Activity profile = profile();
		assertEquals("代驾次数：1", text(profile, R.id.driver_detail_driving_temp));
		assertEquals("开得很稳", text(rows(profile, R.id.driver_detail_lv).getChildAt(0), R.id.driver_detail_item_content));
	}

	@Test
	public void olderRatingScreenRatesWithAScore() {
		String indent = finishedOrder();
		// The other rating screen takes the order number and a time extra directly.
		Activity rate = start(Driving_DriverApp_Activity.class, new Intent().putExtra("indent", indent)
				.putExtra("time", "2013-08-01 10-00-00"));
		waitFor("driver", () -> text(rate, R.id.driver_appraise_name_tv).equals("姓名：张三"));
		((RatingBar) rate.findViewById(R.id.driver_appraise_star_leve_chack)).setRating(5);
		type(rate, R.id.driver_appraise_content_et, "很好");
		click(rate, R.id.driver_appraise_submit);
		waitForToast("评价成功");
		// A single 5-star rating gives the driver a totalScore of 500.
		assertEquals(500, server.secretary(NEAR).get("totalScore"));
	}

	@Test
	public void maintenanceAndRoadRescueNearby() {
		Activity grid = start(FirstPa_CarPa_Tab_Driver_App.class);
		// Maintenance needs a login: without one, the grid item opens the login screen.
		assertTrue(gridItem(grid, 5) instanceof FirstSecretary_login);
		login(BOSS);
		// At this position the server has 3 maintenance centres nearby.
		at(22.5431, 114.0579);
		Activity list = list(grid, 5);
		ListView lv = rows(list, R.id.driver_list);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("福田汽车保养中心 大众、丰田、本田 075583000001、13800000001 深圳市福田区深南中路3001号 常规保养、机油更换、轮胎四轮定位",
				text(lv.getChildAt(0), R.id.keepfit_name, R.id.keepfit_type, R.id.keepfit_tel, R.id.keepfit_location,
						R.id.keepfit_service_desc));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AlertDialog phones = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联系电话", shadowOf(phones).getTitle());
		// Tapping a centre lists its phones. Item 1 is the second number, and confirming it starts
		// a tel: intent.
		shadowOf(phones).clickOnItem(1);
		Dialog sure = ShadowDialog.getLatestDialog();
		assertEquals("你确定要拨打电话:13800000001", text(sure, R.id.message));
		sure.findViewById(R.id.positiveButton).performClick();
		assertEquals(Uri.parse("tel:13800000001"), shadowOf(list).getNextStartedActivity().getData());
		assertEquals("深圳道路救援中心", text(rows(list(grid, 7), R.id.driver_list).getChildAt(0), R.id.keepfit_name));
		// Far from every centre, the list stays empty and a toast reports that no service was
		// found.
		at(39.9042, 116.4074);
		list(grid, 5);
		waitForToast("非常抱歉，在附近找不到你需要的服务");
	}
}
