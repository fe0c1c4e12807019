/*
 * Reuses the help screen's back button and analytics with the about layout, then writes the
 * version name into R.id.about.
 */
package com.ixvevio.firstsecretary_Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.UtilTools;

/**
 * 关于
 */
public class Tab_MySet_AppAbout extends Tab_MySet_AppHelp {
	public Tab_MySet_AppAbout() {
		layout = R.layout.tab_myset_about;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come first, because the content view is set in the superclass's onCreate.
		super.onCreate(savedInstanceState);
		TextView about = (TextView) findViewById(R.id.about);
		about.setText("版本号：" + UtilTools.getVersionName(this));
	}
}
