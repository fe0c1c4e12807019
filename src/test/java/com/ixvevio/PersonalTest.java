/*
 * Tests the personal centre, personal info editing, the footprint timeline, the message centre and
 * the "more" tab of the main screen. Most tests log in, reach a tab through personalCentre or the
 * main activity's radio buttons, then open rows by their visible label with row(). Server-side
 * state is created with post(), which sends form POSTs carrying the app's session cookie. Results
 * are checked against the screens and against the test server's records. The main field is set
 * each time the main activity is started, and later steps tap tabs on it.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary.wheel.widget.WheelView;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf_MessageCenter;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf_MyInfo;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf_TimeSun;
import com.ixvevio.firstsecretary_Activity.Tab_MySet_AppAbout;
import com.ixvevio.firstsecretary_Activity.Tab_MySet_AppHelp;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_DriverAgreementSelfActivity;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_DriverCenter;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Secretary_App;
import com.ixvevio.firstsecretary_Http.HttpUtil;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_VIPService.FirstSecretary_VIP_CanOrder;
import com.ixvevio.firstsecretary_sql.AddressData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;

/** Personal centre, personal info, footprint, messages, the "more" tab. */
public class PersonalTest extends AppTestBase {
	private static final String PHONE = "13800000008";

	/**
	 * The main activity last started by personalCentre or a test; tab switches are made on it.
	 */
	private Activity main;

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Uses AccountTest's helper so both test classes read text the same way.
	 */
	private static String text(Activity activity, int id) {
		return AccountTest.text(activity, id);
	}

	/** Taps the settings row (set_item) that shows the label. */
	private static void row(Activity activity, String label) {
		// found.get(0) throws if no view under ll_main shows the label.
		ArrayList<View> found = new ArrayList<View>();
		activity.findViewById(R.id.ll_main).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		View view = found.get(0);
		// The label is usually a TextView inside the clickable row, so the code climbs to the
		// nearest ancestor with a click listener. Some ancestor must have one.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** A form POST in the logged-in user's session, as the app's other screens send them. */
	private static void post(String path, String... keyValues) throws Exception {
		// Builds "&k1=v1&k2=v2" from alternating keys and URL-encoded values. substring(1) drops
		// the leading "&". An odd number of arguments throws on the missing value.
		String body = "";
		for (int i = 0; i < keyValues.length; i += 2) {
			body += "&" + keyValues[i] + "=" + URLEncoder.encode(keyValues[i + 1], "UTF-8");
		}
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.example:12854/firstpa/" + path).openConnection();
		c.setDoOutput(true);
		// The stored cookie ties the request to the logged-in session.
		c.setRequestProperty("Cookie", ExitApplication.getInstance().getCookie());
		c.getOutputStream().write(body.substring(1).getBytes("UTF-8"));
		// Any reply without status 1 fails the test.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"status\":1"));
	}

	/** Two orders in the user's name: each leaves a message and a footprint on the server. */
	private static void placeTwoOrders() throws Exception {
		// A Hong Kong licence order followed by another order. Each adds one message and one
		// footprint, so the later tests see two rows.
		post("app/traffic/jsz/HKIndent", "realName", "王小明", "phoneNum", PHONE, "gender", "男");
		post("app/traffic/jsz/otherIndent", "realName", "王小明", "phoneNum", PHONE, "licenseNum", "440300199001011234");
	}

	/** Opens the main screen's 个人中心 tab. */
	private Activity personalCentre() throws Exception {
		main = start(FirstPa_CarPa_MainActivity.class);
		// radio_button3 is the personal centre tab.
		AccountTest.tap(main, R.id.radio_button3);
		return AccountTest.tab(main);
	}

	@Test
	public void personalCentreShowsTheProfileSwitchesTheRoleAndOpensItsRows() throws Exception {
		loggedIn(PHONE, "secret8");
		// Sex "0" is posted and must appear as 男 (male) on the profile.
		post("usercenter/detail", "nickName", "小明", "sex", "0");
		Activity self = personalCentre();
		waitFor("profile", () -> "VIP".equals(text(self, R.id.type_user)));
		assertEquals(PHONE, text(self, R.id.myself_name));
		assertEquals("小明", text(self, R.id.nickname_value));
		assertEquals("男", text(self, R.id.sex_value));

		// Switching the role stores "pa" under "traffic"/"ispa". While it is set, tabs 0 and 1
		// show the secretary screens. A second switch stores "boss" again.
		AccountTest.tap(self, R.id.myself_selectrole);
		assertEquals("pa", new UtilTools().getValue(self, "traffic", "ispa"));
		AccountTest.tap(main, R.id.radio_button0);
		assertEquals("秘书应用", text(main, R.id.title_t));
		assertTrue(AccountTest.tab(main) instanceof FirstPa_CarPa_Tab_Secretary_App);
		AccountTest.tap(main, R.id.radio_button1);
		assertEquals("秘书任务", text(main, R.id.title_t));
		AccountTest.tap(self, R.id.myself_selectrole);
		assertEquals("boss", new UtilTools().getValue(self, "traffic", "ispa"));

		String[] rows = { "个人信息", "时光轴", "车主中心", "信息中心", "VIP" };
		Class<?>[] screens = { Tab_MySelf_MyInfo.class, Tab_MySelf_TimeSun.class, FirstPa_CarPa_DriverCenter.class,
				Tab_MySelf_MessageCenter.class, FirstSecretary_VIP_CanOrder.class };
		// Each label must start exactly the matching screen in screens.
		for (int i = 0; i < rows.length; i++) {
			row(self, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(self).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void changeTheAvatarWithTheCamera() throws Exception {
		// The camera route saves the photo to external storage, so the storage is mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		loggedIn(PHONE, "secret8");
		Activity self = personalCentre();
		click(self, R.id.img_head);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("获取照片方式", shadowOf(choice).getTitle().toString());
		// The positive button of the photo-source dialog starts the camera.
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent camera = shadowOf(self).getNextStartedActivity();
		// The camera's output file is named from the phone, under firstPa/image.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.getPath().endsWith("firstPa/image/" + PHONE + "Userlogo.png"));

		// The camera app writes its picture into the file, then the crop app hands back the cropped part.
		Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(self).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(self).getNextStartedActivity();
		assertEquals(Uri.fromFile(photo), crop.getData()); // the crop app gets the photo
		// A 200×200 square cut from the 400×300 picture at x = 50 stands for the crop app's
		// result.
		Bitmap cropped = Bitmap.createBitmap(picture, 50, 0, 200, 200);
		shadowOf(self).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("图像上传成功");
		Bitmap shown = ((BitmapDrawable) ((ImageView) self.findViewById(R.id.img_head)).getDrawable()).getBitmap();
		// The view holds a new 200-pixel-wide bitmap made from the cropped one, not the cropped
		// bitmap itself.
		assertTrue(shown != cropped && shown.getWidth() == 200); // the rounded copy
		byte[] uploaded = server.upload(PHONE, "logo");
		// The server received the 200-pixel-wide image as the user's logo.
		assertEquals(200, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());

		// A fresh personal centre loads the avatar back from the server.
		Activity again = personalCentre();
		ImageView head = (ImageView) again.findViewById(R.id.img_head);
		waitFor("avatar from the server", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 200);

		// 相册获取: the gallery's pick goes to the same crop
		click(again, R.id.img_head);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(again).getNextStartedActivity();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(again).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent cropPicked = shadowOf(again).getNextStartedActivity();
		// The gallery's picked content URI is passed unchanged to the crop intent.
		assertEquals(picked, cropPicked.getData());

		// without an SD card the cropped picture is not saved, and there is nothing to upload
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		shadowOf(again).receiveResult(cropPicked, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitForToast("SD卡不存在!");
	}

	@Test
	public void viewAndEditPersonalInfo() throws Exception {
		// The info is posted after the centre opens but before the info screen opens, so the info
		// screen reads the new values.
		loggedIn(PHONE, "secret8");
		Activity self = personalCentre();
		post("usercenter/detail", "nickName", "小明", "sex", "0", "residence", "深圳", "birthday", "1990-01-01",
				"bloodType", "2", "constellation", "3", "hometown", "广东-广州", "postcode", "518000", "email",
				"ming@example.com");
		row(self, "个人信息");
		Activity info = next(self);
		waitForToast("获取信息成功");
		int[] ids = { R.id.user_name, R.id.user_sex, R.id.user_location, R.id.user_borthday, R.id.user_oab, R.id.user_xz,
				R.id.user_liveloc, R.id.user_yb, R.id.user_email };
		// Codes are mapped for display: blood type "2" shows as "AB" and constellation "3" as 巨蟹座.
		String[] shown = { "小明", "男", "深圳", "1990-01-01", "AB", "巨蟹座", "广东-广州", "518000", "ming@example.com" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(info, ids[i]));
		}

		click(info, R.id.edit_info);
		Activity edit = next(info);
		assertEquals("ming@example.com", text(edit, R.id.edit_user_emai));
		type(edit, R.id.edit_user_name, "大明");
		type(edit, R.id.edit_user_emai, "daming@example.com");
		click(edit, R.id.edit_user_hometown);
		// The hometown picker is a popup with province and city wheels. Province 3 with city 0
		// must come back as "province-city".
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) wheels.getContentView().findViewById(R.id.country)).setCurrentItem(3);
		WheelView city = (WheelView) wheels.getContentView().findViewById(R.id.city);
		city.setCurrentItem(0);
		wheels.getContentView().findViewById(R.id.button_ok).performClick();
		String hometown = AddressData.PROVINCES[3] + "-" + AddressData.CITIES[3][0];
		assertEquals(hometown, text(edit, R.id.edit_user_hometown));
		click(edit, R.id.edit_finish);
		waitForToast("提交信息成功");
		// A successful submit finishes the edit screen, and the server now stores the new email
		// and hometown.
		assertTrue(edit.isFinishing());
		Map<String, Object> user = server.user(PHONE);
		assertEquals("daming@example.com", user.get("email"));
		assertEquals(hometown, user.get("hometown"));

		row(self, "个人信息");
		Activity again = next(self);
		// Re-opening the info screen waits for the new name. Fields that were not edited, such as
		// blood type, keep their values.
		waitFor("new values", () -> "大明".equals(text(again, R.id.user_name)));
		assertEquals("daming@example.com", text(again, R.id.user_email));
		assertEquals(hometown, text(again, R.id.user_liveloc));
		assertEquals("AB", text(again, R.id.user_oab));
	}

	@Test
	public void footprintListsWhatTheUserDid() throws Exception {
		loggedIn(PHONE, "secret8");
		Activity self = personalCentre();
		// Orders are placed after the centre opens, so only the timeline screen sees the
		// footprints.
		placeTwoOrders();
		row(self, "时光轴");
		Activity timeSun = next(self);
		waitForToast("拉取时光轴成功！");
		ListView list = (ListView) timeSun.findViewById(R.id.listView1);
		List<Map<String, Object>> footprints = server.footprints(PHONE);
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		// The server lists the second order's footprint at index 1, and the screen shows it first.
		assertEquals(footprints.get(1).get("content"), text(newest, R.id.content));
		assertEquals(footprints.get(1).get("date"), text(newest, R.id.time));
	}

	@Test
	public void messagesAreListedAndASlidOpenRowIsDeleted() throws Exception {
		loggedIn(PHONE, "secret8");
		Activity self = personalCentre();
		row(self, "信息中心");
		next(self);
		// With no orders yet, the message centre only shows the empty toast.
		waitForToast("亲，你还没有任何信息。");

		placeTwoOrders();
		List<Map<String, Object>> before = server.messages(PHONE);
		row(self, "信息中心");
		Activity center = next(self);
		ListView list = (ListView) center.findViewById(R.id.list);
		waitFor("rows", () -> list.getChildCount() == 2);
		// Row 1 is the older message, the server's first. It comes from the Hong Kong licence
		// order, so it shows that source and the car_hongkong icon.
		ViewGroup older = (ViewGroup) list.getChildAt(1);
		assertEquals("内容:" + before.get(0).get("content"), text(older, R.id.message_center_content));
		assertEquals("信息来源:香港驾照", text(older, R.id.message_center_source));
		assertEquals(UtilTools.fromatDate((String) before.get(0).get("createTime")), text(older, R.id.message_center_time));
		assertEquals(R.drawable.car_hongkong, shadowOf(older.findViewById(R.id.message_center_iv).getBackground())
				.getCreatedFromResId());

		// slide the older message's row to the left, then tap its delete area
		long t = SystemClock.uptimeMillis();
		float y = older.getTop() + older.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View delete = older.findViewById(R.id.holder);
		assertEquals(delete.getWidth(), older.getScrollX());
		assertTrue(delete.performClick());
		waitForToast("删除成功");
		// Only the older message is deleted on the server, and the list drops to one row.
		List<Map<String, Object>> after = server.messages(PHONE);
		assertEquals(1, after.size());
		assertEquals(before.get(1).get("msgPId"), after.get(0).get("msgPId"));
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void moreTabOpensHelpAboutAgreementAndFeedback() throws Exception {
		main = start(FirstPa_CarPa_MainActivity.class);
		// radio_button4 is the "more" tab, which needs no login.
		AccountTest.tap(main, R.id.radio_button4);
		Activity more = AccountTest.tab(main);
		row(more, "使用帮助");
		assertTrue(next(more) instanceof Tab_MySet_AppHelp);
		row(more, "关于");
		Activity about = next(more);
		assertTrue(about instanceof Tab_MySet_AppAbout);
		assertEquals("版本号：1.0.1", text(about, R.id.about));
		row(more, "业务办理说明");
		assertTrue(next(more) instanceof FirstPa_CarPa_DriverAgreementSelfActivity);

		row(more, "意见反馈");
		Activity suggest = next(more);
		click(suggest, R.id.map_call_btn);
		// An empty feedback is rejected before anything is sent.
		waitForToast("请输入内容！");
		type(suggest, R.id.suggest_content, "希望增加夜间模式");
		// The counter shows the typed length over 300. The 8-character feedback text gives
		// "8/300".
		assertEquals("8/300", text(suggest, R.id.text_num));
		type(suggest, R.id.contacts, "13900000000");
		click(suggest, R.id.map_call_btn);
		waitForToast("提交成功！");
		assertTrue(suggest.isFinishing());
		assertEquals("希望增加夜间模式", server.feedback().get(0).get("content"));
		// The feedback endpoint is also called directly through HttpUtil, and its reply must parse
		// to status 1.
		String reply = HttpUtil.HttpPost("https://www.feedback-service.example:12854/firstpa/", "action/feedback",
				Map.of("content", "希望增加夜间模式", "contacts", "13900000000"));
		assertEquals(1, JsonTools.getResultStatus(reply));
	}

	@Test
	public void moreTabChecksForANewVersionAndDownloadsIt() throws Exception {
		main = start(FirstPa_CarPa_MainActivity.class);
		AccountTest.tap(main, R.id.radio_button4);
		Activity more = AccountTest.tab(main);
		row(more, "版本更新");
		// With no newer version on the server, the check only shows a toast.
		waitForToast("暂无版本更新");

		server.setLatestVersion("1.0.2");
		row(more, "版本更新");
		// The update dialog appears once the server reports 1.0.2. Accepting it opens a progress
		// dialog during the download.
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本更新提示!", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在更新", shadowOf(progress).getTitle().toString());
		// The installer starts only after the download ends. By then the progress dialog is
		// dismissed with its bar at 100.
		waitFor("installer", () -> shadowOf(more).peekNextStartedActivity() != null);
		assertFalse(progress.isShowing());
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
		Intent install = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points to the downloaded file, and its bytes must match the package
		// text the server serves for 1.0.2.
		assertEquals("CarPa 1.0.2 (stand-in package)",
				new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}
