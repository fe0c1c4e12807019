/*
 * Shows a maintenance booking form. onCreate inflates carpa_bydel, binds the views in findView,
 * then sets this activity as the click listener of four buttons. The call button dials the service
 * number and back closes the screen, while the modify-address and submit buttons only show a
 * toast. Touches that reach the activity itself hide the soft keyboard.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_DesDriving.util.Tools;
import com.umeng.analytics.MobclickAgent;

public class FirstPa_CarPa_MaintainActivity extends Activity implements View.OnClickListener {
	private Button btn_back;
	private Button btn_cusTel;
	private TextView tv_addrress;
	private EditText et_name;
	private EditText et_carModel;
	private EditText et_Tel;
	private EditText et_GetAddress;
	private EditText et_GetTime;
	private EditText et_server;
	private Button btn_submit;
	private Button btn_modify;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_bydel);
		findView();
		addListener();
		// The input manager is fetched after the listeners are set; onTouchEvent uses it and can
		// only run after onCreate returns.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_cusTel.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

	}

	/**
	 * Each field takes the id given here from carpa_bydel. This pairing, not the names, tells
	 * which view a field holds.
	 */
	private void findView() {
		btn_back = (Button) findViewById(R.id.edit_back);
		btn_cusTel = (Button) findViewById(R.id.edit_finish);
		tv_addrress = (TextView) findViewById(R.id.carpa_bydel_address);
		et_name = (EditText) findViewById(R.id.edit_user_name);
		et_Tel = (EditText) findViewById(R.id.edit_user_sex);
		et_carModel = (EditText) findViewById(R.id.edit_user_loaction);
		et_GetTime = (EditText) findViewById(R.id.edit_user_borthday);
		et_GetAddress = (EditText) findViewById(R.id.edit_user_bloot);
		et_server = (EditText) findViewById(R.id.edit_user_xz);
		btn_submit = (Button) findViewById(R.id.user_register_finish);
		btn_modify = (Button) findViewById(R.id.carpa_login_forget_pwd);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_finish:
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
			startActivity(callIntent);
			break;
		case R.id.edit_back:
			finish();
			break;
		case R.id.carpa_login_forget_pwd:// 修改地址
			Tools.showToast(this, "修改地址");
			break;
		case R.id.user_register_finish:// 提交
			Tools.showToast(this, "提交");
			break;
		default:
			break;
		}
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

	/**
	 * Activity.onTouchEvent gets only the touches that no view consumed, so tapping blank space
	 * hides the keyboard on ACTION_DOWN. The window-token check skips the hide call when nothing
	 * is focused, and HIDE_NOT_ALWAYS leaves a keyboard that was forced open. The event is still
	 * passed to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
