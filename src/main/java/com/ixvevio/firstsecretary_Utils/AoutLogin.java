/*
 * Performs the login in two ordered steps. loginData fetches the key on a background thread,
 * stores it in ExitApplication and posts what 1. The handler then runs HTTPGet on its own thread;
 * HTTPGet hashes the password, encrypts it with the stored key and makes it URL-safe. The session
 * cookie, key and login flag are shared with the rest of the app through the ExitApplication
 * singleton.
 */
package com.ixvevio.firstsecretary_Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_Encryption.AES;
import com.ixvevio.firstsecretary_Encryption.Base64;
import com.ixvevio.firstsecretary_Encryption.SHA1;
import com.ixvevio.firstsecretary_Http.HTTPTool;

/**
 * The splash screen's automatic login with the saved phone number and password: action/hi for
 * the key, then the login request, both as FirstSecretary_login does them. Whatever the outcome,
 * it then opens FirstPa_CarPa_MainActivity and finishes the splash Activity it was given.
 */
public class AoutLogin {
	private Context context;
	private String phone;
	private String password;
	/**
	 * Saves the phone number and login flag to preferences after a successful login.
	 */
	private UtilTools ut = new UtilTools();

	/**
	 * Bound to the thread that constructs AoutLogin, which must have a Looper. what 1 continues to
	 * the login request, and what 0 goes straight to the main screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				goMain();
				break;
			case 1:
				HTTPGet();
				break;
			default:
				break;
			}
		}
	};

	public AoutLogin(Context context, String phone, String password) {
		this.context = context;
		this.phone = phone;
		this.password = password;
	}

	/**
	 * 获取key (action/hi), then log in.
	 */
	public void loginData() {
		new Thread() {
			@Override
			public void run() {
				try {
					String time = Utils.getDateTime();
					// The sign is the SHA-1 of the token plus the version name plus the time; the
					// same time is sent as a parameter alongside it.
					String sign = SHA1.hex_sha1_withsalt(ExitApplication.getInstance().getToken() + UtilTools.getVersionName(context), time);
					String HI_jsonString = HTTPTool.getJSONDataWithToken("https://api.carservice.example:12854/firstpa/action/hi?ctype=2&ver="
							+ UtilTools.getVersionName(context) + "&time=" + time + "&sign=" + sign);
					//将key放入单例模式中
					ExitApplication.getInstance().setKey(JsonTools.getKeyString(HI_jsonString));
					// The key is stored before what 1 is posted, so HTTPGet reads it from
					// ExitApplication. Any exception in this block, whether network or parse,
					// sends what 0 instead.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * 登录
	 */
	public void HTTPGet() {
		RequestParams params = new RequestParams();
		// The stored session cookie is sent along when one exists.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		String key = ExitApplication.getInstance().getKey();
		String AesPwd;
		try {
			// The 40 hex characters are ASCII, so getBytes gives 40 bytes whatever the default
			// charset is.
			byte[] finalEncodedPassword = SHA1.hex_sha1(password).getBytes();
			// AES turns the 40 bytes into 48, which Base64 writes as 64 characters with no '='
			// padding, since 48 is divisible by 3; the URL-safe step then only swaps '+' and '/'.
			byte[] encadePwd = AES.aes128Encrypt(finalEncodedPassword, key);
			AesPwd = Base64.ToBase64StringForUrl(new String(Base64.encode(encadePwd)));
		} catch (Exception e) {
			// no usable key from action/hi
			e.printStackTrace();
			goMain();
			return;
		}
		HttpUtils http = new HttpUtils();
		// An expiry of 0 keeps HttpUtils from answering this GET from its cache.
		http.configDefaultHttpGetCacheExpiry(0);
		http.send(HttpRequest.HttpMethod.GET, "https://api.carservice.example:12854/firstpa/cs/user/?account="
				+ phone + "&passwd=" + AesPwd, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("AoutLogin result ======>", responseInfo.result);
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				// Only status 1 counts as success: the phone number and "isLogin" are saved under
				// the "traffic" preferences, and the shared flag is set.
				if (resultID == 1) {
					ut.setValue(context, "traffic", "tel", phone);
					ut.setValue(context, "traffic", "isLogin", "true");
					ExitApplication.getInstance().setIsLogin(true);
				} else {
					// Any other status clears the shared key, so later code finds no key from this
					// attempt.
					ExitApplication.getInstance().setKey(null);
				}
				goMain();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure leaves the login state unchanged.
				goMain();
			}
		});
	}

	/**
	 * 进入主界面并关闭启动页
	 */
	private void goMain() {
		context.startActivity(new Intent(context, FirstPa_CarPa_MainActivity.class));
		// Only an Activity context is finished; with any other Context the main screen opens and
		// nothing is closed.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
