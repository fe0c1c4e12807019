package com.ixvevio.firstsecretary_DesDriving.util;

import android.content.Context;
import android.widget.Toast;

public class Tools {

	/**
	 * 显示Toast
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
