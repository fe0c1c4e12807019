/*
 * Collects a vehicle's plate, frame and engine numbers, type and licence dates, then registers the
 * vehicle with the server and saves it locally. The date fields open a wheel picker instead of the
 * keyboard, the province label opens a picker screen whose reply replaces the plate's first
 * character, and the type label opens a list dialog that sets clx_value. Pressing OK validates the
 * fields, then HTTPPost sends them. Only after the server reports success is the car written to
 * the local database, and then the activity returns to the manager screen, passing index along.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_UI.JudgeDate;
import com.ixvevio.firstsecretary_UI.ScreenInfo;
import com.ixvevio.firstsecretary_UI.WheelMain;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.DBUtil_CarInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tab_MyApp_TraffSearch_manager_add extends Activity {
	private EditText cph,cjh,fdj;
	private EditText car_type,car_xszstart,car_xszend;
	private TextView car_pro=null;
	private TextView clx;
	private Button go_back,go_ok;
	Dialog mDialog;
	
	/**
	 * Built during field initialisation with this activity as context, before onCreate runs.
	 */
	private ViewTools vt=new ViewTools(Tab_MyApp_TraffSearch_manager_add.this);
	private DBUtil_CarInfo db=new DBUtil_CarInfo(this);
	private UtilTools ut = new UtilTools();
	
	private EditText truename;
	/**
	 * Default type code sent when the user never opens the type dialog; the dialog replaces it
	 * with the entry from R.array.clx_value at the same position as the chosen name.
	 */
	private String clx_value="02";
	private String phoneNum;
	/**
	 * Kept in fields because HTTPPost and its success callback read them after the click handler
	 * returns.
	 */
	String cph_value,cjh_value,fdj_value,name_value;
	/**
	 * Replaced in onCreate from the launching intent, and again by a province-picker reply. It is
	 * passed on to every screen this one opens.
	 */
	private int index=1;
	
	
	private static final int ICON_LIST_DIALOG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_add);
		ExitApplication.getInstance().addActivity(this);
		
		//获取跳转标志值
    	index=getIntent().getExtras().getInt("index");
    	
		//初始化控件
    	initItem();
		// Must run after initItem, because the listeners are attached to views that initItem looks
		// up.
		initListener();
	}

	private void initItem() {
		cph=(EditText) findViewById(R.id.car_cph);
		cjh=(EditText) findViewById(R.id.car_cjh);
		fdj=(EditText) findViewById(R.id.car_fdj);
		truename=(EditText) findViewById(R.id.truename);
		
		car_type=(EditText) findViewById(R.id.car_type);
		car_xszstart=(EditText) findViewById(R.id.car_xszstart);
		car_xszend=(EditText) findViewById(R.id.car_xszend);
		 
		clx=(TextView) findViewById(R.id.car_clx);
		car_pro=(TextView) findViewById(R.id.province);
		
		// Prefills the name with the value saved after the last successful submission.
		truename.setText(ut.getValue(this, "traffic", "name"));
		
		SharedPreferences sp=getSharedPreferences("loginInfo", MODE_PRIVATE);
		// Null if no phone number was stored at login; it is still sent as telnum.
		phoneNum=sp.getString("phoneNum", null);
		
		go_back=(Button) findViewById(R.id.go_back);
		go_ok=(Button) findViewById(R.id.go_ok);
		
		// Returning true consumes every touch, so the field never takes focus for typing. The
		// picker opens only on ACTION_UP, once per tap.
		car_xszstart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) { 
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					showTimeDialog(sdf, car_xszstart);
				}
				return true;
			}

		});
		
		car_xszend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) { 
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					showTimeDialog(sdf, car_xszend);
				}
				return true;
			}

		});
		
	}
	
	
	
	
	private void initListener() {
		go_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(Tab_MyApp_TraffSearch_manager_add.this,Tab_MyApp_TraffSearch_manager.class);
				intent.putExtra("index", index);// 跳转标记传过去
				startActivityForResult(intent,3);
				finish();
				// Closes the database after finishing, since this screen no longer uses it once it
				// has left.
				db.closeAll();
			}
		});
		
		go_ok.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				cph_value=cph.getText().toString().trim();
				cjh_value=cjh.getText().toString().trim();
				fdj_value=fdj.getText().toString().trim();
				name_value=truename.getText().toString().trim();
				// HTTPPost runs only when checkData passes; otherwise the user sees checkData's
				// toast and nothing is sent.
				if (checkData(cph_value,cjh_value,fdj_value,name_value)) {
					HTTPPost();
				}
			}
		});
		
		clx.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v){
				// Goes through onCreateDialog with this id; Activity builds that dialog once and
				// reuses it on later taps.
				showDialog(ICON_LIST_DIALOG);
				
			}
			
		});
		
		
		car_pro.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab_MyApp_TraffSearch_manager_add.this,Tab_MyApp_TraffSearch_Province.class);
				intent.putExtra("leap", 1001);
				intent.putExtra("index", index);// 跳转标记传过去
				// The current plate text goes to the province screen. The reply comes back through
				// onActivityResult, which acts on resultCode, not on request code 1.
				intent.putExtra("short", cph.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		
	}
	
	//日期选择框 可加时间
	private void showTimeDialog(SimpleDateFormat sdf, final EditText et) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(Tab_MyApp_TraffSearch_manager_add.this);
		final WheelMain wheelMain = new WheelMain(timepickerview,false);
		wheelMain.screenheight = screenInfo.getHeight();
		// Seeds the picker from the field when it holds a valid date. For "2015-03-09" it gives
		// year 2015, month 2 (Calendar months start at zero) and day 9. Otherwise the picker
		// starts at the current date and time.
		String time = et.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (time != null&&JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(sdf.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year,month,day, hour, minute);
		new AlertDialog.Builder(Tab_MyApp_TraffSearch_manager_add.this)
			.setTitle("选择时间")
			.setView(timepickerview)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							// Only the positive button writes the picker's time back into the
							// field; cancel leaves the field as it was.
							et.setText(wheelMain.getTime());
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int whichButton) {
							
						}
					})
			.show();
	}
	
	//提交服务器
	private void HTTPPost(){
		RequestParams params = new RequestParams();
		// The session cookie header is added only when one is stored.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		params.addBodyParameter("cph", cph_value);
		params.addBodyParameter("cjh", cjh_value);
		params.addBodyParameter("clx", clx_value);
		params.addBodyParameter("fdj", fdj_value);
		params.addBodyParameter("telnum", phoneNum);
		params.addBodyParameter("type", car_type.getText().toString().trim());
		params.addBodyParameter("zcrq", car_xszstart.getText().toString().trim());
		params.addBodyParameter("yxq", car_xszend.getText().toString().trim());
		
		HttpUtils http = new HttpUtils();
		// onStart shows the progress dialog in mDialog, and both onSuccess and onFailure dismiss
		// it.
		http.send(HttpRequest.HttpMethod.POST,"https://server.example:12854/firstpa/app/traffic/car2", params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("addcar ======>", responseInfo.result);
						mDialog.dismiss();
						// Status 1 means the server accepted the car. Any status not handled here
						// shows a generic network message.
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {//提交成功
							CarInfo car = new CarInfo();
							car.setCarcph(cph_value);
							car.setCarcjh(cjh_value);
							car.setCarfdj(fdj_value);
							car.setCarclx(clx_value);
							car.setCartime(ut.getAllTime());
							try {
								// The local insert follows a successful upload. If the insert or
								// the steps after it throw, the user sees the failure toast and
								// stays on this screen.
								db.addData(car);
								ut.setValue(Tab_MyApp_TraffSearch_manager_add.this, "traffic", "name", name_value);
								
								Intent intent = new Intent(Tab_MyApp_TraffSearch_manager_add.this,Tab_MyApp_TraffSearch_manager.class);
								intent.putExtra("index", index);// 跳转标记传过去
								startActivityForResult(intent,3);
								finish();
								db.closeAll();
								vt.showToast("网络同步添加成功");
							} catch (Exception e) {
								vt.showToast("网络同步添加失败");
							}
						} else if (resultID == 5000) {// 车辆信息有误
							vt.showToast("车辆信息有误...");
						} else {
							vt.showToast("网络异常...");
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在同步服务器...");
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						vt.showToast("服务器繁忙，请稍后重试");
					}
				});
	}
	
	// a)车牌号码检查：有且只有7位，格式为一个中文字符+6位英文字母或数字，或一个中文字符+5位英文字母或数字+一个中文字符；
	// b)车架号检查：有且只有6位；
	// c)发动机号码检查：有且只有6位；
	private boolean checkData(String carNumber, String carFactoryNumber, String carEngineNumber, String truename) {

		// Checks run in order and only the first failure shows a toast. For example "A1234" has
		// length 5, so it stops at the 7-character check. Frame and engine numbers must each be
		// exactly 6 characters.
		boolean flag = false;
		if (carNumber.length()==0) {
			vt.showToast("车牌号不能为空 !");
		}else if(carNumber.length()!=7){
			vt.showToast("车牌号不足7位!");
		}else if (!isMatchCph(carNumber)) {
			vt.showToast("车牌号格式不对!");
		}else if (carFactoryNumber.length()==0) {
			vt.showToast("车架号不能为空!");
		}else if (carFactoryNumber.length()!=6) {
			vt.showToast("车架号不足6位!");
		}else if (carEngineNumber.length()==0) {
			vt.showToast("发动机不能为空!");
		}else if (carEngineNumber.length()!=6) {
			vt.showToast("发动机不足6位!");
		}else{
			flag =true;
		}
		
		return flag;
	}
	/***
	 * 验证车牌号
	 */
	private boolean isMatchCph(String cph){
		// Matches one character from the bracketed range followed by at least six letters or
		// digits. Since checkData already requires 7 characters, this means exactly six.
		Pattern p1 = Pattern.compile("([Α-￥]{1})[A-Za-z0-9]{6,}");
		Matcher m1 = p1.matcher(cph);
        
        // The second form is one range character, five letters or digits, then one more range
        // character, which adds up to 7 characters.
        Pattern p2 = Pattern.compile("([Α-￥]{1})[A-Za-z0-9]{5,}([Α-￥]{1})");
        Matcher m2 = p2.matcher(cph);
        // matches() tests the whole string, so any extra leading or trailing characters fail both
        // patterns.
        if(m1.matches() || m2.matches()){
        	return true;
        }
        return false;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (resultCode){
        case 1:
        	// Only resultCode 1 is handled, and it expects extras holding index and shortname.
        	Bundle bundle = data.getExtras();
        	index=bundle.getInt("index");// 获取进入模块的标识
			if (cph.getText().toString().length() != 0) {
				String s = cph.getText().toString();
				// Replaces the plate's first character with the returned short name. For a
				// 7-character entry, the last six characters are kept and the short name goes in
				// front.
				cph.setText(bundle.getString("shortname") + s.substring(1));
				cph.requestFocus();
				// Puts the cursor at the end so typing continues after the prefix.
				cph.setSelection(cph.getText().toString().length());
			}else{
				cph.setText(bundle.getString("shortname"));
				cph.requestFocus();
				cph.setSelection(cph.getText().toString().length());
			}
			break;
        default:
        	break;
        }
    }
	
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != ICON_LIST_DIALOG) {
			return super.onCreateDialog(id);
		}
		final String[] names = getResources().getStringArray(R.array.clx_name);
		final String[] values = getResources().getStringArray(R.array.clx_value);
		return new AlertDialog.Builder(this).setTitle("车辆类型").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Names and values are matched by position, so the two string arrays must list
				// their entries in the same order.
				clx.setText(names[which]);
				clx_value = values[which];
			}
		}).create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			// Any index other than 10 reopens the manager screen with the same index; 10 only
			// finishes.
			if (index!=10) {
				Intent intent = new Intent(this, Tab_MyApp_TraffSearch_manager.class);
				intent.putExtra("index", index);// 跳转标记传过去
				startActivityForResult(intent, 3);
				finish();
				db.closeAll();
			}else{
				finish();
			}
		}
		// The default handling still runs after the custom branch.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 显示固定提交对话框
	 */
	private void showRequestDialog(String Msg) {
		// Dismisses any dialog left over from an earlier request so that only one is shown.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, Msg, true);
		mDialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; the onResume call is matched by the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
