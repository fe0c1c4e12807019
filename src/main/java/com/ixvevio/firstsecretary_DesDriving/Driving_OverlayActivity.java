/*
 * Shows the device's last known coordinates as text instead of a map and adapts its buttons to the
 * flag extra. In driver mode (flag 0) it requests nearby drivers and keeps them in a static list
 * that another screen reads through getMyCallBack. In address mode (flag 1) it returns the typed
 * address and the coordinates as an activity result; in the other modes the list button opens the
 * service list. The drivers, the last flag and the current instance are static so they outlive any
 * one instance.
 */
package com.ixvevio.firstsecretary_DesDriving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_DesDriving.entity.DrivierEntity;
import com.ixvevio.firstsecretary_KeepFit.KeepFitActivity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.Utils;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页（不绘制地图，地图区域只显示当前位置）
 * flag 0:代驾 1:选择地址（返回 loc/lat/lon） 2:车辆保养 3:道路救援
 */
public class Driving_OverlayActivity extends Activity implements View.OnClickListener {

	/**
	 * Points at the most recently created instance; onDestroy clears it only while it still points
	 * at that instance.
	 */
	public static Activity Instence;

	/** 本页加载的司机，供司机列表使用 */
	public static class MyCallBack {
		public List<DrivierEntity> getDatas() {
			return datas;
		}
	}

	/**
	 * Replaced, not cleared, on each reload, so a caller that kept the old list keeps stale data.
	 */
	private static List<DrivierEntity> datas = new ArrayList<DrivierEntity>();
	private static MyCallBack myCallBack = new MyCallBack();
	// 列表页以 CLEAR_TOP 不带参数回到本页时沿用上次的 flag
	private static int lastFlag = 0;

	public static MyCallBack getMyCallBack() {
		return myCallBack;
	}

	private int flag;
	private double lat = 22.548604, lon = 114.064515;
	private TextView mapView;
	private EditText map_search_et;
	private ViewTools vt = new ViewTools(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_overlay);
		ExitApplication.getInstance().addActivity(this);
		Instence = this;

		// A missing extra reuses the previous flag, and the result is stored for the next launch
		// that has none.
		flag = getIntent().getIntExtra("flag", lastFlag);
		lastFlag = flag;

		mapView = (TextView) findViewById(R.id.bmapView);
		map_search_et = (EditText) findViewById(R.id.map_search_et);
		findViewById(R.id.map_back_btn).setOnClickListener(this);
		findViewById(R.id.map_call_btn).setOnClickListener(this);
		findViewById(R.id.carpa_list_btn).setOnClickListener(this);
		findViewById(R.id.map_search_btn).setOnClickListener(this);
		findViewById(R.id.map_location_btn).setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title_tv);
		// Address mode hides calling and the list; every other mode hides the search box and
		// button. Modes 2 and 3 get their own titles, and 0 or any other value is titled as
		// designated driving.
		if (flag == 1) {
			title.setText("选择地址");
			findViewById(R.id.map_call_btn).setVisibility(View.GONE);
			findViewById(R.id.carpa_list_btn).setVisibility(View.GONE);
		} else {
			title.setText(flag == 2 ? "车辆保养" : flag == 3 ? "道路救援" : "代驾");
			map_search_et.setVisibility(View.GONE);
			findViewById(R.id.map_search_btn).setVisibility(View.GONE);
		}
		locate();
	}

	/**
	 * 取最后一次已知位置，没有则用默认位置；代驾时加载附近司机
	 */
	private void locate() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS is tried before network; the first provider with a non-null fix wins, and an
		// exception from one provider only skips it.
		String[] providers = new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (int i = 0; i < providers.length; i++) {
			try {
				Location location = lm.getLastKnownLocation(providers[i]);
				if (location != null) {
					lat = location.getLatitude();
					lon = location.getLongitude();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mapView.setText("当前位置：" + lat + ", " + lon);
		if (flag == 0) {
			// Only driver mode loads drivers; the list is emptied first so a reader sees no stale
			// drivers while the request runs.
			datas = new ArrayList<DrivierEntity>();
			HTTPGetDrivers();
		}
	}

	/**
	 * 获取附近司机
	 */
	private void HTTPGetDrivers() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils ut = new HttpUtils();
		ut.send(HttpRequest.HttpMethod.GET,
				"https://api.service.example:12854/firstpa/app/traffic/dj/getDJDrivers?longitude=" + lon + "&latitude=" + lat,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						int resultId = JsonTools.getResultStatus(responseInfo.result);
						if (resultId == 1) {
							// Only status 1 replaces the list; 3005 clears the stored key and
							// sends the user to login, while other statuses and failures leave the
							// emptied list as it is.
							datas = JsonTools.getDrivInfo(responseInfo.result);
							mapView.setText("当前位置：" + lat + ", " + lon + "\n附近司机：" + datas.size() + "位");
						} else if (resultId == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(Driving_OverlayActivity.this, FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("网络异常,请重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						vt.showToast("司机信息加载失败，请重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back_btn:
			finish();
			break;
		case R.id.map_call_btn:
			// Driver mode dials its own number; the other modes use the shared customer number.
			UtilTools.callTelephone(this, flag == 0 ? "5550100" : Utils.customer_tel);
			break;
		case R.id.map_location_btn:
			locate();
			break;
		case R.id.carpa_list_btn:
			Intent intent;
			// Address mode hides this button, so only driver mode opens the driver list; every
			// other mode opens the service list with the mode passed as isAdd.
			if (flag == 0) {
				intent = new Intent(this, Driving_DriverList.class);
			} else {
				intent = new Intent(this, KeepFitActivity.class);
				intent.putExtra("isAdd", flag);
			}
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			startActivity(intent);
			break;
		case R.id.map_search_btn: // 选择地址：返回输入的地址和当前位置
			String loc = map_search_et.getText().toString().trim();
			if (loc.length() == 0) {
				vt.showToast("请输入地址");
			} else {
				// The caller receives the typed text under loc and the current coordinates under
				// lat and lon; empty text keeps the page open.
				Intent data = new Intent();
				data.putExtra("loc", loc);
				data.putExtra("lat", lat);
				data.putExtra("lon", lon);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Instence == this) {
			Instence = null;
		}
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
