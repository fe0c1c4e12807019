/*
 * Runs the first step of account registration: checking the phone number and, when needed, an SMS
 * verification code. Tapping register while the code row is hidden calls loginData, which fetches
 * a session key on a background thread and hands the outcome to handler on the UI thread. The
 * handler validates the typed number, saves it to the "loginInfo" preferences, and then either
 * opens FirstSecretary_register2 at once or calls HTTPGet to send a code. Once HTTPGet reveals the
 * code row, the same button calls HTTPPost, which checks the code before moving on. The key and
 * the saved number are what step two reads.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class FirstSecretary_register  extends Activity {
	
	private EditText userPhoneNum, identfying;
	private Button userRegister, registerBack, btn_reget_captcha;
	/**
	 * Only showRequestDialog assigns this; the callbacks and the handler cancel it, so they assume
	 * a request dialog was opened earlier in the same flow.
	 */
	private Dialog mDialog;
	private MyDialog myDialog = null;
	/**
	 * The visibility of this row also acts as the step flag: hidden means the number still has to
	 * be checked, and visible means a code was sent and the register button should verify it.
	 */
	private LinearLayout isidentfying;
	private CheckBox carpa_protocol;
	/**
	 * Mirrors the agreement checkbox. It starts false, so registration is refused until the box is
	 * ticked.
	 */
	private boolean isCheck;
	private TextView protocol_txt;
	
	ViewTools vt = new ViewTools(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsecretary_register);
		ExitApplication.getInstance().addActivity(this);
		init_widget();
	}

	private void init_widget(){
		userPhoneNum = (EditText) findViewById(R.id.user_phonenum);
		identfying = (EditText) findViewById(R.id.identying);
		userRegister = (Button) findViewById(R.id.user_register);
		registerBack = (Button) findViewById(R.id.back);
		isidentfying = (LinearLayout) findViewById(R.id.isidentfying);
		protocol_txt = (TextView)findViewById(R.id.protocol_txt);
		carpa_protocol = (CheckBox)findViewById(R.id.carpa_protocol);
		// Pre-fills the field with the device's own number, or leaves it empty when the telephony
		// service reports none.
		userPhoneNum.setText(getPhoneNum());
		btn_reget_captcha = (Button)findViewById(R.id.btn_reget_captcha);
		
		carpa_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)isCheck = true;
				else isCheck = false;
			}
		});
		
		protocol_txt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FirstSecretary_register.this, CarPaProtocol.class);
				startActivity(intent);
			}
		});
		
		userRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Without agreement only a toast is shown. With it, the code row's visibility
				// picks the step: HTTPPost verifies the code, and loginData starts the number
				// check.
				if(isCheck == true){
					if(isidentfying.getVisibility() == View.VISIBLE){
						HTTPPost();
					}else{
						loginData();
					}
				}else{
					vt.showToast("请先同意一号秘书协议，在注册");
				}
			}
		});
		
		registerBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnBack();
			}
		});
		
		
	}
	/**
	 * Asks the server whether the typed number is free and, if so, to send a code. It is reached
	 * only from the handler, when the device number is unknown. The stored cookie is attached as a
	 * header when ExitApplication holds one, as in HTTPPost.
	 */
	private void HTTPGet() {
		
		RequestParams params = new RequestParams();
		if(ExitApplication.getInstance().getCookie() != null){
			params.addHeader("Cookie",ExitApplication.getInstance().getCookie());
		}
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
		  	"https://api.server.example:12854/firstpa/cs/user/checkaccount?account="+userPhoneNum.getText().toString().trim(), params,
		    	new RequestCallBack<String>() {

		    		
					public void onStart() {
					}

		    		
					public void onLoading(long total, long current, boolean isUploading) {
		    		
		    		}

		    		
		    		public void onSuccess(ResponseInfo<String> responseInfo) {
		    			Log.e("result ======>", responseInfo.result);
		    			mDialog.cancel();
		    			int resultID = JsonTools.getResultStatus(responseInfo.result);
		    			// Status 1 means a code was sent, so the code row appears and the button
		    			// is relabelled for the next tap. Status 5001 means the number is already
		    			// registered, and any other status is reported as a failure to get the
		    			// code.
		    			if (resultID == 1) {
		    				userRegister.setText("去设置密码");
		    				isidentfying.setVisibility(View.VISIBLE);
		    				vt.showToast("短信已发送，请注意查收");
		    			}else if(resultID == 5001){
		    				vt.showToast("该手机号已注册，请直接登录");
		    			}else {
		    				vt.showToast("获取验证码失败，请重试...");
						}
		    		
		    		}

		    		
		    		public void onFailure(HttpException error, String msg) {
		    			mDialog.cancel();
		    			vt.showToast("网络异常，请检查网络");
		    		}
    });
    }
	
	/**
	 * Sends the typed code as the last path segment of a POST. Status 1 opens step two and
	 * finishes this activity, so pressing back does not return here.
	 */
	private void HTTPPost() {
		RequestParams params = new RequestParams();
		if(ExitApplication.getInstance().getCookie() != null){
			params.addHeader("Cookie",ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
		  	"https://api.server.example:12854/firstpa/action/yzm/"+identfying.getText().toString().trim(), params,
		    	new RequestCallBack<String>() {

		    		
		    		public void onStart() {
		    			showRequestDialog("正在检查验证码...");
		            }

		    		
		    		public void onLoading(long total, long current, boolean isUploading) {
		    		
		    		}

		    		
		    		public void onSuccess(ResponseInfo<String> responseInfo) {
		    			Log.e("result====>", responseInfo.result);
		    			mDialog.cancel();
		    			int result =  JsonTools.getResultStatus(responseInfo.result);
		    			if (result == 1) {
		    				Intent intent = new Intent(FirstSecretary_register.this,FirstSecretary_register2.class);
							startActivity(intent);
							finish();
						} else {
							vt.showToast("输入验证码错误");
						}
		    		}

		    		
		    		// A network failure here only closes the dialog; no message is shown.
		    		public void onFailure(HttpException error, String msg) {
		    			mDialog.cancel();
		    		}
		});
    }
	
	
	/**
	 * Dismisses any previous dialog first, so at most one request dialog is ever showing.
	 */
	private void showRequestDialog(String msg) {
		if(mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg,true);
		mDialog.show();
	}
	
	
	/**
	 * HTTP请求
	 */
    private void loginData() {
		// The request runs on a new thread because it blocks, and its result reaches the UI only
		// through handler messages.
		showRequestDialog("正在验证...");
		new Thread(){
			public void run() {
				try {
					String time = Utils.getDateTime();
					// The same time string is both the salt of the signature and a query
					// parameter, so the two always match within one request.
					String sign = SHA1.hex_sha1_withsalt(ExitApplication.getInstance().getToken() + UtilTools.getVersionName(FirstSecretary_register.this), time);
					Log.e("Tag=====>", sign);
					String HI_jsonString = HTTPTool.getJSONDataWithToken("https://api.server.example:12854/firstpa/action/hi"+"?ctype=2"+"&ver="+UtilTools.getVersionName(FirstSecretary_register.this)+"&time="+time+"&sign="+sign);
					// Stored app-wide because FirstSecretary_register2 reads it back as the AES
					// key for the password.
					String key = JsonTools.getKeyString(HI_jsonString);
					ExitApplication.getInstance().setKey(key);
					 // Status 1 means the key was fetched. Any exception along the way, including
					 // one from parsing, sends status 0 instead.
					 Message msg = new Message();
					 msg.what = 1;
					 handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					 Message msg = new Message();
					 msg.what = 0;
					 handler.sendMessage(msg);
				}
			};
		}.start();
	}

    /**
     * Returns the SIM's line number, or an empty string when the telephony service gives null.
     */
    private String getPhoneNum(){
    	 TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE); 
    	 String LineNumber = tm.getLine1Number();
    	 if(LineNumber != null){
    		 Log.e("getphone=====>", LineNumber);
    		 if(LineNumber.contains("+")){
    			 // When a plus sign is present, the first three characters are dropped: "+86"
    			 // followed by 11 digits leaves just the 11 digits. A number without a plus sign
    			 // is returned unchanged.
    			 LineNumber = LineNumber.substring(3, LineNumber.length());
    		 }
    	 }else{
    		 LineNumber = "";
    	 }
    	 return LineNumber;
    }
	
    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * can touch views and the dialog.
     */
    Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mDialog.cancel();
				vt.showToast("网络连接超时...");
				break;
			case 1:
				mDialog.cancel();
				String PhoneNum = userPhoneNum.getText().toString().trim();
				Log.e("register_phone======>", PhoneNum);
				// There are three outcomes. A valid number that equals the device's number skips
				// the SMS code and goes straight to step two. A valid number on a device that
				// reports no number goes through HTTPGet. Anything else, including a valid number
				// that differs from a known device number, is rejected.
				if(Utils.isMobileNO(PhoneNum) && getPhoneNum().equals(PhoneNum)){
					saveUserPhoneNum(PhoneNum);
					Intent intent = new Intent(FirstSecretary_register.this, FirstSecretary_register2.class);
					startActivity(intent);
					finish();
				}else if(getPhoneNum().equals("") && Utils.isMobileNO(PhoneNum)){
					saveUserPhoneNum(PhoneNum);
					HTTPGet();
				}else {
					vt.showToast("请输入正确的本机号码");
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * commit() writes synchronously, so the "phoneNum" entry is in place before step two reads it.
	 */
	private void saveUserPhoneNum(String phoneNum){
		SharedPreferences sp = getSharedPreferences("loginInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("phoneNum", phoneNum);
		editor.commit();
	}
    
	@Override
	public void onResume() {
		super.onResume();
	    // The analytics resume and pause calls are paired across the activity lifecycle.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for repeat count 0 means that holding the back key opens only one confirmation.
        // Returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
     
        	returnBack();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
	}
    
    private void returnBack(){
		// The dialog is shown before its content view is replaced, and the buttons are then looked
		// up in that replaced layout.
		myDialog = new MyDialog.Builder(FirstSecretary_register.this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
		TextView content = (TextView)myDialog.getWindow().findViewById(R.id.message);
		content.setText("确定要放弃注册么?");
		myDialog.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
    
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * Counts down from millisInFuture in steps of countDownInterval, and keeps the resend
         * button disabled while it runs.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
        	btn_reget_captcha.setText("发送激活码");
        	btn_reget_captcha.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){// 计时过程显示
        	btn_reget_captcha.setClickable(false);
        	// Uses integer division, so 59500 ms left is shown as 59.
        	btn_reget_captcha.setText(millisUntilFinished /1000 + "秒后点击重发验证码");
        }
    }
    
}
