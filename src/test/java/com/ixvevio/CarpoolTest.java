/*
 * Drives the long-distance carpool screens through Robolectric against the test base's server,
 * checking what each role publishes, lists, filters and opens. Posts are made with publish, which
 * fills a form through the city wheels (pickCity), the date wheel dialog (confirmDate) and typed
 * fields, then waits for the form to finish. board logs a user in, stores the role switch and
 * opens the list from the grid, then waits for the loading dialog to close. Tests compare the rows
 * and detail texts read with texts against the records kept by server.
 */
package com.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary.wheel.widget.WheelView;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Driver_App;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_Tab_Secretary_Msg;
import com.ixvevio.firstsecretary_CarPool.*;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Long-distance carpooling: list, filter, details, publishing as owner and as passenger, my posts, tabs. */
public class CarpoolTest extends AppTestBase {

	/**
	 * Both accounts share PWD; each test logs in through loggedIn before opening screens that post
	 * or list as that user.
	 */
	private static final String OWNER = "13800000021", BOSS = "13800000022", PWD = "secret1";
	// the form's start, end, time, seats, remarks, start detail, publish
	private static final int[] PA = { R.id.carpool_pastart_pro_address, R.id.carpool_paend_pro_address,
			R.id.carpool_pa_starttime, R.id.carpool_pa_sizenum, R.id.carpool_pa_talk,
			R.id.carpool_pastart_datail_address, R.id.carpool_pa_publish };
	/**
	 * Kept in the same order as PA, so publish can fill either form by position ids[0]..ids[6];
	 * reordering one array breaks publish for that form.
	 */
	private static final int[] BOSS_FORM = { R.id.carpool_bossstart_pro_address, R.id.carpool_bossend_pro_address,
			R.id.carpool_boss_starttime, R.id.carpool_boss_sizenum, R.id.carpool_boss_talk,
			R.id.carpool_bossstart_datailaddress, R.id.carpool_boss_publish };
	/**
	 * Expected date text for rows, details and filters, in the same yyyy-MM-dd form the screens
	 * show.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** The texts of the views with these ids in an Activity or a View, joined with "|". */
	private static String texts(Object in, int... ids) {
		// out starts as null so the first text gets no leading "|": ids a and b with texts "x" and
		// "y" give "x|y"; with no ids the result is null.
		String out = null;
		for (int id : ids) {
			// Activity and View share no type declaring findViewById, hence the two casts; every
			// id must name a TextView or subclass, or the cast throws.
			View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
			out = (out == null ? "" : out + "|") + ((TextView) v).getText();
		}
		return out;
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter with no view to reuse, so any position can be read,
		// including ones not laid out on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static ListView list(Activity board) {
		return (ListView) board.findViewById(R.id.carpool_longdistance_list);
	}

	private static void loaded() {
		// The list shows a progress dialog while it fetches; this waits until the latest dialog,
		// taken to be that one, is no longer showing.
		waitFor("list", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static View popup() {
		// The latest popup window the application has shown, used for the city wheels and the
		// filter panel.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The province/city wheels from button: that province, its middle city, 确定. */
	private static void pickCity(Activity form, int button, int province) {
		click(form, button);
		View wheels = popup();
		((WheelView) wheels.findViewById(R.id.country)).setCurrentItem(province);
		wheels.findViewById(R.id.button_ok).performClick();
	}

	/** In the open date wheel dialog: the year moved by years, then 确定. */
	private static void confirmDate(int years) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView year = (WheelView) dialog.findViewById(R.id.year);
		// years is an offset from the time the dialog opens with: 0 keeps it, -1 goes a year back
		// (refused by the form), 1 a year ahead.
		year.setCurrentItem(year.getCurrentItem() + years);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted by the click, such as filling the field or showing a toast, before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Fills a publish form (from → 上海 (8), 北京 (0) is "北京-北京", now, seats) and sends it. */
	private static void publish(Activity form, int[] ids, int from, String seats) {
		// Cities and time come first, free text after, the publish button last; the destination is
		// always province 8.
		pickCity(form, ids[0], from);
		pickCity(form, ids[1], 8);
		click(form, ids[2]);
		confirmDate(0);
		type(form, ids[3], seats);
		type(form, ids[4], "带一个箱子");
		type(form, ids[5], "朝阳门");
		click(form, ids[6]);
		// The form finishes only after a successful publish, so a refused form makes this wait
		// fail.
		waitFor("published", () -> form.isFinishing());
	}

	/** Logs in with the role switch set ("boss"/"pa") and opens 长途拼车 from the boss grid. */
	private CarPool_LongDistance board(String phone, String role) {
		loggedIn(phone, PWD);
		// The "ispa" value under "traffic" picks the role; in these tests a boss list shows
		// owners' posts and a "pa" list shows passengers' posts.
		new UtilTools().setValue(RuntimeEnvironment.getApplication(), "traffic", "ispa", role);
		Activity grid = start(FirstPa_CarPa_Tab_Driver_App.class);
		((GridView) grid.findViewById(R.id.carpa_gridview)).performItemClick(null, 2, 2);
		CarPool_LongDistance board = (CarPool_LongDistance) next(grid);
		loaded();
		return board;
	}

	/** Posts of the owner, from 北京 but the last from province last. */
	private void ownerPosts(int count, int last) {
		loggedIn(OWNER, PWD);
		for (int i = 0; i < count; i++) {
			// Posts are sent in order, so the last one, from province last, is the newest and
			// comes first in the list; all carry 3 seats.
			publish(start(CarPool_Pa_Publish.class), PA, i == count - 1 ? last : 0, "3");
		}
	}

	private void bossPost() {
		loggedIn(BOSS, PWD);
		// A passenger request from 北京 to 上海 for 2 seats.
		publish(start(CarPool_Boss_Publish.class), BOSS_FORM, 0, "2");
	}

	@Test
	public void bossBrowsesPagesAndSearchesOwnerPosts() {
		ownerPosts(16, 1); // the newest from 天津
		CarPool_LongDistance board = board(BOSS, "boss");
		ListView list = list(board);
		// The adapter counts the load-more footer as a row, so 15 posts give 16.
		assertEquals(15 + 1, list.getCount()); // a page and the footer
		View first = row(list, 0);
		// Owner posts made by ownerPosts give no price, so the price field shows 油费面议.
		assertEquals("出发：天津|到达：上海|时间：" + today + "|" + OWNER + " (车主)|油费面议", texts(first,
				R.id.carpool_startaddree, R.id.carpool_endaddree, R.id.carpool_time, R.id.carpool_named, R.id.carpool_price));
		assertEquals(View.VISIBLE, first.findViewById(R.id.carpool_issize).getVisibility());

		// Pressing the footer fetches the next page: the one remaining post replaces the footer,
		// so the count stays 16 and the toast says there is no more.
		row(list, 15).findViewById(R.id.txt_load).performClick();
		waitForToast("木有信息了");
		assertEquals(16, list.getCount());
		// The oldest post, from 北京, ends the list.
		assertEquals("出发：北京", texts(row(list, 15), R.id.carpool_startaddree));

		// Searching by start city reloads the list with only the 天津 post.
		type(board, R.id.carpool_search_startaddree, "天津");
		click(board, R.id.carpool_select_search);
		loaded();
		assertEquals(1, list.getCount());
		assertEquals("出发：天津", texts(row(list, 0), R.id.carpool_startaddree));
	}

	@Test
	public void filterBySexAndDateRange() {
		ownerPosts(1, 0); // the owner gave no sex: listed as 女
		CarPool_LongDistance board = board(BOSS, "boss");
		ListView list = list(board);
		assertEquals(1, list.getCount());

		click(board, R.id.carpool_screen);
		View filter = popup();
		// Filtering by 男 over today..today leaves nothing, since the only post is listed as 女.
		filter.findViewById(R.id.carpool_men).performClick();
		for (int field : new int[] { R.id.carpool_dialog_selectstartime, R.id.carpool_dialog_selectendtime }) {
			// The date fields open their wheel on a touch ACTION_UP, not on a click, so a raw
			// MotionEvent is dispatched; confirmDate(0) then sets today.
			filter.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			confirmDate(0);
		}
		filter.findViewById(R.id.carpool_dialog_ok).performClick();
		waitForToast("没有了");
		assertEquals(0, list.getCount());

		click(board, R.id.carpool_screen);
		filter = popup();
		// Reopening the panel keeps the dates chosen before, so the second filter changes only the
		// sex.
		assertEquals(today + "|" + today, texts(filter, R.id.carpool_dialog_selectstartime, R.id.carpool_dialog_selectendtime));
		filter.findViewById(R.id.carpool_women).performClick();
		filter.findViewById(R.id.carpool_dialog_ok).performClick();
		loaded();
		assertEquals(1, list.getCount());
	}

	@Test
	public void rowShowsThePostAndOffersCallOrText() {
		ownerPosts(1, 0);
		CarPool_LongDistance board = board(BOSS, "boss");
		// Clicking a built row opens the detail screen for that post.
		list(board).performItemClick(row(list(board), 0), 0, 0);
		Activity detail = (CarPool_LongDistance_Dtail) next(board);
		// The detail joins the start city and its detail address with two spaces.
		assertEquals(OWNER + " (车主)|北京  朝阳门|" + today + "|3|带一个箱子", texts(detail,
				R.id.carpool_longdistance_datail_name, R.id.carpool_longdistance_datail_staraddree,
				R.id.carpool_longdistance_datail_stattime, R.id.carpool_longdistance_datail_sizenum,
				R.id.carpool_longdistance_datail_other));
		// The post's nickname is the owner's phone, so calling dials tel: and texting opens smsto:
		// with that number.
		assertEquals(Intent.ACTION_CALL + " tel:" + OWNER, contact(detail, R.id.carpool_call));
		assertEquals(Intent.ACTION_SENDTO + " smsto:" + OWNER, contact(detail, R.id.carpool_talk));
	}

	/** 联系TA, then the choice with that id; gives the action and data it started. */
	private static String contact(Activity detail, int choice) {
		click(detail, R.id.carpool_contact);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(choice).performClick();
		// Each started Intent is taken off the queue, so each contact call reads only the Intent
		// its own choice started.
		Intent started = shadowOf(detail).getNextStartedActivity();
		return started.getAction() + " " + started.getData();
	}

	@Test
	public void ownerPublishesATripThatBossesSee() {
		CarPool_LongDistance board = board(OWNER, "pa");
		click(board, R.id.carpool_publish);
		Activity form = (CarPool_Pa_Publish) next(board);
		// Price and car name are not in PA, so they are typed before publish fills the rest.
		type(form, R.id.carpool_pa_price, "120");
		type(form, R.id.carpool_pa_carname, "大众");
		publish(form, PA, 0, "3");
		assertEquals("恭喜你，发布成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> post = server.posts(OWNER).get(0);
		// The server record carries role 2 for an owner post (a passenger request has role 1),
		// with the typed price and car name.
		assertEquals("2|北京|上海|3|120|大众", post.get("role") + "|" + post.get("srcCity") + "|"
				+ post.get("destCity") + "|" + post.get("seating") + "|" + post.get("price") + "|" + post.get("carType"));
		Dialog before = ShadowDialog.getLatestDialog();
		// Returning from the form, even with RESULT_CANCELED, makes the list reload, which shows
		// as a new loading dialog.
		shadowOf(board).receiveResult(form.getIntent(), Activity.RESULT_CANCELED, null);
		assertNotSame("the list reloads", before, ShadowDialog.getLatestDialog());
		loaded();

		ListView list = list(board(BOSS, "boss"));
		assertEquals(1, list.getCount());
		// A priced post shows "￥" and the price per person instead of 油费面议.
		assertEquals("￥120  /人", texts(row(list, 0), R.id.carpool_price));
		// a list reply with this post, read by the boss variant of the list parser
		String reply = "{\"status\":1,\"lstPinche\":[{\"userPId\":1,\"role\":2,\"nickName\":\"" + OWNER
				+ "\",\"srcCity\":\"北京\",\"src\":\"朝阳门\",\"destCity\":\"上海\",\"dest\":\"\",\"goTime\":\"" + today
				+ "\",\"price\":\"120\",\"description\":\"带一个箱子\",\"gender\":0,\"seating\":3}]}";
		// A hand-written list reply parsed by getCarpoolBossInfo must give back the same price
		// string.
		assertEquals("120", JsonTools.getCarpoolBossInfo(reply).get(0).getPrice());
	}

	@Test
	public void ownerFormChecksPlacesTimeAndSeats() {
		loggedIn(OWNER, PWD);
		Activity form = start(CarPool_Pa_Publish.class);
		// The form checks start, destination and time in this order; after each refusal the test
		// fills the field just checked, so the next press reaches the next check.
		String[] checks = { "请输入出发地的省市信息", "请输入目的地的省市信息", "请选择出行时间" };
		for (int i = 0; i < 3; i++) {
			click(form, R.id.carpool_pa_publish);
			assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
			if (i < 2) {
				// 8 * i picks 北京 (0) for the start, then 上海 (8) for the destination.
				pickCity(form, PA[i], 8 * i);
			}
		}
		assertEquals("北京-北京|上海-上海", texts(form, R.id.carpool_pastart_show_address, R.id.carpool_paend_show_address));
		click(form, R.id.carpool_pa_starttime);
		// One year back is before now, so the form refuses it with a toast and leaves the time
		// empty.
		confirmDate(-1);
		assertEquals("不能小于当前时间", ShadowToast.getTextOfLatestToast());
		click(form, R.id.carpool_pa_publish); // the refused time left the field empty
		assertEquals("请选择出行时间", ShadowToast.getTextOfLatestToast());
		click(form, R.id.carpool_pa_starttime);
		confirmDate(0);
		click(form, R.id.carpool_pa_publish);
		// The seats check follows the time check; no refused press reaches the server.
		assertEquals("请说明座位数", ShadowToast.getTextOfLatestToast());
		assertTrue(server.posts(OWNER).isEmpty());
	}

	@Test
	public void ownerFormTakesTimesWithinAYearFromNow() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// No one logs in; only the time picker is exercised.
		Activity form = start(CarPool_Pa_Publish.class);
		click(form, R.id.carpool_pa_starttime);
		confirmDate(1); // this time next year
		assertTrue(texts(form, R.id.carpool_pa_starttime).startsWith((year + 1) + "-"));
		click(form, R.id.carpool_pa_starttime); // opens on that time: 1 January 00:00 is sooner, still to come
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Setting month, day, hour and minute to their first items gives 1 January 00:00, per the
		// asserted text.
		for (int wheel : new int[] { R.id.month, R.id.day, R.id.hour, R.id.min }) {
			((WheelView) dialog.findViewById(wheel)).setCurrentItem(0);
		}
		confirmDate(0);
		assertEquals((year + 1) + "-01-01 00:00", texts(form, R.id.carpool_pa_starttime));
	}

	@Test
	public void bossPublishesARideRequestThatOwnersSee() {
		CarPool_LongDistance board = board(BOSS, "boss");
		click(board, R.id.carpool_publish);
		Activity form = (CarPool_Boss_Publish) next(board);
		publish(form, BOSS_FORM, 0, "2");
		assertEquals("恭喜你，发布成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> post = server.posts(BOSS).get(0);
		// A passenger request is stored with role 1 and price 0.
		assertEquals("1|北京|上海|2|0", post.get("role") + "|" + post.get("srcCity") + "|" + post.get("destCity")
				+ "|" + post.get("seating") + "|" + post.get("price"));

		ListView list = list(board(OWNER, "pa"));
		assertEquals(1, list.getCount());
		// An owner list labels a passenger request with 乘客.
		assertEquals(BOSS + " (乘客)", texts(row(list, 0), R.id.carpool_named));
	}

	@Test
	public void myPostsListOpensDetailsAndABlankForm() {
		ownerPosts(2, 0); // no car type given
		// endPost returns true for a known post id; index 0 of the owner's posts is the older one.
		assertTrue(server.endPost((Integer) server.posts(OWNER).get(0).get("pinchePId"))); // the older trip is over
		Activity tab = start(FirstPa_CarPa_Tab_Secretary_Msg.class);
		((GridView) tab.findViewById(R.id.carpa_gridview)).performItemClick(null, 1, 1);
		Activity mine = (CarPool_MyList) next(tab);
		loaded();
		ListView list = (ListView) mine.findViewById(R.id.carpool_mylist);
		assertEquals(2, list.getCount());
		View ended = row(list, 1);
		// Ended posts are listed after the open one and show 已结束 as status.
		assertEquals("出发：北京|已结束", texts(ended, R.id.carpool_startaddree, R.id.carpool_statu));
		// the open trip in the ended trip's reused row
		View first = list.getAdapter().getView(0, ended, list);
		// The status reads empty, so the adapter clears the text when it reuses a view.
		assertEquals("出发：北京|", texts(first, R.id.carpool_startaddree, R.id.carpool_statu));

		list.performItemClick(first, 0, 0);
		Activity detail = next(mine);
		// No car type was given, so the car name field is empty.
		assertEquals(OWNER + " (车主)|", texts(detail, R.id.carpool_longdistance_datail_name,
				R.id.carpool_longdistance_datail_carname));
		assertEquals(View.GONE, detail.findViewById(R.id.carpool_contact).getVisibility()); // one's own post

		// A long press on one's own post opens a publish form with no start address filled.
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		assertEquals("", texts((CarPool_Pa_Publish) next(mine), R.id.carpool_pastart_show_address));
	}

	@Test
	public void tabScreenOpensTheListForTheRoleAndSwitchesTabs() {
		// A passenger post must exist so the owner's list has a row to check.
		bossPost();
		loggedIn(OWNER, PWD);
		new UtilTools().setValue(RuntimeEnvironment.getApplication(), "traffic", "ispa", "pa");
		// setup() runs the activity through create, start and resume, so the tabs are built.
		ActivityController<CarPool_MainActivity> controller = Robolectric.buildActivity(CarPool_MainActivity.class).setup();
		CarPool_MainActivity main = controller.get();
		// Robolectric does not start a tab's activity, so the current tab's Intent is started
		// directly.
		Activity tab = start(CarPool_LongDistance.class, currentTab(main));
		loaded();
		assertEquals(BOSS + " (乘客)", texts(row(list(tab), 0), R.id.carpool_named));

		// radio_button1 selects the map tab, radio_button2 the normal carpool tab titled 一般拼, and
		// carpa_secretary_btn the list tab.
		main.findViewById(R.id.radio_button1).performClick();
		assertEquals(CarPool_ShowMap.class.getName(), currentTab(main).getComponent().getClassName());
		main.findViewById(R.id.radio_button2).performClick();
		assertEquals(CarPool_Nomal.class.getName(), currentTab(main).getComponent().getClassName());
		assertEquals("一般拼", texts(main, R.id.title_t));
		click(main, R.id.carpa_secretary_btn);
		assertEquals(CarPool_ShowList.class.getName(), currentTab(main).getComponent().getClassName());
		// leaving the screen and coming back sets the tabs up again, once each, on the same tab
		controller.pause().stop().restart().resume();
		// Four tabs after the restart shows resuming does not add duplicates.
		assertEquals(4, TabHostShadow.tabs(main.getTabHost()).size());
		assertEquals(CarPool_ShowList.class.getName(), currentTab(main).getComponent().getClassName());
	}

	/** The Intent of the tab shown now (Robolectric's TabHost keeps a tab's Intent without starting it). */
	private static Intent currentTab(CarPool_MainActivity main) {
		// The first shadow gives the current TabSpec, the second exposes the Intent that spec
		// holds.
		return shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
	}
}
