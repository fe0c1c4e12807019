/*
 * Robolectric tests of the boss's screens against the StubServer. They cover the app grid, the
 * driving-licence and Hong Kong licence order forms with their checks, the order lists by state,
 * quick orders by text or recorded voice, the year-check and maintenance forms, and the contacts
 * backup and restore. Two accounts, a boss and a secretary, share one password, and as switches
 * between them through the real login screen. Server state such as a secretary's approval and an
 * order's status is set up with post, which sends the app's form requests with the current session
 * cookie. A MediaRecorder shadow and a ContactsContract provider take the place of device parts
 * the screens use.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.content.res.AssetFileDescriptor;
import android.database.*;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.*;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.*;
import com.ixvevio.firstsecretary_CarPa.*;
import com.ixvevio.firstsecretary_CarPool.*;
import com.ixvevio.firstsecretary_DesDriving.*;
import com.ixvevio.firstsecretary_ShortcutDef.FirstPa_ShortcutDef;
import com.ixvevio.firstsecretary_Utils.*;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.RequestParams;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The boss's grid, licence orders, order lists, quick orders, year-check forms, contacts backup. */
public class BossTest extends AppTestBase {
	private static final String BOSS = "13800000009", SEC = "13900000009", PW = "secret9";

	private void as(String phone) {
		ExitApplication.getInstance().setIsLogin(false);
		// Logs in again even when another account is logged in, so the session cookie afterwards
		// belongs to phone.
		loggedIn(phone, PW);
	}

	/** Taps the grid cell with that label. */
	private static void tap(Activity grid, String label) {
		// Grid items are maps whose "ItemText" value is the label shown, so a cell is found by its
		// text.
		AdapterView<?> view = (AdapterView<?>) grid.findViewById(R.id.carpa_gridview);
		for (int i = 0; i < view.getCount(); i++) {
			if (label.equals(((Map<?, ?>) view.getItemAtPosition(i)).get("ItemText"))) {
				// The view argument is null; the grid's listener works from the position alone.
				view.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when no cell has that label.
		throw new AssertionError("no grid item " + label);
	}

	private static Intent started(Activity from) {
		// Idling first runs a startActivity that was posted to the main looper; without it the
		// Intent may not be recorded yet.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(from).getNextStartedActivity();
	}

	private static void assertOpens(Activity from, Class<?> type, int flag) {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// -1 stands for an Intent without a flag extra, as when the login screen is opened.
		assertEquals(flag, intent.getIntExtra("flag", -1));
	}

	private static void assertCall(Activity from, String number) {
		Intent intent = started(from);
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals("tel:" + number, intent.getDataString());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void bossGridOpensEachItem() {
		Activity grid = start(FirstPa_CarPa_Tab_Driver_App.class);
		tap(grid, "车辆保养");
		// Before any login, the grid sends every item to the login screen.
		assertOpens(grid, FirstSecretary_login.class, -1);
		as(BOSS);
		tap(grid, "违章办理");
		assertOpens(grid, Tab_MyApp_TraffSearch.class, -1);
		// Each label's index is the flag its overlay screen receives. Index 1 is null, so flag 1
		// is not checked here.
		String[] overlay = { "代驾", null, "车辆保养", "道路救援" };
		for (int flag = 0; flag < overlay.length; flag++) {
			if (overlay[flag] != null) {
				tap(grid, overlay[flag]);
				assertOpens(grid, Driving_OverlayActivity.class, flag);
			}
		}
		tap(grid, "长途拼车");
		assertOpens(grid, CarPool_LongDistance.class, 1);
		tap(grid, "车辆年检");
		assertEquals("将为您连接一号秘书客服", shadowOf(dialog()).getMessage().toString());
		// The positive button of the confirmation dialog starts the call.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertCall(grid, "400-555-0100");
		tap(grid, "常用电话");
		assertEquals(7, dialog().getListView().getCount());
		// Choosing a number opens a second dialog that asks before calling it.
		shadowOf(dialog()).clickOnItem(3);
		assertEquals("你即将拨打电话：4008-000-000", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertCall(grid, "4008-000-000");
	}

	@Test
	public void drivingLicenceOrder() {
		as(BOSS);
		Activity grid = start(FirstPa_CarPa_Tab_Driver_App.class);
		tap(grid, "驾照办理");
		Activity form = next(grid);
		// The phone field starts with the logged-in number.
		assertEquals(BOSS, text(form, R.id.driver_bus_tel));
		click(form, R.id.driver_bus_read_pact);
		assertTrue(next(form) instanceof FirstPa_CarPa_DriverAgreementActivity);
		click(form, R.id.driver_bus_zifei);
		assertTrue(next(form) instanceof FirstPa_CarPa_DriverTariffActivity);
		click(form, R.id.driver_bus_driver_num_input);
		assertEquals("请选择业务类型", shadowOf(dialog()).getTitle().toString());
		assertEquals(4, dialog().getListView().getCount());
		// Picks item 1 of the four business types; the order later carries type "1", the chosen
		// index.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("深圳驾驶证年期满更换", text(form, R.id.driver_bus_driver_num_input));
		type(form, R.id.driver_bus_name, "李");
		type(form, R.id.driver_bus_car_number, "440301198001011234");
		form.findViewById(R.id.driver_bus_checkbox).performClick();
		// With a stale cookie the server rejects the order, and the screen asks for a new login
		// and keeps the form open.
		ExitApplication.getInstance().setCookie("JSESSIONID=ended"); // the server has ended the session
		click(form, R.id.driver_bus_submit_btn);
		waitForToast("请重新登录");
		// After the new login, the same form is submitted again with the name changed, and this
		// time the order reaches the server.
		as(BOSS);
		type(form, R.id.driver_bus_name, "李四");
		click(form, R.id.driver_bus_submit_btn);
		waitForToast("下单成功");
		assertTrue(form.isFinishing());
		// get(0) is the boss's only order, the one created by the second submit.
		Map<String, Object> order = server.orders(BOSS).get(0);
		assertEquals("JiaSZ", order.get("appName"));
		assertEquals("李四", order.get("realName"));
		assertEquals("1", order.get("type"));
		assertEquals("440301198001011234", order.get("licenseNum"));
	}

	@Test
	public void hongKongLicenceOrder() {
		as(BOSS);
		Activity grid = start(FirstPa_CarPa_Tab_Driver_App.class);
		tap(grid, "香港驾照");
		Activity form = next(grid);
		click(form, R.id.agreement);
		assertTrue(next(form) instanceof FirstPa_CarPa_DriverAgreementHKActivity);
		type(form, R.id.carpa_driver_hk_name, "王五");
		// The girl radio button sets the gender that the order sends.
		form.findViewById(R.id.carpa_driver_hk_girl).performClick();
		form.findViewById(R.id.carpa_driver_hk_checkbox).performClick();
		click(form, R.id.carpa_driver_hk_submit_btn);
		waitForToast("提交订单成功");
		assertTrue(form.isFinishing());
		Map<String, Object> order = server.orders(BOSS).get(0);
		assertEquals("HKJiaSZ", order.get("appName"));
		assertEquals("女", order.get("gender"));
		assertEquals(BOSS, order.get("phoneNum"));
	}

	@Test
	public void licenceFormsNeedLoginAndCheckEachField() {
		Activity bus = start(FirstPa_CarPa_DriverBusActivity.class);
		click(bus, R.id.driver_bus_submit_btn);
		// Submitting while logged out opens the login screen instead of checking the form.
		assertOpens(bus, FirstSecretary_login.class, -1);
		as(BOSS);
		// The phone field is cleared because it starts filled from the login.
		type(bus, R.id.driver_bus_tel, "");
		// The form checks its fields in this order and reports only the first one that fails. Each
		// round fixes that field, so the next click fails on the following check. An entry of 0
		// marks a step with no text field, where the business type is picked from its dialog.
		int[] fields = { R.id.driver_bus_name, R.id.driver_bus_car_number, R.id.driver_bus_tel, 0, 0 };
		String[] toasts = { "请输入正确的姓名", "请输入正确的驾驶证号", "请输入正确的联系电话", "请选择业务类型", "请阅读《业务办理协议》" };
		for (int i = 0; i < fields.length; i++) {
			click(bus, R.id.driver_bus_submit_btn);
			assertEquals(toasts[i], toast());
			if (fields[i] != 0) {
				// "4403" passes each of the name, licence and phone checks it is typed into.
				type(bus, fields[i], "4403");
			} else {
				click(bus, R.id.driver_bus_driver_num_input);
				shadowOf(dialog()).clickOnItem(0);
			}
		}
		Activity hk = start(FirstPa_CarPa_HongKActivity.class);
		click(hk, R.id.carpa_driver_hk_submit_btn);
		assertEquals("请输入真实姓名", toast());
		type(hk, R.id.carpa_driver_hk_name, "王五");
		// Ten digits, one short, fail the phone check.
		type(hk, R.id.carpa_driver_hk_tel, "1380000000");
		click(hk, R.id.carpa_driver_hk_submit_btn);
		assertEquals("请输入正确的电话号码", toast());
		type(hk, R.id.carpa_driver_hk_tel, BOSS);
		click(hk, R.id.carpa_driver_hk_submit_btn);
		assertEquals("请阅读《车辆年检协议书》", toast());
		// None of the failed submits reached the server.
		assertTrue(server.orders(BOSS).isEmpty());
	}

	/** Posts form fields to the server as the app's screens do, in the session of the user logged in. */
	private static void post(String path, String... fields) throws Exception {
		RequestParams params = new RequestParams();
		// The Cookie header carries the session of whoever logged in last, so each post acts as
		// that user.
		params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		// fields alternate name and value, so the count is expected to be even.
		for (int i = 0; i < fields.length; i += 2) {
			params.addBodyParameter(fields[i], fields[i + 1]);
		}
		// sendSync blocks until the reply arrives, so the server state has changed before the next
		// line runs.
		new HttpUtils().sendSync(HttpMethod.POST, "https://www.carservice.example:12854/firstpa/" + path, params);
	}

	private static ListView rows(Activity a, int id) {
		ListView list = (ListView) a.findViewById(id);
		// populateItems lays out the rows so that getChildAt returns them.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void bossOrdersByStateAndRatingOfFinishedOnes() throws Exception {
		as(SEC); // a secretary, and two DaiJia orders of the boss with her, the first one finished
		// The driver application and its approval make SEC a secretary that the boss can order
		// from.
		post("app/traffic/dj/applayMishu", "driverName", "赵师傅", "licenseNumber", "440301199001011234",
				"cellPhone", SEC);
		assertTrue(server.approveSecretary(SEC));
		as(BOSS);
		for (String to : new String[] { "机场", "车站" }) {
			// sjPId is the secretary's user id as the server stored it.
			post("app/traffic/dj/createIndent", "sjPId", String.valueOf(server.secretary(SEC).get("userPId")),
					"phoneNum", BOSS, "realName", "李四", "startSite", "福田", "endSite", to);
		}
		String done = (String) server.orders(BOSS).get(0).get("indentPId");
		String open = (String) server.orders(BOSS).get(1).get("indentPId");
		as(SEC);
		// Status 4, sent as the secretary, marks the first order finished.
		post("app/traffic/dj/upIndentStatus", "indentPId", done, "status", "4");
		as(BOSS);

		Activity tab = start(FirstPa_CarPa_Tab_Driver_Msg.class);
		tap(tab, "代驾");
		Activity list = next(tab);
		assertEquals("代驾订单", text(list, R.id.title_tv));
		// The finished list becomes visible once the orders have loaded.
		waitFor("orders", () -> list.findViewById(R.id.carpa_vocational_detail_finish).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.findViewById(R.id.carpa_vocational_detail_authorize_tv).getVisibility());
		ListView audit = rows(list, R.id.carpa_vocational_detail_auditing);
		ListView finish = rows(list, R.id.carpa_vocational_detail_finish);
		// The open order sits in the auditing list and the finished one in the finish list.
		assertEquals(1, audit.getCount());
		assertEquals(done, ((TextView) finish.getChildAt(0).findViewById(R.id.carpa_indent)).getText().toString());
		assertEquals("已完成", ((TextView) finish.getChildAt(0).findViewById(R.id.carpa_pay)).getText().toString());

		shadowOf(finish).performItemClick(0);
		Activity detail = next(list);
		assertEquals(done, text(detail, R.id.carpa_order_info_num));
		assertTrue(text(detail, R.id.carpa_order_info_content).endsWith("从福田到机场"));
		assertEquals("订单已完成", text(detail, R.id.carpa_order_info_stat));
		// For a finished order, the button opens the rating screen for that order.
		click(detail, R.id.carpa_order_info_submit_btn);
		Intent rate = started(detail);
		assertEquals(Driving_AssessDriver_Activity.class.getName(), rate.getComponent().getClassName());
		assertEquals(done, rate.getStringExtra("indent"));

		shadowOf(audit).performItemClick(0);
		detail = next(list);
		assertEquals(open, text(detail, R.id.carpa_order_info_num));
		assertEquals("订单正在处理中", text(detail, R.id.carpa_order_info_stat));
		click(detail, R.id.carpa_order_info_submit_btn);
		// For an unfinished order, the button only changes its text and starts nothing.
		assertEquals("订单暂未完成，不能评价", text(detail, R.id.carpa_order_info_submit_btn));

		tap(tab, "驾照办理");
		// The licence order list loads with no orders for this boss and says so in a toast.
		next(tab);
		waitForToast("暂无订单信息");
		tap(tab, "长途拼车");
		assertOpens(tab, CarPool_MyList.class, 1);

		as(SEC); // another account on this phone, then back to the list: it has no orders of hers
		// Clearing the toasts makes sure the wait below sees a new one.
		ShadowToast.reset();
		// onRestart is called directly to reload the list, as returning to the screen would, now
		// under the secretary's session.
		ReflectionHelpers.callInstanceMethod(list, "onRestart");
		waitForToast("暂无订单信息");
		assertEquals(View.GONE, audit.getVisibility());
		assertEquals(View.GONE, finish.getVisibility());
	}

	private static View stopRecording() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The recording popup is the latest popup window, and its cancel view stops the recording.
		return app.getLatestPopupWindow().getContentView().findViewById(R.id.dailog_cancal);
	}

	/** A device's recorder: stopping a recording that holds no sound yet throws. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			// An empty output file stands for a recording that holds no sound yet.
			if (new File(getOutputPath()).length() == 0) {
				throw new RuntimeException("stop failed.");
			}
			super.stop();
		}
	}

	@Test
	@Config(shadows = Recorder.class)
	public void quickOrderByTextAndByVoice() throws Exception {
		// External storage must read as mounted for the screen's recording.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		as(BOSS);
		FirstPa_ShortcutDef quick = start(FirstPa_ShortcutDef.class);
		click(quick, R.id.shortcut_submit);
		// The content is checked before the name.
		assertEquals("请输入订单内容", toast());
		type(quick, R.id.shortcut_content, "明天上午帮我洗车");
		click(quick, R.id.shortcut_submit);
		assertEquals("请输入称呼名", toast());
		type(quick, R.id.shortcut_user, "张先生");
		click(quick, R.id.shortcut_submit);
		waitForToast("下单成功");
		assertEquals("明天上午帮我洗车", server.orders(BOSS).get(0).get("content"));

		quick = start(FirstPa_ShortcutDef.class);
		click(quick, R.id.shortcut_voice);
		MediaRecorder first = ReflectionHelpers.getField(quick, "mRecorder");
		click(quick, R.id.shortcut_voice); // the popup leaves the voice button live
		// The second press releases the first recorder before a new one is made.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
		// Stopping a recording with no sound throws in the shadow, and the screen reports the
		// recording as too short.
		stopRecording().performClick();
		assertEquals("录音时间太短，无法语音办理业务", toast());
		click(quick, R.id.shortcut_voice);
		MediaRecorder recorder = ReflectionHelpers.getField(quick, "mRecorder");
		byte[] voice = "#!AMR\n voice".getBytes(StandardCharsets.US_ASCII); // what the microphone recorded
		// The bytes are written to the recorder's output file, just as the microphone would fill
		// it.
		Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), voice);
		long begin = System.currentTimeMillis(); // the screen times the recording by the wall clock
		// Waits until more than two seconds of wall time have passed, so the recording counts as
		// long enough.
		waitFor("two seconds of recording", () -> System.currentTimeMillis() - begin > 2000);
		stopRecording().performClick();
		type(quick, R.id.shortcut_user, "张先生");
		click(quick, R.id.shortcut_submit);
		waitForToast("下单成功");
		// The second order carries the recorded bytes unchanged as its media.
		assertEquals(new String(voice, StandardCharsets.US_ASCII),
				new String((byte[]) server.orders(BOSS).get(1).get("media"), StandardCharsets.US_ASCII));
	}

	@Test
	public void leavingTheQuickOrderWhileRecordingReleasesTheRecorder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<FirstPa_ShortcutDef> quick = Robolectric.buildActivity(FirstPa_ShortcutDef.class).setup();
		click(quick.get(), R.id.shortcut_voice);
		MediaRecorder recorder = ReflectionHelpers.getField(quick.get(), "mRecorder");
		// Leaving the screen mid-recording must release the recorder and close the popup.
		quick.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void yearCheckAndMaintenanceForms() {
		Activity inspect = start(FirstPa_CarPa_InspectActivity.class);
		click(inspect, R.id.carpa_yearcheck_zifei);
		assertEquals("资费", toast());
		click(inspect, R.id.edit_finish);
		// The finish button calls the service number.
		assertCall(inspect, "4000000000");
		Activity maintain = start(FirstPa_CarPa_MaintainActivity.class);
		click(maintain, R.id.carpa_login_forget_pwd);
		assertEquals("修改地址", toast());
		click(maintain, R.id.user_register_finish);
		assertEquals("提交", toast());
		click(maintain, R.id.edit_finish);
		assertCall(maintain, "4000000000");
	}

	/** The phone's contacts: one vCard per lookup key "key<n>". */
	public static class Contacts extends ContentProvider {
		/**
		 * Two vCards; the backup test expects the upload to be their concatenation in this order.
		 */
		static final String[] CARDS = { "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:张三\r\nTEL:13811112222\r\nEND:VCARD\r\n",
				"BEGIN:VCARD\r\nVERSION:2.1\r\nFN:李四\r\nTEL:13833334444\r\nEND:VCARD\r\n" };

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", ContactsContract.Contacts.LOOKUP_KEY });
			for (int i = 0; i < CARDS.length; i++) {
				// Each row's lookup key is "key" plus the card's index, which openAssetFile reads
				// back.
				c.addRow(new Object[] { i, "key" + i });
			}
			return c;
		}

		@Override
		public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
			// The last path segment is the lookup key, and substring(3) drops the "key" prefix to
			// leave the index into CARDS.
			byte[] card = CARDS[Integer.parseInt(uri.getLastPathSegment().substring(3))].getBytes(StandardCharsets.UTF_8);
			// The card is written to a cache file named by its key so that a real file descriptor
			// can be returned.
			File f = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			try {
				Files.write(f.toPath(), card);
			} catch (IOException e) {
				throw new FileNotFoundException(e.toString());
			}
			ParcelFileDescriptor pfd = new ParcelFileDescriptor(ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} catch (RuntimeException e) {
						// Robolectric on Java 17 closes the file, then cannot release the descriptor (java.io is closed to it)
					}
				}
			};
			return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH); // as the contacts provider's pipes
		}

		/**
		 * The remaining provider methods do nothing; the flows tested here use only query and
		 * openAssetFile.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactsBackupAndRestore() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the provider under the contacts authority so ContactsContract queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		as(BOSS);
		// A bare Activity serves as the context and as the starter of the import Intent.
		Activity caller = start(Activity.class);
		new VCardUtil().backupVCard(caller, new ViewTools(caller));
		waitForToast("您的通讯录已备份成功");
		String backup = new String(server.upload(BOSS, "contacts"), StandardCharsets.UTF_8);
		// The uploaded backup is both cards, in query order.
		assertEquals(Contacts.CARDS[0] + Contacts.CARDS[1], backup);
		// Every log line is searched for a contact's number.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains("13811112222")); // no contact details in the log
		}

		new VCardUtil().restoreVCard(caller, new ViewTools(caller));
		// String.valueOf turns a missing toast into "null", so the wait does not throw before any
		// toast appears.
		waitFor("restore", () -> String.valueOf(toast()).startsWith("您的通讯录已经成功同步到手机上"));
		Intent importer = started(caller);
		// Restore hands the downloaded file to the system vCard import screen.
		assertEquals("com.android.contacts.vcard.ImportVCardActivity", importer.getComponent().getClassName());
		assertEquals("text/x-vcard", importer.getType());
		// The file the importer receives holds the same bytes as the backup.
		assertEquals(backup, new String(Files.readAllBytes(new File(importer.getData().getPath()).toPath()),
				StandardCharsets.UTF_8));
	}
}
