/*
 * Shows and edits a driver secretary's profile. On creation it fetches the profile over HTTP,
 * fills the read-only fields and the busy/idle toggle, and starts loading the logo. The toggle
 * posts the new status, the submit button posts the phone number and picked coordinates, and the
 * address button opens a map screen whose reply arrives in onActivityResult. The boolean state is
 * shared by the load, the click handler and the status callback. mDialog is replaced in each
 * request's onStart and cancelled in its success or failure callback, and all three requests send
 * the stored session cookie and switch to login on result 3005.
 */
package com.ixvevio.firstsecretary_CarSec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_DesDriving.Driving_OverlayActivity;
import com.ixvevio.firstsecretary_DesDriving.entity.FirstPaInfoEntity;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.DownloadImageTask;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FirstPa_CarSec_Datum extends Activity implements
		View.OnClickListener {
	ViewTools vt = new ViewTools(this);
	UtilTools ut = new UtilTools();
	private MyDialog myDialog = null;
	private ImageView iv_icon, sec_apply_flag;
	private TextView tv_state, et_name, et_driverNum, et_driverYear,
			et_nativeSpace;
	private EditText et_ID, et_Tel;
	private Button btn_isFress, et_busAddresss, btn_submit, btn_back;

	/**
	 * Filled only by a returned map pick; until then both stay 0.0, and that is what changePaInfo
	 * posts.
	 */
	private double latitude, longitude;
	/**
	 * Request code matched in onActivityResult to recognise the map screen's reply.
	 */
	private static final int LOCATION = 8;

	/**
	 * True means busy. getPaInfo sets it from server flag 1, onClick flips it before changeStatus,
	 * and the status callbacks flip it back when the change is not accepted.
	 */
	private boolean state;
	private Dialog mDialog;

	private InputMethodManager manager;

	private DownloadImageTask task;

	/**
	 * Replaced by the parsed response in getPaInfo; only element 0 is ever read.
	 */
	List<FirstPaInfoEntity> listPaInfo = new ArrayList<FirstPaInfoEntity>();

	/**
	 * Read from the launching intent's extras; 1 enables the status toggle, and any other value
	 * makes the screen view-only.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_secretary_datum);
		findView();
		addListener();

		//获取PA信息
		getPaInfo();
		
		task = new DownloadImageTask(this,
				"app/traffic/dj/downloadImg?type=logo", iv_icon);

		// Starts the logo download with no extra parameters; the task was handed iv_icon to fill.
		task.execute(new Map[] {});

		// Used by onTouchEvent to hide the keyboard.
		manager = ((InputMethodManager) this
				.getSystemService(this.INPUT_METHOD_SERVICE));
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_isFress.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		et_busAddresss.setOnClickListener(this);

	}

	private void findView() {
		// The launching intent is expected to carry extras; getInt returns 0 when flag is absent,
		// which gives view-only mode.
		Bundle bundle = getIntent().getExtras();

		iv_icon = (ImageView) findViewById(R.id.sec_apply_icon);
		sec_apply_flag = (ImageView) findViewById(R.id.sec_apply_flag);
		tv_state = (TextView) findViewById(R.id.sec_datum_stat);
		btn_isFress = (Button) findViewById(R.id.sec_datum_isfree);
		et_name = (TextView) findViewById(R.id.sec_apply_name);
		et_driverNum = (TextView) findViewById(R.id.sec_apply_driver_num);
		et_driverYear = (TextView) findViewById(R.id.sec_apply_driving_year);
		et_nativeSpace = (TextView) findViewById(R.id.sec_apply_native_space);
		et_Tel = (EditText) findViewById(R.id.sec_apply_tel);
		et_busAddresss = (Button) findViewById(R.id.sec_apply_bus_address);
		btn_submit = (Button) findViewById(R.id.sec_apply_submit);
		btn_back = (Button) findViewById(R.id.sec_apply_back_btn);
		// 传入标志为1是修改状态，否则就是查看信息
		flag = bundle.getInt("flag");
		// Shows the last address saved by onActivityResult under traffic/dirLocation, so a pick
		// persists across visits, but the coordinates are not restored with it.
		et_busAddresss.setText(ut.getValue(this, "traffic", "dirLocation"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOCATION && data != null) {
			try {

				et_busAddresss.setText(data.getStringExtra("loc"));
				// Only addresses longer than one character are saved for next time. A missing loc
				// makes length() throw, and the catch then only sets the text, leaving the
				// coordinates unchanged.
				if (data.getStringExtra("loc").length() > 1)
					ut.setValue(this, "traffic", "dirLocation",
							data.getStringExtra("loc"));
				// Defaults of 0 apply when the map screen sends no coordinates.
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lon", 0);
				Log.e("resultCode====>", "" + latitude + " " + longitude + " "
						+ data.getStringExtra("loc"));
			} catch (Exception e) {
				et_busAddresss.setText(data.getStringExtra("loc"));
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sec_apply_back_btn:
			FirstPa_CarSec_Datum.this.finish();
			break;
		case R.id.sec_apply_submit:
			changePaInfo();
			break;
		case R.id.sec_datum_isfree: // 切换空闲/忙碌状态
			// Example: with state true (busy) and flag 1, a tap sets state to false and
			// changeStatus posts isOn=false; the UI switches to idle only when the server answers
			// 1.
			if (flag == 1) {
				if (state) {
					state = false;
					changeStatus();
				} else {
					state = true;
					changeStatus();
				}

			} else {
				// In view mode the first tap disables the button and reveals sec_apply_flag;
				// returning here skips the break with the same effect.
				btn_isFress.setClickable(false);
				sec_apply_flag.setVisibility(View.VISIBLE);
				return;
			}

			break;
		case R.id.sec_apply_bus_address:// 选择工作地址
			Intent intent_dir2 = new Intent(this, Driving_OverlayActivity.class);
			intent_dir2.putExtra("flag", 1);
			// Started for a result so the picked address and coordinates come back with request
			// code LOCATION.
			startActivityForResult(intent_dir2, LOCATION);
			break;

		default:
			break;
		}

	}

	// 获取PA信息
	private void getPaInfo() {
		RequestParams params = new RequestParams();

		// The cookie header is added only when a session cookie exists; otherwise the request goes
		// without it.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());

		}

		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 keeps xUtils from serving a cached GET, so each visit reads the
		// current profile.
		http.configDefaultHttpGetCacheExpiry(0);

		http.send(HttpRequest.HttpMethod.GET,
				"https://server.example:12854/firstpa/app/traffic/dj/getSecretaryInfo",
				params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// Closes the progress dialog created in onStart before handling the
						// result.
						mDialog.cancel();
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							listPaInfo = JsonTools.getPaInfo(responseInfo.result);
							// Server flag 1 maps to busy with the close drawable, and any other
							// value to idle with the open drawable. State is set to match so the
							// next toggle starts from the right side.
							if (listPaInfo.get(0).getFlag() == 1) {
								btn_isFress.setBackgroundResource(R.drawable.close);
								tv_state.setText("忙碌");
								state = true;
							} else {
								btn_isFress.setBackgroundResource(R.drawable.open);
								tv_state.setText("空闲");
								state = false;
							}
							et_name.setText(listPaInfo.get(0).getDriverName());
							et_driverNum.setText(listPaInfo.get(0)
									.getLicenseNumber());
							et_driverYear
									.setText(listPaInfo.get(0).getDrivY() + "");
							et_nativeSpace
									.setText(listPaInfo.get(0).getHometown());
							et_Tel.setText(listPaInfo.get(0).getCellPhone());

						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							// Clears the stored key and opens login with LoginID 1; this screen is
							// not finished and stays on the back stack.
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									FirstPa_CarSec_Datum.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("信息获取失败");
						}

					}

					@Override
					public void onStart() {
						showRequestDialog("正在获取信息...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	// 改变状态
	private void changeStatus() {
		RequestParams params = new RequestParams();

		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}

		// State already holds the requested value, so it is sent as the text true or false.
		params.addBodyParameter("isOn", state + "");

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"https://server.example:12854/firstpa/app/traffic/dj/modifyFlag", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						mDialog.cancel();
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							// On success the UI is redrawn from state; the reassignments leave
							// state as it was.
							if (!state) {
								btn_isFress.setBackgroundResource(R.drawable.open);
								tv_state.setText("空闲");
								state = false;
							} else {
								btn_isFress.setBackgroundResource(R.drawable.close);
								tv_state.setText("忙碌");
								state = true;
							}
							vt.showToast("修改成功");
						} else if (resultID == 3005) {
							// Undoes the flip made in onClick so state again matches the UI, which
							// was never changed.
							state = !state;
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									FirstPa_CarSec_Datum.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							// Same undo for any other result code.
							state = !state;
							vt.showToast("修改失败，请重试");
						}

					}

					@Override
					public void onStart() {
						showRequestDialog("正在修改状态...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure also reverts the flip, so the next tap requests the
						// same change again.
						state = !state;
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	// 改变个人信息
	private void changePaInfo() {
		RequestParams params = new RequestParams();

		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());

		}
		// Only the phone number and coordinates are sent; the other fields are display-only
		// TextViews.
		params.addBodyParameter("cellPhone", et_Tel.getText().toString().trim());
		params.addBodyParameter("longitude", longitude + "");
		params.addBodyParameter("latitude", latitude + "");

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST,
				"https://server.example:12854/firstpa/app/traffic/dj/updateMishu", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						mDialog.cancel();
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							vt.showToast("修改成功");
							// Closes the screen once the server accepts the change.
							finish();
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									FirstPa_CarSec_Datum.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("修改失败，请重试");
						}

					}

					@Override
					public void onStart() {
						showRequestDialog("正在修改信息...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	private void showRequestDialog(String msg) {
		// Dismisses any earlier dialog first, so a new request never stacks a second progress
		// dialog on top.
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
		// Reports session time to the analytics library; paired with onPause below.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// On any touch-down that reaches the activity, hides the soft keyboard of the focused
		// view, for example after editing the phone number. The event is still passed on to the
		// superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null
					&& this.getCurrentFocus().getWindowToken() != null) {
				// 隐藏软键盘
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), manager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
