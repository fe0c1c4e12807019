/*
 * Runs the second step of password recovery: it takes the phone number passed by
 * FirstSecretary_FindPwd and checks that the two password fields match. It then posts the new
 * password, encrypted with the key the previous step stored in ExitApplication. The password is
 * hashed to a hex SHA1 string, AES-encrypted with that key, Base64-encoded and converted by
 * ToBase64StringForUrl before it is sent with the account. On status 1 it saves the phone number
 * and password to the "loginInfo" preferences and opens FirstSecretary_FindPwd_Finish. Leaving by
 * Back asks for confirmation first.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Encryption.AES;
import com.ixvevio.firstsecretary_Encryption.Base64;
import com.ixvevio.firstsecretary_Encryption.SHA1;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class FirstSecretary_FindPwd2 extends Activity {

	private EditText find_pwd, find_pwdagain;
	private Button find_pwd_finish, find_back2;
	private String getPhoneNum, Key;
	private Dialog mDialog;
	private MyDialog myDialog = null;
	private ViewTools vt = new ViewTools(FirstSecretary_FindPwd2.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_findpwd2);
		ExitApplication.getInstance().addActivity(this);
		init_weight();
	}

	private void init_weight() {
		// The launching Intent must carry extras. Without them getExtras returns null and this
		// line throws, which FirstSecretary_FindPwd avoids by always putting "phoneNum".
		getPhoneNum = this.getIntent().getExtras().getString("phoneNum");
		find_pwd = (EditText) findViewById(R.id.find_user_pwd);
		find_pwdagain = (EditText) findViewById(R.id.find_again_pwd);
		find_pwd_finish = (Button) findViewById(R.id.user_findpwd_finish);
		find_back2 = (Button) findViewById(R.id.find_back2);

		find_pwd_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The request is sent only when checkPWD has accepted both fields and shown no
				// toast.
				if (checkPWD()) {
					HTTPPost();
				}
			}
		});

		find_back2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancelDialog();
			}
		});
	}

	private void HTTPPost() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		// The key is read at send time, so it is whatever loginData in the previous step last
		// stored.
		Key = ExitApplication.getInstance().getKey();
		String UserPwd = find_pwd.getText().toString().trim();
		// The hex digest is plain ASCII, so getBytes gives one byte per hex character before
		// encryption.
		byte[] encryptPwd = SHA1.hex_sha1(UserPwd).getBytes();
		String AesPwd = Base64.ToBase64StringForUrl(new String(Base64
				.encode(AES.aes128Encrypt(encryptPwd, Key))));
		params.addBodyParameter("account", getPhoneNum);
		params.addBodyParameter("passwd", AesPwd);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.service-host.example:12854/firstpa"
				+ "/cs/user/retrievePw/", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// Relies on onStart having created mDialog through showRequestDialog
						// before the callback runs.
						mDialog.cancel();
						switch (JsonTools.getResultStatus(responseInfo.result)) {
						case 1:
							// The confirmation field is saved; it equals find_pwd because checkPWD
							// passed before sending.
							saveUserInfo(getPhoneNum, find_pwdagain.getText()
									.toString().trim());
							Intent intent = new Intent(
									FirstSecretary_FindPwd2.this,
									FirstSecretary_FindPwd_Finish.class);
							startActivity(intent);
							// Finishing keeps the recovery screens off the back stack once the
							// finish screen opens.
							finish();
							break;
						default:
							mDialog.cancel();
							vt.showToast("网络异常，请重试");
							break;
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在提交数据...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}

				});
	}

	/**
	 * The checks run in order (first field empty, second field empty, then mismatch) so only one
	 * toast appears per tap. The values are compared after trimming, so "abc " and "abc" count as
	 * equal.
	 */
	private boolean checkPWD() {
		boolean b = false;
		String pwd = find_pwd.getText().toString().trim();
		String againpwd = find_pwdagain.getText().toString().trim();
		if (pwd.length() == 0) {
			vt.showToast("请填写密码");
		} else {
			if (againpwd.length() == 0) {
				vt.showToast("请再次填写密码");
			} else {
				if (!pwd.equals(againpwd)) {
					vt.showToast("两次密码不一样，请核实");
				} else {
					b = true;
				}
			}
		}
		return b;
	}

	/**
	 * 取消找回密码对话框
	 */
	private void cancelDialog() {
		// A new dialog is built on every call; the field holds only the latest one for its button
		// listeners.
		myDialog = new MyDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
		((TextView) myDialog.getWindow().findViewById(R.id.message))
				.setText("确定要放弃找回密码么?");
		myDialog.getWindow().findViewById(R.id.positiveButton)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// finish only schedules destruction, so the dismiss call after it still
						// runs.
						finish();
						myDialog.dismiss();
					}
				});
		myDialog.getWindow().findViewById(R.id.negativeButton)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myDialog.dismiss();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event opens the dialog, and returning true stops the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 发送请求时候调用的Dialog
	 * 
	 * @param msg
	 */
	private void showRequestDialog(String msg) {
		// The old dialog is dismissed first so two progress dialogs never stack.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}

	private void saveUserInfo(String phoneNum, String pwd) {
		SharedPreferences sp = this
				.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("phoneNum", phoneNum);// 电话号码
		editor.putString("password", pwd);// 密码
		// commit writes synchronously, and its boolean result is ignored here.
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below so analytics covers only the foreground time.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
