/*
 * Lets a passenger publish a long-distance carpool trip. The user picks start and destination
 * province and city from a wheel popup and a departure time from a date-time dialog, then fills in
 * seats and a note; the form is checked before it is posted to the server. The popup and the click
 * handler share the flag field to know which address label to fill, and the province wheel's
 * listeners share the scrolling field. The screen size read in onCreate sizes the popup, and the
 * progress dialog shown when the request starts is cancelled by either callback.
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
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 长途拼车：乘客（老板）发布行程
 */
public class CarPool_Boss_Publish extends Activity implements View.OnClickListener {

	private Button carpool_boss_back, carpool_boss_publish, carpool_boss_starttime,
			carpool_bossstart_pro_address, carpool_bossend_pro_address;
	private EditText carpool_bossstart_datailaddress,
			carpool_bossend_datailaddress, carpool_boss_sizenum, carpool_boss_talk;

	/**
	 * These labels receive the "province-city" text from the popup; only the part after the first
	 * dash is sent.
	 */
	private TextView carpool_bossstart_show_address, carpool_bossend_show_address;

	ViewTools vt = new ViewTools(this);

	/**
	 * The one progress dialog: showRequestDialog replaces any earlier one, and the request
	 * callbacks cancel it.
	 */
	private Dialog mDialog;

	int width, height;

	// 1:出发地 0:目的地
	private int flag;

	/**
	 * True while the province wheel is being dragged, so its change listener skips rebuilding the
	 * city wheel for every passing item; the rebuild happens once, when scrolling stops.
	 */
	private boolean scrolling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_boos_publish);
		ExitApplication.getInstance().addActivity(this);
		// Widgets are bound before the screen size is read; the listeners that use width and
		// height can only fire after onCreate returns.
		initWeight();
		Display mDisplay = getWindowManager().getDefaultDisplay();
		width = mDisplay.getWidth();
		height = mDisplay.getHeight();
	}

	// 初始化布件函数
	private void initWeight() {
		carpool_boss_back = (Button) findViewById(R.id.carpool_boss_back);
		carpool_boss_publish = (Button) findViewById(R.id.carpool_boss_publish);
		carpool_boss_starttime = (Button) findViewById(R.id.carpool_boss_starttime);
		carpool_bossstart_pro_address = (Button) findViewById(R.id.carpool_bossstart_pro_address);
		carpool_bossstart_datailaddress = (EditText) findViewById(R.id.carpool_bossstart_datailaddress);
		carpool_bossend_pro_address = (Button) findViewById(R.id.carpool_bossend_pro_address);
		carpool_bossend_datailaddress = (EditText) findViewById(R.id.carpool_bossend_datailaddress);
		carpool_boss_sizenum = (EditText) findViewById(R.id.carpool_boss_sizenum);
		carpool_boss_talk = (EditText) findViewById(R.id.carpool_boss_talk);
		carpool_bossstart_show_address = (TextView) findViewById(R.id.carpool_bossstart_show_address);
		carpool_bossend_show_address = (TextView) findViewById(R.id.carpool_bossend_show_address);

		carpool_bossstart_pro_address.setOnClickListener(this);
		carpool_bossend_pro_address.setOnClickListener(this);
		carpool_boss_back.setOnClickListener(this);
		carpool_boss_publish.setOnClickListener(this);
		carpool_boss_starttime.setOnClickListener(this);
	}

	// 网络访问Post
	private void HTTPGePostPublish() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		String startpro = carpool_bossstart_show_address.getText().toString().trim();
		// Keeps the text after the first dash, so "Province-City" becomes "City"; with no dash,
		// indexOf gives -1 and the whole text is kept.
		startpro = startpro.substring(startpro.indexOf("-") + 1, startpro.length());
		String endpro = carpool_bossend_show_address.getText().toString().trim();
		endpro = endpro.substring(endpro.indexOf("-") + 1, endpro.length());
		params.addBodyParameter("srcCity", startpro);
		// The detail addresses, seat count and note are sent as trimmed text, with no numeric
		// conversion of the seat count.
		params.addBodyParameter("src", carpool_bossstart_datailaddress.getText().toString().trim());
		params.addBodyParameter("destCity", endpro);
		params.addBodyParameter("dest", carpool_bossend_datailaddress.getText().toString().trim());
		params.addBodyParameter("goTime", carpool_boss_starttime.getText().toString().trim());
		params.addBodyParameter("seating", carpool_boss_sizenum.getText().toString().trim());
		params.addBodyParameter("desc", carpool_boss_talk.getText().toString().trim());

		HttpUtils http = new HttpUtils();
		http.configDefaultHttpGetCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.example:12854/firstpa/app/traffic/pinche/remote/bossPub",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// onStart creates mDialog, which onSuccess and onFailure then cancel.
						showRequestDialog("正在发布消息...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("carpool_bosspub ======>", responseInfo.result);
						mDialog.cancel();
						// Status 1 closes the form; 3005 clears the stored key and opens login
						// with LoginID 1 so the user can sign in again; any other status only
						// shows a retry toast and keeps the form filled.
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							vt.showToast("恭喜你，发布成功！");
							finish();
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(CarPool_Boss_Publish.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("网络异常,请重试");
						}
					}

					@Override
					public void onFailure(HttpException httpexception, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	/**
	 * 创建一个PopupWindow，该窗口可选择省市
	 */
	private PopupWindow makePopupWindow(Context cx) {
		// A fresh popup is built on every click, so wheel positions are not kept between openings.
		final PopupWindow mPopupWindow = new PopupWindow(cx);
		View mView = LayoutInflater.from(this).inflate(R.layout.carpool_cities_layout, null);
		mPopupWindow.setContentView(mView);
		final TextView tv = (TextView) mView.findViewById(R.id.tv_cityName);

		// The province wheel, named country, lists AddressData.PROVINCES; CITIES[i] is read as the
		// city list for PROVINCES[i], so the two must be in the same order.
		final WheelView country = (WheelView) mView.findViewById(R.id.country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(this));

		final String cities[][] = AddressData.CITIES;

		final WheelView city = (WheelView) mView.findViewById(R.id.city);
		city.setVisibleItems(0);

		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					// Rebuilds the city wheel only for changes that are not part of a drag, such
					// as the programmatic selection below.
					updateCities(city, cities, newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, cities, country.getCurrentItem());
				// The heading above the wheels shows the province only after a scroll ends, so it
				// stays unset until the user scrolls.
				tv.setText(AddressData.PROVINCES[country.getCurrentItem()]);
			}
		});

		// Selecting index 1 after the listeners are attached lets the change listener fill the
		// city wheel for that province; before this the city wheel has no adapter.
		country.setCurrentItem(1);

		Button button_ok = (Button) mView.findViewById(R.id.button_ok);
		// 确定按钮的监听，结果为“省-市”
		button_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The result is "province-city", built from the two wheels' indexes; if this
					// throws, for example on an index outside the city row, the label keeps its
					// old text and the popup still closes.
					String address = AddressData.PROVINCES[country.getCurrentItem()] + "-"
							+ AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()];
					if (flag == 1) {
						carpool_bossstart_show_address.setText(address);
					} else {
						carpool_bossend_show_address.setText(address);
					}
				} catch (Exception e) {
				}
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow.setWidth(width);
		mPopupWindow.setHeight(height / 2);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		return mPopupWindow;
	}

	// 更新cities滚轮状态
	private void updateCities(WheelView city, String cities[][], int index) {
		// A new adapter is installed for the chosen province and the selection is centred: 5
		// cities select index 2, and 4 cities also select index 2.
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, cities[index]);
		adapter.setTextSize(18);
		city.setViewAdapter(adapter);
		city.setCurrentItem(cities[index].length / 2);
	}

	// ==========省份滚轮的适配器===================
	private class CountryAdapter extends AbstractWheelTextAdapter {
		private String countries[] = AddressData.PROVINCES;

		protected CountryAdapter(Context context) {
			super(context, R.layout.country_layout, NO_RESOURCE);
			setItemTextResource(R.id.country_name);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_boss_back:
			finish();
			break;
		case R.id.carpool_bossstart_pro_address:
			flag = 1;
			// flag is set before the popup opens because the popup's OK handler reads it to pick
			// the start label (1) or the destination label (0).
			makePopupWindow(this).showAtLocation(carpool_bossstart_show_address,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			break;
		case R.id.carpool_bossend_pro_address:
			flag = 0;
			makePopupWindow(this).showAtLocation(carpool_bossend_show_address,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -height);
			break;
		case R.id.carpool_boss_starttime:
			// The dialog appends ":00" to the wheel and button texts before parsing them with this
			// pattern, which includes seconds, so those texts are expected to end at minutes.
			showTimeDialog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
			break;
		case R.id.carpool_boss_publish:
			if (checkInfo()) {
				HTTPGePostPublish();
			}
			break;
		default:
			break;
		}
	}

	private void showTimeDialog(final SimpleDateFormat format) {
		final View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();

		// The picker reopens at the time already on the button when that text looks like a date;
		// otherwise it starts at now.
		String time = carpool_boss_starttime.getText().toString();
		final Calendar calendar = Calendar.getInstance();
		// now is fixed when the dialog opens, so the past-time check below measures against that
		// moment, not the moment of confirming.
		final long now = calendar.getTimeInMillis();
		if (time != null && JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				// Adds ":00" seconds so a minutes-only text matches the full pattern; if parsing
				// fails, the error is printed and the picker falls back to now.
				calendar.setTime(format.parse(time + ":00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(this).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Date d1 = format.parse(wheelMain.getTime() + ":00");
							Date dd = new Date(System.currentTimeMillis());
							// The deprecated Date constructor takes the year as an offset from
							// 1900, the same value getYear returns, so adding 1 gives this moment
							// one year ahead; any later time is rejected.
							if (d1.after(new Date(dd.getYear() + 1, dd.getMonth(), dd.getDate(),
									dd.getHours(), dd.getMinutes()))) {
								vt.showToast("不能大于当前一年时间");
								carpool_boss_starttime.setText("");
							} else if ((now - d1.getTime()) > 60 * 1000) {
								vt.showToast("不能小于当前时间");
								carpool_boss_starttime.setText("");
							} else {
								carpool_boss_starttime.setText(wheelMain.getTime());
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("取消", null).show();
	}

	/**
	 * 检查提交的信息是否合法
	 */
	private boolean checkInfo() {
		// Checks run in order and only the first failing one shows a toast; the detail addresses
		// and the note are optional.
		boolean flag = false;
		if (carpool_bossstart_show_address.getText().toString().trim().length() == 0) {
			vt.showToast("请输入出发地的省市信息");
		} else if (carpool_bossend_show_address.getText().toString().trim().length() == 0) {
			vt.showToast("请输入目的地的省市信息");
		} else if (carpool_boss_starttime.getText().toString().equals("请选择出行时间")
				|| carpool_boss_starttime.getText().length() == 0) {
			vt.showToast("请选择出行时间");
		} else if (carpool_boss_sizenum.getText().toString().trim().length() == 0) {
			vt.showToast("请说明座位数");
		} else {
			flag = true;
		}
		return flag;
	}

	private void showRequestDialog(String msg) {
		// Dismisses any earlier dialog first so two are not left showing.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
