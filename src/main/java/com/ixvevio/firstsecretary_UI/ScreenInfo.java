package com.ixvevio.firstsecretary_UI;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕信息: the height of the Activity's display in pixels.
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
