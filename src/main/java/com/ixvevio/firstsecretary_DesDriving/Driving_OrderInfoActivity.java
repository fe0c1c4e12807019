/*
 * Shows a chauffeur-service order form filled with the driver's details from the launching
 * intent's extras and the customer's saved phone, then posts the order to the server. The submit
 * button's label doubles as state: it shows login status at start, becomes "委托成功" once the server
 * accepts, and that label then blocks further submissions. HTTPPost is reached only from onClick
 * after login and checkInfo pass. Its callback opens a progress dialog on start and dismisses it
 * on success or failure.
 */
package com.ixvevio.firstsecretary_DesDriving;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 * 代驾 下订单 页面
 * */
public class Driving_OrderInfoActivity extends Activity implements
		View.OnClickListener {

	/**
	 * The driver fields are read-only views filled from intent extras, while the customer fields
	 * are EditTexts whose trimmed text is sent in the request body.
	 */
	private TextView tv_drivName, tv_drivNum, et_drivTel, et_time;
	private EditText tv_cusName, et_cusTel, et_startAddress, et_endAddress;
	// 返回键 & 提交service
	private Button btn_back, btn_submit,_cusTel;

	/**
	 * Created by showRequestDialog when a request starts, so it already exists when onSuccess or
	 * onFailure dismisses it.
	 */
	private Dialog mDialog;
	/**
	 * Read from the "dirId" extra in findView and sent as sjPId.
	 */
	private int driId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_order_info);
		findView();
		addListener();
		// Fetched after the views are bound; onTouchEvent uses it to hide the keyboard.
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		_cusTel.setOnClickListener(this);
	}

	/**
	 * Both helpers are built as field initializers, before onCreate runs; vt shows every toast on
	 * this screen and utilTools supplies the stored customer phone.
	 */
	UtilTools utilTools = new UtilTools();
	ViewTools vt = new ViewTools(this);

	private void findView() {
		// getExtras() is used below without a null check, so this screen must be started with an
		// intent carrying the driver extras.
		Bundle bundle = this.getIntent().getExtras();
		tv_cusName = (EditText) findViewById(R.id.driving_order_info_name);
		et_cusTel = (EditText) findViewById(R.id.driving_order_info_tel_phone);
		tv_drivName = (TextView) findViewById(R.id.driving_order_info_driver_name);
		et_drivTel = (TextView) findViewById(R.id.driving_order_info_driver_phone);
		tv_drivNum = (TextView) findViewById(R.id.driving_order_info_driving_num);
		et_startAddress = (EditText) findViewById(R.id.driving_order_info_begin_address);
		et_endAddress = (EditText) findViewById(R.id.driving_order_info_end_address);
		et_time = (TextView) findViewById(R.id.driving_order_info_time);
		btn_submit = (Button) findViewById(R.id.driving_order_info_submit_btn);
		btn_back = (Button) findViewById(R.id.driving_order_info_back_btn);
		_cusTel=(Button) findViewById(R.id.driving_order_info_cus_phone_btn);
		// When logged out, the label tells the user that tapping leads to the login screen instead
		// of placing an order.
		if (!ExitApplication.getInstance().getIsLogin()) {
			btn_submit.setText("请您先登录");
		} else {
			btn_submit.setText("服务委托");
		}
		// 绑定 司机 信息
		driId = bundle.getInt("dirId");
		Log.e("driId=====", driId + "");

		tv_drivName.setText(bundle.getString("driName"));
		et_drivTel.setText(bundle.getString("driPhoneNum"));
		tv_drivNum.setText(bundle.getString("driLisence"));

		// 把 客户 的信息放上去
		et_cusTel.setText(utilTools.getValue(this,"traffic", "tel"));

		// Shows the moment the page was created, in 24-hour format.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		et_time.setText(df.format(new Date()));
	}

	private InputMethodManager manager;

	public void HTTPPost() {
		RequestParams params = new RequestParams();
		// The session cookie is attached only when one exists.
		if (ExitApplication.getInstance().getCookie() != null)
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		params.addBodyParameter("sjPId", driId + "");
		params.addBodyParameter("phoneNum", et_cusTel.getText().toString()
				.trim());// phoneNum String 客户手机号 是
		params.addBodyParameter("realName", tv_cusName.getText().toString()
				.trim());// realName String 客户姓名 是
		params.addBodyParameter("endSite", et_endAddress.getText().toString()
				.trim());// endSite String 目的地址 是
		params.addBodyParameter("startSite", et_startAddress.getText()
				.toString().trim());// startSite String 出发地址 是
		params.addBodyParameter("sjName", tv_drivName.getText().toString()
				.trim());// sjName String 司机姓名 是
		params.addBodyParameter("sjPhoneNum", et_drivTel.getText().toString()
				.trim());// sjPhoneNum 司机电话 是

		HttpUtils http = new HttpUtils();
		// The form is sent asynchronously; the callback below drives the progress dialog and
		// handles the result.
		http.send(HttpRequest.HttpMethod.POST,"https://www.carservice.example:12854/firstpa/app/traffic/dj/createIndent",
				params, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						mDialog.dismiss();
						// The status code comes from the JSON body: 1 means accepted, 3005 means
						// the session must be renewed by logging in again, and any other value
						// counts as a failure.
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							// This label is the marker that onClick and onRestart check, so after
							// success the button no longer submits.
							btn_submit.setText("委托成功");
							vt.showToast("您的服务委托已提交，待服务方确认");
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							// The stored key is cleared before the login screen opens, with
							// LoginID 1 as in onClick.
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									Driving_OrderInfoActivity.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("服务委托失败,请重试");
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在提交服务委托...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						vt.showToast("服务委托失败，请重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driving_order_info_back_btn:
			finish();
			break;
		case R.id.driving_order_info_submit_btn:
			if (!ExitApplication.getInstance().getIsLogin()) {
				Intent intent = new Intent(this, FirstSecretary_login.class);
				intent.putExtra("LoginID", 1);
				startActivity(intent);
			} else {
				// Submission needs valid input and a button not yet labelled "委托成功", so a second
				// tap after success does nothing.
				if (checkInfo() && !(btn_submit.getText().toString().equals("委托成功"))) {
					HTTPPost();
				}
			}
			break;
			
		case R.id.driving_order_info_cus_phone_btn:
			// ACTION_CALL dials at once instead of opening the dialer, which Android allows only
			// with the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Checks in order and reports only the first problem: an empty trimmed name, then a phone
	 * whose trimmed length isn't exactly 11. For example, "138 0000 0000" keeps its inner spaces,
	 * so it has 13 characters and is rejected.
	 */
	private boolean checkInfo() {
		boolean result = false;
		if (tv_cusName.getText().toString().trim().length() == 0) {
			vt.showToast("请输入您的姓名");
		} else if (et_cusTel.getText().toString().trim().length() != 11) {
			vt.showToast("请输入您的联系电话");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 显示dialog
	 */
	private void showRequestDialog(String message) {
		// Any earlier dialog is dismissed first so repeated requests never stack dialogs.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(this, message, true);

		mDialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from another screen, such as login, the button is relabelled for ordering
		// unless the order already succeeded, so the success marker is kept.
		if (!btn_submit.getText().toString().equals("委托成功")) {
			btn_submit.setText("下订单");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the soft keyboard of whichever view has focus,
		// and the event is still passed on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				// 收起软键盘
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

}
