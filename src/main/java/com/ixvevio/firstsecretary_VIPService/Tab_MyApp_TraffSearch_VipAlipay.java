package com.ixvevio.firstsecretary_VIPService;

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
 * VIP服务订制支付
 *
 */
public class Tab_MyApp_TraffSearch_VipAlipay extends Activity {

	private String cph; // 车牌号
	private String value; // 服务包ID，如"1,2"
	private int total; // 金额
	private ViewTools vt = new ViewTools(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_vip_alipay);
		ExitApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		total = intent.getIntExtra("total", 0);
		value = intent.getStringExtra("value");
		cph = intent.getStringExtra("cph");

		((TextView) findViewById(R.id.order_number)).setText(cph);
		((TextView) findViewById(R.id.vip_order_body)).setText(intent.getStringExtra("body"));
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
				if (PayService.pay(Tab_MyApp_TraffSearch_VipAlipay.this, cph + ":" + value, total)) {
					vt.showToast("支付成功");
					finish();
				} else {
					vt.showToast("支付未成功，请重试");
				}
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
}
