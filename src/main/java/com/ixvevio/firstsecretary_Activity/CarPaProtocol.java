/*
 * Shows a bundled HTML page from the app's assets in a WebView with JavaScript enabled and closes
 * when its back button is tapped. It also adds itself to the shared ExitApplication activity list
 * and reports resume and pause to the analytics agent.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

public class CarPaProtocol extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carpa_protocol);
        ExitApplication.getInstance().addActivity(this);
        WebView wb = (WebView) findViewById(R.id.carpa_proctocol);
        wb.getSettings().setJavaScriptEnabled(true); 
        wb.loadUrl("file:///android_asset/firstpaprotocol.html");
        findViewById(R.id.carpa_proctocol_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call below, so the analytics session covers only
        // the time this screen is in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
