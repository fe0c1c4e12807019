/*
 * Shows a static HTML page from the app's assets in a WebView, with a back button that closes the
 * screen, and reports resume and pause to the analytics agent. Subclasses reuse all of this by
 * overwriting the layout and page fields in their constructors.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 驾照办理《业务办理协议》
 */
public class FirstPa_CarPa_DriverAgreementActivity extends Activity {
	/** The layout and the asset page shown; the other agreement and tariff pages set their own. */
	protected int layout = R.layout.car_agreement;
	protected String page = "driver_agreement.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The field is read here, after any subclass constructor has run, so the subclass's layout
		// is the one inflated.
		setContentView(layout);
		ExitApplication.getInstance().addActivity(this);
		WebView wb = (WebView) findViewById(R.id.web);
		wb.loadUrl("file:///android_asset/" + page);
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
