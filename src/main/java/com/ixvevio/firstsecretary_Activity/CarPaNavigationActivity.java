/*
 * Steps through the layouts in PAGES one at a time inside a single FrameLayout. Each page's btn
 * either shows the next page or, on the last page, records the isRead flag, opens
 * FirstPa_CarPa_MainActivity and closes this screen. current holds the page on show, and the click
 * listener reads it at click time.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 首次启动的引导页：依次显示 personal_whats1..3，最后一页进入主界面
 */
public class CarPaNavigationActivity extends Activity {

	/**
	 * The array order is the page order, and its length sets the count shown in the title.
	 */
	private static final int[] PAGES = new int[] { R.layout.personal_whats1,
			R.layout.personal_whats2, R.layout.personal_whats3 };

	private FrameLayout pager;
	private TextView pagertitle;
	private int current = 0;
	private UtilTools ut = new UtilTools();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa__viewpager);
		ExitApplication.getInstance().addActivity(this);
		pager = (FrameLayout) findViewById(R.id.whatsnew_viewpager);
		pagertitle = (TextView) findViewById(R.id.pagertitle);
		showPage(0);
	}

	private void showPage(int index) {
		current = index;
		pager.removeAllViews();
		// Inflated against the pager for its layout params, then added by hand. Every page layout
		// must contain R.id.btn, or the listener setup fails.
		View page = LayoutInflater.from(this).inflate(PAGES[index], pager, false);
		pager.addView(page);
		// For example, index 0 shows "1/3".
		pagertitle.setText((index + 1) + "/" + PAGES.length);
		page.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (current < PAGES.length - 1) {
					showPage(current + 1);
				} else {
					startbutton();
				}
			}
		});
	}

	// 最后一页：记下已读，进入主界面
	private void startbutton() {
		// Stored as the string "true" under "traffic" / "isRead" through UtilTools.
		ut.setValue(this, "traffic", "isRead", "true");
		startActivity(new Intent(this, FirstPa_CarPa_MainActivity.class));
		// Finishing removes the guide from the back stack.
		finish();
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
