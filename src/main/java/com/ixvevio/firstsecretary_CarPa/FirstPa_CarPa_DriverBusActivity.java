/*
 * Lets the user fill in a driving-licence service request: name, licence number, phone, a business
 * type chosen from a dialog, remarks and an agreement checkbox. Submitting needs a login;
 * logged-out users are sent to the login screen instead. checkInfo validates the form in a fixed
 * order, and only on success does comitPaInfo POST the fields with the session cookie. The
 * server's status code then decides between closing the screen, forcing a new login or showing a
 * retry message. The type field is the link between the chooser dialog and the request body.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 车管家——驾业务
 */
public class FirstPa_CarPa_DriverBusActivity extends Activity implements View.OnClickListener{
	private Button btn_back;
	private Button btn_cusTel;
	private EditText et_name;
	private Button btn_Att;
	private EditText et_carNum;
	private EditText et_Tel;
	private EditText et_remark;
	private CheckBox _checkbox;
	private Button btn_Tar;
	private Button btn_submit;
	private TextView tv_heT;
	private ImageView iv_icon;
	private Dialog mDialog;
	
	/**
	 * Shows every validation and result toast on this screen.
	 */
	ViewTools vt = new ViewTools(this);
	private MyDialog myDialog = null;
	
	
	/**
	 * Replaced with a fresh instance on every submit, so this first one is never sent.
	 */
	RequestParams params = new RequestParams();
	/**
	 * The dialog row index doubles as the business type code, so the order here must match the
	 * server's type numbering 0 to 3.
	 */
	private String [] array = {"深圳驾驶证丢失补证","深圳驾驶证年期满更换","驾驶证转入深圳","深圳驾驶证年检代办"};
	
	/**
	 * Mirrors the agreement checkbox; checkInfo refuses to submit while it is false.
	 */
	private boolean isCheck = false;
	/**
	 * Null until a row is picked in the type dialog; it then holds the row index as a string, for
	 * example "2" for the third entry.
	 */
	private String type;
	private InputMethodManager manager;
	
	UtilTools utilTools = new UtilTools();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_driver_business);
		findView();
		addListener();
		
		// Kept for onTouchEvent, which uses it to hide the soft keyboard.
		manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		
	}

	private void addListener() {
		btn_Att.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_cusTel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_Tar.setOnClickListener(this);
		tv_heT.setOnClickListener(this);
		// Keeps isCheck in step with the checkbox on every toggle, so validation never has to read
		// the view itself.
		_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){	
					isCheck = true;
				}else{ 
					isCheck = false;
				}
			}
		});
	}

	private void findView() {
		btn_back 	 = (Button) findViewById(R.id.driver_bus_back_btn);
		btn_cusTel 	 = (Button) findViewById(R.id.driver_bus_cus_phone_btn);
		et_name 	 = (EditText) findViewById(R.id.driver_bus_name);
		et_Tel 		 = (EditText) findViewById(R.id.driver_bus_tel);
		et_carNum    = (EditText) findViewById(R.id.driver_bus_car_number);
		btn_Att 	 = (Button) findViewById(R.id.driver_bus_driver_num_input);
		et_remark	 = (EditText) findViewById(R.id.driver_bus_other);
		_checkbox    = (CheckBox) findViewById(R.id.driver_bus_checkbox);
		btn_Tar		 = (Button) findViewById(R.id.driver_bus_zifei);
		btn_submit   = (Button) findViewById(R.id.driver_bus_submit_btn);
		tv_heT		 = (TextView) findViewById(R.id.driver_bus_read_pact);
		iv_icon      = (ImageView) findViewById(R.id.driver_bus_driver_num_input_icon);
		
		// Overwritten by onResume, which always runs after onCreate and sets the label according
		// to login state.
		btn_submit.setText("提交服务委托申请");
		// Pre-fills the phone field with the value stored under key "tel" in the "traffic" store.
		et_Tel.setText(utilTools.getValue(FirstPa_CarPa_DriverBusActivity.this, "traffic", "tel"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_bus_back_btn:
			finish();
			break;
		case R.id.driver_bus_cus_phone_btn:
			// ACTION_CALL dials straight away rather than opening the dialer, so it needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.driver_bus_driver_num_input:
			// Shows a different icon while the chooser is open; a pick in showDialog switches it
			// to myself_icon.
			iv_icon.setBackgroundResource(R.drawable.icon_03);
			showDialog();
			break;
		case R.id.driver_bus_read_pact:
			Intent intent1 = new Intent(FirstPa_CarPa_DriverBusActivity.this, FirstPa_CarPa_DriverAgreementActivity.class);
			startActivity(intent1);
			break;
		case R.id.driver_bus_zifei:
			Intent intent2 = new Intent(FirstPa_CarPa_DriverBusActivity.this, FirstPa_CarPa_DriverTariffActivity.class);
			startActivity(intent2);
			break;
		case R.id.driver_bus_submit_btn:
			// Logged-in users go on to validation and upload; everyone else is sent to login with
			// request code 10 and LoginID 1.
			if(ExitApplication.getInstance().getIsLogin()){
				if(checkInfo()){
					comitPaInfo();
				}
			}else{
				Intent intent3 = new Intent(this, FirstSecretary_login.class);
				intent3.putExtra("LoginID", 1);
				startActivityForResult(intent3, 10);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证填写信息
	 */
	private boolean checkInfo() {
		// The checks run in form order and only the first failure is reported, so at most one
		// toast appears per tap.
		boolean isPass = false;
		if(et_name.getText().toString().trim().length() == 0){
			vt.showToast("请输入正确的姓名");
		}else if (et_carNum.getText().toString().trim().length() == 0) {
			vt.showToast("请输入正确的驾驶证号");
		}else if (et_Tel.getText().toString().trim().length() == 0) {
			vt.showToast("请输入正确的联系电话");
		}
		else if (btn_Att.getText().toString().equals("请选择业务类型")) {
			vt.showToast("请选择业务类型");
		}
		else if (!isCheck) {
			vt.showToast("请阅读《业务办理协议》");
		}
		else{
			isPass = true;
		}
		return isPass;
	}
	
	private void comitPaInfo() {
		// A fresh params object on each submit keeps a second tap from appending duplicate headers
		// and fields to the previous request.
		params = new RequestParams();
		// Sends the stored session cookie when one exists; without it the server may answer 3005
		// and force a new login.
		if(ExitApplication.getInstance().getCookie() != null){
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		params.addBodyParameter("realName", et_name.getText().toString().trim());  
		params.addBodyParameter("phoneNum", et_Tel.getText().toString().trim());
		params.addBodyParameter("licenseNum", et_carNum.getText().toString().trim());
		// The type code from showDialog, "0" to "3"; checkInfo has already made sure it was set.
		params.addBodyParameter("type", type);
		params.addBodyParameter("remark", et_remark.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.example:12854/firstpa/app/traffic/jsz/otherIndent",params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						showRequestDialog("正在下单，请稍后...");
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// mDialog is always non-null here, because onStart created it before the
						// request went out.
						mDialog.cancel();
						// The status code picks the outcome: 1 closes the screen, 3005 clears the
						// key and opens login, and any other code leaves the form filled so the
						// user can retry.
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if(resultID == 1){
							vt.showToast("下单成功");
							finish();
						}else if (resultID == 3005) {
							vt.showToast("请重新登录");
							// Clearing the key marks the session as invalid before login starts.
							ExitApplication.getInstance().setKey(null);
							Intent intent3 = new Intent(FirstPa_CarPa_DriverBusActivity.this, FirstSecretary_login.class);
							intent3.putExtra("LoginID", 1);
							startActivity(intent3);
						}else {
							vt.showToast("下单失败,请重试");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}
	
	/**
	 * 0.驾驶证丢失补证 
	 * 1.年期满更换
	 * 2.驾驶证转入深圳
	 * 3.年检代办
	 */
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择业务类型");
		builder.setItems(array, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				iv_icon.setBackgroundResource(R.drawable.myself_icon);
				// The tapped row index becomes the type code, so picking row 1 sends "1" and shows
				// array[1].
				type = String.valueOf(which);
				if(which == 0){
					btn_Att.setText(array[0]);
				}else if (which ==  1) {
					btn_Att.setText(array[1]);
				}else if (which == 2) {
					btn_Att.setText(array[2]);
				}else if (which == 3) {
					btn_Att.setText(array[3]);
				}
				
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume runs right after this and resets the label, so this text never stays on screen.
		btn_submit.setText("提交订单");
	}
	
	
	
	private void showRequestDialog(String msg){
		// Dismisses any earlier progress dialog before making a new one, so a second submit cannot
		// leave an orphaned dialog on screen.
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(FirstPa_CarPa_DriverBusActivity.this,msg, true);
		mDialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Refreshes the submit label on every return, so it shows the new login state after the
		// user comes back from the login screen.
		if(ExitApplication.getInstance().getIsLogin()){
		btn_submit.setText("提交订单");
		}else {
			btn_submit.setText("登录后，提交下单");
		}
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity and not a child view hides the keyboard, and only when
		// some view has focus and a window token.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
