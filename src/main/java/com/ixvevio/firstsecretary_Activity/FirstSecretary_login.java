/*
 * Login screen that pre-fills the last saved phone number and password, validates input and signs
 * in in two stages. loginData() fetches a session key on a background thread and hands control
 * back through handler, whose message 1 runs HTTPGet(), which sends the account and the password
 * encrypted with that key. On a success result it records login state, registers a push alias and
 * tag, and then either just closes or opens FirstPa_CarPa_MainActivity, depending on LoginID. key,
 * mDialog and LoginID are shared across these steps.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity;
import com.ixvevio.firstsecretary_Encryption.AES;
import com.ixvevio.firstsecretary_Encryption.Base64;
import com.ixvevio.firstsecretary_Encryption.SHA1;
import com.ixvevio.firstsecretary_Http.HTTPTool;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.Utils;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class FirstSecretary_login extends Activity implements View.OnClickListener {
	private EditText phoneNumber, userPwd;
	private TextView forget_pwd;
	private Button login_commit, call_service, user_login_register;
	private String key;
	private Dialog mDialog;
	/**
	 * Read from the "LoginID" extra. A value of 1 closes the screen after login, and 2 opens the
	 * main screen after login and on back. Any other value, including the default 0 when no extras
	 * are passed, leaves this screen open after a successful login.
	 */
	private int LoginID;
    
	ViewTools vt = new ViewTools(FirstSecretary_login.this);
	UtilTools ut = new UtilTools();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsecretary_login);
		ExitApplication.getInstance().addActivity(this);

		_init();
	}

	private void _init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			LoginID = bundle.getInt("LoginID");
		}
		// Starts from the key ExitApplication already holds, which may be null; loginData()
		// replaces it before HTTPGet() uses it.
		key = ExitApplication.getInstance().getKey();

		phoneNumber = (EditText) findViewById(R.id.user_login_phone);
		userPwd = (EditText) findViewById(R.id.user_login_password);
		forget_pwd = (TextView) findViewById(R.id.login_forget_password);
		login_commit = (Button) findViewById(R.id.login_commit);
		call_service = (Button) findViewById(R.id.call_service);
		user_login_register = (Button) findViewById(R.id.user_login_register);
		login_commit.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		call_service.setOnClickListener(this);
		user_login_register.setOnClickListener(this);

		// Same file and keys that saveUserInfo writes and the splash screen reads for automatic
		// login; the fields are filled only when both values exist.
		SharedPreferences mPreferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
		String loginNum = mPreferences.getString("phoneNum", null);
		String password = mPreferences.getString("password", null);
		if (loginNum != null && password != null) {
			phoneNumber.setText(loginNum);
			userPwd.setText(password);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_login_register:
			Intent intent = new Intent(FirstSecretary_login.this,FirstSecretary_register.class);
			startActivity(intent);
			break;
		case R.id.login_commit:
			if (checkInput()) {
				// Credentials are saved before the request runs, so they persist even when this
				// attempt fails.
				saveUserInfo(phoneNumber.getText().toString().trim(), userPwd.getText().toString().trim());
				loginData();
			}
			break;
		case R.id.login_forget_password:
			Intent intent_pwd = new Intent(FirstSecretary_login.this,FirstSecretary_FindPwd.class);
			startActivity(intent_pwd);
			break;
		case R.id.call_service:
			// ACTION_CALL places the call directly instead of opening the dialer, which on Android
			// requires the CALL_PHONE permission.
			Intent intenet_Call = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:400-555-0100"));
			startActivity(intenet_Call);
			break;
		default:
			break;
		}
	}

	/**
	 * The phone field is checked first, so at most one toast appears. Both checks use trimmed
	 * text, so whitespace-only input counts as empty.
	 */
	private boolean checkInput() {
		boolean flag = false;
		if (phoneNumber.getText().toString().trim().length() == 0) {
			vt.showToast("请输入电话号码");
		} else if (userPwd.getText().toString().trim().length() == 0) {
			vt.showToast("请输入密码");
		} else {
			flag = true;
		}
		return flag;
	}

	private void HTTPGet() {
		RequestParams params = new RequestParams();

		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		String UserPwd = userPwd.getText().toString().trim();
		String AesPwd = "";
		try {
			// The password becomes a hex SHA-1 string, those characters are AES-128 encrypted with
			// the key from loginData(), and the result is Base64 encoded and turned into the URL
			// variant for the query string.
			byte[] finalEncodedPassword = SHA1.hex_sha1(UserPwd).getBytes();
			byte[] encadePwd = AES.aes128Encrypt(finalEncodedPassword,key);
			AesPwd = Base64.ToBase64StringForUrl(new String(Base64.encode(encadePwd)));
		} catch (Exception e) {

		}
		HttpUtils http = new HttpUtils();
		
		// Zero expiry stops the xUtils GET cache from answering a repeat of the same URL with an
		// earlier response.
		http.configDefaultHttpGetCacheExpiry(0);
		
		http.send(HttpRequest.HttpMethod.GET, "https://api.carservice.example:12854/firstpa/cs/user/?account="
				+ phoneNumber.getText().toString().trim() + "&passwd=" + AesPwd, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current,boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result ======>", responseInfo.result);
				// This closes the dialog shown in onStart. A status of 1 is the only result
				// treated as success.
				mDialog.cancel();
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if (resultID == 1) {
					ut.setValue(FirstSecretary_login.this, "traffic", "tel",phoneNumber.getText().toString());
					ut.setValue(FirstSecretary_login.this, "traffic", "isLogin","true");
					ExitApplication.getInstance().setIsLogin(true);
					setPushTag();
					if (LoginID == 1) {
						vt.showToast("登陆成功");
						ut.setValue(FirstSecretary_login.this, "traffic","cookie", ExitApplication.getInstance().getCookie());
						finish();
					} else if (LoginID == 2) {
						vt.showToast("登陆成功");
						Intent intent = new Intent(FirstSecretary_login.this,com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_MainActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					// Clears the shared key after a rejected login; the next attempt gets a new
					// one from loginData().
					ExitApplication.getInstance().setKey(null);
					vt.showToast("用户名或密码错误,请重试");
				}
			}

			@Override
			public void onStart() {
				showRequestDialog("正在登录中...");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.cancel();
				vt.showToast("网络异常，请重试");
			}
		});
	}

	/**
	 * Shows the progress dialog, then works on a worker thread so the network call stays off the
	 * main thread. It builds a time-stamped signature from the token and app version name,
	 * requests the key, and stores it in ExitApplication. The outcome returns through handler: 1
	 * on success, 0 on any exception.
	 */
	private void loginData() {
		showRequestDialog("正在登陆中...");
		new Thread() {
			@Override
			public void run() {
				try {
					String time = Utils.getDateTime();
					String sign = SHA1.hex_sha1_withsalt(ExitApplication.getInstance().getToken() + UtilTools.getVersionName(FirstSecretary_login.this), time);
					Log.e("Tag=====>", sign);
					String HI_jsonString = HTTPTool.getJSONDataWithToken("https://api.carservice.example:12854/firstpa/action/hi?ctype=2&ver="
							+ UtilTools.getVersionName(FirstSecretary_login.this) + "&time=" + time + "&sign=" + sign);
					Log.e("VALUE====>", HI_jsonString);
					key = JsonTools.getKeyString(HI_jsonString);
					Log.e("key======>", key);
					
					if (key == null) {
						loginData();
					}
					
					//将key放入单例模式中
					ExitApplication.getInstance().setKey(key);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}

			}
		}.start();
	}

	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper, and
	 * HTTPGet() and the dialog and toast calls run on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				vt.showToast("网络连接异常");
				break;
			case 1:
				HTTPGet();
				break;
			}
		}
	};

	/**
	 * Dismisses any earlier dialog first, so when HTTPGet's onStart shows its own dialog, it
	 * replaces the one from loginData() instead of stacking on it.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(FirstSecretary_login.this,msg,true);
		mDialog.show();
	}

	private void saveUserInfo(String phoneNum, String pwd) {
		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("phoneNum", phoneNum);
		editor.putString("password", pwd);
		editor.commit();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Uses the trimmed phone number as the JPush alias, with one fixed tag.
	 */
	private void setPushTag(){
		final SharedPreferences mSharedPreferences = getSharedPreferences("SHARED_SET_TAG", MODE_PRIVATE);
        Log.i("info",mSharedPreferences.getBoolean("set_tag", true)+"");
        Set<String> tagsSet = new HashSet<String>();
        final String alia = phoneNumber.getText().toString().trim();
        tagsSet.add("DaiJia_ROLE_USER_CLIENT_123");
        JPushInterface.setAliasAndTags(getApplicationContext(), alia, tagsSet, new TagAliasCallback() {
            // num lives in this callback object, and every retry passes this same object. The
            // failure count therefore carries across attempts, and no new request is made after
            // the fifth failure.
            int num = 0;
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				Log.i("info","设置别名代码:" + arg0);
				if (arg0 != 0 ) {
	                num++;
	                if(num == 5){
	                	
	                }else{
	                	Set<String> tagsSet = new HashSet<String>();
				        tagsSet.add("DaiJia_ROLE_USER_CLIENT_123");
	                	JPushInterface.setAliasAndTags(getApplicationContext(), alia, tagsSet, this);
	                }
				} else {
					// A result code of 0 is success; "set_tag" is then stored as false.
					mSharedPreferences.edit().putBoolean("set_tag",false).commit();
				}
			}
		});
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("keydown==>", LoginID + "");
		// With LoginID 2, back opens the main screen and finishes this one; super.onKeyDown still
		// runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && LoginID == 2) {
			Intent intent = new Intent(FirstSecretary_login.this,FirstPa_CarPa_MainActivity.class);
			startActivity(intent);
			FirstSecretary_login.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public final static String ACTION_INTENT_TEST = "com.ixvevio.firstsecretary_Activity";

}
