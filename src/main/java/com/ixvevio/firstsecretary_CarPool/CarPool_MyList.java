/*
 * Shows the list of published car-pool entries for a role, fetched from the server. onCreate reads
 * the role flag from the launching intent and wires the list, then requests data; onRestart
 * requests again so the list refreshes when the user returns. The request callbacks share mDialog:
 * onStart creates and shows it, and onSuccess and onFailure cancel it. A successful reply replaces
 * the list field, which the click handlers index by position. The flag selects the query role, the
 * extras sent to the detail screen and the publish screen opened.
 */
package com.ixvevio.firstsecretary_CarPool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Bean.Carpool_MyListInfo;
import com.ixvevio.firstsecretary_MyAdapter.Carpool_MyListAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

import java.util.ArrayList;
import java.util.List;

public class CarPool_MyList extends Activity implements View.OnClickListener {
	private TextView Carpool_search;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private ListView carpool_mylist;
	private Carpool_MyListAdapter adapter;
	ViewTools vt = new ViewTools(this);
	private Dialog mDialog;
	private Button carpool_mylist_back;
	/**
	 * Role taken from the launching intent's "flag" extra: 1 is treated as boss by the click
	 * handlers, and any other value as pa. It is also sent as the role query parameter.
	 */
	private int flag;
	private String sex = null;
	/**
	 * Replaced as a whole by each successful fetch; the click handlers always read the current
	 * list.
	 */
	private List<Carpool_MyListInfo> list = new ArrayList<Carpool_MyListInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_mylist);
		initWeight();
		HTTPGetBoosCarpool();
	}
	
	protected void onRestart() {
		super.onRestart();
		HTTPGetBoosCarpool();
	}
	

	private void initWeight() {

		// getExtras() is null when the intent carries no extras, so callers must pass "flag"; if
		// extras exist but the key is absent, getInt yields 0 and the pa branches apply.
		flag = getIntent().getExtras().getInt("flag");
		carpool_mylist_back = (Button) findViewById(R.id.carpool_mylist_back);
		carpool_mylist = (ListView) findViewById(R.id.carpool_mylist);
		carpool_mylist_back.setOnClickListener(this);
		carpool_mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			Intent intent=	new Intent(CarPool_MyList.this, CarPool_LongDistance_Dtail.class);
			// position indexes the same list object handed to the adapter, so each row and the
			// extras read here refer to the same entry.
			intent.putExtra("id", list.get(position).getId());
			intent.putExtra("pinchepid", list.get(position).getPinchePid());
			intent.putExtra("name", list.get(position).getName());
			// The area and the detailed address are joined with two spaces, e.g. "A" and "B"
			// become "A  B"; the end address below follows the same rule.
			intent.putExtra("staraddree", list.get(position).getStar_addree()+"  "+
					list.get(position).getStar_datailaddree());
			intent.putExtra("endaddree", list.get(position).getEnd_addree()+"  "+
					list.get(position).getEnd_datailaddree());
			intent.putExtra("startime", list.get(position).getTime());
			intent.putExtra("sizenum",list.get(position).getSizenum());
			intent.putExtra("other", list.get(position).getOther());
			intent.putExtra("phonenum",list.get(position).getPhonenum());
			intent.putExtra("carname",list.get(position).getCartype() );
			// For flag 1 the entry's own sex and "boss" are forwarded; otherwise sex is always the
			// fixed value 2 and the flag is "pa".
			if (flag==1) {
				intent.putExtra("sex",list.get(position).getSex() );
				intent.putExtra("flag", "boss");
			} else {
				intent.putExtra("sex",2 );
				intent.putExtra("flag", "pa");
			}
			intent.putExtra("statu", list.get(position).getStatus());
			startActivity(intent);
			}
		});
	
			// Long press opens the publish screen for the current role; returning true consumes
			// the event so the item click does not also fire.
			carpool_mylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (flag==1) {
					Intent intent=new Intent(CarPool_MyList.this, CarPool_Boss_Publish.class);
						startActivity(intent);
					} else {
						Intent intent=new Intent(CarPool_MyList.this, CarPool_Pa_Publish.class);
						startActivity(intent);
					}
					return true;
				}
			});		

	}
	private void HTTPGetBoosCarpool() {
		RequestParams params = new RequestParams();
		// The Cookie header is added only when a session cookie is stored; otherwise the request
		// goes out without one.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
			// A zero GET cache expiry stops HttpUtils from answering the repeated onRestart
			// request from its cache.
			http.configDefaultHttpGetCacheExpiry(0);
			
		http.send(
						HttpRequest.HttpMethod.GET,
						"https://www.carpool-service.example:12854/firstpa/app/traffic/pinche/remote/getPubList?role="+flag,
						params, new RequestCallBack<String>() {

							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.e("carpool_longdistance ======>",
										responseInfo.result);
								// Relies on onStart having created mDialog before any result
								// arrives; onFailure does the same.
								mDialog.cancel();
								int resultID = JsonTools
										.getResultStatus(responseInfo.result);
								// Status 1 means success, 3005 means the session must be renewed,
								// and any other value only shows a network-error toast.
								if (resultID == 1) {
									list = JsonTools.getCarpoolInfo(responseInfo.result);
									// On a non-empty result a new adapter is built each time over
									// the new list.
									if (list.size()!=0) {
										Log.e("carpool_longdistance ======>", list+"");
									adapter = new Carpool_MyListAdapter(
											CarPool_MyList.this, list,carpool_mylist);
									carpool_mylist.setAdapter(adapter);
									adapter.notifyDataSetChanged();
									Log.e("carpool_longdistance ======>",adapter.getCount()+"");
									} else {
										// On an empty result the ListView is cleared only if an
										// earlier load had set an adapter; the list field is now
										// empty either way.
										if (adapter!=null) {
											carpool_mylist.setAdapter(null);
											adapter.notifyDataSetChanged();
										}
										vt.showToast("没有了");
									}
								} else {
									if (resultID == 3005) {
										vt.showToast("请重新登录");
										// Clears the stored key before opening the login screen
										// with LoginID 1.
										ExitApplication.getInstance().setKey(
												null);
										Intent intent = new Intent(
												CarPool_MyList.this,
												FirstSecretary_login.class);
										intent.putExtra("LoginID", 1);
										startActivity(intent);
									} else {
										vt.showToast("网络异常,请重试");
									}
								}
							}

							@Override
							public void onStart() {
								showRequestDialog("正在获取数据...");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								mDialog.cancel();
								vt.showToast("网络异常，请重试");
							}
						});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_mylist_back:
			Log.e("log====>", "筛选");
			// The back button simply finishes this screen.
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Dismisses any previous dialog first, so mDialog always refers to the newest one and the
	 * callbacks cancel the dialog actually on screen.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}

}
