/*
 * Tests the user's car records in three places: the rows the car list shows, the phone's local
 * table read through DBUtil_CarInfo, and the test base's server. carList logs in, opens the list
 * from the query screen and waits until the server reply has set an adapter; rows and rowMenu lay
 * the list out before reading or tapping it. Forms are filled with type, the wheel date dialog
 * (pickDate) and list choice dialogs, then submitted while the test waits for the sync toast. The
 * owner centre tests reach that screen by clicking its text in the personal centre.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary.wheel.widget.WheelView;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager_add;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager_Edit;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf;
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_DriverCenter;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_sql.DBUtil_CarInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's cars (list, add, edit, delete) and the car-owner centre. */
public class CarsTest extends AppTestBase {
	/**
	 * Used both to log in and as the key for server.cars.
	 */
	private static final String PHONE = "13800000007";

	/** The car list as the query screen's car_manager button opens it, once the server answered. */
	private Activity carList() {
		loggedIn(PHONE, "secret7");
		Activity search = start(Tab_MyApp_TraffSearch.class);
		click(search, R.id.car_manager);
		return loaded(next(search));
	}

	private static Activity loaded(Activity manager) {
		// The adapter is set only once the server has answered, so a null adapter means the list
		// is still loading.
		waitFor("car list", () -> ((ListView) manager.findViewById(R.id.listfor_carinfo)).getAdapter() != null);
		return manager;
	}

	/** Each shown row as "plate cjh fdj type". */
	private static List<String> rows(Activity manager) {
		ListView list = (ListView) manager.findViewById(R.id.listfor_carinfo);
		// Lays out the list's children; without it getChildCount is 0 and no rows are read.
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Joins the cph, cjh, fdj and clx texts of a row with spaces; clx shows the type name,
			// e.g. 小型汽车.
			rows.add(text(row.findViewById(R.id.cph)) + " " + text(row.findViewById(R.id.cjh)) + " "
					+ text(row.findViewById(R.id.fdj)) + " " + text(row.findViewById(R.id.clx)));
		}
		return rows;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static List<String> localPlates(Activity activity) {
		// Opens its own helper and closes it after reading; plates come in the table's order,
		// which need not match the list's.
		DBUtil_CarInfo db = new DBUtil_CarInfo(activity);
		List<String> plates = new ArrayList<String>();
		for (CarInfo car : db.getCarInfoList()) {
			plates.add(car.getCarcph() + " " + car.getCarfdj());
		}
		db.closeAll();
		return plates;
	}

	/** Taps a row of the list and picks an item of the "选择操作" menu. */
	private static void rowMenu(Activity manager, int row, int item) {
		ListView list = (ListView) manager.findViewById(R.id.listfor_carinfo);
		shadowOf(list).populateItems();
		// Child index equals position only while every row is laid out, which holds for the few
		// cars these tests add.
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("选择操作", menu.getTitle().toString());
		// Item 0 opens the edit screen, item 1 deletes the car.
		menu.clickOnItem(item);
	}

	private static void touch(Activity activity, int id) {
		// These fields react to a touch ACTION_UP, not a click, so a raw MotionEvent is
		// dispatched.
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Touches a date field and sets the date wheel ("选择时间") to y-m-d. */
	private static void pickDate(Activity activity, int id, int y, int m, int d) {
		touch(activity, id);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择时间", shadowOf(dialog).getTitle().toString());
		((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(y - 1950);
		((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(m - 1);
		((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(d - 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm posted, so the field shows the new date before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String millis(String date) throws Exception {
		// Midnight of that date in the default time zone, in milliseconds as a string, the form
		// the server records keep.
		return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime());
	}

	/** The car-owner centre as the row 车主中心 of the personal centre opens it. */
	private Activity ownerCentre() {
		loggedIn(PHONE, "secret7");
		Activity myself = start(Tab_MySelf.class);
		// The row's label is a TextView whose parent is the clickable row, so clickText clicks the
		// parent.
		clickText(myself.getWindow().getDecorView(), "车主中心");
		Activity centre = next(myself);
		assertTrue(centre instanceof FirstPa_CarPa_DriverCenter);
		return centre;
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// A false performClick, from a parent with no listener, lets the depth-first search go
			// on to later views.
			return ((View) view.getParent()).performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void listShowsTheServersCarsAndRefillsTheLocalTable() {
		// The second argument is the owner name; null gives none.
		server.addCar(PHONE, null, "粤B12345", "123456", "654321");
		server.addCar(PHONE, null, "京A77777", "777777", "777000");
		// A car only in the local table; loading the list replaces the table with the server's
		// cars, so it disappears.
		CarInfo stale = new CarInfo(); // on the phone only
		stale.setCarcph("沪C00000");
		stale.setCarfdj("000000");
		DBUtil_CarInfo db = new DBUtil_CarInfo(RuntimeEnvironment.getApplication());
		db.addData(stale);
		db.closeAll();
		Activity manager = carList();
		assertTrue(manager instanceof Tab_MyApp_TraffSearch_manager);
		// show is hidden while there are cars and visible when the list is empty.
		assertEquals(View.GONE, manager.findViewById(R.id.show).getVisibility());
		// The back button is labelled with the screen the list was opened from.
		assertEquals("查询", text(manager.findViewById(R.id.go_back)));
		assertEquals("[粤B12345 123456 654321 小型汽车, 京A77777 777777 777000 小型汽车]", rows(manager).toString());
		assertEquals("[京A77777 777000, 粤B12345 654321]", localPlates(manager).toString());
	}

	@Test
	public void addedCarIsStoredOnTheServerAndListed() throws Exception {
		Activity manager = carList();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.show).getVisibility());
		click(manager, R.id.go_addcar);
		Activity add = next(manager);
		assertTrue(add instanceof Tab_MyApp_TraffSearch_manager_add);
		type(add, R.id.car_cph, "京B12345");
		click(add, R.id.province);
		Activity province = next(add);
		GridView grid = (GridView) province.findViewById(R.id.gridview);
		// Grid position 19 is 粤; Robolectric does not deliver results itself, so the picker's
		// result is fed back by hand, replacing only the plate's first character.
		grid.performItemClick(null, 19, 19); // 粤
		shadowOf(add).receiveResult(province.getIntent(), shadowOf(province).getResultCode(),
				shadowOf(province).getResultIntent());
		assertEquals("粤B12345", text(add.findViewById(R.id.car_cph)));
		type(add, R.id.car_cjh, "123456");
		type(add, R.id.car_fdj, "654321");
		type(add, R.id.truename, "张三");
		type(add, R.id.car_type, "轿车");
		click(add, R.id.car_clx);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 is 大型汽车, which reaches the server as clx "01".
		assertEquals("大型汽车", text(add.findViewById(R.id.car_clx)));
		pickDate(add, R.id.car_xszstart, 2020, 3, 15);
		pickDate(add, R.id.car_xszend, 2026, 3, 15);
		assertEquals("2026-03-15", text(add.findViewById(R.id.car_xszend)));
		click(add, R.id.go_ok);
		waitForToast("网络同步添加成功");

		Map<String, Object> car = server.cars(PHONE).get(0);
		assertEquals("粤B12345 123456 654321 01 轿车 " + millis("2020-03-15") + " " + millis("2026-03-15"),
				car.get("cph") + " " + car.get("cjh") + " " + car.get("fdj") + " " + car.get("clx") + " "
						+ car.get("type") + " " + car.get("zcrq") + " " + car.get("yxq"));
		// The owner's name typed in the form is kept in the "traffic" preferences.
		assertEquals("张三", new UtilTools().getValue(add, "traffic", "name"));
		// After a successful add the form opens the list again, which reloads from the server.
		Activity list = loaded(next(add));
		assertEquals("[粤B12345 123456 654321 小型汽车]", rows(list).toString());
		assertEquals("[粤B12345 654321]", localPlates(list).toString());
	}

	@Test
	public void addChecksPlateFrameAndEngineNumbers() {
		Activity manager = carList();
		click(manager, R.id.go_addcar);
		Activity add = next(manager);
		// Cases follow the form's check order: empty plate, six characters, a '#', a five-digit
		// cjh, a five-digit fdj; each keeps earlier fields valid so the next check is hit.
		String[][] cases = { { "", "123456", "654321", "车牌号不能为空 !" }, { "粤B1234", "123456", "654321", "车牌号不足7位!" },
				{ "粤B12#45", "123456", "654321", "车牌号格式不对!" }, { "粤B12345", "12345", "654321", "车架号不足6位!" },
				{ "粤B12345", "123456", "65432", "发动机不足6位!" } };
		for (String[] c : cases) {
			type(add, R.id.car_cph, c[0]);
			type(add, R.id.car_cjh, c[1]);
			type(add, R.id.car_fdj, c[2]);
			click(add, R.id.go_ok);
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// Refused forms store the car neither on the server nor in the local table.
		assertTrue(server.cars(PHONE).isEmpty());
		assertTrue(localPlates(add).isEmpty());
	}

	@Test
	public void editedCarIsSentAndListed() {
		server.addCar(PHONE, null, "粤B12345", "123456", "654321");
		Activity manager = carList();
		rowMenu(manager, 0, 0); // 查看编辑车辆
		Activity edit = next(manager);
		assertTrue(edit instanceof Tab_MyApp_TraffSearch_manager_Edit);
		assertEquals("粤B12345 123456 654321", text(edit.findViewById(R.id.car_cph)) + " "
				+ text(edit.findViewById(R.id.car_cjh)) + " " + text(edit.findViewById(R.id.car_fdj)));
		type(edit, R.id.car_fdj, "999999");
		click(edit, R.id.go_ok);
		// The edit is sent to the server before the form opens the list.
		waitForToast("同步信息成功...");

		assertEquals("999999", server.cars(PHONE).get(0).get("fdj"));
		Activity list = loaded(next(edit));
		assertEquals("[粤B12345 123456 999999 小型汽车]", rows(list).toString());
		assertEquals("[粤B12345 999999]", localPlates(list).toString());
	}

	@Test
	public void deletedCarIsRemovedHereAndOnTheServer() {
		server.addCar(PHONE, null, "粤B12345", "123456", "654321");
		server.addCar(PHONE, null, "京A77777", "777777", "777000");
		Activity manager = carList();
		rowMenu(manager, 0, 1); // 删除车辆信息
		// The confirmation is a plain Dialog with its own message and positiveButton views, not an
		// AlertDialog.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除吗?", text(confirm.findViewById(R.id.message)));
		confirm.findViewById(R.id.positiveButton).performClick();
		// The local delete is reported at once; the server sync follows with its own toast.
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		waitForToast("同步信息成功...");

		assertEquals(1, server.cars(PHONE).size());
		assertEquals("京A77777", server.cars(PHONE).get(0).get("cph"));
		// The same list screen updates in place, without being opened again.
		assertEquals("[京A77777 777777 777000 小型汽车]", rows(manager).toString());
		assertEquals("[京A77777 777000]", localPlates(manager).toString());
	}

	@Test
	public void ownerCentreSendsLicenceAddressAndPhone() {
		server.addCar(PHONE, "张三", "粤B12345", "123456", "654321");
		Activity centre = ownerCentre();
		// The centre fills itself from the first car once the server answers.
		waitFor("first car", () -> "粤B12345".equals(text(centre.findViewById(R.id.carpa_myself_car_mumber))));
		assertEquals("123456 654321 张三", text(centre.findViewById(R.id.carpa_myself_car_plate)) + " "
				+ text(centre.findViewById(R.id.carpa_myself_engine_number)) + " "
				+ text(centre.findViewById(R.id.carpa_myself_name)));
		assertEquals("[粤B12345 654321]", localPlates(centre).toString());
		pickDate(centre, R.id.carpa_jszstart, 2015, 6, 1);
		touch(centre, R.id.carpa_jszend);
		ShadowAlertDialog term = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请选择期限", term.getTitle().toString());
		// Item 1 of the term list stores 10年.
		term.clickOnItem(1);
		type(centre, R.id.carpa_myself_address, "广州市天河路1号");
		type(centre, R.id.carpa_myself_tel_phone, "13800000009");
		click(centre, R.id.carpa_myself_submit_btn);
		waitForToast("同步信息成功...");

		// The centre finishes after a successful submit.
		assertTrue(centre.isFinishing());
		Map<String, Object> car = server.cars(PHONE).get(0);
		assertEquals("2015-06-01 10年 广州市天河路1号 13800000009", car.get("validFrom") + " " + car.get("validFor")
				+ " " + car.get("address") + " " + car.get("telNum"));
		String prefs = "";
		for (String key : new String[] { "jszstart", "jszend", "address", "phone", "name" }) {
			prefs += new UtilTools().getValue(centre, "traffic", key) + " ";
		}
		// The name comes from the car's owner name; the loop leaves a trailing space.
		assertEquals("2015-06-01 10年 广州市天河路1号 13800000009 张三 ", prefs);
	}

	@Test
	public void ownerCentreWithoutACarLeadsToAddingOneOrToTheList() {
		Activity centre = ownerCentre();
		// With no car on the server the centre says so in a toast.
		waitForToast("您还没有登记车主信息");
		click(centre, R.id.carpa_myself_submit_btn);
		assertEquals("暂无车辆信息，请添加", ShadowToast.getTextOfLatestToast());
		Intent add = shadowOf(centre).getNextStartedActivity();
		assertEquals(Tab_MyApp_TraffSearch_manager_add.class.getName(), add.getComponent().getClassName());
		// Submitting without a car starts the add form with index 10.
		assertEquals(10, add.getIntExtra("index", 0));
		click(centre, R.id.carpa_myself_manage_car);
		Activity list = loaded(next(centre));
		assertTrue(list instanceof Tab_MyApp_TraffSearch_manager);
		// The list is empty, so the show view is visible.
		assertEquals(View.VISIBLE, list.findViewById(R.id.show).getVisibility());
	}
}
