/*
 * Reads an order from the starting intent and shows it. The pay button hands indent and total to
 * PayService.pay, whose result decides between a success toast that closes the screen and a retry
 * toast that keeps it open. showOrder sets indent and fills the order views; a subclass overrides
 * it with its own layout's views.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.stub.PayService;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 违章订单支付
 *
 */
public class Tab_MyApp_TraffSearch_Alipay extends Activity {

	/** The layout; the VIP package payment sets its own and fills its own views (showOrder). */
	protected int layout = R.layout.traffic_alipay;
	protected String indent; // 订单号
	/**
	 * From the "total" extra; 0 when missing. It is shown with 元 after it.
	 */
	private int total; // 金额
	private ViewTools vt = new ViewTools(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		ExitApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		total = intent.getIntExtra("total", 0);
		// Must set indent before the pay button can be pressed; an override that skips it pays
		// with a null order number.
		showOrder(intent);
		((TextView) findViewById(R.id.totol)).setText(total + "元");

		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.zfb_payfor).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs on the UI thread, and only its boolean decides what the user sees.
				if (PayService.pay(Tab_MyApp_TraffSearch_Alipay.this, indent, total)) {
					vt.showToast("支付成功");
					finish();
				} else {
					vt.showToast("支付未成功，请重试");
				}
			}
		});
	}

	/** Sets the order number paid for (indent) and shows what is paid. */
	protected void showOrder(Intent intent) {
		indent = intent.getStringExtra("indent");
		String cph = intent.getStringExtra("cph"); // 车牌号
		int checkNum = intent.getIntExtra("checkNum", 0); // 违章条数
		((TextView) findViewById(R.id.order_number)).setText(indent);
		((TextView) findViewById(R.id.toast)).setText(checkNum > 0 ? cph + "  违章" + checkNum + "条" : cph);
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
