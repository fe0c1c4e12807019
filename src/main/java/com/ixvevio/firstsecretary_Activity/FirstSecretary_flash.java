/*
 * Splash screen that waits one second and then picks the next screen. If the "isRead" value under
 * "traffic" is "true" and both stored credentials exist in "loginInfo", it starts an automatic
 * login through AoutLogin. With no stored credentials it opens FirstPa_CarPa_MainActivity, and
 * otherwise it opens CarPaNavigationActivity. The handler then takes message codes 0 and 1 to
 * finish that login on the main thread.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_Utils.AoutLogin;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.umeng.analytics.MobclickAgent;

public class FirstSecretary_flash extends Activity {
	private AoutLogin al;
	private UtilTools ut = new UtilTools();
	/**
	 * Assigned in onCreate; being public and static, it stays reachable from outside this
	 * activity.
	 */
	public static Activity mActivity;

	/**
	 * Runs on the main thread. Code 0 opens the main screen and closes the splash. Code 1
	 * continues the automatic login with al.HTTPGet(), and al is assigned only in the
	 * stored-credentials branch below.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.e("falsh--====>", "0");
				startActivity(new Intent().setClass(FirstSecretary_flash.this, FirstPa_CarPa_MainActivity.class));
				FirstSecretary_flash.this.finish();
				break;
			case 1:
				Log.e("falsh--====>", "1");
				al.HTTPGet();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsecretary_flash);
		ExitApplication.getInstance().addActivity(this);
		mActivity = FirstSecretary_flash.this;
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Back during the one-second wait already finished the activity, so the delayed
				// task returns here instead of starting another screen.
				if (isFinishing()) {
					return;
				}
				Log.e("flash=-====>","enter");
			    
				// Only the exact string "true" leads to the login branch; any other value goes to
				// the navigation screen.
				if(ut.getValue(FirstSecretary_flash.this, "traffic", "isRead").equals("true")){
					SharedPreferences mPreferences = getSharedPreferences("loginInfo",MODE_PRIVATE);
					Log.e("flash=-====>","enter1");
					String loginNum = mPreferences.getString("phoneNum", null);
					String password = mPreferences.getString("password", null);
					// The login screen's saveUserInfo writes both values together; if either is
					// missing, the user goes straight to the main screen.
					if(loginNum != null && password != null){
						Log.e("flash=-====>","enter2");
						al = new AoutLogin(FirstSecretary_flash.this, loginNum, password);
						al.loginData();
					}else{
						Log.e("flash=-====>","enter2.1");
						startActivity(new Intent().setClass(FirstSecretary_flash.this, FirstPa_CarPa_MainActivity.class));
						FirstSecretary_flash.this.finish();
					}
				}else{
					startActivity(new Intent().setClass(FirstSecretary_flash.this, CarPaNavigationActivity.class));
					FirstSecretary_flash.this.finish();
				}
				
			}
		}, 1000);
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FirstSecretary_flash.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
