/*
 * Shows the traffic violations found for one vehicle, lets the user pick those that can be
 * processed, and passes the selection on to the order and payment screens. onCreate reads the
 * plate, frame number and vehicle type from the launching intent and sends a GET query. The reply
 * fills list, and a new CarListInfoAdapter is built over it. Row taps and the select-all button
 * change the adapter's static isSelected map and checkNum, and the totals shown are recomputed
 * from both. The pay button either opens login or forwards the joined ids, fee total and violation
 * details. A shared progress dialog, mDialog, is opened by each request's onStart and dismissed by
 * its callbacks.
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.CarIllegalInfo;
import com.ixvevio.firstsecretary_MyAdapter.CarListInfoAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.DBUtil_CarInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Description: 违章办理信息列表页面 <p>
 */
public class Tab_MyApp_TraffSearch_ListInfo extends Activity{
	/**
	 * 车牌号
	 */
	public String cph = "";
	/**
	 * 车架号
	 */
	public String cjh = "";
	/**
	 * 车辆类型
	 */
	public String clx = "";
	/**
	 * Order number, set from a successful order reply and passed on to the payment screen.
	 */
	public String indent = "";
	private LinearLayout listmain_show;
	private CarListInfoAdapter car_adapter = null;
	private ListView list_forCarinfo = null;
	/**
	 * Replaced wholesale by each successful query, so positions here line up with the adapter rows
	 * and the isSelected keys.
	 */
	private List<CarIllegalInfo> list = new ArrayList<CarIllegalInfo>();
	/**
	 * Request parameters for orderHandle only; HTTPGet builds its own local instance.
	 */
	RequestParams params = new RequestParams();
	private Button go_back = null;
	private TextView title_cph = null;
	private TextView sums = null;
	private TextView checks = null;
	private TextView money = null;
	private Dialog mDialog = null;
	private MyDialog myDialog = null;
	/**
	 * Number of selected rows that can be processed; rows marked iskeban "0" are never counted.
	 */
	private int checkNum = 0;
	private Button check_all = null;
	private Button pay_for = null;
	private LinearLayout layout_payfor = null;
	private ViewTools vt = new ViewTools(this);
	private UtilTools ut = new UtilTools();
	/**
	 * Created only when a logged-in user presses the pay button, so every close call first checks
	 * for null.
	 */
	private DBUtil_CarInfo db = null;
	private HashMap<String, String> map = new HashMap<String, String>();
	
	/**
	 * Reads an int stored under the key "msg" in the message bundle. 200 binds list to a new
	 * adapter and shows its size; the other codes show a blocking dialog whose button leaves the
	 * screen. Every handled code assumes mDialog is showing.
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int num = msg.getData().getInt("msg");
			switch (num) {
			case 200:
				mDialog.dismiss();
				car_adapter = new CarListInfoAdapter(Tab_MyApp_TraffSearch_ListInfo.this, list);
				car_adapter.notifyDataSetChanged();
				list_forCarinfo.setAdapter(car_adapter);
				sums.setText(list.size()+"");
				break;
			case 100:
				mDialog.dismiss();
				showDialog("车牌号或车架号错误！");
				break;
			case 400:
				mDialog.dismiss();
				showDialog("恭喜你没有违章信息");
				break;
			case 300:
				mDialog.dismiss();
				showDialog("系统繁忙中");
				break;
			case 500:
				mDialog.dismiss();
				showDialog("网络连接失败");
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Same "msg" bundle contract as handle. On 200 it opens the payment screen with the current
	 * total, plate, count and indent, exactly as orderHandle does.
	 */
	private Handler handle2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int num = msg.getData().getInt("msg");
			switch (num) {
			case 100:
				mDialog.dismiss();
				vt.showToast("下单失败！");
				break;
				
			case 200:
				mDialog.dismiss();
				Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, Tab_MyApp_TraffSearch_Alipay.class);
				intent.putExtra("total", getAllCost());
				intent.putExtra("cph", title_cph.getText().toString());
				intent.putExtra("checkNum", checkNum);
				intent.putExtra("indent", indent);
				startActivity(intent);
				break;

			case 500:
				mDialog.dismiss();
				vt.showToast("网络连接有误...");
				break;
				
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_listmain);
		
		// Registers this screen with the app-wide list of activities kept by ExitApplication.
		ExitApplication.getInstance().addActivity(this);
		// Must run before HTTPGet, because the query reads cph, cjh and clx and its callbacks
		// write to the views found here.
		initItem();
		HTTPGet();
	}
	// 初始化布局及其它工作
	private void initItem() {
		title_cph = (TextView) findViewById(R.id.title_cph);
		layout_payfor = (LinearLayout) findViewById(R.id.layout_payfor);
		listmain_show = (LinearLayout) findViewById(R.id.listmain_show);
		sums = (TextView) findViewById(R.id.sums);
		checks = (TextView) findViewById(R.id.checks);
		money = (TextView) findViewById(R.id.money);
		// Assumes the launching intent carries extras with these keys; a missing bundle would fail
		// here.
		Bundle bundle = getIntent().getExtras();
		cph = bundle.getString("carcph");//车牌号
		cjh = bundle.getString("carcjh");//车架号
		clx = bundle.getString("carclx");
		title_cph.setText(bundle.getString("carcph"));
		list_forCarinfo = (ListView) findViewById(R.id.list_forCarinfo);
		list_forCarinfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row view's tag holds the adapter's view holder, whose checkbox reflects the
				// selection.
				CarListInfoAdapter.TrafficAidViewHolder holder = (CarListInfoAdapter.TrafficAidViewHolder) view.getTag();
				holder.checked.toggle();
				CarListInfoAdapter.isSelected.put(position, holder.checked.isChecked());
				// Rows that cannot be processed are forced back to unselected and their checkbox
				// is disabled, so checkNum is left unchanged for them.
				if (list.get(position).getIskeban().equals("0")) {// 等于零不可以办理
					CarListInfoAdapter.isSelected.put(position, false);
					holder.checked.setChecked(false);
					holder.checked.setClickable(false);
					holder.checked.setFocusable(false);
					vt.showToast("此单暂时无法办理");
				} else {// 可以办理
					if (holder.checked.isChecked()) {
						checkNum++;
					} else {
						checkNum--;
					}
					checks.setText(checkNum+"");
				}
				// The pay bar shows only while at least one row is selected, which is what lets
				// the pay handler assume a non-empty selection.
				if (checkNum > 0) {
					layout_payfor.setVisibility(View.VISIBLE);
				} else {
					layout_payfor.setVisibility(View.GONE);
				}
				if (ExitApplication.getInstance().getIsLogin()) {
					// pay_for is looked up after this listener is attached, but taps only arrive
					// after initItem returns, so it is set by then.
					pay_for.setText("违章办理("+checkNum+")");
				} else {
					pay_for.setText("请登录后下单");
				}
				// Cost is recomputed from isSelected on every tap instead of being kept as a
				// running sum.
				money.setText(getAllCost() + "元");
			}
		});
		go_back = (Button) findViewById(R.id.go_back);
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, Tab_MyApp_TraffSearch.class);
				startActivity(intent);
				finish();
				if (db != null) {
					db.closeAll();
				}
			}
		});
		check_all = (Button) findViewById(R.id.check_all);
		check_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list.size() != 0) {
					// Button text doubles as the mode: "全选" selects all, and it then switches to
					// "全否" for clearing. Example: 4 rows, one with iskeban "0", gives checkNum 4 -
					// 1 = 3.
					if (check_all.getText().toString().equals("全选")) {
						check_all.setText("全否");
						checkNum = list.size();
						for (int i = 0; i < list.size(); i++) {
							if(list.get(i).getIskeban().equals("1")){
								CarListInfoAdapter.isSelected.put(i, true);
							} else {
								CarListInfoAdapter.isSelected.put(i, false);
								checkNum--;
							}
						}
						car_adapter.notifyDataSetChanged();
					} else {
						check_all.setText("全选");
						// Clearing resets the count to zero and unselects only rows that were
						// selected and can be processed.
						checkNum = 0;
						for (int i = 0; i < list.size(); i++) {
							if (CarListInfoAdapter.isSelected.get(i) && list.get(i).getIskeban().equals("1")) {
								CarListInfoAdapter.isSelected.put(i, false);
							}
						}
						car_adapter.notifyDataSetChanged();
					}
				}
				
				if (checkNum > 0) {
					layout_payfor.setVisibility(View.VISIBLE);
				} else {
					layout_payfor.setVisibility(View.GONE);
				}
				checks.setText(checkNum+"");
				money.setText(getAllCost() + "元");
				pay_for.setText("违章办理(" + checkNum+")");
			}
		});

		// Not logged in leads to login; logged in opens the engine-number input screen carrying
		// the joined ids, fee total, violation details, count and vehicle type. Any exception is
		// printed and the screen stays as it was.
		pay_for = (Button) findViewById(R.id.pay_for);
		pay_for.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ExitApplication.getInstance().getIsLogin()) {
					Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				} else {// 已经登录
					try {
						db = new DBUtil_CarInfo(Tab_MyApp_TraffSearch_ListInfo.this);
						ut.getValue(Tab_MyApp_TraffSearch_ListInfo.this, "traffic", "name");
						ut.getValue(Tab_MyApp_TraffSearch_ListInfo.this, "traffic", "tel");
						ut.getValue(Tab_MyApp_TraffSearch_ListInfo.this, "traffic", "addr");
						
						db.getInfoByCph(cph);
						Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, Tab_MyApp_TraffSearch_InputFdj.class);
						intent.putExtra("cph", title_cph.getText().toString());
						intent.putExtra("cont", getAllCont());
						intent.putExtra("payTotal", getAllCost());
						intent.putExtra("cd", getAllCdcont());
						Log.e("cont======>", getAllCont());
						Log.e("payTotal======>", getAllCost() + "");
						Log.e("cd======>", getAllCdcont());
						intent.putExtra("checkNum", checkNum);
						intent.putExtra("clx", clx);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example after login, replaces any login prompt on the
		// button with the current count.
		pay_for.setText("违章办理(" + checkNum+")");
	}
	
	/**
	 * <p>Description:查询违章信息 <p>
	 */
	private void HTTPGet(){
		// Local params shadow the field, so this query never carries headers added by orderHandle.
		RequestParams params = new RequestParams();
		// The session cookie, when there is one, is sent as a Cookie header.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		// cph, cjh and clx are appended to the query string as they are, without encoding.
		http.send(HttpRequest.HttpMethod.GET, "https://api.example:12854/firstpa/app/traffic/wz2" + "?cph=" + cph + "&cjh=" + cjh + "&clx=" + clx, params, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {// 上传或下载监听
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {//获取服务器数据
						Log.e("result ======>", responseInfo.result);
						if (mDialog != null) {
							mDialog.dismiss();
						}
						// Status 1 means success. 2001 and 6005 only show a toast. 3005 clears the
						// stored key and opens login. Any other status returns to the search
						// screen and closes this one.
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							list = JsonTools.getCarIllegalInfo(responseInfo.result);
							// An empty result keeps the previous adapter and only tells the user
							// there are no violations.
							if (list.size() != 0) {
								car_adapter = new CarListInfoAdapter(Tab_MyApp_TraffSearch_ListInfo.this, list);
								car_adapter.notifyDataSetChanged();
								list_forCarinfo.setAdapter(car_adapter);
								sums.setText(list.size()+"");
							} else {
								listmain_show.setVisibility(View.VISIBLE);
								listmain_show.setVisibility(View.GONE);
								vt.showToast("你没有违章哦");
							}
						} else if (resultID == 2001) {
							vt.showToast("系统繁忙，请您稍候再试");
						} else if (resultID == 6005) {
							vt.showToast("您当天的查询次数已满");
						} else if (resultID == 3005) {
							vt.showToast("你还没登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, Tab_MyApp_TraffSearch.class);
							startActivity(intent);
							finish();
							vt.showToast("查询失败,请重试");
						}
					}
					@Override
					public void onStart() {// 开始时触发
						showRequestDialog("加载中...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Unlike onSuccess, this does not check mDialog for null; it relies on
						// onStart having created it.
						mDialog.dismiss();
						vt.showToast("网络异常，请重试");
					}
				});
	}
	
	/**
	 * Posts the order with the shared params field. On status 1 it reads the order number from the
	 * reply and opens the payment screen; on 3005 it clears the key and opens login.
	 */
	private void orderHandle() {
		if (ExitApplication.getInstance().getCookie() != null) {//判断cookie状态
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example:12854/firstpa/cs/app/traffic/indent", params, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {// 上传或下载监听
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {//获取服务器数据
						Log.e("xiadan ======>", responseInfo.result);
						if (mDialog != null) {
							mDialog.dismiss();
						}
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							// indent is stored in the field before the intent is built, so later
							// readers see the same value.
							indent = JsonTools.getScoreData(responseInfo.result);
							Log.e("indent====>", indent);
							Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, Tab_MyApp_TraffSearch_Alipay.class);
							intent.putExtra("total", getAllCost());
							intent.putExtra("cph", title_cph.getText().toString());
							intent.putExtra("checkNum", checkNum);
							intent.putExtra("indent", indent);
							startActivity(intent);
						} else if (resultID == 3005) {
							vt.showToast("你还没登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("下单失败，请重试！");
						}
					}
					@Override
					public void onStart() {// 开始时触发
						showRequestDialog("正在下单中...");
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						vt.showToast("网络异常，请重试");
					}
				});
	}
	
	/**
	 * Adds cost plus poun for each selected row. Example: selected rows (200, 20) and (100, 0)
	 * give 320. It expects an isSelected entry for every position; a missing one would fail on
	 * unboxing.
	 */
	private int getAllCost() {
		int sum = 0;
		for (int i = 0; i < list.size(); i++) {
			if (CarListInfoAdapter.isSelected.get(i)) {
				int cost = list.get(i).getCost();
				sum += cost + list.get(i).getPoun();
			}
		}
		Log.e("sum====>", sum + "");
		return sum;
	}

	/**
	 * Joins selected ids with "#" and drops the trailing one. Example: ids 5 and 9 give "5#9#" and
	 * then "5#9". It needs at least one selected row, or substring is called with -1.
	 */
	private String getAllCont() {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			if (CarListInfoAdapter.isSelected.get(i)) {
				str += list.get(i).getId() + "#";
			}
		}
		Log.e("string=====>", str);
		Log.e("str=====>", str.substring(0, str.length() - 1));
		return str.substring(0, str.length() - 1);
	}

	/**
	 * One "wzdm;cityId;1@,time#" record per selected row. Unlike getAllCont, the trailing "#" is
	 * kept.
	 */
	private String getAllCdcont() {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			if (CarListInfoAdapter.isSelected.get(i)) {
				str += list.get(i).getWzdm() + ";" + list.get(i).getCityId() + ";" + "1@," + list.get(i).getTime() + "#";
			}
		}
		return str;
	}
	
	/**
	 * <p>Description:(显示Dialog) <p>
	 */
	private void showDialog(String msg) {
		// Single-button message dialog; its confirm button returns to the search screen, finishes
		// this one and closes the database helper if one was opened.
		myDialog = new MyDialog.Builder(Tab_MyApp_TraffSearch_ListInfo.this).create();
		myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
		TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.message);
		tv.setText(msg);
		myDialog.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				Intent intent = new Intent(Tab_MyApp_TraffSearch_ListInfo.this, Tab_MyApp_TraffSearch.class);
				startActivity(intent);
				finish();
				if (db != null) {
					db.closeAll();
				}
			}
		});
		myDialog.getWindow().findViewById(R.id.negativeButton).setVisibility(View.GONE);
		// Skips showing while the activity is finishing, since its window would be gone.
		if (!Tab_MyApp_TraffSearch_ListInfo.this.isFinishing()) {
			myDialog.show();
		}
	}
	
	/**
	 * <p>Description: progress对话框<p>
	 */
	private void showRequestDialog(String msg) {
		// Dismisses any earlier progress dialog, so only one is ever held in mDialog for the
		// callbacks to dismiss.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(Tab_MyApp_TraffSearch_ListInfo.this, msg, true);
		mDialog.show();
	}
	
	@Override
	// 监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, navigates. The event is still passed to
		// super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, Tab_MyApp_TraffSearch.class);
			startActivity(intent);
			// list is nulled after finish is requested; any later getAllCost or handler call on
			// this instance would fail on it.
			if (list != null) {
				list = null;
			}
			finish();
			if (db != null) {
				db.closeAll();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking; the onResume and onPause calls are kept in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
