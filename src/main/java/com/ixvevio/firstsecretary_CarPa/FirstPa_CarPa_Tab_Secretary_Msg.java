/*
 * Shows a grid of secretary tasks built from two parallel arrays of icons and labels, and routes a
 * tap by its grid position. A logged-in user opens either the designated-driving order screen or
 * their carpool list; anyone else is sent to the login screen first.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 秘书任务
 */
public class FirstPa_CarPa_Tab_Secretary_Msg extends Activity {

	private GridView gridview;
	// 图片封装为一个数组
	int[] images = new int[] { R.drawable.car_deldrive, R.drawable.carpool_ico };

	String[] label = new String[] { "代驾", "长途拼车" };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_tab_secretary_msg);
		ExitApplication.getInstance().addActivity(this);

		gridview = (GridView) findViewById(R.id.carpa_gridview);

		// Each map holds one cell; the adapter matches the keys ItemImage and ItemText to the view
		// ids given in the same order.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", images[i]);
			map.put("ItemText", label[i]);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.carpa_tab1_item,
				new String[] { "ItemImage", "ItemText" },
				new int[] { R.id.ItemImage, R.id.ItemText });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (ExitApplication.getInstance().getIsLogin()) {
				// Positions follow the arrays: 0 is the first label and 1 the second; any other
				// position does nothing.
				switch (arg2) {
				case 0:
					Intent msg = new Intent(FirstPa_CarPa_Tab_Secretary_Msg.this,
							FirstPa_CarPa_InformationActivity.class);
					// The title extra is built from the tapped label, giving the first label
					// followed by 订单.
					msg.putExtra("information", label[arg2] + "订单");
					msg.putExtra("isSec", true);
					msg.putExtra("appName", "DaiJia");
					msg.putExtra("temp", false);
					startActivity(msg);
					break;
				case 1:
					Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_Msg.this,
							CarPool_MyList.class);
					intent.putExtra("flag", 2);
					startActivity(intent);
					break;
				}
			} else {
				Intent intent = new Intent(FirstPa_CarPa_Tab_Secretary_Msg.this,
						FirstSecretary_login.class);
				// The login screen receives LoginID 1; the tapped task is not passed along, so the
				// user taps again after logging in.
				intent.putExtra("LoginID", 1);
				startActivity(intent);
			}
		}
	}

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
