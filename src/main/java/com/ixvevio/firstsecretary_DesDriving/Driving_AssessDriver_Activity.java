/*
 * Shows a driver's details for one order and lets the user submit a star rating and written review
 * of that driver. onCreate binds the views, reads the order id and time from the launching Intent,
 * then getDriverInfo fetches the driver record. Only when that fetch succeeds is DownHeadImageTask
 * started to save the driver's photo to external storage and show it scaled. The submit button
 * runs checkContent and then driverApp, which posts the rating kept in score with the trimmed
 * review text. Every request carries the shared session cookie when one exists, and result code
 * 3005 sends the user to the login screen.
 */
package com.ixvevio.firstsecretary_DesDriving;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.lidroid.xutils.http.client.ResponseStream;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_DesDriving.entity.DrivierEntity;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Driving_AssessDriver_Activity extends Activity implements View.OnClickListener{
	
	private Button btn_back,btn_call,btn_submit;
	private TextView tv_name,tv_native_space,tv_driver_number,
	tv_order_number,tv_time,_tv_leve,tv_call;
	private ImageView iconImageView;
	private RatingBar _star_app,_star_check;
	private EditText et_content;
	/**
	 * Last value from the user-facing rating bar, set by its change listener and sent as text, so
	 * a rating of 3.5 posts "3.5".
	 */
	private double score;
	private String basePathString;
	private Dialog mDialog;
	private InputMethodManager manager;
	
	ViewTools vt = new ViewTools(this);
	/**
	 * Starts empty and is replaced by the parsed list in getDriverInfo; the image task reads
	 * element 0, so it must not run before that replacement.
	 */
	List<DrivierEntity> listDri = new ArrayList<DrivierEntity>();
	
	/**
	 * Both come from the Intent extras "indent" and "time"; indentId is used by every request,
	 * while starTime is only displayed.
	 */
	private String indentId,starTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driving_driver_appraise);
		// findView must run before getDriverInfo because it sets indentId, which the request URL
		// is built from; basePathString is likewise set before the download task that writes under
		// it can start.
		findView();
		addListener();
		basePathString = UtilTools.getSDPath();
		getDriverInfo();
		// Kept for onTouchEvent, which uses it to hide the keyboard.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}
 
	
	/**
	 * Decodes the file and scales it to exactly w by h with filtering, ignoring the aspect ratio;
	 * the options set no flags, so both decode calls load the full image. A file that cannot be
	 * decoded ends in an exception, which onPostExecute catches.
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {  
	    BitmapFactory.Options opts = new BitmapFactory.Options();  
	    BitmapFactory.decodeFile(path, opts);  
	    WeakReference<Bitmap> weak = new WeakReference<Bitmap>(  
	        BitmapFactory.decodeFile(path, opts));  
	    return Bitmap.createScaledBitmap(weak.get(), w, h, true);  
	  }
	
	//添加监听事件
	private void addListener(){
		btn_back.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		// Only this bar takes the user's rating; _star_app just displays the driver's level.
		_star_check.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				score = rating;
				Log.e("score", score+"");
			}
		});
	}
	
	//初始化控件
	private void findView(){
		Intent intent = getIntent();
		tv_name = (TextView) findViewById(R.id.driver_appraise_name_tv);
		tv_native_space = (TextView) findViewById(R.id.driver_appraise_jg);
		tv_driver_number = (TextView) findViewById(R.id.driver_appraise_driving_number);
		tv_order_number = (TextView) findViewById(R.id.driver_appraise_order_number);
		tv_time = (TextView) findViewById(R.id.driver_appraise_order_time);
		_star_app = (RatingBar) findViewById(R.id.driver_appraise_star_leve);
		_tv_leve = (TextView) findViewById(R.id.driver_appraise_leve);
		btn_back = (Button) findViewById(R.id.driver_appraise_back_btn);
		btn_call = (Button) findViewById(R.id.driver_appraise_call_btn);
		tv_call = (TextView) findViewById(R.id.driver_appraise_call_text);
		_star_check = (RatingBar) findViewById(R.id.driver_appraise_star_leve_chack);
		et_content = (EditText) findViewById(R.id.driver_appraise_content_et);
		iconImageView = (ImageView) findViewById(R.id.driver_appraise_icon);
		btn_submit = (Button) findViewById(R.id.driver_appraise_submit);
		
		indentId = intent.getStringExtra("indent");
		starTime = intent.getStringExtra("time");
		Log.e("intent======>", indentId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_appraise_back_btn:
			this.finish();
			break;
		case R.id.driver_appraise_call_btn:
			// The button and the text both place a direct call to the same fixed number;
			// ACTION_CALL dials without a confirmation screen and needs the call permission.
			Intent intent1=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+"4000000001"));
			startActivity(intent1);
			break;
		case R.id.driver_appraise_call_text:
			Intent intent2 =new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+"4000000001"));
			startActivity(intent2);
			break;
		case R.id.driver_appraise_submit:
			if(checkContent()){
				driverApp();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the trimmed review text is non-empty and the rating is above zero;
	 * the text is checked first, so only one toast appears per tap.
	 */
	private boolean checkContent(){
		boolean ishave = false;
		if(et_content.getText().toString().trim().length() == 0 ){
			vt.showToast("请输入评价内容...");
		}else if(_star_check.getRating() == 0.0f){
			vt.showToast("请为司机服务打分哦...");
		}else{
			ishave = true;
		}
		return ishave;
	}
	
	//获取司机信息
	private void getDriverInfo(){
		RequestParams params = new RequestParams();
		if(ExitApplication.getInstance().getCookie() != null){
			params.addHeader("Cookie",ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://www.service.example:12854/firstpa/app/traffic/dj/getDriverIndentInfo?indentPId="+indentId,
				params,new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result ======>", responseInfo.result);
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				// On success the views are filled from the first entry; the level is shown as
				// leve*2/100, e.g. 80 becomes 1.6, and the raw value is used as the rating bar's
				// progress.
				if(resultID == 1){
					listDri = JsonTools.getDriInfo(responseInfo.result);
					tv_name.setText("姓名："+listDri.get(0).getNameString());
					tv_native_space.setText("籍贯："+listDri.get(0).getHometown());
					tv_driver_number.setText("驾驶证号码："+listDri.get(0).getLicenseNum());
					tv_order_number.setText("订单编号："+indentId);
					tv_time.setText("订单时间："+starTime);
					_tv_leve.setText(listDri.get(0).getLeveInt()*2/100.0f+"");
					_star_app.setProgress(listDri.get(0).getLeveInt());
					
					// Started here rather than in onCreate because the download URL needs the
					// driver id from the parsed list.
					DownHeadImageTask task = new DownHeadImageTask();
					task.execute();
				}else if(resultID == 3005){
					vt.showToast("请重新登录");
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(Driving_AssessDriver_Activity.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				}else{
					vt.showToast("评价失败,请重试");
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				vt.showToast("网络异常，请重试");
			}
		});
	}
	
	//对司机进行评价
	private void driverApp(){
		RequestParams params = new RequestParams();
		if(ExitApplication.getInstance().getCookie() != null){
			params.addHeader("Cookie",ExitApplication.getInstance().getCookie());
		}
		params.addBodyParameter("indentPId", indentId);
		// score is only set by the rating listener, and checkContent has already required a
		// non-zero rating.
		params.addBodyParameter("star", score+"");
		params.addBodyParameter("desc", et_content.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.service.example:12854/firstpa/action2/evaluate2",params,new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result ======>", responseInfo.result);
				// mDialog is created in onStart by showRequestDialog, so the cancel here and in
				// onFailure depends on onStart having run first.
				mDialog.cancel();
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if(resultID == 1){
					vt.showToast("评价成功");
					// The screen closes only on success, so after any other code the user can edit
					// and submit again.
					Driving_AssessDriver_Activity.this.finish();
				}else if(resultID == 3005){
					vt.showToast("请重新登录");
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(Driving_AssessDriver_Activity.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				}else{
					vt.showToast("评价失败,请重试");
				}
			}

			@Override
			public void onStart() {
				showRequestDialog("正在对司机进行评价...");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.cancel();
				vt.showToast("网络不给力啊，请重试");
			}
		});
	}
	
	
	
	
	//下载司机头像
	private class DownHeadImageTask extends AsyncTask<Map<String, String>, Void, String>{
		
		@Override
		protected String doInBackground(Map<String, String>... params) {
			String pathString = null;
			RequestParams params_cookie = new RequestParams();
			if(ExitApplication.getInstance().getCookie() != null){
				params_cookie.addHeader("Cookie",ExitApplication.getInstance().getCookie());
			}
			HttpUtils http = new HttpUtils();
			ResponseStream rs;
			try {
				pathString = "https://www.service.example:12854/firstpa/app/traffic/dj/downloadImg2?type=logo&driverId="+listDri.get(0).getDriId();
						rs = http.sendSync(HttpRequest.HttpMethod.GET, pathString, params_cookie);
						rs.readFile(basePathString+"/firstPa/image/Log_dirlogo.png");
						return basePathString+"/firstPa/image/Log_dirlogo.png";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The target size works out to 90 by 120 pixels; a null path or an undecodable
				// file falls into the catch, which shows the default avatar.
				Bitmap bitmap = convertToBitmap(result, (int)(100*0.9f),(int)(160*0.75f));
				iconImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} catch (Exception e) {
				iconImageView.setBackgroundResource(R.drawable.default_avatar);
			}
			
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Dismisses any earlier dialog before creating a new one, so repeated submissions never stack
	 * dialogs; the true flag is passed through to the dialog factory.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}
	
	//友盟统计
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	//友盟统计
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null
					) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
