/*
 * Collects a plate number, frame number and vehicle type to look up traffic violations, and offers
 * a dropdown of previously queried cars loaded from the local car table. A valid search inserts or
 * updates that car's row, then opens the result list and closes this form. The paid, unpaid and
 * manager buttons first check the login flag and otherwise open the login screen. The dropdown is
 * built once, on the first window focus, and its adapter reports picks and deletions back through
 * handleMessage, which works on index-aligned lists.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_MyAdapter.OptionsAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.DBUtil_CarInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tab_MyApp_TraffSearch extends Activity implements Handler.Callback {
	// 车牌号
	private EditText car_cph = null;
	// 车架号
	private EditText car_cjh = null;
	// 车辆类型
	private TextView car_clx = null;
	// 车牌省份
	private TextView car_pro = null;
	// 下拉列表
	private ImageView pull = null;
	// 查询违章信息
	private Button serch = null;
	// 已缴费信息
	private Button serch_payed = null;
	// 未缴费信息
	private Button serch_no_pay = null;
	// 管理该账户所有车辆信息
	private Button manager;
	// 数据库
	private DBUtil_CarInfo db_car = new DBUtil_CarInfo(Tab_MyApp_TraffSearch.this);
	private ViewTools vt = new ViewTools(Tab_MyApp_TraffSearch.this);
	// 工具类
	private UtilTools ut = new UtilTools();
	// 返回键
	private Button car_back;
	// 下拉菜单
	private PopupWindow selectPopupWindow = null;
	private ListView listview_pull = null;
	/**
	 * Plate strings shown in the dropdown, kept index-aligned with list: initData fills both in
	 * the same loop and handleMessage removes the same index from both.
	 */
	private ArrayList<String> datas = new ArrayList<String>();
	/**
	 * Created in initWedget before initPopupWindow, because the adapter receives it at
	 * construction; it is null until the first window focus.
	 */
	private Handler handler = null;
	/**
	 * Stays false until the first window focus; it makes the widget setup run once and keeps the
	 * pull arrow from showing a popup that does not exist yet.
	 */
	private boolean flag = false;
	// 适配器
	private OptionsAdapter optionsAdapter = null;
	// 查询车辆库信息
	private List<CarInfo> list = new ArrayList<CarInfo>();
	// 车牌号控件
	private EditText parent = null;
	/**
	 * Bound to the same car_cph view as parent; handleMessage writes through this reference.
	 */
	private EditText et = null;
	// 宽度
	private int pwidth;
	// 车辆类型值
	private String clx_value = "02";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_traffic_serch);
		ExitApplication.getInstance().addActivity(this);
		// 初始化
		initItem();
	}

	private void initItem() {
		car_cph = (EditText) findViewById(R.id.car_cph);
		car_cjh = (EditText) findViewById(R.id.car_cjh);
		pull = (ImageView) findViewById(R.id.car_pull);
		serch_payed = (Button) findViewById(R.id.serch_payed_wz);
		serch_no_pay = (Button) findViewById(R.id.serch_no_pay);
		car_back = (Button) findViewById(R.id.car_back);
		// 查询违章信息
		serch = (Button) findViewById(R.id.serch_car_wz);
		serch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cph = car_cph.getText().toString().trim();
				String cjh = car_cjh.getText().toString().trim();
				// 先判断车牌号
				if (isCheckPass(cph, cjh)) {
					// 查询车辆库
					try {
						// Cars are keyed by plate: an unknown plate is inserted with an empty fdj
						// field, and a known one is updated through updateDataKeepFdj with a
						// record that never sets fdj.
						if (db_car.isExistData(cph) == false) {
							// 新建一辆Car
							CarInfo car = new CarInfo();
							car.setCarcph(cph);
							car.setCarcjh(cjh);
							car.setCarfdj("");
							car.setCarclx(clx_value);
							car.setCartime(ut.getAllTime());
							// 更新数据库
							db_car.addData(car);
						} else {
							CarInfo car = new CarInfo();
							car.setCarcph(cph);
							car.setCarcjh(cjh);
							car.setCarclx(clx_value);
							car.setCartime(ut.getAllTime());
							// 更新数据库
							db_car.updateDataKeepFdj(car, cph);
						}
					} catch (Exception e) {
						// A database failure only shows a toast; the search still goes ahead with
						// the typed values.
						e.printStackTrace();
						vt.showToast("数据库操作失败");
					}
					// The result screen reads the extras carcph, carcjh and carclx; finish removes
					// this form from the back stack.
					Intent intent = new Intent(Tab_MyApp_TraffSearch.this,Tab_MyApp_TraffSearch_ListInfo.class);
					// 携带车牌号给下一个activity
					intent.putExtra("carcph", cph);
					// 携带车架号
					intent.putExtra("carcjh", cjh);
					// 携带车牌类型
					intent.putExtra("carclx",clx_value);
					startActivity(intent);
					// 结束当前页面
					finish();
				}
			}
		});
		// 已缴费信息
		serch_payed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String cph = car_cph.getText().toString().trim();
				String cjh = car_cjh.getText().toString().trim();
				// 判断是否登录
				if (ExitApplication.getInstance().getIsLogin()) {
					Intent intent = new Intent(Tab_MyApp_TraffSearch.this,Tab_MyApp_TraffSearch_Payed.class);
					// 携带车牌号给下一个activity
					intent.putExtra("cph", cph);
					startActivity(intent);
					// 结束当前页面
					finish();
				}else{
					Intent intent = new Intent(Tab_MyApp_TraffSearch.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					// 开始跳转
					startActivity(intent);
				}
			}
		});
		// 未缴费信息
		serch_no_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String cph = car_cph.getText().toString().trim();
				String cjh = car_cjh.getText().toString().trim();
				// 判断是否登录
				if (ExitApplication.getInstance().getIsLogin()) {
					Intent intent = new Intent(Tab_MyApp_TraffSearch.this,Tab_MyApp_TraffSearch_NoPay.class);
					// 携带车牌号给下一个activity
					intent.putExtra("cph", cph);
					startActivity(intent);
					// 结束当前页面
					finish();
				}else{
					Intent intent = new Intent(Tab_MyApp_TraffSearch.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					// 开始跳转
					startActivity(intent);
				}
			}
		});
		// 车辆信息库管理按钮
		manager = (Button) findViewById(R.id.car_manager);
		manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否登录
				if (ExitApplication.getInstance().getIsLogin()) {
					// 转向车辆信息管理页面
					Intent intent = new Intent(Tab_MyApp_TraffSearch.this, Tab_MyApp_TraffSearch_manager.class);
					intent.putExtra("index", 1);
					startActivity(intent);
					finish();
					// Closes the db_car instance that is current at this point, which initData may
					// have replaced.
					db_car.closeAll();
				}else{
					Intent intent = new Intent(Tab_MyApp_TraffSearch.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					// 开始跳转
					startActivity(intent);
				}
			}
		});
		// 车辆类型
		car_clx = (TextView) findViewById(R.id.car_clx);
		// 省份简称
		car_pro = (TextView) findViewById(R.id.province);
		// 设置点击事件
		car_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到显示省份简称页面
				Intent intent = new Intent(Tab_MyApp_TraffSearch.this,Tab_MyApp_TraffSearch_Province.class);
				// The province screen gets leap 1000 and the current plate text; its reply is
				// matched in onActivityResult by resultCode, not by request code 1.
				intent.putExtra("leap", 1000);
				intent.putExtra("short", car_cph.getText().toString());
				startActivityForResult(intent, 1);
			}
		});
		// 设置返回事件点击事件
		car_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 初始化车牌号和车架号
		try {
			// Prefills the most recent entry; an empty list makes get(0) throw, the empty catch
			// swallows it, and the fields stay blank. Only the type label changes, and clx_value
			// keeps its default.
			CarInfo carinfo = db_car.getCarInfoList().get(0);
			// 判断当前是否已经查询过
			if (carinfo != null) {
				// 填入以前查询过的车辆
				car_cph.setText(carinfo.getCarcph());
				car_cjh.setText(carinfo.getCarcjh());
				car_clx.setText("小型汽车");
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Checks run in order and only the first failure is toasted: plate empty, plate not exactly 7
	 * characters, plate failing isMatchCph, then frame number empty or not exactly 6 characters.
	 * For example "京A12345" with "123456" passes.
	 */
	private boolean isCheckPass(String cph, String cjh) {
		boolean is = false;
		// 判断车牌号长度是否正确
		if (cph.length() == 0) {
			vt.showToast("请填写车牌号");
		} else if (cph.length() != 7) {
			vt.showToast("车牌号不足7 位");
		} else if (!isMatchCph(cph)) {
			vt.showToast("车牌号格式不正确");
		} else {
			// 判断车架号
			if (cjh.length() == 0) {
				vt.showToast("请填写车架号");
			} else if (cjh.length() != 6) {
				vt.showToast("车架号不足6位");
			} else {
				is = true;
			}
		}
		return is;
	}

	/**
	 * Runs from onWindowFocusChanged, because the view has been laid out by then and getWidth
	 * returns the real width for the popup, not 0.
	 */
	private void initWedget() {
		handler = new Handler(this);
		parent = (EditText) findViewById(R.id.car_cph);
		et = (EditText) findViewById(R.id.car_cph);
		pwidth = parent.getWidth();
		pull = (ImageView) findViewById(R.id.car_pull);
		pull.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no records this shows a toast, yet still opens the empty popup once flag is
				// set.
				if (list.size() == 0) {
					vt.showToast("暂无车辆记录");
				}
				if (flag) {
					popupWindwShowing();
				}
			}
		});
		initPopupWindow();
	}

	public void popupWindwShowing() {
		// Anchors the popup below the plate field, offset 1 pixel down.
		selectPopupWindow.showAsDropDown(parent, 0, 1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!flag) {
			initWedget();
			flag = true;
		}
	}

	private void initPopupWindow() {
		// 获取数据
		initData();
		View loginwindow = getLayoutInflater().inflate(R.layout.traffic_listpull, null);
		listview_pull = (ListView) loginwindow.findViewById(R.id.list_forpull);
		// 获取适配器
		optionsAdapter = new OptionsAdapter(Tab_MyApp_TraffSearch.this, handler,datas);
		// 设置适配器
		listview_pull.setAdapter(optionsAdapter);
		// The popup matches the plate field's width and is focusable. Outside touches plus a
		// background drawable let a tap outside close it.
		selectPopupWindow = new PopupWindow(loginwindow, pwidth,LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Rebuilds both lists from the table in the same order, copying each row's plate, frame
	 * number, type and time into a new CarInfo.
	 */
	private void initData() {
		list.clear();
		datas.clear();
		//从数据库中查找数据给datas
		db_car = new DBUtil_CarInfo(Tab_MyApp_TraffSearch.this);
		List<CarInfo> temp = db_car.getCarInfoList();
		for(int i=0;i<temp.size();i++){
			datas.add(temp.get(i).getCarcph());
			CarInfo car = new CarInfo();
			car.setCarcph(temp.get(i).getCarcph());
			car.setCarcjh(temp.get(i).getCarcjh());
			car.setCarclx(temp.get(i).getCarclx());
			car.setCartime(temp.get(i).getCartime());
			list.add(car);
		}
	}

	public void dismiss() {
		selectPopupWindow.dismiss();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// what 1 carries selIndex, a pick; what 2 carries delIndex, a deletion. Both indexes refer
		// to the shared positions of datas and list.
		Bundle data = msg.getData();
		switch (msg.what) {
		case 1:
			int selIndex = data.getInt("selIndex");
			et.setText(datas.get(selIndex));
			car_cjh.setText(list.get(selIndex).getCarcjh().toString());
			car_clx.setText("小型汽车");
			clx_value = "02";
			dismiss();
			break;
		case 2:
			int delIndex = data.getInt("delIndex");
			// Removes the entry from the two in-memory lists only; this method does no database
			// work.
			datas.remove(delIndex);
			list.remove(delIndex);
			// 设置车牌号
			if (datas.size() == 0 || list.size() == 0) {
				car_cph.setText("");
				car_cjh.setText("");
				car_clx.setText("小型汽车");
				clx_value = "02";
			} else {
				// Refills the form with the first entry whose plate is non-empty. With ["",
				// "沪B11111"] it picks index 1.
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).length() != 0) {
						et.setText(datas.get(i));
						car_cjh.setText(list.get(i).getCarcjh().toString());
						car_clx.setText("小型汽车");
						clx_value = "02";
						break;
					}
				}
			}
			optionsAdapter.notifyDataSetChanged();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}

	// 判断车牌号是否符合要求
	private boolean isMatchCph(String cph) {
		// p1 accepts one character in the range U+0391–U+FFE5 followed by six or more ASCII
		// letters or digits. p2 accepts such a character, five or more letters or digits, and a
		// closing one from the same range. With the 7-character rule, "京A12345" matches p1 and
		// "京A1234学" matches p2.
		Pattern p1 = Pattern.compile("([Α-￥]{1})[A-Za-z0-9]{6,}");
		Matcher m1 = p1.matcher(cph);
		Pattern p2 = Pattern.compile("([Α-￥]{1})[A-Za-z0-9]{5,}([Α-￥]{1})");
		Matcher m2 = p2.matcher(cph);
		return (m1.matches() || m2.matches());
	}

	// 获取省份简称
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result code 1, the returned short name replaces the plate's first character, so
		// "京A12345" with "沪" becomes "沪A12345". An empty field gets the short name alone. The
		// cursor then moves to the end.
		switch (resultCode) {
		case 1:
			Bundle bundle = data.getExtras();
			if (car_cph.getText().toString().length() != 0) {
				String str = car_cph.getText().toString();
				car_cph.setText(bundle.getString("shortname")+ str.substring(1));
				car_cph.requestFocus();
				car_cph.setSelection(car_cph.getText().toString().length());
			} else {
				car_cph.setText(bundle.getString("shortname"));
				car_cph.requestFocus();
				car_cph.setSelection(car_cph.getText().toString().length());
			}
			break;
		}
	}
	/* 加载等待框 */
	@SuppressWarnings("unused")
	private Dialog mDialog;
	@SuppressWarnings("unused")
	private void showRequestDialog(String msg) {
		// Dismisses any dialog already showing before the new one is created, so only one is kept.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(Tab_MyApp_TraffSearch.this,msg, true);
		mDialog.show();
	}
	@Override
	public void onResume() {
		// Paired with MobclickAgent.onPause below, so Umeng analytics can track this screen's
		// visible sessions.
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}
}
