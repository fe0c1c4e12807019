/*
 * Reuses the traffic Alipay payment screen to pay for a VIP service package, changing only the
 * layout and how the order is shown and keyed from the starting Intent.
 */
package com.ixvevio.firstsecretary_VIPService;

import android.content.Intent;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_Alipay;

/**
 * VIP服务订制支付
 *
 */
public class Tab_MyApp_TraffSearch_VipAlipay extends Tab_MyApp_TraffSearch_Alipay {
	public Tab_MyApp_TraffSearch_VipAlipay() {
		layout = R.layout.traffic_vip_alipay;
	}

	@Override
	protected void showOrder(Intent intent) {
		String cph = intent.getStringExtra("cph"); // 车牌号
		// For example, plate "A123" with packages "1,2" gives the order key "A123:1,2".
		indent = cph + ":" + intent.getStringExtra("value"); // 车牌号:服务包ID，如"1,2"
		((TextView) findViewById(R.id.order_number)).setText(cph);
		((TextView) findViewById(R.id.vip_order_body)).setText(intent.getStringExtra("body"));
	}
}
