/*
 * Shows a two-cell grid menu and sends each tap to another screen. For a logged-in user, tapping
 * cell 0 sends a GET with the stored cookie to a secretary-check endpoint. The status code in the
 * JSON reply then chooses the datum screen, the apply screen, the login screen or a confirm
 * dialog. Cell 1 opens the long-distance carpool screen with flag 1 or 2, chosen from a stored
 * "ispa" value. Users who are not logged in are always sent to login instead. The mDialog field is
 * shared: onStart shows the progress dialog, and onSuccess or onFailure cancels it.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_CarPool.CarPool_LongDistance;
import com.ixvevio.firstsecretary_CarSec.FirstPa_CarSec_Apply;
import com.ixvevio.firstsecretary_CarSec.FirstPa_CarSec_Datum;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstPa_CarPa_Tab_Secretary_App extends Activity {
	
	private GridView gridview;
	private Dialog mDialog;
	
	/**
	 * images and label are read in parallel by index in onCreate, so they must keep the same
	 * length. A shorter label array would throw ArrayIndexOutOfBoundsException. Grid position
	 * equals array index, and ItemClickListener switches on that position, so reordering these
	 * arrays changes which action each cell triggers.
	 */
	int[] images={R.drawable.car_deldrive,R.drawable.carpool_ico};
	String[] label={"代驾","长途拼车"};
	ViewTools vt=new ViewTools(this);
	private MyDialog myDialog = null;

	UtilTools ut=new UtilTools();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.carpa_tab4);
		
		gridview=(GridView) findViewById(R.id.carpa_gridview);
		// Each map holds the keys ItemImage and ItemText, which must match the from-array passed
		// to SimpleAdapter below.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();//存放文字、图片信息 

	    for(int i=0;i<images.length;i++)
		{
		   HashMap<String, Object> map = new HashMap<String, Object>();

		   map.put("ItemImage", images[i]);//添加图像资源的ID

		   map.put("ItemText",label[i] );//按序号做ItemText

		   lstImageItem.add(map);

		}
		
		// SimpleAdapter binds from[i] to to[i]. The int drawable id under ItemImage goes into the
		// ImageView R.id.ItemImage, and the ItemText string goes into the TextView R.id.ItemText.
		SimpleAdapter saImageItems = new SimpleAdapter(this,

			  lstImageItem,//数据来源

			  R.layout.carpa_tab1_item,//item的XML实现

			  //动态数组与ImageItem对应的子项      

			  new String[] {"ItemImage","ItemText"}, 

			  //ImageItem的XML文件里面的一个ImageView,一个TextView ID

			  new int[] {R.id.ItemImage,R.id.ItemText});

		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
		
	}
	
	//检查是否为秘书，并根据返回值跳转
	private void getPaInfo(){
		RequestParams params = new RequestParams();
		if(ExitApplication.getInstance().getCookie()!=null){
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://api.example:12854/firstpa/app/traffic/dj/isSecretary", params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result ======>", responseInfo.result);
				// The progress dialog from onStart is closed before any branching. Codes not
				// listed below fall through with no other action.
				mDialog.cancel();
				int resultID=JsonTools.getResultStatus(responseInfo.result);
				String des=JsonTools.getDesString(responseInfo.result);
				// Codes 1 and 3006 both open the datum screen with flag 1, while 3007 and 3009
				// open it with flag 0.
				if (resultID == 1) {//是秘书
					//然后跳转至代驾资料
					Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,FirstPa_CarSec_Datum.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				} else if (resultID == 3005)//没有权限，没有登录啊
				{
					vt.showToast("请重新登录");
					// The stored key is cleared before going to login with LoginID 1, the same
					// extra the grid's logged-out path sends.
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);//传1至登陆
					startActivity(intent);
				}else if(resultID==3001)//还没有秘书身份,提示是否申请
				{
					// The dialog is kept in the myDialog field, and the button listeners read that
					// field when clicked, so they dismiss whatever dialog the field holds at that
					// moment.
					myDialog = new MyDialog.Builder(FirstPa_CarPa_Tab_Secretary_App.this).create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
					TextView text = (TextView) myDialog.getWindow().findViewById(R.id.message);
					text.setText("你还没有秘书身份，是否申请?");
					myDialog.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,FirstPa_CarSec_Apply.class);
							startActivity(intent);
							myDialog.dismiss();
						}
					});
					myDialog.getWindow().findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
				}
				else if(resultID==3006)//跳转至代驾完善资料
				{
					Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,FirstPa_CarSec_Datum.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
				else if(resultID==3007)//该用户已申请
				{
					vt.showToast("申请正在处理");
					Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,FirstPa_CarSec_Datum.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
				}
				else if(resultID==3008)//该用户申请不通过
				{
					
					// The server's description text becomes the dialog message. An empty
					// description is replaced by a default prompt to reapply with correct details.
					if(des.equals(""))
					{
						des = "申请不通过,请重新申请并填写正确的信息";
					}
					myDialog = new MyDialog.Builder(FirstPa_CarPa_Tab_Secretary_App.this).create();
					myDialog.show();
					myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
					TextView text = (TextView) myDialog.getWindow().findViewById(R.id.message);
					text.setText(des);
					myDialog.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,FirstPa_CarSec_Apply.class);
							startActivity(intent);
							myDialog.dismiss();
						}
					});
					myDialog.getWindow().findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
				}
				else if(resultID==3009)//该用户申请成功 - 秘书
				{
					Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,FirstPa_CarSec_Datum.class);
					intent.putExtra("flag", 0);
					startActivity(intent);
				}
			}
			@Override
			public void onStart() {
				showRequestDialog("正在检查身份...");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the progress dialog is closed and a toast asks the user to
				// retry. Nothing is retried automatically.
				mDialog.cancel();
				vt.showToast("网络异常，请重试");
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent's onResume here and onPause below are called in pairs, so each
		// visible period of the screen is tracked.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void showRequestDialog(String msg) {
		// Any earlier progress dialog is dismissed first, so repeated taps do not stack dialogs.
		// The field then points at the newest dialog, which is the one the callbacks cancel.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}
	
	class ItemClickListener implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The login check runs before any position dispatch, so neither cell acts for a
			// logged-out user.
			if (ExitApplication.getInstance().getIsLogin())
			{
				switch(position)
				{
				case 0:
					//代驾
					getPaInfo();//检查是否为秘书，是的话进行代驾资料完善选项
					break;
				case 1://长途拼车
					//如果是boss,去长途拼车
					if(ut.getValue(FirstPa_CarPa_Tab_Secretary_App.this, "traffic", "ispa").equals("boss"))
					{
						Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,CarPool_LongDistance.class);
						intent.putExtra("flag", 1);
						startActivity(intent);
					}
					else//不是boss，去秘书的长途拼车
					{
						Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this,CarPool_LongDistance.class);
						intent.putExtra("flag", 2);
						startActivity(intent);
					}
					break;
				
				}
				
				
			}
			else {
				Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_App.this, FirstSecretary_login.class);
				intent.putExtra("LoginID", 1);//传1至登陆
				startActivity(intent);
			}
			
		}
	}

}
