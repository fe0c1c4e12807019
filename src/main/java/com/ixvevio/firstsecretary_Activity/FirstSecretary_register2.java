/*
 * Runs the second registration step: setting a password for the phone number saved in step one. It
 * reads the session key from ExitApplication and the number from the "loginInfo" preferences when
 * the activity is created. After the two entries pass chechPwd, HTTPPost hashes, encrypts and
 * encodes the password and submits it with the number. Success opens FirstSecretary_register3, and
 * cancelling returns to the login screen.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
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
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class FirstSecretary_register2 extends Activity{
	
	private EditText pwd,again_pwd;
	private Button cancelbutton,user_register_finish;
	/**
	 * Both are captured once in init_wight. A key that changes later is therefore not picked up.
	 */
	private String key,phoneNum;
	ViewTools vt = new ViewTools(this);
	private MyDialog myDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsecretary_register2);
		ExitApplication.getInstance().addActivity(this);
		init_wight();
	}

	private void init_wight() {
		key = ExitApplication.getInstance().getKey();
		phoneNum = getSharedPreferences("loginInfo", MODE_PRIVATE).getString("phoneNum", "");
		Log.e("PHONENUM=====>", phoneNum);
		pwd = (EditText) this.findViewById(R.id.user_pwd);
		again_pwd = (EditText) this.findViewById(R.id.again_pwd);
		cancelbutton = (Button) this.findViewById(R.id.cancelbutton);
		user_register_finish = (Button) this.findViewById(R.id.user_register_finish);
		
		user_register_finish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both entries are trimmed before comparison, so leading or trailing spaces do not
				// count toward the length or the match.
				if (chechPwd(pwd.getText().toString().trim(),
						again_pwd.getText().toString().trim())) {
					// The catch only covers errors thrown synchronously, for example while
					// encrypting. A network failure is reported through onFailure instead.
					try {
						HTTPPost();
					} catch (Exception e) {
						e.printStackTrace();
						vt.showToast("网络异常");
					}
				} else {
					vt.showToast("两次输入的密码不一致");
				}
			}
		});
		
		cancelbutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cancelDialog();
				
			}
		});
		
	}
	private void HTTPPost() throws Exception {
		    RequestParams params = new RequestParams();
			if(ExitApplication.getInstance().getCookie() != null){
				params.addHeader("Cookie",ExitApplication.getInstance().getCookie());
			}
			
			String UserPwd = pwd.getText().toString().trim();
			// The plain password is saved before the request is sent, whatever the server later
			// answers.
			saveUserPwd(UserPwd);
			byte[] encryptPwd = SHA1.hex_sha1(UserPwd).getBytes();
			// The pipeline is: SHA1 hex digest of the password, its bytes encrypted with AES-128
			// under the step-one key, Base64 encoding, then conversion to a URL-safe form so it
			// can be placed in the query string.
			String AesPwd = Base64.ToBase64StringForUrl(new String(Base64.encode(AES.aes128Encrypt(encryptPwd, key))));
			Log.e("base64=====》", AesPwd);
			Log.e("phone=====》", phoneNum);
			
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
			  	"https://api.server.example:12854/firstpa/cs/user/?account="+phoneNum+"&passwd="+AesPwd, params,
			    	new RequestCallBack<String>() {

			    		
						public void onStart() {
			            }

			    		
						public void onLoading(long total, long current, boolean isUploading) {
			    		
			    		}

			    		
			    		public void onSuccess(ResponseInfo<String> responseInfo) {
			    			Log.e("提交信息====>", responseInfo.result);
			    			// Status 1 moves on to step three. Any other status is shown as the
			    			// number already being registered.
			    			if(JsonTools.getResultStatus(responseInfo.result) == 1){
			    				Intent intent = new Intent(FirstSecretary_register2.this, FirstSecretary_register3.class);
								startActivity(intent);
								finish();
			    			}else{
			    				vt.showToast("本机号码已注册");
			    			}
			    			
			    		}

			    		
			    		public void onFailure(HttpException error, String msg) {
			    			vt.showToast("连接超时，请检查网络");
			    		}
    });
 }
    
    private void saveUserPwd(String pwd){
    	SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("password", pwd);
		editor.commit();
    }
    
	/**
	 * The checks run in order, and only the first failure is reported: a missing entry, then a
	 * mismatch, then the length. For example, "abc12" typed twice matches but fails the
	 * six-character minimum.
	 */
	private boolean chechPwd(String pwd, String again_pwd) {
		boolean result = false;
		if (pwd == null) {
			vt.showToast("请填写密码");
		} else if (again_pwd == null) {
			vt.showToast("请再次填写密码");
		} else if (!pwd.equals(again_pwd)) {
			vt.showToast("两次密码不一致，请修改");
		} else if(pwd.length() < 6){
			vt.showToast("密码不能小于6位数");
		} else{
			result = true;
		}
		return result;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the cancel button, back opens the confirmation dialog rather than closing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void cancelDialog(){
		myDialog = new MyDialog.Builder(FirstSecretary_register2.this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
		TextView content = (TextView)myDialog.getWindow().findViewById(R.id.message);
		content.setText("确定要放弃注册么?");
		myDialog.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming goes to the login screen instead of back to step one, which finished
				// itself when it opened this activity.
				Intent intent = new Intent(FirstSecretary_register2.this, FirstSecretary_login.class);
				startActivity(intent);
				finish();
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
}
