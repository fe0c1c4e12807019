/*
 * Shows the user's unpaid traffic orders and lets a tapped order be paid on the Alipay screen.
 * onCreate binds the views in initItem and then calls netWorking, which sends a GET with the
 * stored session cookie. The xUtils callbacks show a progress dialog on start and close it on
 * success or failure. On success they replace list and rebuild the IndentHasAdapter over it. The
 * cph extra is kept only to forward it, and both the back button and the back key return to
 * Tab_MyApp_TraffSearch; mDialog is shared by the callbacks and the handler and is set only once
 * onStart has run.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.IndentMsg;
import com.ixvevio.firstsecretary_MyAdapter.IndentHasAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未支付订单
 * 
 */
public class Tab_MyApp_TraffSearch_NoPay extends Activity {
	private Button go_back;
	private TextView login_title;
	/**
	 * Replaced wholesale by the parsed response in onSuccess; item clicks index into it, so it
	 * must stay the same list the adapter was built from.
	 */
	private List<IndentMsg> list = new ArrayList<IndentMsg>(); //订单数组
	private ListView listview;
	private LinearLayout show;
	private IndentHasAdapter adapter;
    
	private int lastVisibleIndex;
	private View btMoreView = null;
	private TextView bt = null;
	private ProgressBar pb = null;
	private String cph;

	private ViewTools vt = new ViewTools(this);
	private UtilTools ut = new UtilTools();
	private Map<String, String> map = new HashMap<String, String>();
	private Dialog mDialog = null;
    //定义Handler对象，在主线程创建，负责更新数据和进程
   	private Handler handle = new Handler(){
   		@Override
   		public void handleMessage(Message msg) {
   			super.handleMessage(msg);
   			int num = msg.getData().getInt("msg");
   			switch (num) {
   			case 500:
   				//网络错误
   				mDialog.dismiss();
   				vt.showToast("网络连接失败");
				show.setVisibility(View.VISIBLE);
   				break;
   			}
   		}
   	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_indenthaspay);
		ExitApplication.getInstance().addActivity(this);
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras with a "cph" entry; cph is not sent with the request, only
		// passed on to the payment screen.
		cph = extras.getString("cph");
		// Views are bound before the request starts so the callbacks can fill listview and show.
		initItem();
		netWorking();
	}
	
	/**
	 * 控件初始化
	 */
	private void initItem() {
		login_title = (TextView)findViewById(R.id.ispay_title);
		show = (LinearLayout) findViewById(R.id.show);
		login_title.setText("未支付订单");
		listview = (ListView) findViewById(R.id.list_forhaspay);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position equal to the adapter's count lies one past the last order (with 3
				// orders, position 3) and has no entry in list, so the click is dropped.
				if(position == adapter.getCount()){
					return;
				}
				Intent it = new Intent(Tab_MyApp_TraffSearch_NoPay.this, Tab_MyApp_TraffSearch_Alipay.class);
				it.putExtra("indent", list.get(position).getIndent());
				it.putExtra("cph", cph);
				it.putExtra("total", list.get(position).getTotal());
				startActivity(it);
			}
		});
		
		//返回
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(Tab_MyApp_TraffSearch_NoPay.this, Tab_MyApp_TraffSearch.class);
				startActivity(intent);
				finish();
			}
		});
	}
		
	/**
	 * 获取数据
	 */
	private void netWorking() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		// An expiry of 0 keeps xUtils from answering this GET from its cache, so each opening of
		// the screen fetches the current unpaid orders.
		http.configDefaultHttpGetCacheExpiry(0);
		// isPayment=0 selects unpaid orders, and the matching "0" is handed to IndentHasAdapter
		// below.
		http.send(HttpRequest.HttpMethod.GET, "https://api.example:12854/firstpa/app/traffic/indent3?isPayment=0", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("payedIdent ======>", responseInfo.result);
				mDialog.cancel();
				// Status 1 means the query succeeded and 3005 means the session is no longer
				// accepted; every other status falls through to a generic error toast.
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if (resultID == 1) {
					list = JsonTools.getIndentInfo(responseInfo.result);
					
                    // A new adapter is built each time over the freshly parsed list instead of the
                    // old one being updated.
                    adapter = new IndentHasAdapter(Tab_MyApp_TraffSearch_NoPay.this, list, "0");
	                listview.setAdapter(adapter);//绑定数据
	                adapter.notifyDataSetChanged();
	                //没有订单时显示提示
	                if (list.size() == 0) {
	                	show.setVisibility(View.VISIBLE);
	                	vt.showToast("你还没有下过定单哦");
					}else{
						show.setVisibility(View.GONE);
					}
				}else if(resultID == 3005){
					vt.showToast("请重新登录");
					// The key is cleared before the login screen opens with LoginID 1, which
					// forces a fresh sign-in; this screen is not finished and stays beneath it.
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(Tab_MyApp_TraffSearch_NoPay.this,FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				}else {
					vt.showToast("信息填写有误,请重试");
				}
			}

			@Override
			public void onStart() {
				// onStart runs before onSuccess or onFailure, which guarantees mDialog is set when
				// those callbacks cancel it.
				showRequestDialog("正在查询...");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.cancel();
				vt.showToast("网络异常，请重试");
			}
		});
	}
	
	/**
	 * 
	 * 显示进度条
	 * @param hintString
	 */
	private void showRequestDialog(String hintString) {
		//dismiss掉旧有的
		if (mDialog != null) {
			// Any previous dialog is dropped first so repeated requests never leave two progress
			// dialogs open.
			mDialog.dismiss();
			mDialog = null;
		}
		//新建相应框新的
		mDialog = DialogFactory.creatRequestDialog(this, hintString, true);
		mDialog.show();
	}
	
    public void onResume() {  
        super.onResume();  
        // MobclickAgent.onResume and onPause are called in pairs so this screen's analytics
        // session is counted.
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
		// Only the first back press (repeat count 0) navigates, and the event is still passed to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent =  new Intent(this, Tab_MyApp_TraffSearch.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
