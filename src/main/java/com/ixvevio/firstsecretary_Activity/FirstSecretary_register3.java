/*
 * Shows a finished screen whose single button opens FirstSecretary_login with LoginID 2 and closes
 * this one. Subclasses put their own layout and button id into layout and goLogin in their
 * constructor. That runs before onCreate, so onCreate already sees the new values.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册完成
 */
public class FirstSecretary_register3 extends Activity {
	/** The layout and its button to the login screen; the password reset's finish screen sets its own. */
	protected int layout = R.layout.firstsecretary_register3;
	protected int goLogin = R.id.go_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		ExitApplication.getInstance().addActivity(this);
		// The layout in use must contain the goLogin id, or this call fails.
		findViewById(goLogin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstSecretary_register3.this, FirstSecretary_login.class);
				intent.putExtra("LoginID", 2);
				startActivity(intent);
				// Finishing keeps Back on the login screen from returning here.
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
