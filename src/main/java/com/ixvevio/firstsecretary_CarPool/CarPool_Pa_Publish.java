/*
 * Lets a user fill in a carpool offer and post it to a server. onCreate binds the views, makes
 * this activity their click listener and records the display size. onClick sends each tap to one
 * of four actions: finishing, opening a province–city wheel popup, showing a date-time dialog, or
 * validating the form and then sending the POST. The flag field records which address row the
 * popup is filling, so that the popup's confirm button writes "province-city" into either the
 * start label or the end label. A progress dialog spans the request from its onStart callback
 * until its success or failure callback.
 */
package com.ixvevio.firstsecretary_CarPool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary.wheel.widget.OnWheelChangedListener;
import com.ixvevio.firstsecretary.wheel.widget.OnWheelScrollListener;
import com.ixvevio.firstsecretary.wheel.widget.WheelView;
import com.ixvevio.firstsecretary.widget.adapters.AbstractWheelTextAdapter;
import com.ixvevio.firstsecretary.widget.adapters.ArrayWheelAdapter;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_UI.JudgeDate;
import com.ixvevio.firstsecretary_UI.ScreenInfo;
import com.ixvevio.firstsecretary_UI.WheelMain;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.AddressData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CarPool_Pa_Publish extends Activity implements View.OnClickListener {

	private Button carpool_pa_back, carpool_pa_publish, carpool_pa_starttime,
			carpool_pastart_pro_address, carpool_paend_pro_address;
	private EditText carpool_pastart_datailaddress,
			carpool_paend_datailaddress, carpool_pa_sizenum, carpool_pa_talk,
			carpool_pa_price, carpool_pa_carname;

	private TextView carpool_pastart_show_address, carpool_paend_show_address;

	ViewTools vt = new ViewTools(this);

	/**
	 * Progress dialog created by showRequestDialog from the request's onStart; both onSuccess and
	 * onFailure cancel it, so they rely on onStart having run first.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_pa_publish);
		initWeight();
		// The display size in pixels is kept for the popup, which uses the full width, half the
		// height, and -height as its vertical offset when shown.
		Display mDisplay = getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth();
		height = mDisplay.getHeight();
	}

	// ----------------------------------------------------------------------
	// 获取回传数据
	// ----------------------------------------------------------------------
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request codes 30 and 31 are handled, and only with a non-null Intent, so a pick
		// that returns no data leaves the field unchanged. Both codes read the same extra key; the
		// code alone decides whether the start or the end detail field receives it.
		if (requestCode == 30 && data != null) {
			carpool_pastart_datailaddress.setText(data
					.getStringExtra("pool.address"));
		} else if (requestCode == 31 && data != null) {
			carpool_paend_datailaddress.setText(data
					.getStringExtra("pool.address"));
		}
	}

	// 初始化布件函数
	private void initWeight() {
		carpool_pa_back = (Button) findViewById(R.id.carpool_pa_back);
		carpool_pa_publish = (Button) findViewById(R.id.carpool_pa_publish);
		carpool_pa_starttime = (Button) findViewById(R.id.carpool_pa_starttime);
		carpool_pastart_pro_address = (Button) findViewById(R.id.carpool_pastart_pro_address);
		carpool_pastart_datailaddress = (EditText) findViewById(R.id.carpool_pastart_datail_address);
		carpool_paend_pro_address = (Button) findViewById(R.id.carpool_paend_pro_address);
		carpool_paend_datailaddress = (EditText) findViewById(R.id.carpool_paend_datailaddress);
		carpool_pa_sizenum = (EditText) findViewById(R.id.carpool_pa_sizenum);
		carpool_pa_talk = (EditText) findViewById(R.id.carpool_pa_talk);
		carpool_pa_price = (EditText) findViewById(R.id.carpool_pa_price);
		carpool_pa_carname = (EditText) findViewById(R.id.carpool_pa_carname);
		carpool_pastart_show_address = (TextView) findViewById(R.id.carpool_pastart_show_address);
		carpool_paend_show_address = (TextView) findViewById(R.id.carpool_paend_show_address);

		// onClick has no case for these two EditText ids, so taps on them reach the default
		// branch.
		carpool_pastart_datailaddress.setOnClickListener(this);
		carpool_paend_datailaddress.setOnClickListener(this);
		carpool_pastart_pro_address.setOnClickListener(this);
		carpool_paend_pro_address.setOnClickListener(this);
		carpool_pa_back.setOnClickListener(this);
		carpool_pa_publish.setOnClickListener(this);
		carpool_pa_starttime.setOnClickListener(this);

	}

	// 网络访问Post
	private void HTTPGePostPublish() {
		RequestParams params = new RequestParams();
		// The stored session cookie is added only when one exists; otherwise the request is sent
		// without a Cookie header.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		String startpro = carpool_pastart_show_address.getText().toString()
				.trim();
		// Keeps the text after the first '-', which is the city part of the "province-city" label
		// written by the popup; e.g. "A-B" gives "B". With no '-', indexOf returns -1 and the
		// whole string is kept.
		startpro = startpro.substring(startpro.indexOf("-") + 1,
				startpro.length());
		Log.e("startpro====>", startpro);

		String endpro = carpool_paend_show_address.getText().toString().trim();
		endpro = endpro.substring(endpro.indexOf("-") + 1, endpro.length());
		Log.e("endpro====>", endpro);
		// All body fields come from the trimmed form text. checkInfo requires only the two labels,
		// the time and the seat count, so desc, price and carType may be sent empty.
		params.addBodyParameter("srcCity", startpro);
		params.addBodyParameter("src", carpool_pastart_datailaddress.getText()
				.toString().trim());
		params.addBodyParameter("destCity", endpro);
		params.addBodyParameter("dest", carpool_paend_datailaddress.getText()
				.toString().trim());
		params.addBodyParameter("goTime", carpool_pa_starttime.getText()
				.toString().trim());
		params.addBodyParameter("seating", carpool_pa_sizenum.getText()
				.toString().trim());
		params.addBodyParameter("desc", carpool_pa_talk.getText().toString()
				.trim());
		params.addBodyParameter("price", carpool_pa_price.getText().toString()
				.trim());
		params.addBodyParameter("carType", carpool_pa_carname.getText()
				.toString().trim());

		HttpUtils http = new HttpUtils();
		http.configDefaultHttpGetCacheExpiry(0);
		// The send is asynchronous. onStart shows the progress dialog, then onSuccess or onFailure
		// closes it and reports the outcome.
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.example:12854/firstpa/app/traffic/pinche/remote/secPub",
				params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("carpool_longdistance ======>",
								responseInfo.result);
						mDialog.cancel();
						// The status is read from the JSON body. A status of 1 closes this screen.
						// 3005 clears the stored key and opens the login activity with LoginID 1,
						// while this screen stays open underneath. Any other value shows a retry
						// message.
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);

						if (resultID == 1) {
							vt.showToast("恭喜你，发布成功！");
							finish();

						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									CarPool_Pa_Publish.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("网络异常,请重试");
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在发布消息...");
					}

					@Override
					public void onFailure(HttpException httpexception,
							String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});

	}

	// ----------------------------------------------------------------------
	// 省市二级联动
	// ----------------------------------------------------------------------
	private Button button_ok; // 确定按钮

	// 显示当前选中的省份
	private TextView tv;

	/**
	 * Set while the province wheel is being dragged, so the many intermediate changes do not
	 * rebuild the city wheel; the single rebuild happens when scrolling finishes.
	 */
	private boolean scrolling = false;
	int width, height;

	/**
	 * 创建一个PopupWindow，该窗口可选择省市
	 * 
	 * @param cx
	 *            上下文
	 * @return
	 */
	private PopupWindow makePopupWindow(Context cx) {
		// A fresh popup with its own wheels and listeners is built on every call, so no wheel
		// state carries over between openings.
		final PopupWindow mPopupWindow = new PopupWindow(cx);
		View mView;
		mView = LayoutInflater.from(this).inflate(R.layout.carpool_cities_layout, null);
		mPopupWindow.setContentView(mView);
        tv=(TextView)mView.findViewById(R.id.tv_cityName);

		final WheelView country = (WheelView) mView.findViewById(R.id.country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;

		final WheelView city = (WheelView) mView.findViewById(R.id.city);
		// The city wheel gets no adapter here; it is filled only when updateCities runs from one
		// of the province-wheel listeners.
		city.setVisibleItems(0);

		// 省的监听
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// CITIES is indexed in parallel with PROVINCES, so CITIES[i] holds the cities
					// shown for province i.
					updateCities(city, cities, newValue);
				}
			} 
		});

		// 滚动监听
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// After a drag ends, the city list is rebuilt once for the final province, and
				// that province's name is shown in the header label.
				updateCities(city, cities, country.getCurrentItem());
				tv.setText(AddressData.PROVINCES[country.getCurrentItem()]);
			}
		});
		
		country.setCurrentItem(1);

		button_ok = (Button) mView.findViewById(R.id.button_ok);
		// 确定按钮的监听，结果为“省-市”
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// flag is set by onClick before the popup is shown: 1 writes the start label,
					// any other value writes the end label. The text is PROVINCES[p] + "-" +
					// CITIES[p][c], which HTTPGePostPublish later splits at the first '-'.
					if (flag == 1) {
						carpool_pastart_show_address.setText(new StringBuilder()
								.append(AddressData.PROVINCES[country
										.getCurrentItem()])
						 		.append("-")
								.append(AddressData.CITIES[country
										.getCurrentItem()][city
										.getCurrentItem()])
								.toString());
					}  else {
						carpool_paend_show_address.setText(new StringBuilder()
								.append(AddressData.PROVINCES[country
										.getCurrentItem()])
                                .append("-")
								.append(AddressData.CITIES[country
										.getCurrentItem()][city
										.getCurrentItem()])
								.toString());
					}
				} catch (Exception e) {
				}

				// Any exception from building the label, such as an out-of-range index, is
				// swallowed and the label keeps its old text, but the popup still closes.
				mPopupWindow.dismiss();
			}
		});

		// Uses the size saved in onCreate, giving full screen width and half the screen height.
		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height / 2);
		mPopupWindow.setFocusable(true);// popupWindow要可以获得焦点，
										// 否则无法点击里边的按钮
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);// 这个属性设置为true时，
												// 点击屏幕其他部分及Back键时
												// PopupWindow会消失，并且其他的事件监听会触发。
		return mPopupWindow;
	}

	// 更新cities滚轮状态
	private void updateCities(WheelView city, String cities[][], int index) {
		// A new adapter is built on each call, and the selection lands on the middle item; e.g. 7
		// cities selects index 3.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(cities[index].length / 2);
	}

	// 更新区县滚轮状态
	private void updatecCities(WheelView city, String ccities[][][], int index,
			int index2) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
				ccities[index][index2]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(ccities[index][index2].length / 2);
	}

	// ==========省份滚轮的适配器===================
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private String countries[] = AddressData.PROVINCES;

		// Constructors
		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}

	}

	// ----------------------------------------------------------------------
	// 按钮监听事件
	// ---------------------------------------------------------------------
	private int flag;

	@Override
	public void onClick(View v) {
		// The popup is built before the switch on every click, whatever the view, and only the two
		// address cases show it.
		PopupWindow popWindow = makePopupWindow(this);
		int xoffInPixels;
		int yoffInPixels;
		int y[] = new int[2];

		switch (v.getId()) {
		case R.id.carpool_pa_back:
			finish();
			break;
		// 所有二级联动popwin的监听事件
		case R.id.carpool_pastart_pro_address:
			flag = 1;
			carpool_pastart_show_address.getLocationOnScreen(y);
			xoffInPixels = 0;
			yoffInPixels = -height;
			popWindow.showAtLocation(carpool_pastart_show_address,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xoffInPixels, yoffInPixels);
			break;
		// flag 0 routes the confirmation to the end label; the popup is positioned with the same
		// anchor and offsets as in the start case.
		case R.id.carpool_paend_pro_address:
			flag = 0;
			carpool_pastart_show_address.getLocationOnScreen(y);
			xoffInPixels = 0;
			yoffInPixels = -height;
			popWindow.showAtLocation(carpool_pastart_show_address,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xoffInPixels, yoffInPixels);
			break;
		case R.id.carpool_pa_starttime:
			// The pattern includes seconds, while the picker's text does not, so ":00" is appended
			// before every parse.
			final SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			showTimeDialog(format);
			break;
		case R.id.carpool_pa_publish:
			if (checkInfo()) {
				HTTPGePostPublish();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * The picker starts from the current button text if it passes the date check, otherwise from
	 * now. On confirm, it accepts only times from one minute in the past up to one year ahead.
	 */
	private void showTimeDialog(final SimpleDateFormat format) {
		LayoutInflater inflater = LayoutInflater.from(CarPool_Pa_Publish.this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(CarPool_Pa_Publish.this);
		final WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();

		String time = carpool_pa_starttime.getText().toString();
		final Calendar calendar = Calendar.getInstance();
		final long now = calendar.getTimeInMillis();
		// isDate uses a date-only pattern, and the text plus ":00" is then parsed with the full
		// pattern; if parsing fails, the calendar stays at the current time.
		if (time != null && JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(format.parse(time + ":00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (e.g. March is 2) and is passed to initDateTimePicker
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		new AlertDialog.Builder(CarPool_Pa_Publish.this).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Date d1 = format.parse(wheelMain.getTime() + ":00");
							Date dd = new Date(System.currentTimeMillis());
							// The upper bound is now plus one year, built with the Date(year,
							// month, day, hours, minutes) constructor, where getYear counts years
							// since 1900. E.g. a time on this date next year but one minute later
							// than now is rejected.
							if (d1.after(new Date(dd.getYear() + 1, dd.getMonth(), dd.getDate(),
									dd.getHours(), dd.getMinutes()))) {
								vt.showToast("不能大于当前一年时间");
								carpool_pa_starttime.setText("");
							} else if((now-d1.getTime())>60*1000){
								vt.showToast("不能小于当前时间");
								carpool_pa_starttime.setText("");
							}else{
								carpool_pa_starttime.setText(wheelMain.getTime());
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 检查提交的信息是否合法
	 * 
	 * @return 若全部合法，则返回true，否则，返回false
	 */
	private boolean checkInfo() {
		// This local flag shadows the popup's flag field and only holds the result of the checks.
		boolean flag = false;
		// Checks run in order (start label, end label, time, seat count) and stop at the first
		// failure, showing only that message. The time counts as missing if it is empty or still
		// holds its prompt text.
		if ((carpool_pastart_show_address.getText().toString().trim().length() == 0)) {
			vt.showToast("请输入出发地的省市信息");
		} else if ((carpool_paend_show_address.getText().toString().trim()
				.length() == 0)) {
			vt.showToast("请输入目的地的省市信息");
		} else if (carpool_pa_starttime.getText().toString()
				.equals("请选择出行时间") || carpool_pa_starttime.getText().length() == 0) {
			vt.showToast("请选择出行时间");
		} else if (carpool_pa_sizenum.getText().toString().trim().length() == 0) {
			vt.showToast("请说明座位数");
		} else {
			flag = true;
		}
		return flag;

	}

	/**
	 * Any earlier dialog is dismissed first, so mDialog only ever refers to the latest progress
	 * dialog.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}
}
