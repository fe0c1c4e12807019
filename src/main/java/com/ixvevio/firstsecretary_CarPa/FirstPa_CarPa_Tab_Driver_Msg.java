/*
 * Shows four order-history tiles and opens the matching list for a logged-in user. The login check
 * comes before the position switch, so a user who is not logged in goes to the login screen with
 * LoginID 1 whichever tile was tapped. Positions 0 to 2 open FirstPa_CarPa_InformationActivity
 * with a title built from the tile label, isSec false, an appName and a temp flag that is false
 * only for the first tile. Position 3 opens CarPool_MyList with flag 1. The grid reuses the
 * carpa_tab1_item layout with the same image and text keys.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_CarPool.CarPool_MyList;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FirstPa_CarPa_Tab_Driver_Msg extends Activity {

	private GridView gridview;
	// 图片封装为一个数组
	int[] images = new int[] { R.drawable.car_deldrive, R.drawable.car_zjbl,
			R.drawable.car_hongkong, R.drawable.carpool_ico };

	/**
	 * Index-matched with images and also used as the title source when an order list is opened.
	 */
	String[] label = new String[] { "代驾", "驾照办理", "香港驾照", "长途拼车" };

	ViewTools vt = new ViewTools(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_tab3);

		gridview = (GridView) findViewById(R.id.carpa_gridview);

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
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
		public void onItemClick(AdapterView<?> arg0,// The AdapterView where the
													// click happened
				View arg1,// The view within the AdapterView that was clicked
				int arg2,// The position of the view in the adapter
				long arg3// The row id of the item that was clicked
		) {

			// The switch has no default, so a position above 3 does nothing even when logged in.
			if (ExitApplication.getInstance().getIsLogin())
				switch (arg2) {
				case 0:

					Intent msg = new Intent(FirstPa_CarPa_Tab_Driver_Msg.this,
							FirstPa_CarPa_InformationActivity.class);
					// The title is the tile caption plus the order suffix, e.g. position 0 takes
					// label[0].
					msg.putExtra("information", label[arg2] + "订单");
					msg.putExtra("isSec", false);
					msg.putExtra("appName", "DaiJia");
					msg.putExtra("temp", false);
					startActivity(msg);
					break;
				case 1:
					msg = new Intent(FirstPa_CarPa_Tab_Driver_Msg.this,
							FirstPa_CarPa_InformationActivity.class);
					msg.putExtra("information", label[arg2] + "订单");
					msg.putExtra("isSec", false);
					// temp is true for the licence tiles and false for the driver tile above.
					msg.putExtra("temp", true);
					msg.putExtra("appName", "JiaSZ");
					startActivity(msg);
					break;
				case 2:
					msg = new Intent(FirstPa_CarPa_Tab_Driver_Msg.this,
							FirstPa_CarPa_InformationActivity.class);
					msg.putExtra("information", label[arg2] + "订单");
					msg.putExtra("isSec", false);
					msg.putExtra("temp", true);
					msg.putExtra("appName", "HKJiaSZ");
					startActivity(msg);
					break;
				case 3:
					Intent intent = new Intent(FirstPa_CarPa_Tab_Driver_Msg.this,
							CarPool_MyList.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
					break;
				}
			else {
				Intent intent = new Intent(FirstPa_CarPa_Tab_Driver_Msg.this,
						FirstSecretary_login.class);
				intent.putExtra("LoginID", 1);
				startActivity(intent);
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so analytics records this screen while it is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
