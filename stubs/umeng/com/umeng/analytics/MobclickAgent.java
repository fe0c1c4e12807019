// Stand-in for the Umeng analytics service (com.umeng.analytics): page visits are not reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		// Analytics stand-in: records nothing.
	}

	public static void onPause(Context context) {
		// Analytics stand-in: records nothing.
	}
}
