/*
 * Shows a list of carpool listings fetched from a remote service and lets the user filter, page,
 * open and publish them. onCreate wires the views, then HTTPGetBoosCarpool loads page 1 into a
 * fresh list and adapter using the filter state held in fields (flag, sex, startime, endtime and
 * the two address fields). The footer button calls MoreHTTPGetBoosCarpool to append later pages to
 * that same list. The filter popup and the date picker only change the shared filter fields; a
 * search or the popup's OK button then reloads from page 1.
 */
package com.ixvevio.firstsecretary_CarPool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Bean.Carpool_MyListInfo;
import com.ixvevio.firstsecretary_MyAdapter.Carpool_LongDistanceAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_UI.JudgeDate;
import com.ixvevio.firstsecretary_UI.ScreenInfo;
import com.ixvevio.firstsecretary_UI.WheelMain;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPool_LongDistance extends Activity implements View.OnClickListener {

	private Button Carpool_screen, Carpool_publish, select_all, select_men,
			select_women, select_ok, select_cancel, carpool_select_search;
	private TextView Carpool_search;
	private EditText carpool_search_startaddree; // 出发地
	private EditText carpool_search_endaddree; // 目的地
	private EditText carpool_dialog_selectstartime; // 选择的出发时间
	private EditText carpool_dialog_selectendtime; // 选择的结束时间

	private Carpool_LongDistanceAdapter adapter;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private ListView Carpool_longdistance_list;
	private Dialog mDialog;

	/**
	 * Role sent as the request's role parameter; it also picks which publish screen opens. It is
	 * read from the launching intent, which must carry extras with a "flag" int or initWeight
	 * fails on getExtras().
	 */
	private int flag;
	ViewTools vt = new ViewTools(CarPool_LongDistance.this); // 用于显示Toast

	/**
	 * Gender filter: null for all, "0" or "1" from the popup buttons. When null, string
	 * concatenation puts the literal text null into the query.
	 */
	private String sex = null;
	/**
	 * Both dates stay empty until the popup's OK button copies them in, so an unfiltered request
	 * sends empty startDate and endDate values.
	 */
	private String startime = ""; // 搜索的出发时间
	private String endtime = ""; // 搜索的结束时间
	/**
	 * Holds the rows currently shown; item clicks index into it by list position, so it must match
	 * what the adapter displays.
	 */
	private List<Carpool_MyListInfo> list = new ArrayList<Carpool_MyListInfo>();

	private LinearLayout listfoot;

	/**
	 * Footer row with the load-more text and progress bar; it is inflated once and added to or
	 * removed from the list as paging state changes.
	 */
	private View btMoreView = null;
	private TextView bt = null;
	private ProgressBar pb = null;

	int pageIndex = 0;
	/**
	 * Guards against adding the footer twice; it is set when the footer is added and cleared every
	 * time it is removed.
	 */
	boolean isAddListFootView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_longdistance);
		// Views must be bound before the first request, because HTTPGetBoosCarpool reads the
		// address EditTexts to build its URL.
		initWeight();
		HTTPGetBoosCarpool();
	}

	private void initWeight() {
		btMoreView = getLayoutInflater().inflate(
				R.layout.traffic_moredata, null);
		bt = (TextView) btMoreView.findViewById(R.id.txt_load);
		pb = (ProgressBar) btMoreView.findViewById(R.id.pg);

		Carpool_screen = (Button) findViewById(R.id.carpool_screen);
		Carpool_publish = (Button) findViewById(R.id.carpool_publish);
		carpool_select_search = (Button) findViewById(R.id.carpool_select_search);
		Carpool_longdistance_list = (ListView) findViewById(R.id.carpool_longdistance_list);
		carpool_search_startaddree = (EditText) findViewById(R.id.carpool_search_startaddree);
		carpool_search_endaddree = (EditText) findViewById(R.id.carpool_search_endaddree);

		flag = this.getIntent().getExtras().getInt("flag");

		Carpool_publish.setOnClickListener(this); // 发布行程界面
		Carpool_screen.setOnClickListener(this); //筛选
		carpool_select_search.setOnClickListener(this); // 开始搜索
		Carpool_longdistance_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// The footer occupies the position just after the last data row, so a
						// position equal to the adapter count is the load-more row and must not
						// index into list.
						if (position != adapter.getCount()) {
							Intent intent = new Intent(
									CarPool_LongDistance.this,
									CarPool_LongDistance_Dtail.class);
							intent.putExtra("id",
									list.get(position).getId()); // 传用户入口ID
							intent.putExtra("pinchepid",
									list.get(position).getPinchePid()); // 传拼车ID
							Log.e("getId", list.get(position).getId() + "");
							intent.putExtra("name", list.get(position)
									.getName());
							intent.putExtra("staraddree", list.get(position)
									.getStar_addree() + "  "
									+ list.get(position).getStar_datailaddree());
							intent.putExtra("endaddree", list.get(position)
									.getEnd_addree() + "  "
									+ list.get(position).getEnd_datailaddree());
							intent.putExtra("startime", list.get(position)
									.getTime());
							intent.putExtra("sizenum", list.get(position)
									.getSizenum());
							// For rows whose role is 2, a fixed 2 is passed as sex instead of the
							// row's gender value.
							if (list.get(position).getIspa() == 2) {
								intent.putExtra("sex", 2);
							} else {
								intent.putExtra("sex", list.get(position)
										.getSex());
							}
							intent.putExtra("other", list.get(position)
									.getOther());

							// 这里加一个电话号码
							intent.putExtra("phonenum", list.get(position)
									.getPhonenum());
							// An absent car type can arrive as the text "null" (org.json's
							// getString returns that for JSON null), so it is turned into an empty
							// name here.
							String cartype = list.get(position).getCartype();
							if (cartype.equals("null")) {
								intent.putExtra("carname", "");
							} else {
								intent.putExtra("carname", cartype);
							}
							intent.putExtra("flag", "");
							startActivity(intent);
						}
					}
				});

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt.setText("正在努力加载...");
				pb.setVisibility(View.VISIBLE);
				// Pages are fetched in steps of 15, so only a count that is a whole multiple asks
				// for the next page: 30 rows gives page 30/15+1 = 3. With any other count, no
				// request is sent.
				int count = adapter.getCount();
				if (count % 15 == 0) {
					int page = count/15 + 1;
					MoreHTTPGetBoosCarpool(page);
				}
			}
		});

	}

	public void showPopupWindow() {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.carpool_searchdialog, null);
		// Gender is reset to all each time the popup opens, while the two dates are restored from
		// the last confirmed values.
		sex = null;
		select_all = (Button) layout.findViewById(R.id.carpool_all);
		select_men = (Button) layout.findViewById(R.id.carpool_men);
		carpool_dialog_selectstartime = (EditText) layout
				.findViewById(R.id.carpool_dialog_selectstartime);
		carpool_dialog_selectendtime = (EditText) layout
				.findViewById(R.id.carpool_dialog_selectendtime);
		carpool_dialog_selectstartime.setText(startime);
		carpool_dialog_selectendtime.setText(endtime);
		select_women = (Button) layout.findViewById(R.id.carpool_women);
		select_ok = (Button) layout.findViewById(R.id.carpool_dialog_ok);
		select_cancel = (Button) layout.findViewById(R.id.carpool_dialog_cancle);

		select_all.setOnClickListener(this);
		select_men.setOnClickListener(this);
		select_women.setOnClickListener(this);
		select_ok.setOnClickListener(this);
		select_cancel.setOnClickListener(this);

		// Returning true consumes every touch, so the field never gets focus or a keyboard; only
		// the finger-up event opens the date picker.
		carpool_dialog_selectstartime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd");
					showTimeDialog(format, carpool_dialog_selectstartime);
				}
				return true;
			}
		});

		carpool_dialog_selectendtime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd");
					showTimeDialog(format, carpool_dialog_selectendtime);
				}
				return true;
			}
		});

		popupWindow = new PopupWindow(this);
		// PopupWindow needs a background drawable for outside touches to dismiss it together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		popupWindow.setHeight(400);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(findViewById(R.id.view), getWindowManager()
				.getDefaultDisplay().getWidth(), 0);
	}

	private void HTTPGetBoosCarpool() {
		RequestParams params = new RequestParams();
		// The stored session cookie is attached when present so the service can identify the user.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}

		// Always requests page 1. Addresses are URI-encoded, but sex and the dates are appended as
		// they are.
		String url = "https://www.carpool.example:12854/firstpa/app/traffic/pinche/remote/getPincheList?role=" + flag + "&gender="
				+ sex
				+ "&srcCity="
				+ Uri.encode(carpool_search_startaddree.getText().toString().trim())
				+ "&pg=1&destCity="
				+ Uri.encode(carpool_search_endaddree.getText().toString().trim())
				+ "&startDate=" + startime + "&endDate=" + endtime;
		Log.e("url================>", url);

		HttpUtils http = new HttpUtils();
		http.configDefaultHttpGetCacheExpiry(0); // 设置访问网络不缓存数据
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("carpool_longdistance ======>",
								responseInfo.result);
						// mDialog was created in onStart, which the library calls before the
						// success or failure callback, so it is non-null here.
						mDialog.cancel();

						int resultID = JsonTools.getResultStatus(responseInfo
								.result);

						if (resultID == 1) {
							if (adapter != null || list != null) {
								list = null;
							}
							// Success (status 1) replaces the whole list with the parsed rows, and
							// a new adapter is built over it.
							list = JsonTools.getCarpoolInfo(responseInfo.result);
							if (list.size() != 0) {
								Log.e("carpool_longdistance ======>",
										list + "");
								adapter = new Carpool_LongDistanceAdapter(
										CarPool_LongDistance.this, list,
										Carpool_longdistance_list);
								Carpool_longdistance_list.setAdapter(adapter);

								// The footer is added only once across reloads, and the progress
								// bar is hidden so the footer shows just the load-more text.
								if (!isAddListFootView) {
									// 插入新的view
									Carpool_longdistance_list
											.addFooterView(btMoreView);
									pb.setVisibility(View.GONE);
									isAddListFootView = true;
								}

								// Setting the adapter again after adding the footer lets the
								// ListView wrap it with the footer, which older ListView versions
								// need because they expect footers to be added before setAdapter.
								Carpool_longdistance_list.setAdapter(adapter);
								String hasNext = JsonTools
										.getNextPage(responseInfo.result);
								// When the service reports no next page, the footer is removed so
								// the user cannot ask for more.
								if (hasNext.equals("false")) {
									Carpool_longdistance_list
											.removeFooterView(btMoreView);
									isAddListFootView = false;
								}
							} else {
								// An empty result clears a list that was already shown and drops
								// the footer; on the very first load (no adapter yet) nothing is
								// changed or shown.
								if (adapter != null) {
									Carpool_longdistance_list.setAdapter(null);
									adapter.notifyDataSetChanged();
									Carpool_longdistance_list
											.removeFooterView(btMoreView);
									isAddListFootView = false;
									vt.showToast("没有了");
								}
							}
						} else if (resultID == 3005) {
							// Status 3005 clears the stored key and opens the login screen with
							// LoginID 1; every other status only shows a network-error toast.
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null); // 将本地的key清空
							Intent intent = new Intent(
									CarPool_LongDistance.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("网络异常,请重试");
						}
					}

					@Override
					public void onStart() {
						// A new request dismisses any dialog still open before showing its own, so
						// only one progress dialog exists at a time.
						showRequestDialog("正在获取数据...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	private void MoreHTTPGetBoosCarpool(int page) {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		// Same query as the first-page request, except that the page number comes from the footer
		// click.
		String url = "https://www.carpool.example:12854/firstpa/app/traffic/pinche/remote/getPincheList?role="
				+ flag
				+ "&gender="
				+ sex
				+ "&srcCity="
				+ Uri.encode(carpool_search_startaddree.getText().toString().trim())
				+ "&pg="
				+ page
				+ "&destCity="
				+ Uri.encode(carpool_search_endaddree.getText().toString().trim())
				+ "&startDate=" + startime + "&endDate=" + endtime;
		// Uri.encode already encodes the address fields, so this replacement affects only the
		// parts appended as they are, such as the dates.
		url = url.replaceAll(" ", "%20"); // 将空格改为%20网络编码
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpGetCacheExpiry(0); // 设置访问网络不缓存数据
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("carpool_longdistance ======>",
						responseInfo.result);
				int resultId = JsonTools.getResultStatus(responseInfo.result);
				if (resultId == 1) {
					try {
						// Rows are parsed inline with org.json. getInt or getString throws on a
						// missing key, which skips the rest of the page, but rows already added
						// stay in list.
						JSONObject object = new JSONObject(responseInfo.result);
						JSONArray array = object.getJSONArray("lstPinche");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Carpool_MyListInfo info = new Carpool_MyListInfo();
							info.setId(obj.getInt("userPId")); // 用户入口ID
							info.setIspa(obj.getInt("role"));
							info.setName(obj.getString("nickName"));
							info.setStar_addree(obj.getString("srcCity"));
							info.setStar_datailaddree(obj.getString("src"));
							info.setEnd_addree(obj.getString("destCity"));
							info.setEnd_datailaddree(obj.getString("dest"));
							info.setOther(obj.getString("description"));
							info.setTime(obj.getString("goTime"));
							info.setPrice(obj.getString("price"));
							info.setSex(obj.getInt("gender"));
							info.setSizenum(obj.getInt("seating"));
							info.setStatus(obj.getInt("status"));
							info.setPhonenum(obj.getString("phoneNum"));
							info.setCartype(obj.getString("carType"));
							// Rows are appended to the same list that item clicks read, so
							// positions keep matching the rows shown.
							list.add(info);
						}
						String hasNext = JsonTools
								.getNextPage(responseInfo.result);
						Log.e("hasnext", hasNext);
						// On the last page, the footer is removed and its text is reset so it
						// reads as a prompt if a later reload adds it back.
						if (hasNext.equals("false")) {
							bt.setText("加载更多订单...");
							Carpool_longdistance_list
									.removeFooterView(btMoreView);
							isAddListFootView = false;
							vt.showToast("木有信息了");
						} else {
							// More pages remain, so the list is redrawn and the footer goes back
							// from loading to its idle state.
							adapter.notifyDataSetChanged();
							bt.setText("加载更多信息...");
							bt.setVisibility(View.VISIBLE);
							pb.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// A non-success status and a transport failure (below) both restore the
					// footer's idle state so the user can tap it again.
					bt.setText("加载更多拼车信息...");
					bt.setVisibility(View.VISIBLE);
					pb.setVisibility(View.GONE);
					vt.showToast("网络连接失败");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				bt.setText("加载更多拼车信息...");
				bt.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
				vt.showToast("网络异常，请重试");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 10 matches both publish launches in onClick. The list is reloaded from page
		// 1 whatever the result code, so new trips appear.
		case 10: // 从发布界面返回后刷新数据
			HTTPGetBoosCarpool();
			break;
		default:
			break;
		}
	}

	private void showTimeDialog(SimpleDateFormat format, final EditText et) {
		LayoutInflater inflaterDl = LayoutInflater.from(this);
		final View timepickerview = inflaterDl.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = et.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// The picker starts at the field's current date when the text parses as yyyy-MM-dd,
		// otherwise at the current time; a parse failure keeps the current time.
		if (time != null && JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(format.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hourOfDay, minute);
		new AlertDialog.Builder(this).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button writes the picked time back into the field; the
						// cancel button leaves it as it was.
						et.setText(wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.carpool_screen:
				Log.e("log====>", "筛选");
				showPopupWindow();
				break;
	
			case R.id.carpool_publish:
				Log.e("log====>", "发布");
				// Role 1 opens one publish screen and any other role opens the other; both use
				// request code 10 so onActivityResult refreshes the list.
				if (flag == 1) { // 行程发布的界面
					Intent intent = new Intent(this, CarPool_Boss_Publish.class);
					startActivityForResult(intent, 10);
				} else {
					Intent intent = new Intent(this, CarPool_Pa_Publish.class);
					startActivityForResult(intent, 10);
				}
				break;
	
			case R.id.carpool_select_search:
				HTTPGetBoosCarpool();
				break;
	
			case R.id.carpool_all:
				//选择全部
				Log.e("log====>", "选择全部");
				// The gender buttons change sex at once and swap the three backgrounds so that
				// only the chosen one looks selected.
				sex = null;
				select_all.setBackgroundResource(R.drawable.carpool_all_btn);
				select_men.setBackgroundResource(R.drawable.carpool_men_btn2);
				select_women.setBackgroundResource(R.drawable.carpool_women_btn2);
	
				break;
	
			case R.id.carpool_men: // 选择男
				Log.e("log====>", "选择男");
				sex = "0";
				select_all.setBackgroundResource(R.drawable.carpool_all_btn2);
				select_men.setBackgroundResource(R.drawable.carpool_men_btn);
				select_women.setBackgroundResource(R.drawable.carpool_women_btn2);
	
				break;
	
			case R.id.carpool_women: // 选择女
				Log.e("log====>", "选择女");
				sex = "1";
				select_all.setBackgroundResource(R.drawable.carpool_all_btn2);
				select_men.setBackgroundResource(R.drawable.carpool_men_btn2);
				select_women.setBackgroundResource(R.drawable.carpool_women_btn);
				break;
	
			case R.id.carpool_dialog_ok: // 点击确定开始筛选
				Log.e("log====>", "确定");
				// Only OK copies the picked dates into the search fields before reloading page 1;
				// the gender choice was already stored by the button press.
				startime = carpool_dialog_selectstartime.getText().toString();
				endtime = carpool_dialog_selectendtime.getText().toString();
				Log.e("startime======?", startime);
				popupWindow.dismiss();
				HTTPGetBoosCarpool(); // 筛选之后开始搜索
				break;
	
			case R.id.carpool_dialog_cancle: // 取消筛选
				Log.e("log====>", "取消.");
				// Cancel drops the dates picked in the popup, but any gender button pressed before
				// it has already changed sex, which a later search will use.
				popupWindow.dismiss();
				break;
		}
	}

	private void showRequestDialog(String msg) {
		// The previous dialog is dismissed and released so repeated requests do not leave stacked
		// dialogs; the callbacks later cancel whichever dialog is current.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}

}
