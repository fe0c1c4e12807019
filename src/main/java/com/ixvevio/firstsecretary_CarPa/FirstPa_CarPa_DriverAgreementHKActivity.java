package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 香港驾照办理协议
 */
public class FirstPa_CarPa_DriverAgreementHKActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_agreement_hk);
		ExitApplication.getInstance().addActivity(this);
		WebView wb = (WebView) findViewById(R.id.web);
		wb.loadUrl("file:///android_asset/driver_agreement_hk.html");
		findViewById(R.id.carpa_driver_hk_back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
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
