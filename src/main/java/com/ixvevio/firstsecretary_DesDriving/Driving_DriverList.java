/*
 * Lists designated drivers near a location. onCreate first reuses the list held by
 * Driving_OverlayActivity's callback. Only when that list is null or empty does it read lat and
 * lon from the Intent and GET the drivers for them. Both paths end in initData, which binds a
 * DriverListAdapter to the ListView. Tapping a row passes that driver's fields as extras to
 * Driving_DelegateDriActivity. The static Instence lets other screens finish this activity.
 */
package com.ixvevio.firstsecretary_DesDriving;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_DesDriving.adapter.DriverListAdapter;
import com.ixvevio.firstsecretary_DesDriving.entity.DrivierEntity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class Driving_DriverList extends Activity implements View.OnClickListener {
	private Button btn_driver_list, btn_overlay;
	private ListView lv;
	private DriverListAdapter adapter;
	private double lat, lon;
	private ViewTools vt = new ViewTools(this);
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
	 * newer instance's reference is not wiped.
	 */
	public static Activity Instence;

	/**
	 * Row clicks index this field by position, so it must hold the same list the adapter was built
	 * from. Both the reuse path and the HTTP path assign it before calling initData.
	 */
	private List<DrivierEntity> driverList = new ArrayList<DrivierEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_driver_list);
		Instence = this;
		findView();
		driverList = Driving_OverlayActivity.getMyCallBack().getDatas();
		if (driverList == null || driverList.size() == 0) {

			Intent intent = getIntent();
			// These defaults apply only when the Intent carries no coordinates.
			lat = intent.getDoubleExtra("lat", 22.548604);
			lon = intent.getDoubleExtra("lon", 114.064515);
			HTTPGet();

		} else {

			initData(driverList);

		}
	}

	/**
	 * Builds a new adapter each call, replacing any earlier one on the ListView.
	 */
	private void initData(List<DrivierEntity> driverList) {
		adapter = new DriverListAdapter(Driving_DriverList.this,
				driverList, lv);
		lv.setAdapter(adapter);
		lv.setOnScrollListener(mScrollListener);
		lv.setOnScrollListener(new PauseOnScrollListener(new BitmapUtils(
				Driving_DriverList.this), false, false));
	}

	private void findView() {
		btn_overlay = (Button) findViewById(R.id.carpa_driver_btn);
		btn_overlay.setOnClickListener(this);
		btn_driver_list = (Button) findViewById(R.id.carpa_driver_btn);
		findViewById(R.id.map_back_btn).setOnClickListener(this);

		lv = (ListView) findViewById(R.id.driver_list);
		findViewById(R.id.map_call_btn).setOnClickListener(this);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps directly into driverList, because the adapter was built from
				// that list.
				DrivierEntity entity = driverList.get(position);

				Intent intent = new Intent(Driving_DriverList.this,
						Driving_DelegateDriActivity.class);
				intent.putExtra("dirId", entity.getDriId());
				intent.putExtra("driLeve", entity.getLeveInt());
				intent.putExtra("driTotalTimes", entity.getTotalTimes());
				intent.putExtra("driName", entity.getNameString());
				intent.putExtra("driPhoneNum", entity.getTel_num());
				intent.putExtra("driHome", entity.getHometown());
				intent.putExtra("driLisence", entity.getLicenseNum());
				intent.putExtra("isBusy", entity.getIsBusy());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older instance being destroyed late from clearing a newer
		// instance's reference.
		if (Instence == this) {
			Instence = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_back_btn:
			// Back also finishes the overlay screen if it is still alive, so both screens close
			// together.
			if (Driving_OverlayActivity.Instence != null) {
				Driving_OverlayActivity.Instence.finish();
			}
			finish();
			break;
		case R.id.map_call_btn:
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "5550100"));
			startActivity(intent);
			break;
		case R.id.carpa_driver_btn:
			Intent intent_ = new Intent(Driving_DriverList.this,
					Driving_OverlayActivity.class);
			// With CLEAR_TOP, an existing overlay activity in the task is brought forward and the
			// activities above it, this one included, are finished.
			intent_.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent_);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取司机列表
	 */
	public void HTTPGet() {

		// 在这里发送http请求
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		// Longitude comes first in the query, then latitude, both taken from the Intent or the
		// defaults.
		String hUri = "app/traffic/dj/getDJDrivers?longitude=" + lon + "&latitude=" + lat; // 按经纬度获取司机列表
		HttpUtils ut = new HttpUtils();
		ut.send(HttpRequest.HttpMethod.GET, "https://api.service.example:12854/firstpa/" + hUri, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						int resultId = JsonTools
								.getResultStatus(responseInfo.result);
						// Status 1 parses and binds the list. Status 3005 clears the stored key
						// and opens login. Any other status only shows a toast.
						if (resultId == 1) {

							driverList = JsonTools
									.getDrivInfo(responseInfo.result);
							initData(driverList);
						} else if (resultId == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									Driving_DriverList.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {

							vt.showToast("网络异常,请重试");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On transport failure the list stays unbound.
						vt.showToast("司机信息加载失败，请重试");
					}

				});
	}

	/**
	 * 设置是否加载图片
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView,

		int scrollState) {

			// The adapter is marked busy only during a fling. Idle and touch-scroll both clear the
			// flag.
			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 滑动状态停止并且显示图片
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 开始滑动
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 快速滑动
				adapter.setFlagBusy(true);
				break;
			default:
				break;

			}

			// Runs after every state change, so visible rows are redrawn with the current flag.
			adapter.notifyDataSetChanged();

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,

		int visibleItemCount,

		int totalItemCount) {

		}

	};


}
