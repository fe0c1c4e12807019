/*
 * Shows a fixed layout with no behaviour of its own beyond registering with the shared activity
 * list and reporting resume and pause to the analytics agent.
 */
package com.ixvevio.firstsecretary_CarPool;

import android.app.Activity;
import android.os.Bundle;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 上下班拼
 */
public class CarPool_ShowMap extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_showmap);
		ExitApplication.getInstance().addActivity(this);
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
