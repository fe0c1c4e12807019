/*
 * Shows which VIP packages the signed-in user has ordered and lets them start a new order for one
 * of their cars. On creation it fetches the subscriptions using the session cookie, and it reveals
 * a status row for each package id "1", "2" or "3". The add button instead asks MyHttpUtils for
 * the user's cars, and that reply reaches the Handler as message 20 (or 25). A plate chosen from
 * the resulting list is passed on to FirstSecretary_VIP_CanOrder. Both requests share the single
 * mDialog progress dialog, which each response path dismisses.
 */
package com.ixvevio.firstsecretary_VIPService;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_DesDriving.entity.VipOrderEntity;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyHttpUtils;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

import java.util.List;

public class FirstSecretary_VIP_OrderFinish extends Activity implements View.OnClickListener {
	/**
	 * tv_Road, tv_car and tv_remind hold the status text for packages "1", "2" and "3"; _car_flag
	 * shows the plate attached to package "2".
	 */
	private TextView tv_Road, tv_car, tv_remind, _car_flag, _road_flag, _remind_flag;
	private UtilTools utils = new UtilTools();
	/**
	 * At most one progress dialog is kept here: showRequestDialog replaces it, and every response
	 * path dismisses it.
	 */
	private Dialog mDialog;
	private ViewTools vtTools = new ViewTools(this);
	/**
	 * Plates from the latest car-list reply, in server order, so the dialog's row index maps
	 * straight back to a plate.
	 */
	private String[] strs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsecretary_order_finish);
		findView();
		// The subscription request starts immediately, and the package rows are revealed only by
		// initView once its reply arrives.
		networking();
	}

	private void findView() {
		findViewById(R.id.driver_bus_back_btn).setOnClickListener(this);
		findViewById(R.id.driver_bus_cus_phone_btn).setOnClickListener(this);
		findViewById(R.id.vip_add_btn).setOnClickListener(this);
		tv_Road = (TextView) findViewById(R.id.vip_order);
		tv_car = (TextView) findViewById(R.id.vip_car_order);
		tv_remind = (TextView) findViewById(R.id.vip_remind_order);
		_car_flag = (TextView) findViewById(R.id.vip_order_cph_tv);
		

	}

	/**
	 * Tapping row which starts FirstSecretary_VIP_CanOrder with strs[which] under the extra
	 * "com.cph"; for example, tapping the second row sends strs[1].
	 */
	private void createAlertDialog(final String[] strs) {
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setTitle("请选择办理套餐的车牌")
				.setAdapter(new ArrayAdapter<String>(FirstSecretary_VIP_OrderFinish.this, R.layout.vip_cph_item_layout, strs), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(FirstSecretary_VIP_OrderFinish.this, FirstSecretary_VIP_CanOrder.class);
						intent.putExtra("com.cph", strs[which]);
						startActivity(intent);
					}

				}).show();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.driver_bus_back_btn:
			finish();
			break;
		case R.id.driver_bus_cus_phone_btn:
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the call-phone permission.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
		case R.id.vip_add_btn:
			getCarInfo();
			break;

		}

	}

	private void getCarInfo() {
		// An existing hidden dialog is reused. With no dialog yet, or one already showing,
		// showRequestDialog builds a fresh one in its place.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		} else
			showRequestDialog("正在获取数据...");
		// The reply is delivered to handler with what set to 20, which the handler parses as the
		// car list.
		MyHttpUtils.getInstance().sendHttp(HttpRequest.HttpMethod.GET, "https://www.service-host.example:12854/firstpa/cs/app/traffic/getUserCarInfo"
				, null, handler, 20);
	}

	private void networking() {
		RequestParams params = new RequestParams();
		// The cookie header is added only when one is stored; otherwise the request is sent
		// without it.
		if (ExitApplication.getInstance().getCookie() != null)
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://www.service-host.example:12854/firstpa/action2/subscribe", params, new RequestCallBack<String>() {

			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("MEG ======>", responseInfo.result);
				if (mDialog != null)
					mDialog.dismiss();
				// Status 1 fills the rows. Status 3005 clears the stored key and opens
				// FirstSecretary_login with LoginID 1. Any other status only dismisses the dialog.
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if (resultID == 1) {
					List<VipOrderEntity> entities = JsonTools.getOrderInfo(responseInfo.result);
					initView(entities);
				} else if (resultID == 3005) {
					vtTools.showToast("你还没登录");
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(FirstSecretary_VIP_OrderFinish.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					FirstSecretary_VIP_OrderFinish.this.startActivity(intent);
				}
			}

			@Override
			public void onStart() {
				// The dialog shown here is the one that onSuccess and onFailure later dismiss.
				showRequestDialog("正在获取信息，请稍候...");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
				vtTools.showToast("网络异常，请重试");
			}
		});
	}

	/**
	 * Entities are matched on their package id string, and ids other than "1", "2" and "3" are
	 * skipped. A null or empty list leaves every row untouched.
	 */
	private void initView(List<VipOrderEntity> entities) {
		if (entities != null && entities.size() > 0)
			for (VipOrderEntity vip : entities)
				if (vip.getPackageId().equals("1")) {
					setViewInfo(vip, tv_Road);
					findViewById(R.id.road_layout).setVisibility(View.VISIBLE);
				}
				else if (vip.getPackageId().equals("2")) {
					setViewInfo(vip, tv_car);
					_car_flag.setText(vip.getChp());
					findViewById(R.id.car_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.vip_car_layout_flag).setVisibility(View.VISIBLE);
				}else if(vip.getPackageId().equals("3")) {
					setViewInfo(vip, tv_remind);
					findViewById(R.id.remind_layout).setVisibility(View.VISIBLE);
				}
	}

	private void setViewInfo(VipOrderEntity vip, TextView tv) {
		// Status 0 counts as ordered and any other value is shown as expired; either way the row
		// is made unclickable and restyled.
		if (vip.getStatus() == 0)
			tv.setText("已订购");
		else
			tv.setText("已过期");
		tv.setClickable(false);
		tv.setBackgroundResource(R.drawable.vip_order_enable);
	}

	private void showRequestDialog(String msg) {
		// The old dialog is dismissed and dropped first so that two progress dialogs never stack.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, false);
		mDialog.show();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				// This cast relies on the sender putting a ResponseInfo<String> in obj for what
				// 20.
				ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
				Log.e("MEG ======>", responseInfo.result);
				if (mDialog != null)
					mDialog.dismiss();
				if (JsonTools.getResultStatus(responseInfo.result) == 1) {
					// 解析数据
					List<CarInfo> entities = JsonTools.getCarInfo(responseInfo.result);
					if (entities != null && entities.size() > 0) {
						// With three cars, strs gets length 3 and holds their plates in list
						// order.
						strs = new String[entities.size()];
						for (int i = 0; i < entities.size(); i++)
							strs[i] = entities.get(i).getCarcph();
						System.out.println("---------->" + strs);
						createAlertDialog(strs);
					} else
						vtTools.showToast("你当前还没添加车辆信息");
				}
				break;
			// Case 25 only closes the dialog and reports a network error.
			case 25:
				if (mDialog != null)
					mDialog.dismiss();
				vtTools.showToast("网络异常，请重试");
				break;

			default:
				break;
			}

		}
	};
}
