/*
 * Shows a static layout whose back_btn closes it; a subclass sets its own layout in its
 * constructor, before onCreate runs.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 使用帮助
 */
public class Tab_MySet_AppHelp extends Activity {
	/** The layout; the about screen sets its own. */
	protected int layout = R.layout.tab_myset_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		ExitApplication.getInstance().addActivity(this);
		// Every layout used here must contain back_btn, or this call fails.
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics session; onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
