/*
 * Holds app-wide state in a lazily created singleton. getInstance creates it under the class lock,
 * and the Activity list is guarded by the instance lock. The cookie, key and login flag are
 * volatile, because background threads such as AoutLogin's key fetch write them while the main
 * thread reads them.
 */
package com.ixvevio.firstsecretary_Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * App-wide state shared by every screen: the open Activities, the session cookie
 * ("JSESSIONID=..."), the AES key from action/hi, the login flag and the client token for the
 * action/hi sign.
 */
public class ExitApplication {
	private static ExitApplication instance;

	/** Client token that goes into the action/hi sign; the server knows the same one. */
	private static final String TOKEN = "fs-app-token-01";

	private final List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Marked volatile so a value set on a network thread is visible to the main thread without
	 * locking.
	 */
	private volatile String cookie;
	private volatile String key;
	private volatile boolean isLogin;

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	/**
	 * Remembers an open Activity. Activities that have finished since are dropped from the list.
	 */
	public synchronized void addActivity(Activity activity) {
		// Each add first walks the whole list and drops Activities that are finishing, so finished
		// screens are not held.
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		// contains compares with equals, which for Activities is identity, so adding the same
		// Activity twice keeps a single entry.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getToken() {
		return TOKEN;
	}
}
