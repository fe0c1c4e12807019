/*
 * Captures the Activity's screen height once, at construction, via Utils.getScreenHeight; later
 * changes to the display do not update it.
 */
package com.ixvevio.firstsecretary_UI;

import android.app.Activity;

import com.ixvevio.firstsecretary_Utils.Utils;

/**
 * 屏幕信息: the height of the Activity's display in pixels.
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		height = Utils.getScreenHeight(activity);
	}

	public int getHeight() {
		return height;
	}
}
