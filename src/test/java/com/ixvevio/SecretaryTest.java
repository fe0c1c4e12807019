/*
 * Drives the secretary side of the app end to end against the server: a phone applies on the
 * secretary tab, the operator refuses or approves through server calls, and the tests check what
 * each application state makes the 代驾 grid item open. The profile screen's duty toggle and work
 * place, the checks on the application form and the photo uploads are verified through what the
 * server records. The helpers at the bottom log an account in, open the main screen in a role and
 * answer the dialogs and screens the app starts, step by step in the order a user would tap. The
 * secretary and the car owner share one device, so every change of account goes through logIn.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary.wheel.widget.WheelView;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Secretary_App;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Secretary_Msg;
import com.ixvevio.firstsecretary_CarPool.CarPool_LongDistance;
import com.ixvevio.firstsecretary_CarPool.CarPool_MyList;
import com.ixvevio.firstsecretary_CarSec.FirstPa_CarSec_Apply;
import com.ixvevio.firstsecretary_CarSec.FirstPa_CarSec_Datum;
import com.ixvevio.firstsecretary_DesDriving.Driving_OrderInfoActivity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Becoming a secretary, the secretary's profile and duty state, the secretary's orders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecretaryTest extends AppTestBase {
	/**
	 * Two accounts with one password: SEC applies and serves as secretary, and CLIENT is the car
	 * owner who later finds and orders that secretary.
	 */
	private static final String SEC = "13900000010", CLIENT = "13900000020", PW = "secret1";

	/**
	 * Runs before each test. External storage is mounted so photos can be saved, and fine location
	 * is granted with a last known GPS fix set. The application sends that fix as its latitude,
	 * and 22.5431 is asserted later. Both accounts are created on the server.
	 */
	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		here(22.5431, 114.0579);
		server.addAccount(SEC, PW);
		server.addAccount(CLIENT, PW);
	}

	@Test
	public void secretaryTabActsOnEachApplicationState() {
		// With no application yet, the pa role's first tab is the secretary grid, and tapping 代驾
		// there offers to apply.
		Activity tab = tab(SEC, "pa", 0);
		assertTrue(tab instanceof FirstPa_CarPa_Tab_Secretary_App);
		assertEquals("你还没有秘书身份，是否申请?", answerDialog(tab));
		apply(positive(tab), "张三");
		// A pending application opens the profile screen instead, with flag 0 (read-only) and a
		// toast saying it is being processed.
		Intent pending = answerScreen(tab);
		assertEquals(0, pending.getIntExtra("flag", -1)); // read-only
		assertEquals("申请正在处理", ShadowToast.getTextOfLatestToast());
		Activity datum = open(pending);
		waitFor("profile", () -> "张三".equals(text(datum, R.id.sec_apply_name)));
		// While the application is pending, the duty toggle only shows the sec_apply_flag view,
		// and the server's flag stays 0.
		click(datum, R.id.sec_datum_isfree);
		assertEquals(View.VISIBLE, datum.findViewById(R.id.sec_apply_flag).getVisibility());
		assertEquals(0, server.secretary(SEC).get("flag"));

		// After a refusal, the next tap shows the operator's reason in the dialog, and its
		// positive button leads to a fresh application.
		server.refuseSecretary(SEC, "驾驶证照片不清晰");
		assertEquals("驾驶证照片不清晰", answerDialog(tab));
		apply(positive(tab), "张三");
		server.approveSecretary(SEC);
		// The first tap after approval still gives flag 0 and the second gives 1. Tests that need
		// an editable profile therefore tap twice and open the second request.
		assertEquals(0, answerScreen(tab).getIntExtra("flag", -1)); // just accepted: read-only
		assertEquals(1, answerScreen(tab).getIntExtra("flag", -1)); // secretary: editable

		// Grid item 1 opens the long-distance carpool screen with flag 2.
		item(tab, 1);
		Activity carpool = next(tab);
		assertTrue(carpool instanceof CarPool_LongDistance);
		assertEquals(2, carpool.getIntent().getIntExtra("flag", -1));
	}

	@Test
	public void applicationUploadsPhotosAndIsSent() throws IOException {
		Activity tab = tab(SEC, "pa", 0);
		answerDialog(tab);
		Activity apply = positive(tab);
		// The avatar comes from the gallery. The neutral button starts ACTION_PICK, the picked
		// content Uri goes back as the result, and the app then starts a crop whose 400-pixel-wide
		// result is uploaded.
		apply.findViewById(R.id.sec_apply_icon).performClick();
		Intent gallery = photoFrom(apply, AlertDialog.BUTTON_NEUTRAL, Intent.ACTION_PICK);
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(apply, 400);
		waitForToast("图像上传成功");
		// The licence photo comes from the camera. The positive button starts ACTION_IMAGE_CAPTURE
		// with an EXTRA_OUTPUT file, which the test fills as a camera would before returning
		// RESULT_OK with no data.
		apply.findViewById(R.id.sec_apply_num_icon).performClick();
		Intent camera = photoFrom(apply, AlertDialog.BUTTON_POSITIVE, MediaStore.ACTION_IMAGE_CAPTURE);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream photo = new FileOutputStream(out.getPath())) { // the camera writes where asked
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
		}
		shadowOf(apply).receiveResult(camera, Activity.RESULT_OK, null);
		// Clears the first upload's toast, which has the same text, so the wait below can only be
		// met by the second upload.
		ShadowToast.reset();
		crop(apply, 300);
		waitForToast("图像上传成功");
		// The widths tell the two uploads apart: 400 from the avatar crop and 300 from the licence
		// crop. The 640-pixel camera file is not what was stored; the cropped bitmap is.
		assertEquals(400, width(server.upload(SEC, "seclogo")));
		assertEquals(300, width(server.upload(SEC, "license")));

		// Sending stores a pending application with the typed name and the GPS latitude and opens
		// the profile with flag 1. The profile loads the avatar back at 400 pixels wide and shows
		// a driving age of 3, the years that apply sets the wheel back.
		Activity datum = apply(apply, "李四");
		assertEquals("pending", server.secretary(SEC).get("state"));
		assertEquals("李四", server.secretary(SEC).get("driverName"));
		assertEquals(22.5431, (Double) server.secretary(SEC).get("latitude"), 1e-6);
		assertEquals(1, datum.getIntent().getIntExtra("flag", -1));
		ImageView avatar = (ImageView) datum.findViewById(R.id.sec_apply_icon);
		waitFor("avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
		assertEquals(400, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
		assertEquals("3", text(datum, R.id.sec_apply_driving_year));
	}

	@Test
	public void photoWithoutSdCardIsNotUploaded() {
		// With storage removed, the cropped photo cannot be saved, so the crop ends in the SD-card
		// toast instead of an upload.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		logIn(SEC);
		Activity apply = start(FirstPa_CarSec_Apply.class);
		apply.findViewById(R.id.sec_apply_icon).performClick();
		Intent gallery = photoFrom(apply, AlertDialog.BUTTON_NEUTRAL, Intent.ACTION_PICK);
		shadowOf(apply).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		crop(apply, 400);
		assertEquals("SD卡不存在!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void applicationChecksItsFields() {
		logIn(SEC);
		Activity apply = start(FirstPa_CarSec_Apply.class);
		// Each submit types one field and expects the toast for the first check that still fails,
		// so these lines follow the form's order of checks. A Latin name fails, a 14-digit licence
		// number fails and a 15-digit one passes.
		submit(apply, R.id.sec_apply_name, "Zhang", "请输入正确的姓名");
		submit(apply, R.id.sec_apply_name, "张三", "请输入正确的驾驶证号码");
		submit(apply, R.id.sec_apply_driver_num, "44030119800101", "请输入正确的驾驶证号码");
		submit(apply, R.id.sec_apply_driver_num, "440301800101123", "请输入正确的驾龄");
		// An issue date set back 0 years is refused as younger than six months; one year back is
		// then accepted.
		pickIssueDate(apply, 0);
		assertEquals("领证时间不能小于6个月", ShadowToast.getTextOfLatestToast());
		submit(apply, R.id.sec_apply_driver_num, "440301800101123", "请输入正确的驾龄");
		pickIssueDate(apply, 1);
		submit(apply, R.id.sec_apply_name, "张三", "请输入正确的籍贯");
		submit(apply, R.id.sec_apply_native_space, "湖南长沙", "无法得到你的位置信息");
		submit(apply, R.id.sec_apply_tel, "", "请输入正确的联系电话");
		// No submit got through, so the server holds no secretary record.
		assertNull(server.secretary(SEC));
	}

	@Test
	public void acceptedSecretaryChangesDutyStateAndWorkPlace() {
		Activity tab = accepted();
		// The first request after approval is read-only and is dropped. The second opens the
		// editable profile, prefilled with the name and the account's phone.
		answerScreen(tab);
		Activity datum = open(answerScreen(tab));
		waitFor("profile", () -> "张三".equals(text(datum, R.id.sec_apply_name)));
		assertEquals(SEC, text(datum, R.id.sec_apply_tel));
		assertEquals("空闲", text(datum, R.id.sec_datum_stat));
		// Each tap toggles the duty state on the server: 空闲 is flag 0 and 忙碌 is flag 1, so these
		// two taps go from 0 to 1 and back to 0.
		click(datum, R.id.sec_datum_isfree);
		waitForToast("修改成功");
		assertEquals("忙碌", text(datum, R.id.sec_datum_stat));
		assertEquals(1, server.secretary(SEC).get("flag"));
		ShadowToast.reset();
		click(datum, R.id.sec_datum_isfree);
		waitForToast("修改成功");
		assertEquals("空闲", text(datum, R.id.sec_datum_stat));
		assertEquals(0, server.secretary(SEC).get("flag"));
		// With the session cookie replaced, the server refuses the change and the app asks for a
		// new login. After logIn the same tap succeeds (flag 1), and the next tap returns it to 0,
		// so the secretary is free when the car owner looks.
		ExitApplication.getInstance().setCookie("JSESSIONID=ended"); // the server has ended the session
		click(datum, R.id.sec_datum_isfree);
		waitForToast("请重新登录");
		logIn(SEC);
		click(datum, R.id.sec_datum_isfree);
		waitForToast("修改成功");
		assertEquals(1, server.secretary(SEC).get("flag"));
		ShadowToast.reset();
		click(datum, R.id.sec_datum_isfree);
		waitForToast("修改成功");

		// A new GPS fix is set before the work place is picked. Submitting stores latitude 22.6,
		// which is the fix the car owner's search below finds the secretary at.
		here(22.6, 114.1);
		click(datum, R.id.sec_apply_bus_address);
		pickPlace(datum, "南山区科技园");
		assertEquals("南山区科技园", text(datum, R.id.sec_apply_bus_address));
		ShadowToast.reset();
		click(datum, R.id.sec_apply_submit);
		waitForToast("修改成功");
		assertTrue(datum.isFinishing());
		assertEquals(22.6, (Double) server.secretary(SEC).get("latitude"), 1e-6);

		// a car owner there finds the secretary, free, in the designated-driver list
		Activity app = tab(CLIENT, "boss", 0);
		item(app, 1);
		Activity map = next(app);
		// The map screen's text reports one nearby driver. The list's first row shows the
		// secretary's name and the free state left by the last toggle.
		waitFor("drivers", () -> text(map, R.id.bmapView).contains("附近司机：1位"));
		click(map, R.id.carpa_list_btn);
		ListView rows = (ListView) next(map).findViewById(R.id.driver_list);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("张三", ((TextView) row.findViewById(R.id.driver_detail_name_tv)).getText().toString());
		assertEquals("空闲", ((TextView) row.findViewById(R.id.isFree)).getText().toString());
	}

	@Test
	public void secretaryCompletesAnAssignedOrder() {
		accepted();
		logIn(CLIENT); // orders this secretary with the extras the driver page passes
		// dirId is the secretary's userPId as the server recorded it, read through Number because
		// the record's map holds it untyped.
		Activity order = start(Driving_OrderInfoActivity.class, new Intent()
				.putExtra("dirId", ((Number) server.secretary(SEC).get("userPId")).intValue())
				.putExtra("driPhoneNum", SEC).putExtra("driName", "张三").putExtra("driLisence", "440301198001011234"));
		type(order, R.id.driving_order_info_name, "王五");
		type(order, R.id.driving_order_info_begin_address, "福田口岸");
		type(order, R.id.driving_order_info_end_address, "宝安机场");
		click(order, R.id.driving_order_info_submit_btn);
		waitForToast("您的服务委托已提交，待服务方确认");
		// The order id is kept to match the order on the secretary's and the owner's detail
		// screens.
		String indent = (String) server.orders(CLIENT).get(0).get("indentPId");

		// radio_button1 switches the main screen to the task tab. Its grid item 0 lists the
		// orders, and a newly assigned order sits in the auditing list.
		Activity tasks = tab(SEC, "pa", R.id.radio_button1);
		assertTrue(tasks instanceof FirstPa_CarPa_Tab_Secretary_Msg);
		item(tasks, 0);
		Activity detail = openRow(next(tasks), R.id.carpa_vocational_detail_auditing);
		assertEquals(indent, text(detail, R.id.carpa_order_info_num));
		assertEquals("点击完成任务", text(detail, R.id.carpa_order_info_submit_btn));
		// Completing the task turns the button to 已完成 and sets the order's status to 4 on the
		// server.
		click(detail, R.id.carpa_order_info_submit_btn);
		waitForToast("修改成功");
		assertEquals("已完成", text(detail, R.id.carpa_order_info_submit_btn));
		assertEquals(4, server.orders(CLIENT).get(0).get("status"));
		item(tasks, 1);
		Activity carpool = next(tasks);
		assertTrue(carpool instanceof CarPool_MyList);
		assertEquals(2, carpool.getIntent().getIntExtra("flag", -1));

		// The car owner's finished list now holds the same order, shown as completed.
		Activity bossTasks = tab(CLIENT, "boss", R.id.radio_button1); // the car owner sees it finished
		item(bossTasks, 0);
		Activity done = openRow(next(bossTasks), R.id.carpa_vocational_detail_finish);
		assertEquals(indent, text(done, R.id.carpa_order_info_num));
		assertEquals("订单已完成", text(done, R.id.carpa_order_info_stat));
	}

	// ------------------------------------------------------------ helpers

	/** Logs the account in on the login screen, after any earlier account (both share this device). */
	private static void logIn(String phone) {
		// Clears the login flag, cookie and key so the device counts as logged out before the new
		// account signs in.
		ExitApplication app = ExitApplication.getInstance();
		app.setIsLogin(false);
		app.setCookie(null);
		app.setKey(null);
		Activity login = start(FirstSecretary_login.class, new Intent().putExtra("LoginID", 1));
		type(login, R.id.user_login_phone, phone);
		type(login, R.id.user_login_password, PW);
		click(login, R.id.login_commit);
		// Returns only once the app reports a login, so later steps run with the new session.
		waitFor("login", () -> app.getIsLogin());
	}

	/** Logs phone in, opens the main screen in role ispa, presses radio (0: none) and returns the tab shown. */
	private static Activity tab(String phone, String ispa, int radio) {
		logIn(phone);
		// The ispa value in the traffic preferences picks the role the main screen shows: pa opens
		// the secretary tabs and boss the car owner's.
		new UtilTools().setValue(RuntimeEnvironment.getApplication(), "traffic", "ispa", ispa);
		FirstPa_CarPa_MainActivity main = start(FirstPa_CarPa_MainActivity.class);
		// 0 can mean no press because Android resource ids are never 0.
		if (radio != 0) {
			main.findViewById(radio).performClick();
		}
		// Robolectric's TabHost starts no tab content: start the current tab's Intent as the system would
		return open(shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	/**
	 * Starts the Activity named by the intent's component with that same intent, so its extras
	 * arrive as they would through startActivity. A class that cannot be found fails the test as a
	 * RuntimeException.
	 */
	private static Activity open(Intent intent) {
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets the last known location of the GPS provider, which is where the app's location reads
	 * come from in these tests.
	 */
	private static void here(double lat, double lon) {
		Location at = new Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(lat);
		at.setLongitude(lon);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(at.getProvider(), at);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the grid item at position, passing the child view there and using the position as the
	 * id too.
	 */
	private static void item(Activity grid, int position) {
		AdapterView<?> view = (AdapterView<?>) grid.findViewById(R.id.carpa_gridview);
		view.performItemClick(view.getChildAt(position), position, position);
	}

	/** Taps 代驾 on the secretary tab; returns the text of the dialog that answers. */
	private static String answerDialog(Activity tab) {
		// Keeps the dialog shown before the tap, so the wait needs a new MyDialog and cannot
		// mistake an earlier apply or refusal dialog for the answer.
		final Dialog before = ShadowDialog.getLatestDialog();
		item(tab, 0);
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof MyDialog
				&& ShadowDialog.getLatestDialog() != before);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	/** Taps 代驾 on the secretary tab; returns the request for the profile screen that answers. */
	private static Intent answerScreen(Activity tab) {
		// Clears toasts so a check after this call sees only a toast raised by this tap.
		ShadowToast.reset();
		item(tab, 0);
		waitFor("screen", () -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		// Every state that does not offer to apply must open FirstPa_CarSec_Datum.
		assertEquals(FirstPa_CarSec_Datum.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A secretary accepted by the operator, at the secretary tab. */
	private Activity accepted() {
		// Not static because it uses the server. It applies with the name 张三, has the operator
		// approve, and returns the secretary tab it started from.
		Activity tab = tab(SEC, "pa", 0);
		answerDialog(tab);
		apply(positive(tab), "张三");
		server.approveSecretary(SEC);
		return tab;
	}

	private static Activity positive(Activity tab) {
		// Presses the positive button of the latest MyDialog, which must start the application
		// form.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Activity apply = next(tab);
		assertTrue(apply instanceof FirstPa_CarSec_Apply);
		return apply;
	}

	/** Fills a good application (tel as prefilled), sends it and returns the profile screen that follows. */
	private static Activity apply(Activity apply, String name) {
		type(apply, R.id.sec_apply_name, name);
		type(apply, R.id.sec_apply_driver_num, "440301198001011234");
		// Three years back, which the profile later shows as a driving age of 3.
		pickIssueDate(apply, 3);
		type(apply, R.id.sec_apply_native_space, "广东深圳");
		// The location row starts the address screen, and pickPlace answers it.
		click(apply, R.id.sec_apply_location_linearlayout);
		pickPlace(apply, "福田区深南大道");
		// The phone field comes prefilled with the logged-in account.
		assertEquals(SEC, text(apply, R.id.sec_apply_tel));
		click(apply, R.id.sec_apply_submit);
		// The form finishes only once the application has been sent.
		waitFor("application sent", () -> apply.isFinishing());
		Activity datum = next(apply);
		assertTrue(datum instanceof FirstPa_CarSec_Datum);
		return datum;
	}

	private static void submit(Activity apply, int id, String value, String toast) {
		type(apply, id, value);
		click(apply, R.id.sec_apply_submit);
		// The toast is read right after the click, so every check tested through submit must
		// answer without waiting for the server.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Opens the date wheel, turns the year back by yearsAgo and confirms. */
	private static void pickIssueDate(Activity apply, int yearsAgo) {
		click(apply, R.id.sec_apply_driving_year);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView year = (WheelView) dialog.findViewById(R.id.year);
		// Moves the year wheel yearsAgo items back from where it opens. Idling the main looper
		// after confirming lets the form take the date before the caller goes on.
		year.setCurrentItem(year.getCurrentItem() - yearsAgo);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the address screen that from started: types the place there and confirms it. */
	private static void pickPlace(Activity from, String place) {
		// The request is peeked, not taken, and must carry flag 1.
		Intent request = shadowOf(from).peekNextStartedActivity();
		assertEquals(1, request.getIntExtra("flag", -1));
		Activity map = next(from);
		type(map, R.id.map_search_et, place);
		click(map, R.id.map_search_btn);
		// Hands the map screen's result code and Intent back to from as the result of that
		// request, as the system would when the screen finishes.
		shadowOf(from).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	/** Chooses the photo source in the dialog; returns the request for the device's app (action). */
	private static Intent photoFrom(Activity apply, int button, String action) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// The dialog button starts the device's app; idling lets that start happen before the
		// request is taken and its action checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(apply).getNextStartedActivity();
		assertEquals(action, request.getAction());
		return request;
	}

	/** Answers the crop request as the device's crop app does: a Bitmap "data" extra. */
	private static void crop(Activity apply, int width) {
		// The crop request follows the photo result. Its answer carries a Bitmap that is width
		// wide and 200 high, and the width is what the server check reads back.
		Intent crop = shadowOf(apply).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(apply).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(width, 200, Bitmap.Config.ARGB_8888)));
	}

	private static int width(byte[] png) {
		// Decodes the uploaded bytes and returns their width, which shows which crop was stored.
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	/** Waits for the order list id (one row), opens its row and returns the detail screen. */
	private static Activity openRow(Activity orders, int id) {
		ListView list = (ListView) orders.findViewById(id);
		// The list becomes visible once the orders have loaded.
		waitFor("orders", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		// The click passes no view, only position 0 and id 0.
		list.performItemClick(null, 0, 0);
		return next(orders);
	}
}
