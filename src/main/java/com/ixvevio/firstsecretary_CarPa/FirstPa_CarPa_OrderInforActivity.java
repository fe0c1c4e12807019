/*
 * Shows one order's details from intent extras and gives its submit button an action that depends
 * on the role. initData fills the text views and sets the button label from state, isSec and
 * isAssess; onClick then branches on that label and on state. For a secretary, tapping the
 * "complete" label posts status 4 through changeOrderStatu, which shows a progress dialog during
 * the request and relabels the button on success. For the other role, a finished order that has
 * not been assessed opens the assessment screen.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_DesDriving.Driving_AssessDriver_Activity;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class FirstPa_CarPa_OrderInforActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private Button btn_cusTel;
	private TextView tv_orderNum;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_time;
	private TextView tv_money;
	private TextView tv_stats;
	private Button btn_submit;
	private String orderNum;
	ViewTools vt = new ViewTools(FirstPa_CarPa_OrderInforActivity.this);
	private Dialog mDialog;
	/**
	 * Order status code from the "state" extra, defaulting to 0. initData shows text for 0, 2 and
	 * 4, and onClick sets it to 4 before posting.
	 */
	private int state;
	// true: 秘书端查看，可将订单标记为完成；false: 可评价订单
	private boolean isSec;
	/**
	 * A value of 1 means already assessed; the default of -1, used when the extra is absent,
	 * counts as not assessed.
	 */
	private int isAssess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_order_info);
		findView();
		initData();
		addListener();
	}

	private void initData() {
		Intent intent = getIntent();
		orderNum = intent.getStringExtra("orderNum");
		String nameString = intent.getStringExtra("realName");
		String contentString = intent.getStringExtra("content");
		String timeString = intent.getStringExtra("time");
		state = intent.getIntExtra("state", 0);
		isSec = intent.getBooleanExtra("isSec", false);
		isAssess = intent.getIntExtra("isAssess", -1);
		tv_orderNum.setText(orderNum + "");
		tv_name.setText(nameString);
		tv_content.setText(contentString);
		tv_time.setText(timeString);
		// A true "temp" extra hides the submit button, which leaves no way to reach
		// changeOrderStatu or the assessment screen.
		if (intent.getBooleanExtra("temp", false)) {
			btn_submit.setVisibility(View.GONE);
		} else {
			btn_submit.setVisibility(View.VISIBLE);
		}
		if (state == 0) {
			tv_stats.setText("订单正在处理中");
		} else if (state == 2) {
			tv_stats.setText("订单正在委托");
		} else if (state == 4) {
			tv_stats.setText("订单已完成");
		}
		// Labels are applied in order, so isAssess == 1 overrides the secretary label. A secretary
		// with state 0 and isAssess 1 sees "已评价", and tapping it then finishes instead of posting.
		if (isSec) {
			if (state == 0) {
				btn_submit.setText("点击完成任务");
			} else {
				btn_submit.setText("订单已完成");
			}
		}
		if (isAssess == 1) {
			btn_submit.setText("已评价");
		}
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_cusTel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	private void findView() {
		btn_back = (Button) findViewById(R.id.carpa_order_info_back_btn);
		btn_cusTel = (Button) findViewById(R.id.carpa_order_info_cus_phone_btn);
		tv_orderNum = (TextView) findViewById(R.id.carpa_order_info_num);
		tv_name = (TextView) findViewById(R.id.carpa_order_info_name);
		tv_content = (TextView) findViewById(R.id.carpa_order_info_content);
		tv_time = (TextView) findViewById(R.id.carpa_order_info_time);
		tv_money = (TextView) findViewById(R.id.carpa_order_info_money);
		tv_stats = (TextView) findViewById(R.id.carpa_order_info_stat);
		btn_submit = (Button) findViewById(R.id.carpa_order_info_submit_btn);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpa_order_info_back_btn:
			finish();
			break;
		case R.id.carpa_order_info_cus_phone_btn:
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
		case R.id.carpa_order_info_submit_btn:
			if (isSec) {
				// The label set in initData decides the action here: only the "点击完成任务" text
				// triggers the post. After a successful post the label becomes "已完成", so a second
				// tap finishes the screen.
				if (btn_submit.getText().toString().equals("点击完成任务")) {
					// Set before the request because changeOrderStatu sends state as the status
					// body parameter; it stays 4 even if the request fails.
					state = 4;
					changeOrderStatu();
				} else {
					finish();
				}
			} else {
				if (state == 0) {
					// State 0 blocks assessment: the button's label is replaced by the refusal
					// message and the screen stays open.
					btn_submit.setText("订单暂未完成，不能评价");
				} else {
					// The order number and time are read back from the text views and passed as
					// "indent" and "time", and this screen finishes once the assessment screen
					// starts. When isAssess is 1 the tap does nothing.
					if (isAssess != 1) {
						Intent in = new Intent(this, Driving_AssessDriver_Activity.class);
						in.putExtra("indent", tv_orderNum.getText().toString());
						in.putExtra("time", tv_time.getText().toString());
						Log.e("intent======>", tv_orderNum.getText().toString());
						this.startActivity(in);
						finish();
					}
				}

			}

			break;
		default:
			break;
		}
	}

	/**
	 * POSTs indentPId and status, with the session cookie if one is stored. onStart opens mDialog
	 * before onSuccess or onFailure cancels it, and only result status 1 counts as success.
	 */
	private void changeOrderStatu() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		params.addBodyParameter("indentPId", orderNum);
		params.addBodyParameter("status", state + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.service-host.example:12854/firstpa/app/traffic/dj/upIndentStatus", params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						mDialog.cancel();
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							btn_submit.setText("已完成");
							vt.showToast("修改成功");
						} else {
							vt.showToast("修改失败,请重试");
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在修改订单状态，请稍后...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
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

	/**
	 * Dismisses any previous dialog first, so mDialog holds at most one request dialog.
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
