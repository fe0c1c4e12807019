/*
 * Loads a user's profile, shows it as text fields and passes the displayed values on to an edit
 * screen. onCreate binds the views and sends one GET whose reply reaches the handler as what 0.
 * Each field is read from the JSON by key, and coded values for sex, blood type and constellation
 * become display text. A value equal to the text "null" leaves its view unchanged. The edit button
 * copies the current text of every field into intent extras and closes this screen, and onResume
 * and onPause report the screen to Umeng analytics.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyHttpUtils;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class Tab_MySelf_MyInfo extends Activity {
	private ViewTools vt = new ViewTools(this);
	private Dialog mDialog;
	private Button edit_info;
	private TextView user_name,user_sex,user_pro,user_borthday,user_oab,user_xz,user_location,user_yb,user_email;
	private Button myselfinfo_back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_myself_myinfo);
		init_wight();
		String urlString = "https://www.app-backend.example:12854/firstpa/usercenter/detail";
		MyHttpUtils.getInstance().sendHttp(HttpRequest.HttpMethod.GET,urlString,null,handler,0);
	}

	private void init_wight() {
		
		user_name = (TextView) findViewById(R.id.user_name);
		user_sex= (TextView) findViewById(R.id.user_sex);
		// user_pro is bound to the view with id user_location, while user_location below is bound
		// to user_liveloc; residence is written to the first and hometown to the second.
		user_pro = (TextView) findViewById(R.id.user_location);
		user_borthday = (TextView) findViewById(R.id.user_borthday);
		user_oab = (TextView)findViewById(R.id.user_oab);
		user_xz = (TextView)findViewById(R.id.user_xz);
		user_location = (TextView)findViewById(R.id.user_liveloc);
		user_yb = (TextView)findViewById(R.id.user_yb);
		user_email = (TextView)findViewById(R.id.user_email);
		myselfinfo_back = (Button) findViewById(R.id.myselfinfo_back);
		edit_info = (Button) findViewById(R.id.edit_info);

		edit_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Extras carry the text as currently displayed, so a field that never loaded
				// passes on the layout's default text.
				Intent intent = new Intent(Tab_MySelf_MyInfo.this, Tab_MySelf_MyInfo_edit.class);
				intent.putExtra("username", user_name.getText().toString());
				intent.putExtra("user_sex", user_sex.getText().toString());
				intent.putExtra("user_pro", user_pro.getText().toString());
				intent.putExtra("user_borthday", user_borthday.getText().toString());
				intent.putExtra("user_oab", user_oab.getText().toString());
				intent.putExtra("user_xz", user_xz.getText().toString());
				intent.putExtra("user_location", user_location.getText().toString());
				intent.putExtra("user_yb", user_yb.getText().toString());
				intent.putExtra("user_email", user_email.getText().toString());
				startActivityForResult(intent,12);
				// finish() follows at once, so this screen closes as soon as the edit screen is
				// launched.
				finish();
			}
		});
		myselfinfo_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				@SuppressWarnings("unchecked")
				ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.cancel();
				}
				// Only status 1 fills the views; any other status leaves them as they are and
				// shows no message.
				int result = JsonTools.getResultStatus(responseInfo.result);
				if(result==1){
					String userName = JsonTools.getUserInfo(responseInfo.result, "nickName");
					String sex = JsonTools.getUserInfo(responseInfo.result, "sex");
					String pro = JsonTools.getUserInfo(responseInfo.result, "residence");
					String borthday = JsonTools.getUserInfo(responseInfo.result, "birthday");
					String oab = JsonTools.getUserInfo(responseInfo.result, "bloodType");
					String xz = JsonTools.getUserInfo(responseInfo.result, "constellation");
					String location = JsonTools.getUserInfo(responseInfo.result, "hometown");
					String yb = JsonTools.getUserInfo(responseInfo.result, "postcode");
					String email = JsonTools.getUserInfo(responseInfo.result, "email");
					// A value equal to the text "null" is skipped, so the view keeps whatever text
					// the layout gave it.
					if(! userName.equals("null")){
						user_name.setText(userName);
					}
					// Only "0" shows male; every other value, including "null", is shown as
					// female.
					if(sex.equals("0")){
						user_sex.setText("男");
					}else{
						user_sex.setText("女");
					}
					if(!pro.equals("null")){
						user_pro.setText(pro);
					}
					if(!borthday.equals("null")){
						user_borthday.setText(borthday);
					}
					// Blood type codes: "0" gives A, "1" gives B and "2" gives AB; every other
					// value, including "null", falls through to O.
					if(oab.equals("0")){
						user_oab.setText("A");
					}else if(oab.equals("1")){
						user_oab.setText("B");
					}else if(oab.equals("2")){
						user_oab.setText("AB");
					}else{
						user_oab.setText("O");
					}
					// Constellation codes "0" to "11" map in order from Aries to Pisces; any other
					// value sets nothing, so the view keeps its earlier text.
					if(xz.equals("0")){
						user_xz.setText("白羊座");
					}else if(xz.equals("1")){
						user_xz.setText("金牛座");
					}else if(xz.equals("2")){
						user_xz.setText("双子座");
					}else if(xz.equals("3")){
						user_xz.setText("巨蟹座");
					}else if(xz.equals("4")){
						user_xz.setText("狮子座");
					}else if(xz.equals("5")){
						user_xz.setText("处女座");
					}else if(xz.equals("6")){
						user_xz.setText("天秤座");
					}else if(xz.equals("7")){
						user_xz.setText("天蝎座");
					}else if(xz.equals("8")){
						user_xz.setText("射手座");
					}else if(xz.equals("9")){
						user_xz.setText("摩羯座");
					}else if(xz.equals("10")){
						user_xz.setText("水瓶座");
					}else if(xz.equals("11")){
						user_xz.setText("双鱼座");
					}
					
					if(!location.equals("null")){
						user_location.setText(location);
					}
					if(!yb.equals("null")){
						user_yb.setText(yb);
					}
					if(!email.equals("null")){
						user_email.setText(email);
					}
					// The success toast appears only after every view has been updated from the
					// response.
					vt.showToast("获取信息成功");
				}
				break;
			case 25:
				// Cancels any dialog without checking isShowing, then reports a network error; the
				// views are left unchanged.
				if(mDialog!=null){
					mDialog.cancel();
				}
				vt.showToast("网络异常，请检查网络");
				break;

			default:
				break;
			}
			
		}
		
		
	};
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with the call in onPause so the analytics library can track the session on this
	    // screen.
	    MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
	   super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	private void showRequestDialog(String msg){
		// Replaces any open dialog so that only one progress dialog is shown at a time.
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg,true);
		mDialog.show();
	}
}
