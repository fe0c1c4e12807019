/*
 * Shows a list of the user's messages and lets single rows be deleted. onCreate binds the views,
 * opens a progress dialog and sends a GET whose reply reaches the shared handler as what 20. A
 * success status builds the adapter, which is also given the handler. A HANDLER_DELETE message
 * records the row position in index and sends a DELETE tagged 30, and a successful reply removes
 * that same position from messages and redraws the list.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_MyAdapter.Carpa_MySelf_MessageCenterAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_UI.ListViewCompat;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyHttpUtils;
import com.ixvevio.firstsecretary_Utils.ViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Tab_MySelf_MessageCenter extends Activity{
	/**
	 * What code for a delete request; arg1 must carry the position in messages of the row to
	 * remove.
	 */
	public static final int HANDLER_DELETE=1;
	private ViewTools vt = new ViewTools(this);
	private Dialog mDialog;
	private ArrayList<com.ixvevio.firstsecretary_Bean.Message> messages;
	private ListViewCompat lv ;
	private Carpa_MySelf_MessageCenterAdapter adapter;
	/**
	 * Position of the row whose delete is in flight: set on HANDLER_DELETE, then read both when
	 * the request is built and when the success reply removes the row.
	 */
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_myself_message_center);
		findView();
		showRequestDialog("正在获取数据...");
		MyHttpUtils.getInstance().sendHttp(HttpRequest.HttpMethod.GET,"https://www.app-backend.example:12854/firstpa/messagebox/",null, handler, 20);
	}
	private void findView(){
		findViewById(R.id.carpa_myself_message_center_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tab_MySelf_MessageCenter.this.finish();
			}
		});
		lv = (ListViewCompat) findViewById(R.id.list);
	}
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_DELETE:
				index = msg.arg1;
				showRequestDialog("正在删除...");
				// QueryDelete reads index, so index has to be assigned before this call.
				QueryDelete();
				break;
			case 20:
				@SuppressWarnings("unchecked")
				ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.cancel();
				}
				// Status 1 means success; any other value shows a failure toast and leaves the
				// list unbuilt.
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if(resultID==1){
					messages = JsonTools.getMessageInfo(responseInfo.result);
					// A missing or empty list shows a notice and returns before initData, so
					// adapter stays null and nothing is shown.
					if(messages==null||messages.size()==0){
						vt.showToast("亲，你还没有任何信息。");
						return;
					}
					initData(messages);
				}else{
					vt.showToast("获取数据失败...");
				}
				break;
			case 25:
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.cancel();
				}
				vt.showToast("网络异常，请检查网络...");
				break;
			case 30:
				@SuppressWarnings("unchecked")
				ResponseInfo<String> resInfo = (ResponseInfo<String>) msg.obj;
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.cancel();
				}
				int result = JsonTools.getResultStatus(resInfo.result);
				if(result==1){
					vt.showToast("删除成功");
					// Removes by position: with messages [a, b, c] and index 1, b is dropped and
					// the adapter redraws [a, c].
					messages.remove(index);
					adapter.setData(messages);
					adapter.notifyDataSetChanged();
				}else{
					vt.showToast("删除失败!");
				}
				break;
			}
		}
		
	};
	private void QueryDelete(){
		Map<String,String> params =new HashMap<String,String>();
		// The server receives the message's own id under msgIds, not its position in the list.
		params.put("msgIds", String.valueOf(messages.get(index).getMsgPID()));
		MyHttpUtils.getInstance().sendHttp(HttpRequest.HttpMethod.DELETE, "https://www.app-backend.example:12854/firstpa/messagebox/",params, handler, 30);
	}
	private void initData(ArrayList<com.ixvevio.firstsecretary_Bean.Message> messages){
		adapter = new Carpa_MySelf_MessageCenterAdapter(this, messages,handler);
		lv.setAdapter(adapter);
	}
	private void showRequestDialog(String msg){
		// Dismisses any earlier dialog before a new one is shown, so at most one progress dialog
		// is open at a time.
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg,true);
		mDialog.show();
	}
}
