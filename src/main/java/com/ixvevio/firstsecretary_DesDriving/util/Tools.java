/*
 * Shows a toast by creating a new ViewTools for the given context on each call.
 */
package com.ixvevio.firstsecretary_DesDriving.util;

import android.content.Context;

import com.ixvevio.firstsecretary_Utils.ViewTools;

public class Tools {

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, String msg) {
		new ViewTools(context).showToast(msg);
	}
}
