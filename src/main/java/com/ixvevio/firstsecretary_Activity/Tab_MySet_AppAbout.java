package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 */
public class Tab_MySet_AppAbout extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_myset_about);
		ExitApplication.getInstance().addActivity(this);
		TextView about = (TextView) findViewById(R.id.about);
		about.setText("版本号：" + UtilTools.getVersionName(this));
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
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
