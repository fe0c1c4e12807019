/*
 * Shows a grid of nine service tiles and sends each tap to a screen, a dialog or a phone call,
 * chosen by grid position. images and label are parallel arrays: index i gives tile i its icon and
 * caption, and the switch in ItemClickListener assumes that same order. Reordering the arrays
 * therefore means reordering the cases too. Several tiles require a login recorded in
 * ExitApplication and otherwise open the login screen with LoginID 1. The driving-related tiles
 * reach Driving_OverlayActivity through sendIntent with a flag. onResume and onPause report the
 * screen to MobclickAgent.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch;
import com.ixvevio.firstsecretary_CarPool.CarPool_LongDistance;
import com.ixvevio.firstsecretary_DesDriving.Driving_OverlayActivity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstPa_CarPa_Tab_Driver_App extends Activity {
	
	/** IntentID：0[代驾],2[车辆保养],3[道路救援] **/
	
	private GridView gridview;
	
	// 图片封装为一个数组
	int[] images = new int[] {
			R.drawable.carpa_wz,
			R.drawable.car_deldrive, R.drawable.carpool_ico, R.drawable.car_zjbl,
			R.drawable.car_hongkong, R.drawable.car_delegate,
			R.drawable.car_yearcheck, R.drawable.car_sos,
			R.drawable.btn_call_often };

	/**
	 * Must have at least as many entries as images, because onCreate reads label[i] for every
	 * image index.
	 */
	String[] label = new String[]{
			"违章办理", "代驾",
			"长途拼车", "驾照办理", "香港驾照", "车辆保养", "车辆年检",
			"道路救援", "常用电话" };

	/**
	 * Dialog captions for the common-numbers tile; entry i is dialled with telNum[i], so both
	 * arrays must stay the same length and order.
	 */
	String[] telString = new String[] { "122交通故障", "120急救", "中国人寿",
			"中国平安车险电话", "太平洋保险", "阳光保险", "长城人寿" };

	String[] telNum = new String[] { "122", "120", "95519", "4008-000-000",
			"95500", "95510", "4008118228" };

	ViewTools vt = new ViewTools(this);

	/**
	 * Reads stored preference values; used below to decide the car-pool role.
	 */
	UtilTools ut = new UtilTools();
	
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_tab1);

		gridview = (GridView) findViewById(R.id.carpa_gridview);

		// Registers this activity with the shared ExitApplication instance.
		ExitApplication.getInstance().addActivity(this);

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		// Each map holds one tile, and the adapter binds "ItemImage" and "ItemText" to the two
		// views in carpa_tab1_item.
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", images[i]);// 添加图像资源的ID
			map.put("ItemText", label[i]); // 按序号做ItemText
			lstImageItem.add(map);
		}

		// 生成适配器的Item和动态数组对应的元素
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,// 数据源
				R.layout.carpa_tab1_item,// item显示布局
				new String[] { "ItemImage", "ItemText" },// 动态数组与显示item对应的子项
				new int[] { R.id.ItemImage, R.id.ItemText });

		// 添加并且显示
		gridview.setAdapter(saImageItems);

		/* 添加消息处理 */
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	// 当AdapterView被单击(触摸屏或者键盘)，则返回的Item单击事件
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

				// arg2 is the adapter position, which is the index into images and label.
				switch (arg2) {
				case 0:
					Intent direction = new Intent(FirstPa_CarPa_Tab_Driver_App.this, Tab_MyApp_TraffSearch.class);
					startActivity(direction);
					break;
				case 1:// 代驾

					sendIntent(0);

					break;
				case 2:// 长途拼车
					// The stored "ispa" value under "traffic" selects the flag: "boss" gives 1,
					// "pa" gives 2, and any other value also gives 1.
					if (ExitApplication.getInstance().getIsLogin()) {
						if (ut.getValue(FirstPa_CarPa_Tab_Driver_App.this,
								"traffic", "ispa").equals("boss")) {

							Intent intent = new Intent(
									FirstPa_CarPa_Tab_Driver_App.this,
									CarPool_LongDistance.class);
							intent.putExtra("flag", 1);
							startActivity(intent);

						} else if (ut.getValue(
								FirstPa_CarPa_Tab_Driver_App.this, "traffic",
								"ispa").equals("pa")) {

							Intent intent = new Intent(
									FirstPa_CarPa_Tab_Driver_App.this,
									CarPool_LongDistance.class);
							intent.putExtra("flag", 2);
							startActivity(intent);

						} else {
							Intent intent = new Intent(
									FirstPa_CarPa_Tab_Driver_App.this,
									CarPool_LongDistance.class);
							intent.putExtra("flag", 1);
							startActivity(intent);
						}
					} else {
						Intent intent = new Intent(
								FirstPa_CarPa_Tab_Driver_App.this,
								FirstSecretary_login.class);
						intent.putExtra("LoginID", 1);
						startActivity(intent);
					}
					break;
				case 3:// 驾照办理
					Intent drive = new Intent(
							FirstPa_CarPa_Tab_Driver_App.this,
							FirstPa_CarPa_DriverBusActivity.class);
					startActivity(drive);
					break;
				case 4:// 香港办理驾照
					Intent hk_driver = new Intent(
							FirstPa_CarPa_Tab_Driver_App.this,
							FirstPa_CarPa_HongKActivity.class);
					startActivity(hk_driver);
					break;
				case 5:// 车辆保养

					if (ExitApplication.getInstance().getIsLogin())
						sendIntent(2);
					else {

						Intent intent = new Intent(
								FirstPa_CarPa_Tab_Driver_App.this, FirstSecretary_login.class);
						intent.putExtra("LoginID", 1);
						startActivity(intent);
					}

					break;
				case 6:// 车辆年检
					// After the user confirms, a fixed number is dialled directly with ACTION_CALL
					// rather than opened in the dialler.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FirstPa_CarPa_Tab_Driver_App.this)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setTitle("提示！")
							.setMessage("将为您连接一号秘书客服")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ "400-555-0100"));
											startActivity(intent);
										}
									})
							.setNegativeButton("取消", null);
					builder.show();

					break;
				case 7:// 道路救援

					if (ExitApplication.getInstance().getIsLogin()) {
						sendIntent(3);
					} else {
						Intent intent = new Intent(FirstPa_CarPa_Tab_Driver_App.this,
								FirstSecretary_login.class);
						intent.putExtra("LoginID", 1);
						startActivity(intent);
					}
					
					break;
				case 8:// 常用电话
					// Passing -1 leaves no entry preselected; picking an entry opens a second
					// dialog to confirm the call.
					AlertDialog.Builder ad = new AlertDialog.Builder(
							FirstPa_CarPa_Tab_Driver_App.this)
							.setIcon(android.R.drawable.ic_menu_call)
							.setTitle("常用电话")
							.setSingleChoiceItems(telString, -1,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// This local shadows the telString field and is final
											// so the inner listener can use it; e.g. tapping the
											// third entry dials telNum[2].
											final String telString = telNum[which];

											AlertDialog.Builder adb = new AlertDialog.Builder(
													FirstPa_CarPa_Tab_Driver_App.this)
													.setIcon(
															android.R.drawable.ic_dialog_info)
													.setTitle("提示!")
													.setMessage(
															"你即将拨打电话："
																	+ telString)
													.setPositiveButton(
															"拨打",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	Intent intent = new Intent(
																			Intent.ACTION_CALL,
																			Uri.parse("tel:"
																					+ telString));
																	startActivity(intent);
																}
															}).setNegativeButton(
															"取消", null);
											adb.show();
										}
									}).setNegativeButton("取消", null);
					ad.show();
					break;
				}
		}
	}

	/**
	 * Callers pass 0 for the driver tile, 2 for maintenance and 3 for roadside help; the target
	 * screen receives it as "flag".
	 */
	private void sendIntent(int flag) {
		Intent intent = new Intent(this, Driving_OverlayActivity.class);
		intent.putExtra("flag", flag);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics session covers the time this screen
		// is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
