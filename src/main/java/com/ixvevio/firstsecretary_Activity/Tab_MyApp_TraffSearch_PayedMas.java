/*
 * Shows the details of one paid order from the values Tab_MyApp_TraffSearch_Payed puts in the
 * intent. onCreate copies the indentID, name, totalPay, date and statu extras into fields.
 * initItem writes them straight into the text views, formatting date as epoch milliseconds and
 * mapping statu to a progress label. A second path, initData, refills the same views from the
 * first IndentMsg in list and adds a paid/unpaid flag; it is reached only when the handler
 * receives code 200.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.IndentMsg;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已支付 订单详情
 * 
 */
public class Tab_MyApp_TraffSearch_PayedMas extends Activity {
	private Button go_back;

	/**
	 * These defaults apply only until onCreate overwrites them from the intent extras.
	 */
	private String indentId = "";
	private String name = "";
	private int totalPay = 0;
	private String date = "";
	private int statu = 0;

	private TextView totalall, username, paydate, indentNum,
	paystate, indentstate,ywleap;
	private ViewTools vt = new ViewTools(this);
	private Map<String, String> map = new HashMap<String, String>();
	private List<IndentMsg> list = new ArrayList<IndentMsg>(); //订单数组
	private Dialog mDialog = null;

	//定义Handler对象，在主线程创建，负责更新数据和进程
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Code 100 reports a failed lookup, 200 loads the views from list through initData,
			// and 500 reports a connection failure. Each one dismisses mDialog first, so the
			// progress dialog must already be shown.
			int num = msg.getData().getInt("msg");
			switch (num) {
			case 100:
				mDialog.dismiss();
				vt.showToast("获取订单详情失败");
				break;
			case 200:
				//查询成功
				mDialog.dismiss();
				initData();
				break;
			case 500:
				//网络错误
				mDialog.dismiss();
				vt.showToast("网络连接失败");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_indentmsg);
		ExitApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		indentId = bundle.getString("indentID");
		name = bundle.getString("name");
		// totalPay and statu are read with getInt, so a missing or differently typed extra yields
		// 0, and a statu of 0 then shows as in progress.
		totalPay = bundle.getInt("totalPay");
		date = bundle.getString("date");
		statu = bundle.getInt("statu");
		initItem();
	}

	/**
	 * 控件初始化
	 */
	private void initItem() {
		indentNum = (TextView) findViewById(R.id.indentNum);
		username = (TextView) findViewById(R.id.username);
		totalall = (TextView) findViewById(R.id.totalall);
		paydate = (TextView) findViewById(R.id.paydate);
		ywleap = (TextView) findViewById(R.id.ywleap);
		paystate = (TextView) findViewById(R.id.paystate);
		indentstate = (TextView) findViewById(R.id.indentstate);
		
		indentNum.setText(indentId);
		username.setText(name);
		// The amount is printed as a whole number followed by 元, e.g. 150 becomes "150元".
		totalall.setText(totalPay+"元");
		// date must be a numeric millisecond string for fromatDate to parse.
		paydate.setText(fromatDate(date));
		// Statuses 0, 1 and 2 all mean in progress and 4 means done; any other value, such as 3 or
		// 5, is shown as failed.
		if (statu == 1 || statu == 2 || statu == 0) {
			indentstate.setText("正在办理中");
		}else if (statu == 4) {
			indentstate.setText("办理成功");
		} else {
			indentstate.setText("办理失败");
		}
		//返回
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only finishes this screen, returning to the list beneath it instead of
				// starting a new one.
				finish();
			}
		});
	}
	
	/**
	 * 数据加载
	 * 
	 */
	private void initData() {
		// Every field comes from the first entry of list, so list must hold at least one order
		// before this runs.
		indentNum.setText(list.get(0).getIndent());
		username.setText(list.get(0).getName());
		// Here the total gets a fixed ".00" before 元, e.g. 150 prints as "150.00元".
		totalall.setText(list.get(0).getTotal()+".00元");
		paydate.setText(list.get(0).getDate());
		// Only the exact string "1" counts as paid; anything else, including "0", turns the text
		// red and marks the order unpaid.
		if (list.get(0).getIsPay().equals("1")) {
			paystate.setText("已经支付");
		}else {
			paystate.setTextColor(Color.RED);
			paystate.setText("没有支付");
		}
		indentstate.setText(list.get(0).getState());
	}
	
	/**
	 * 
	 * 显示进度条
	 * @param hintString
	 */
	private void showRequestDialog(String hintString) {
		//dismiss掉旧有的
		if (mDialog != null) {
			// The old dialog is closed before a new one is created, so repeated calls never stack
			// dialogs.
			mDialog.dismiss();
			mDialog = null;
		}
		//新建相应框新的
		mDialog = DialogFactory.creatRequestDialog(this, hintString, true);
		mDialog.show();
	}

	public void onResume() {  
		super.onResume();  
		// This call is paired with MobclickAgent.onPause so the analytics session for this screen
		// is counted.
		MobclickAgent.onResume(this);  
	}  

	public void onPause() {  
		super.onPause();  
		MobclickAgent.onPause(this);  
	}  
	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the detail view, and the key event is still handed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Treats datas as milliseconds since the epoch and formats it as yyyy-MM-dd HH:mm:ss in the
	 * device's default time zone, so "0" yields the epoch instant in local time. Non-numeric or
	 * null input makes Long.parseLong throw NumberFormatException.
	 */
	private String fromatDate(String datas) {
		Date d = new Date(Long.parseLong(datas));
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(d);
	}
}
