/*
 * Shows the membership service menu. Its back button closes the screen, its phone button places a
 * direct call, and two buttons open the orderable-package screen and the ordered-package screen.
 * All four buttons go through the single onClick switch that findView registers.
 */
package com.ixvevio.firstsecretary_VIPService;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvevio.CarPa.R;

/**
 * @Description: 会员服务界面
 */
public class FirstSecretary_VIP extends Activity implements View.OnClickListener {

	private LinearLayout _BaseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsecretary_vip);
		// findView must run after setContentView, because findViewById searches only the layout
		// that has already been set.
		findView();
	}

	private void findView() {
		findViewById(R.id.driver_bus_back_btn).setOnClickListener(this);
		findViewById(R.id.driver_bus_cus_phone_btn).setOnClickListener(this);
		findViewById(R.id.vip_add_btn).setOnClickListener(this);
		findViewById(R.id.firstseretary_vip_is_order).setOnClickListener(this);
		_BaseLayout = (LinearLayout) findViewById(R.id.vip_baselayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_bus_back_btn:
			finish();
			break;
		case R.id.driver_bus_cus_phone_btn:
			// ACTION_CALL dials at once without showing the dialer, so the app needs the
			// call-phone permission. Without it, startActivity throws a SecurityException.
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.vip_add_btn:
			intent = new Intent(FirstSecretary_VIP.this,
					FirstSecretary_VIP_CanOrder.class);
			startActivity(intent);
			break;
		case R.id.firstseretary_vip_is_order:
			intent = new Intent(FirstSecretary_VIP.this,
					FirstSecretary_VIP_OrderFinish.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
