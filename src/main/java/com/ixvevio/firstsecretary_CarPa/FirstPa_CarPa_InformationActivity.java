/*
 * Shows a user's orders in three groups, each a label plus a list, and fetches them from the
 * server when the screen is created and again on every restart. onCreate calls initView before
 * HTTPGet because initView reads the launch extras and sets the role path that the request uses.
 * The request callback stores the parsed map in datas. initData then shows only the groups whose
 * "audit", "auth" or "ach" list has rows, and sizes each visible ListView to fit all of its rows.
 * Tapping a row opens the order detail screen with that entry's fields and the "temp" and "isSec"
 * flags.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_DesDriving.adapter.FirstPa_CarPa_InformationAdapter;
import com.ixvevio.firstsecretary_DesDriving.entity.BusInformationEntity;
import com.ixvevio.firstsecretary_DesDriving.util.Tools;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

public class FirstPa_CarPa_InformationActivity extends Activity implements
		View.OnClickListener {

	private Button btn_back, btn_cusTel;

	private Dialog mDialog;

	/**
	 * Parsed response keyed by "audit", "auth" and "ach". It stays null until the first successful
	 * load. The click handlers index into it by row position, so its lists must match the adapters
	 * built from them.
	 */
	private Map<String, List<BusInformationEntity>> datas;

	private TextView tv_title, tv_ach, tv_Audit, tv_Auth;
	private ListView lv_Audit, lv_Auth, lv_FinishBus;

	private FirstPa_CarPa_InformationAdapter _audit_adapter, _auth_adapter,
			_ach_adapter;// 三个列表的Adapter

	private String appName;

	private String[] titleString = new String[] { "代驾订单", "驾驶证业务办理订单",
			"香港驾驶证办理订单", "保养代理订单", "车辆年检订单" };

	private LinearLayout _base_layout;
	ViewTools vt = new ViewTools(this);
	/**
	 * Copied from the "temp" extra and passed unchanged to the detail screen.
	 */
	private boolean hideSubmit;
	/**
	 * Read from the "isSec" extra. True selects the "provider" role path and false selects
	 * "client", and the value is also passed on to the detail screen.
	 */
	private boolean isSec;

	// 隐藏软键盘
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_vocational_detail);
		findView();
		initView();
		// HTTPGet uses the appName and pathString that initView has just set. Called earlier, it
		// would send the empty default role.
		HTTPGet(appName, pathString);
		addListener();

		// 隐藏软键盘
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initView() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("information");

		intent.getIntExtra("flag", 0);
		isSec = intent.getBooleanExtra("isSec", false);
		tv_title.setText(title);
		appName = intent.getStringExtra("appName");
		hideSubmit = intent.getBooleanExtra("temp", false);

		// All three groups start hidden, so nothing shows until initData decides from the response
		// which groups have rows.
		tv_ach.setVisibility(View.GONE);
		tv_Audit.setVisibility(View.GONE);
		tv_Auth.setVisibility(View.GONE);

		lv_Audit.setVisibility(View.GONE);
		lv_Auth.setVisibility(View.GONE);
		lv_FinishBus.setVisibility(View.GONE);
		if (isSec) {
			pathString = "provider";
		} else {
			pathString = "client";
		}
	}

	/**
	 * Role segment of the request query. It starts empty and initView sets it before the first
	 * request.
	 */
	private String pathString = "";

	/**
	 * Sends an asynchronous GET for the order list and adds the stored session cookie as a header
	 * when one exists. With role "client" and app name "A", the query ends in
	 * "roleType=client&appName=A".
	 */
	public void HTTPGet(String appName, String pathString) {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		String urlString = "https://www.carservice.example:12854/"
				+ "firstpa/action2/indentList?roleType=" + pathString
				+ "&appName=" + appName;

		Log.i("info", urlString);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urlString, params,new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// The dialog from onStart is closed before the body is checked, so it goes
						// away whether the status is good or bad.
						mDialog.dismiss();
						// Only a status of 1 counts as success. Any other value leaves datas and
						// the lists as they were and shows a load-failure toast.
						if (JsonTools.getResultStatus(responseInfo.result) == 1) {
							datas = JsonTools.getInfomation(responseInfo.result);
							// initData runs before the empty check, so an empty map hides all
							// three groups and then shows the "no orders" toast.
							initData();
							if (datas.isEmpty()) {
								Tools.showToast(FirstPa_CarPa_InformationActivity.this, "暂无订单信息");
							}
						} else {
							vt.showToast("订单信息加载失败,请重试");
						}
					}

					@Override
					public void onStart() {
						// onStart fires before the request goes out, so this dialog exists by the
						// time onSuccess or onFailure dismisses it.
						showRequestDialog("正在获取数据...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						vt.showToast("订单信息加载失败，请重试");
					}
				});
	}

	/**
	 * Each group is handled on its own. An absent or empty list hides both its label and its
	 * ListView. Otherwise a fresh adapter is built, the ListView height is fixed to fit every row,
	 * and the adapter is attached. Any mix of visible groups can result.
	 */
	private void initData() {
		List<BusInformationEntity> list = getAuditData(datas);
		if (list != null && !list.isEmpty() && list.size() > 0) {
			lv_Audit.setVisibility(View.VISIBLE);
			tv_Audit.setVisibility(View.VISIBLE);
			_audit_adapter = new FirstPa_CarPa_InformationAdapter(
					FirstPa_CarPa_InformationActivity.this, getAuditData(datas));
			initListView(getAuditData(datas), _audit_adapter, lv_Audit);
			lv_Audit.setAdapter(_audit_adapter);

		} else {
			lv_Audit.setVisibility(View.GONE);
			tv_Audit.setVisibility(View.GONE);
		}

		list = getAuthData(datas);
		if (list != null && !list.isEmpty() && list.size() > 0) {
			lv_Auth.setVisibility(View.VISIBLE);
			tv_Auth.setVisibility(View.VISIBLE);
			_auth_adapter = new FirstPa_CarPa_InformationAdapter(
					FirstPa_CarPa_InformationActivity.this, getAuthData(datas));
			initListView(getAuthData(datas), _auth_adapter, lv_Auth);
			lv_Auth.setAdapter(_auth_adapter);

		} else {
			lv_Auth.setVisibility(View.GONE);
			tv_Auth.setVisibility(View.GONE);
		}

		list = getFinishData(datas);
		if (list != null && !list.isEmpty() && list.size() > 0) {
			lv_FinishBus.setVisibility(View.VISIBLE);
			tv_ach.setVisibility(View.VISIBLE);
			_ach_adapter = new FirstPa_CarPa_InformationAdapter(
					FirstPa_CarPa_InformationActivity.this,
					getFinishData(datas));
			initListView(getFinishData(datas), _ach_adapter, lv_FinishBus);
			lv_FinishBus.setAdapter(_ach_adapter);

		} else {
			lv_FinishBus.setVisibility(View.GONE);
			tv_ach.setVisibility(View.GONE);

		}
	}

	/**
	 * Returns null when the server sent no such key, and initData treats that like an empty list.
	 */
	private List<BusInformationEntity> getAuditData(
			Map<String, List<BusInformationEntity>> data) {
		return data.get("audit");
	}

	private List<BusInformationEntity> getAuthData(
			Map<String, List<BusInformationEntity>> data) {
		return data.get("auth");
	}

	private List<BusInformationEntity> getFinishData(
			Map<String, List<BusInformationEntity>> data) {
		return data.get("ach");
	}

	/**
	 * 设置listview的高度
	 **/
	private void initListView(List<BusInformationEntity> list,
			FirstPa_CarPa_InformationAdapter adapter, ListView lv) {
		// Measures every row and adds 3 pixels per row, then subtracts 3 so the gap is counted
		// only between rows. Three rows of 40 give 3×43−3 = 126. initData calls this only with
		// non-empty lists.
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		int totalHeight = 0;
		if (list != null && list.size() > 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, _base_layout);
				// A spec of 0 is UNSPECIFIED, so each row reports its natural height whatever the
				// list width is.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight()
						+ 3;// 累加每项item的高度及间隔得到totalHeight
			}
		}
		params.height = totalHeight - 3;// 最后把模拟得到的totalHeight值设置给变量params里面的height变量
		lv.setLayoutParams(params); // 把这个params重新设置给listView，显示真实的高度
	}

	/**
	 * Wires the two header buttons to onClick and gives each list a click handler. Each handler
	 * reads the tapped row's entry from the same group in datas by position.
	 */
	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_cusTel.setOnClickListener(this);
		lv_Audit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						FirstPa_CarPa_InformationActivity.this,
						FirstPa_CarPa_OrderInforActivity.class);
				BusInformationEntity informationEntity = getAuditData(datas)
						.get(position);
				intent.putExtra("orderNum",
						informationEntity.getOrderNum());
				intent.putExtra("realName",
						informationEntity.getRealNameString());
				intent.putExtra("content",
						informationEntity.getBusContentString());
				intent.putExtra("time", informationEntity.getBeginTime());
				intent.putExtra("state", informationEntity.getState());

				// Both flags are passed through so the detail screen opens in the same mode as
				// this one.
				intent.putExtra("temp", hideSubmit);
				if (isSec) {
					intent.putExtra("isSec", true);
				} else {
					intent.putExtra("isSec", false);
				}
				startActivity(intent);
			}
		});

		lv_Auth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						FirstPa_CarPa_InformationActivity.this,
						FirstPa_CarPa_OrderInforActivity.class);
				BusInformationEntity informationEntity = getAuthData(datas)
						.get(position);
				intent.putExtra("orderNum",
						informationEntity.getOrderNum());

				intent.putExtra("realName",
						informationEntity.getRealNameString());
				intent.putExtra("content",
						informationEntity.getBusContentString());
				intent.putExtra("time", informationEntity.getBeginTime());
				intent.putExtra("state", informationEntity.getState());
				// Only the auth and ach handlers send "isAssess"; the audit handler leaves it out.
				intent.putExtra("isAssess",
						informationEntity.getIsAssess());

				intent.putExtra("temp", hideSubmit);
				if (isSec) {
					intent.putExtra("isSec", true);
				} else {
					intent.putExtra("isSec", false);
				}
				startActivity(intent);
			}
		});

		lv_FinishBus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(
						FirstPa_CarPa_InformationActivity.this,
						FirstPa_CarPa_OrderInforActivity.class);
				BusInformationEntity informationEntity = getFinishData(datas)
						.get(position);
				intent.putExtra("orderNum",
						informationEntity.getOrderNum());
				intent.putExtra("realName",
						informationEntity.getRealNameString());
				intent.putExtra("content",
						informationEntity.getBusContentString());
				intent.putExtra("time", informationEntity.getBeginTime());
				intent.putExtra("state", informationEntity.getState());
				intent.putExtra("isAssess",
						informationEntity.getIsAssess());
				intent.putExtra("temp", hideSubmit);
				if (isSec) {
					intent.putExtra("isSec", true);
				} else {
					intent.putExtra("isSec", false);
				}
				startActivity(intent);
			}
		});
	}

	private void findView() {
		btn_back = (Button) findViewById(R.id.back_btn);
		btn_cusTel = (Button) findViewById(R.id.cus_phone_btn);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_Audit = (TextView) findViewById(R.id.carpa_vocational_detail_auditing_tv);
		lv_Audit = (ListView) findViewById(R.id.carpa_vocational_detail_auditing);

		lv_Auth = (ListView) findViewById(R.id.carpa_vocational_detail_authorize);

		lv_FinishBus = (ListView) findViewById(R.id.carpa_vocational_detail_finish);

		// Used as the parent passed to adapter.getView when initListView measures rows.
		_base_layout = (LinearLayout) findViewById(R.id.carpa_vocational_base_linearlayout);

		tv_Auth = (TextView) findViewById(R.id.carpa_vocational_detail_authorize_tv);
		tv_ach = (TextView) findViewById(R.id.carpa_vocational_detail_finish_tv);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cus_phone_btn:
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.back_btn:
			finish();
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen reloads the lists with the same role and app name, so
		// changes made there show up. The listeners are set again on the same views.
		HTTPGet(appName, pathString);
		addListener();
	}

	private void showRequestDialog(String msg) {
		// Any earlier dialog is dismissed before the new one replaces it, so a reload never leaves
		// an old dialog on screen.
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
		// Paired with the call in onPause so the analytics session follows this screen's visible
		// time.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that no child view consumed hides the keyboard for the focused view. The
		// default handling still decides the return value.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}

		return super.onTouchEvent(event);

	}
}
