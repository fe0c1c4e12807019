/*
 * Lists the user's cars as loaded from the server, and lets the user edit, delete or add one.
 * onCreate reads index, finds the views, starts HTTPGet and wires the listeners. The request is
 * asynchronous, so the adapter and list are only built by initData once the GET succeeds. A
 * successful GET also rewrites the local DBUtil_CarInfo table when the server count differs from
 * the local one. Deleting removes the car locally at once, then HTTPDelete removes it on the
 * server. showRequestDialog and both request callbacks share mDialog, which each request shows on
 * start and dismisses on success or failure.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_MyAdapter.CarInfoAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.DBUtil_CarInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Tab_MyApp_TraffSearch_manager extends Activity {
	private Button go_addcar;// go添加车辆页面 按钮
	private Button go_back;// 返回按钮
	private LinearLayout show;// 空页面显示
	private ListView listview;
	private CarInfoAdapter adapter;
	private List<CarInfo> list = new ArrayList<CarInfo>();
	/**
	 * Built with this activity; every path that finishes the screen calls closeAll on it.
	 */
	private DBUtil_CarInfo db = new DBUtil_CarInfo(this);
	private Dialog mDialog;

	/**
	 * Comes from the caller's extras: 1 or 2 set the back button text, and 1 makes the back key
	 * just finish.
	 */
	private int index = 0;// 决定返回按钮文字及返回方式
	private MyDialog myDialog = null;// 设置自己的dialog

	private ViewTools vt = new ViewTools(this);
	/**
	 * Dialog choices; the position of each entry is the which value handled by the switch in the
	 * item listener, 0 for edit and 1 for delete.
	 */
	private String[] array = new String[] { "查看编辑车辆", "删除车辆信息" };

	UtilTools ut = new UtilTools();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_carmain);
		ExitApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		index = bundle.getInt("index");

		// 控件初始化
		initItem();

		// The listeners are attached before any data arrives; the list has no adapter until
		// HTTPGet succeeds.
		HTTPGet();

		// 所有的事件监听
		initListener();

	}

	private void initItem() {
		go_back = (Button) findViewById(R.id.go_back);
		go_addcar = (Button) findViewById(R.id.go_addcar);
		// 显示
		listview = (ListView) findViewById(R.id.listfor_carinfo);
		show = (LinearLayout) findViewById(R.id.show);
	}

	/**
	 * Creates a fresh adapter over the current list object, so it must run again whenever list is
	 * replaced; the empty panel shows only when the list has no cars.
	 */
	private void initData() {

		adapter = new CarInfoAdapter(this, list);
		listview.setAdapter(adapter);

		if (list.size() == 0) {
			show.setVisibility(View.VISIBLE);
		} else {
			show.setVisibility(View.GONE);
		}

		if (index == 1) {
			go_back.setText("查询");
		} else if (index == 2) {
			go_back.setText("信息");
		}
	}

	private void initListener() {
		/**
		 * 对车辆ITEM的操作
		 */
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Tab_MyApp_TraffSearch_manager.this);
				builder.setTitle("选择操作");
				builder.setItems(array, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(Tab_MyApp_TraffSearch_manager.this,
									Tab_MyApp_TraffSearch_manager_Edit.class);
							intent.putExtra("cph", list.get(position).getCarcph());
							intent.putExtra("cjh", list.get(position).getCarcjh());
							intent.putExtra("zcrq", list.get(position).getZcrq());
							intent.putExtra("yxq", list.get(position).getYxq());
							intent.putExtra("type", list.get(position).getType());
							// A car whose fdj holds the text "null" is sent to the edit screen
							// with an empty fdj instead.
							if (list.get(position).getCarfdj().equals("null"))
								intent.putExtra("fdj", "");
							else
								intent.putExtra("fdj", list.get(position).getCarfdj());
							intent.putExtra("clx", list.get(position).getCarclx());
							intent.putExtra("index", index);

							startActivityForResult(intent, 3);

							// The manager finishes and closes the database right after launching
							// the edit screen.
							finish();
							db.closeAll();
							break;
						case 1:

							myDialog = new MyDialog.Builder(Tab_MyApp_TraffSearch_manager.this).create();
							myDialog.show();
							myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
							TextView message = (TextView) myDialog.getWindow().findViewById(R.id.message);
							message.setText("确定要删除吗?");
							myDialog.getWindow().findViewById(R.id.positiveButton)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// cph is read before list.remove, because after
											// removal position points at a different car or past
											// the end.
											String cph = list.get(position).getCarcph();
											db.deleteData(cph);
											list.remove(position);
											adapter.notifyDataSetChanged();

											vt.showToast("删除成功");
											// The server delete runs after the local delete and
											// list update, so a failed request shows a toast but
											// does not bring the car back locally.
											HTTPDelete(cph);

											// Same empty-panel rule as initData, kept in step
											// after the removal.
											if (list.size() == 0) {
												show.setVisibility(View.VISIBLE);
											} else {
												show.setVisibility(View.GONE);
											}

											myDialog.dismiss();
										}
									});

							myDialog.getWindow().findViewById(R.id.negativeButton)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											myDialog.dismiss();
										}
									});
							break;
						}
					}
				});
				builder.create().show();
			}
		});
		/**
		 * 添加车辆
		 */
		go_addcar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab_MyApp_TraffSearch_manager.this,
						Tab_MyApp_TraffSearch_manager_add.class);
				intent.putExtra("index", index);
				startActivityForResult(intent, 3);

				finish();
				db.closeAll();
			}
		});
		/**
		 * 返回
		 */
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Tab_MyApp_TraffSearch_manager.this, Tab_MyApp_TraffSearch.class);
				startActivity(intent);
				finish();
				db.closeAll();
			}
		});
	}

	/**
	 * 删除车子
	 */
	private void HTTPDelete(final String cph) {
		RequestParams params = new RequestParams();
		// The Cookie header is only added when ExitApplication holds a cookie.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.DELETE, "https://server.example:12854/firstpa/app/traffic/car2" + "?cph="
				+ cph, params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog("正在同步服务器...");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// mDialog was created in onStart through showRequestDialog, so it is set
						// by the time a result arrives.
						mDialog.dismiss();
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 0) {
							vt.showToast("同步信息失败...");
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(Tab_MyApp_TraffSearch_manager.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("同步信息成功...");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	/**
	 * 获取服务器数据
	 */
	private void HTTPGet() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://server.example:12854/firstpa/cs/app/traffic/getUserCarInfo",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRequestDialog("正在同步服务器...");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("addcar ======>", responseInfo.result);
						mDialog.dismiss();
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							// 解析服务器返回的车辆列表
							list = JsonTools.getCarInfo(responseInfo.result);
							initData();
							// Sync is skipped when the server returns no cars or the same count as
							// the local table, so equal counts with different cars are left as
							// they are.
							if (list.size() == 0 || list.size() == db.getCarInfoList().size()) {
								// 服务器无数据或数量与本地一致时不需要同步
							} else {
								// 删除本地所有数据
								db.removeAll();
								// 将服务器的数据写入本地数据库
								for (int i = 0; i < list.size(); i++) {
									CarInfo car = new CarInfo();
									car.setCarcph(list.get(i).getCarcph());
									car.setCarcjh(list.get(i).getCarcjh());
									car.setCarfdj(list.get(i).getCarfdj());
									car.setCarclx("小型汽车");
									car.setCartime(ut.getAllTime());
									try {
										db.addData(car);
									} catch (Exception e) {
										vt.showToast("网络同步添加失败");
									}
								}
							}
						} else if (resultID == 5000) {
							vt.showToast("车辆信息有误...");
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(Tab_MyApp_TraffSearch_manager.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("网络异常...");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						vt.showToast("服务器繁忙，请稍后重试");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 is handled, and it takes the index extra from the returned intent.
		switch (resultCode) {
		case 3:
			index = data.getExtras().getInt("index");
			break;
		}
	}

	/**
	 * Any dialog still showing is dismissed first, so at most one request dialog is open and
	 * mDialog always refers to the latest one.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}

	/**
	 * Paired with onPause so MobclickAgent sees matching resume and pause calls.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// With index 1 the screen just closes; any other index opens Tab_MyApp_TraffSearch
			// first. Both paths close the database.
			if (index == 1) {
				finish();
				db.closeAll();
			} else {
				Intent intent = new Intent(Tab_MyApp_TraffSearch_manager.this, Tab_MyApp_TraffSearch.class);
				startActivity(intent);
				finish();
				db.closeAll();
			}

		}
		return super.onKeyDown(keyCode, event);
	}
}
