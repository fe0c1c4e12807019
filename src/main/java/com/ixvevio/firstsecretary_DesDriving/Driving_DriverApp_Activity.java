/*
 * Lets the user rate the driver of one designated-driving order. onCreate reads the order id and
 * order time from the launching Intent, then loads the driver's details with a GET keyed by that
 * id. The star listener turns the user's rating into the score field, and submit checks the text
 * and rating before it POSTs the order id, score and text. Both requests add the shared cookie
 * when one is stored. Both treat result status 1 as success, and on 3005 they clear the stored key
 * and open the login screen.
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
import android.widget.RatingBar;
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
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Driving_DriverApp_Activity extends Activity implements
		View.OnClickListener {
	private Button btn_back, btn_call, btn_submit;
	private TextView tv_name, tv_native_space, tv_driver_number,
			tv_order_number, _tv_leve, tv_time, tv_call;
	private RatingBar _star_app, _star_check;
	private EditText et_content;
	/**
	 * indentId comes from the "indent" extra and is sent in both the GET and the POST; starTime
	 * comes from "time" and is only displayed.
	 */
	private String indentId,starTime;
	/**
	 * Replaced by the parsed driver list on a successful load; only element 0 is ever read.
	 */
	List<DrivierEntity> listDri = new ArrayList<DrivierEntity>();
	private InputMethodManager manager;
	/**
	 * Set only by the star listener, so it stays 0 until the user changes the rating.
	 */
	private int score;
	/**
	 * Created when the evaluate request starts and cancelled when it succeeds or fails.
	 */
	private Dialog mDialog;

	/**
	 * Created at field initialisation with this activity; used only for toasts.
	 */
	ViewTools vt = new ViewTools(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_driver_appraise);
		ExitApplication.getInstance().addActivity(this);
		// findView must run before getDriverInfo, because it reads indentId from the Intent and
		// the request URL needs that id.
		findView();
		addListener();
		getDriverInfo();
		
		// Kept for onTouchEvent, which hides the keyboard on a tap.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}


	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		_star_check
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// Ratings below 2 give -20, ratings from 2 to 4 inclusive give 20, and
						// anything above 4 gives 30. For example 1.5 gives -20, 4.0 gives 20 and
						// 4.5 gives 30.
						if (0.0f <= rating && rating < 2.0f) {
							score = -20;
						} else if (2.0f <= rating && rating <= 4.0f) {
							score = 20;
						} else {
							score = 30;
						}

						Log.e("score", score + "");
					}
				});
	}

	private void findView() {
		Intent intent = getIntent();
		tv_name = (TextView) findViewById(R.id.driver_appraise_name_tv);
		tv_native_space = (TextView) findViewById(R.id.driver_appraise_jg);
		tv_driver_number = (TextView) findViewById(R.id.driver_appraise_driving_number);
		tv_order_number = (TextView) findViewById(R.id.driver_appraise_order_number);

		tv_time = (TextView) findViewById(R.id.driver_appraise_order_time);

		_star_app = (RatingBar) findViewById(R.id.driver_appraise_star_leve);
		_tv_leve = (TextView) findViewById(R.id.driver_appraise_leve);
		btn_back = (Button) findViewById(R.id.driver_appraise_back_btn);
		btn_call = (Button) findViewById(R.id.driver_appraise_call_btn);
		tv_call = (TextView) findViewById(R.id.driver_appraise_call_text);
		_star_check = (RatingBar) findViewById(R.id.driver_appraise_star_leve_chack);
		et_content = (EditText) findViewById(R.id.driver_appraise_content_et);
		btn_submit = (Button) findViewById(R.id.driver_appraise_submit);
		indentId = intent.getStringExtra("indent");
		starTime = intent.getStringExtra("time");
		Log.e("intent======>", indentId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_appraise_back_btn:
			finish();
			break;
		// Both call controls start the same ACTION_CALL intent, which dials directly and needs the
		// CALL_PHONE permission.
		case R.id.driver_appraise_call_btn:
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "5550100"));
			startActivity(intent);
			break;
		case R.id.driver_appraise_call_text:
			Intent intent1 = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + "5550100"));
			startActivity(intent1);
			break;
		case R.id.driver_appraise_submit:
			// Nothing is posted unless both checks pass.
			if (checkContent()) {
				driverApp();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a toast for the first check that fails and returns false. Empty text after trimming is
	 * checked before an unset (0) rating.
	 */
	private boolean checkContent() {
		boolean isOk = false;
		if (et_content.getText().toString().trim().length() == 0) {
			vt.showToast("请输入评价内容...");
		} else if (_star_check.getRating() == 0.0f) {
			vt.showToast("请为司机服务打分哦...");

		} else {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * Fills the driver header from the first entity in the response. Order number and time come
	 * from the Intent extras, not the response.
	 */
	private void getDriverInfo() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.GET,
				"https://api.service.example:12854/firstpa/"
						+ "app/traffic/dj/getDriverIndentInfo?indentPId="
						+ indentId, params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);

						if (resultID == 1) {
							listDri = JsonTools.getDriInfo(responseInfo.result);
							tv_name.setText("姓名："
									+ listDri.get(0).getNameString());
							tv_native_space.setText("籍贯："
									+ listDri.get(0).getHometown());
							tv_driver_number.setText("驾驶证号码："
									+ listDri.get(0).getLicenseNum());
							tv_order_number.setText("订单编号：" + indentId);
							tv_time.setText("订单时间："+starTime);
							// The label shows level * 2 / 100, so a level of 450 is shown as 9.0.
							// The star bar gets the raw level as its progress.
							_tv_leve.setText(listDri.get(0).getLeveInt() * 2 / 100.0f + "");
							_star_app.setProgress(listDri.get(0).getLeveInt());
						} else if (3005 == resultID) {

							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									Driving_DriverApp_Activity.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							// Any other status only shows a toast, and the header views stay
							// empty.
							vt.showToast("评价失败,请重试");
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure leaves the header empty and only shows a toast.
						vt.showToast("网络异常，请重试");

					}
				});
	}

	/**
	 * 评价司机
	 */
	private void driverApp() {
		// Posts the evaluation as form fields with the cookie header. The dialog shown in onStart
		// is cancelled on both outcomes.
		RequestParams rp = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			rp.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		rp.addBodyParameter("indentPId", indentId); // 订单ID
		// The score value is one of -20, 20 or 30, as set by the rating listener.
		rp.addBodyParameter("score", score + ""); // 好中差评
		rp.addBodyParameter("desc", et_content.getText().toString().trim());

		HttpUtils ut = new HttpUtils();
		ut.send(HttpRequest.HttpMethod.POST, "https://api.service.example:12854/firstpa/"
				+ "action2/evaluate", rp, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {
				showRequestDialog("正在对司机进行评价...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result ======>", responseInfo.result);
				mDialog.cancel();
				int resultID = JsonTools.getResultStatus(responseInfo.result);

				// After a successful evaluation the screen stays open; only a toast confirms it.
				if (resultID == 1) {
					vt.showToast("评价成功");
				} else if (3005 == resultID) {

					vt.showToast("请重新登录");
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(Driving_DriverApp_Activity.this,
							FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				} else {
					vt.showToast("评价失败,请重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.cancel();
				vt.showToast("网络不给力啊，请重试");

			}
		});
	}

	private void showRequestDialog(String str) {
		// Dismisses any earlier dialog first, so only one request dialog is ever held in mDialog.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, str, true);
		mDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// onResume and onPause are paired with MobclickAgent so the analytics SDK can time this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On a touch-down that no child view consumed, hides the soft keyboard of the focused
		// view. Returning super's result keeps the default handling.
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
