/*
 * Runs the vehicle annual inspection form. onCreate binds the text fields, checkbox and buttons,
 * and onClick routes back, phone call, fee and submit taps. carYearCheck sends a GET carrying the
 * session cookie, shows a progress dialog while it runs, and shows a toast when the status is not
 * 1 or the request fails. A touch outside any input hides the keyboard.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_DesDriving.util.Tools;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class FirstPa_CarPa_InspectActivity extends Activity implements
		View.OnClickListener {
	private Button  btn_Att, // 资费
					btn_back, btn_cusTel, btn_submit;

	private EditText et_InspDate,
					et_name, // 姓名
					et_carNum, // 车牌号码
					et_Tel, // 联系方式
					et_carModel, // 车型
					et_address, // 地址
					et_service; // 代办业务

	/**
	 * The checkbox its comment marks as the mail-delivery choice.
	 */
	private CheckBox _checkBox;// 是否需要邮寄;

	private Dialog mDialog;

	// 隐藏软键盘
	private InputMethodManager manager;

	ViewTools vt = new ViewTools(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_yearcheck);
		findView();
		// findView must run first, because addListener registers on the buttons that findView
		// looks up.
		addListener();
		// 隐藏软键盘
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	}


	private void addListener() {
		btn_Att.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_cusTel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	private void findView() {
		// Several field names differ from the layout ids they are bound to (et_Tel uses
		// edit_user_sex, et_carNum uses edit_user_loaction), so go by the id here when editing the
		// layout.
		btn_back = (Button) findViewById(R.id.edit_back);
		btn_cusTel = (Button) findViewById(R.id.edit_finish);
		et_name = (EditText) findViewById(R.id.edit_user_name);
		et_Tel = (EditText) findViewById(R.id.edit_user_sex);
		et_carNum = (EditText) findViewById(R.id.edit_user_loaction);
		et_carModel = (EditText) findViewById(R.id.edit_user_borthday);

		et_InspDate = (EditText) findViewById(R.id.edit_user_bloot);
		et_address = (EditText) findViewById(R.id.edit_user_xz);
		et_service = (EditText) findViewById(R.id.edit_user_hometown);
		_checkBox = (CheckBox) findViewById(R.id.right);
		btn_Att = (Button) findViewById(R.id.carpa_yearcheck_zifei);
		btn_submit = (Button) findViewById(R.id.user_register_finish);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_back:
			finish();
			break;
		case R.id.edit_finish:
			// ACTION_CALL dials at once without the dialer and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.carpa_yearcheck_zifei:

			Tools.showToast(FirstPa_CarPa_InspectActivity.this, "资费");
			break;
		case R.id.user_register_finish:
			ExitApplication.getInstance().getIsLogin();
			break;
		}
	}

	/**
	 * Sends the request with the stored cookie when there is one. The callbacks manage the
	 * progress dialog and report only failures.
	 */
	private void carYearCheck() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie",
					ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://www.carservice.example:12854/"
				+ "firstpa/action/smscode/", params,new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// cancel closes the onStart dialog before the status check. A status of 1
						// shows no message at all.
						mDialog.cancel();
						if (JsonTools.getResultStatus(responseInfo.result) != 1) {
							vt.showToast("用户名或密码错误,请重试");
						}
					}

					@Override
					public void onStart() {
						// Runs before the request is sent, so mDialog is set by the time onSuccess
						// or onFailure cancels it.
						showRequestDialog("正在提交申请信息...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	/**
	 * Replaces any open dialog with a new one, so only one progress dialog is ever on screen.
	 */
	private void showRequestDialog(String msg) {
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
		// Paired with onPause for the analytics session of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down not consumed by a child view hides the keyboard of the focused view.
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
