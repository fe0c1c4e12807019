/*
 * Loads the user's footprint timeline from the server and shows it in a list. onCreate registers
 * the activity with ExitApplication, binds the back button and calls networking. That sends a
 * cookie-authenticated GET, with a progress dialog opened in onStart and cancelled in both outcome
 * callbacks. On success, the JSON is parsed into MyFusion items and a new adapter is set. Status
 * 3005 clears the stored key and opens the login screen.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.MyFusion;
import com.ixvevio.firstsecretary_DesDriving.adapter.MyFusionAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 时光轴
 *
 */
public class Tab_MySelf_TimeSun extends Activity{
	private Button  go_back=null;
	private ListView listview;
	private MyFusionAdapter adapter;//适配器
	/**
	 * Replaced, not appended to, by the parsed list on each successful load.
	 */
	private List<MyFusion> list=new ArrayList<MyFusion>();
	
	//视图工具
	private ViewTools vt=new ViewTools(Tab_MySelf_TimeSun.this);
	
	private Dialog mDialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tab_myself_timesun);	
		// Registers the activity with ExitApplication, which lets ExitApplication track it.
		ExitApplication.getInstance().addActivity(this);
		initItem();
		// The fetch runs once per creation; nothing here reloads it on resume.
		networking();
	}


	private void initItem(){
		listview=(ListView) this.findViewById(R.id.listView1);
		go_back=(Button)this.findViewById(R.id.go_back);
		go_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}

	private void networking(){
		//链接服务器拉取资料
		RequestParams params=new RequestParams();
		//得到cookie的sessionid
		if(ExitApplication.getInstance().getCookie()!=null){
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http=new HttpUtils();
		// The request has no body parameters, only the optional Cookie header.
		http.send(HttpRequest.HttpMethod.GET,"https://api.example:12854/firstpa/usercenter/footprint",params,new RequestCallBack<String>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//加载完成
				Log.e("result ======>",responseInfo.result);
				mDialog.cancel();
				int resultID=JsonTools.getResultStatus(responseInfo.result);
				// Status 1 fills the list. Status 3005 clears the stored key and launches the
				// login screen with LoginID 1, while this activity stays in the back stack. Any
				// other status only shows a toast.
				if(resultID==1){
					list=JsonTools.getMyFusionList(responseInfo.result);//将json转成类型
					adapter=new MyFusionAdapter(Tab_MySelf_TimeSun.this,list);
					// A new adapter is built from the parsed list and attached to the ListView,
					// replacing any earlier one.
					adapter.notifyDataSetChanged();
					listview.setAdapter(adapter);
					vt.showToast("拉取时光轴成功！");
				}else if(resultID==3005){
					vt.showToast("请重新登录");
					//清除key
					ExitApplication.getInstance().setKey(null);
					Intent intent=new Intent(Tab_MySelf_TimeSun.this,FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				
				}else{
					vt.showToast("拉取时光轴失败！");
				}
				
			}
			
			@Override
			public void onStart() {
				showRequestDialog("正在拉取时光轴...");
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.cancel();
				vt.showToast("网络异常，请重试");
			}
		});
		
	}
	
	
	
	/**
	 * 显示请求dialog
	 */
	private void showRequestDialog(String text) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(Tab_MySelf_TimeSun.this,text,true);
		mDialog.show();
	}

	
	/**
	 * On the first back press, with no key repeat, this finishes explicitly and still passes the
	 * event to super, whose default back handling also finishes.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Analytics sessions are paired with the lifecycle, onResume with onPause.
	 */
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
