/*
 * Runs the first step of password recovery: it requests an SMS code for a phone number, then
 * checks the code the user types. The first tap calls loginData, which fetches a key on a worker
 * thread and stores it in ExitApplication. It then posts to the handler, which calls getCode on
 * the main thread. When the code request succeeds, the same button switches from requesting to
 * submitting, and check_HTTPPost hands the phone number on to FirstSecretary_FindPwd2. The shared
 * mDialog is replaced by showRequestDialog before each request and cancelled in every callback.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Encryption.SHA1;
import com.ixvevio.firstsecretary_Http.HTTPTool;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.Utils;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class FirstSecretary_FindPwd extends Activity {

	private EditText find_phoneNum, find_ident;
	private Button user_getIdent,find_back,btn_reget_captcha;
	private LinearLayout show_ident;
	private Dialog mDialog;
	private MyDialog myDialog = null;
	/**
	 * Created once in init_weight and started only after the server accepts an SMS code request.
	 */
	private TimeCount timeCount;
	private ViewTools vt = new ViewTools(FirstSecretary_FindPwd.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_findpwd);
		ExitApplication.getInstance().addActivity(this);
		init_weight();
	}

	private void init_weight() {
		find_phoneNum = (EditText) findViewById(R.id.find_user_phonenum);
		find_ident = (EditText) findViewById(R.id.find_identying);
		show_ident = (LinearLayout) findViewById(R.id.find_showidentfying);
		user_getIdent = (Button) findViewById(R.id.user_find);
		find_back = (Button) findViewById(R.id.find_back);
		// 60000 ms in 1000 ms steps gives a sixty-second resend lock with one label update per
		// second.
		timeCount = new TimeCount(60000, 1000);
		btn_reget_captcha = (Button) findViewById(R.id.btn_reget_captcha);
		btn_reget_captcha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TimeCount turns clickability off on every tick and back on in onFinish, so this
				// check skips resending while the countdown runs.
				if(btn_reget_captcha.isClickable()){
					String PhoneNum = find_phoneNum.getText().toString().trim();
					if (Utils.isMobileNO(PhoneNum)) {
						loginData();
					} else {
						vt.showToast("请输入正确的手机号码");
					}
				}
			}
		});
		
		user_getIdent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button label is the only record of which step the screen is in. getCode
				// changes it after a successful request, so the label text and this string must
				// stay in sync.
				if (user_getIdent.getText().toString().equals("向我发送验证码")) {
					if (Utils.isMobileNO(find_phoneNum.getText().toString()
							.trim())) {
						loginData();
					} else {
						vt.showToast("请填写正确的手机号码");
					}
				} else {
					// Only a trimmed input of exactly four characters is sent; "123" or "12345"
					// just shows a toast.
					if (find_ident.getText().toString().trim().length() == 4) {
						check_HTTPPost();
					} else {
						vt.showToast("请输入正确的验证码");
					}
				}
			}
		});
		
		find_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDialog();
			}
		});
	}

	private void getCode(){
		RequestParams params = new RequestParams();
		// The session cookie header is added only when ExitApplication holds one; otherwise the
		// request goes without it.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://www.service-host.example:12854/firstpa"
				+ "/action/smscode/" + find_phoneNum.getText().toString().trim(), params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// Relies on onStart having created mDialog through showRequestDialog
						// before any result arrives.
						mDialog.cancel();
						switch (JsonTools.getResultStatus(responseInfo.result)) {
						case 1:
							// The phone field is locked so the number later passed to
							// FirstSecretary_FindPwd2 stays the one the code was sent to.
							find_phoneNum.setEnabled(false);
							show_ident.setVisibility(View.VISIBLE);
							// Any status other than 1 falls to the default branch, which leaves
							// the form in its request mode.
							timeCount.start();
							user_getIdent.setText("提交验证码");
							break;
						default:
							vt.showToast("用户名或密码错误,请重试");
							break;
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在获取验证码...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}

				});
	}
	
	
	private void check_HTTPPost() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		HttpUtils http = new HttpUtils();
		// The typed code travels as a URL path segment, not as a body parameter.
		http.send(HttpRequest.HttpMethod.POST, "https://www.service-host.example:12854/firstpa" + "/action/yzm/"
				+ find_ident.getText().toString().trim(), params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						mDialog.cancel();
						switch (JsonTools.getResultStatus(responseInfo.result)) {
						case 1:
							Intent intent = new Intent(FirstSecretary_FindPwd.this,
									FirstSecretary_FindPwd2.class);
							// FirstSecretary_FindPwd2 reads this "phoneNum" extra in its
							// init_weight and needs it to be present.
							intent.putExtra("phoneNum", find_phoneNum.getText()
									.toString().trim());
							startActivity(intent);
							// Finishing removes this step from the back stack, so Back on the next
							// screen does not return here.
							finish();
							break;
						default:
							vt.showToast("网络异常,请重试");
							break;
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在检查验证码...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}

				});
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there, where the worker thread
	 * in loginData cannot touch views. what 0 means the key request failed, and what 1 means the
	 * key is stored and the code request may start.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				vt.showToast("网络异常，请重试");
				break;
			case 1:
				getCode();
				break;
			}
		}
	};

	private void loginData() {
		// This dialog is shown before the thread starts; getCode's onStart later replaces it
		// through showRequestDialog.
		showRequestDialog("获取验证码...");
		new Thread() {
			@Override
			public void run() {
				try {
					String time = Utils.getDateTime();
					// The token concatenated with the version name is hashed with the timestamp as
					// the second argument, and the same time string is also sent in the query.
					String sign = SHA1.hex_sha1_withsalt(ExitApplication.getInstance().getToken()+UtilTools.getVersionName(FirstSecretary_FindPwd.this), time);
					Log.e("Tag=====>", sign);
					String HI_jsonString = HTTPTool.getJSONDataWithToken("https://www.service-host.example:12854/firstpa"+"/action/hi?ctype=2&ver=" + UtilTools.getVersionName(FirstSecretary_FindPwd.this)+"&time=" + time+"&sign=" + sign);
					String key = JsonTools.getKeyString(HI_jsonString);
					// FirstSecretary_FindPwd2 later reads this key with getKey to encrypt the new
					// password.
					ExitApplication.getInstance().setKey(key);
					Message msg = new Message();
					msg.what = 1;
					// The SMS request is started only after the key has been stored.
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, whether from the network, parsing or hashing, becomes what 0,
					// which closes the dialog and shows a network toast.
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 取消对话框
	 */
	private void cancelDialog() {
		// A new confirmation dialog is built on every call; the field keeps only the latest one
		// for the button listeners.
		myDialog = new MyDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
		((TextView) myDialog.getWindow().findViewById(R.id.message))
				.setText("确定要放弃找回密码么?");
		myDialog.getWindow().findViewById(R.id.positiveButton)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// finish only schedules the activity's destruction, so the dismiss call
						// after it still runs.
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

		// Only the first back event is handled, so holding the key does not stack several
		// confirmation dialogs.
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
		// Dismissing the previous dialog first keeps only one progress dialog on screen, for
		// example when loginData's dialog is followed by getCode's.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores clickability so the resend listener's isClickable check passes again.
			btn_reget_captcha.setText("发送激活码");
			btn_reget_captcha.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// With 45300 ms left, integer division shows 45 seconds.
			btn_reget_captcha.setClickable(false);
			btn_reget_captcha.setText(millisUntilFinished / 1000 + "秒后点击重发验证码");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below so analytics tracks the time this screen is in the foreground.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
