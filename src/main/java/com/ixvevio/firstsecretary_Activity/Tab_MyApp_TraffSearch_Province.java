/*
 * Shows a grid of province plate abbreviations and hands the chosen one back to the caller.
 * onCreate reads the extras leap, index and short, then initItem finds the views, initData builds
 * one map per shor entry and gives the list to ProvinceAdapter with the current abbreviation, and
 * initListener wires the grid and the back button. This order matters because initData and
 * initListener use the views that initItem looks up. The leap value picks where both the back
 * button and the hardware back key go: 1000 reopens Tab_MyApp_TraffSearch, 1001 opens
 * Tab_MyApp_TraffSearch_manager with index passed along.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_MyAdapter.ProvinceAdapter;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tab_MyApp_TraffSearch_Province extends Activity {
	private GridView gridview;// 用来显示简称
	private ProvinceAdapter adapter;// GridView适配器
	private int LEAP = 0;// 1000表示返回查询页面，1001表示返回车辆管理页面
	private int index = 1;
	private Button go_back;// 返回按钮
	private String char_shor = "粤";// 默认
	/**
	 * One map per shor entry, in the same order, so a grid position is also an index into shor and
	 * into this list.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private String[] shor = new String[] { "京-北京市", "沪-上海市", "津-天津市", "渝-重庆市",
			"冀-河北省", "晋-山西省", "蒙-内蒙古", "辽-辽宁省", "吉-吉林省", "黑-黑龙江", "苏-江苏省",
			"浙-浙江省", "皖-安徽省", "闽-福建省", "赣-江西省", "鲁-山东省", "豫-河南省", "鄂-湖北省",
			"湘-湖南省", "粤-广东省", "桂-广西省", "琼-海南省", "川-四川省", "黔-贵州省", "滇-云南省",
			"藏-西藏省", "陕-陕西省", "甘-甘肃省", "青-青海省", "宁-宁夏省", "疆-新疆省", "港-香港区",
			"澳-澳门区", "台-台湾省" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_promain);
		ExitApplication.getInstance().addActivity(this);

		Bundle bundle = getIntent().getExtras();
		LEAP = bundle.getInt("leap");
		index=bundle.getInt("index");
		String temp = bundle.getString("short");
		// Only the first character of the short extra is kept, so "粤B" becomes "粤"; an empty
		// string leaves the default.
		if (temp.length() >= 1) {
			char_shor = temp.charAt(0) + "";
		}

		initItem();

		initData();

		initListener();

		if (LEAP == 1000) {
			go_back.setText("查询");
		} else if (LEAP == 1001) {
			go_back.setText("返回");
		}
	}

	private void initItem() {
		go_back = (Button) findViewById(R.id.go_back);
		gridview = (GridView) findViewById(R.id.gridview);
	}

	private void initData() {
		// 构建省份简称列表
		for (int i = 0; i < shor.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Each entry is split on "-": "京-北京市" gives shortname "京" and proname "北京市".
			map.put("shortname", shor[i].split("-")[0]);
			map.put("proname", shor[i].split("-")[1]);
			list.add(map);
		}
		adapter = new ProvinceAdapter(this, list, char_shor);
		gridview.setAdapter(adapter);
	}

	private void initListener() {
		/**
		 * 返回
		 */
		go_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (LEAP == 1000) {
					intent.setClass(Tab_MyApp_TraffSearch_Province.this, Tab_MyApp_TraffSearch.class);
					startActivity(intent);
				} else if (LEAP == 1001) {
					intent.setClass(Tab_MyApp_TraffSearch_Province.this, Tab_MyApp_TraffSearch_manager.class);
					intent.putExtra("index", index);
					startActivityForResult(intent, 1);
				}
				finish();

			}
		});
		/**
		 * 点击ITEM
		 */
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (LEAP == 1000) {
					intent.setClass(Tab_MyApp_TraffSearch_Province.this, Tab_MyApp_TraffSearch.class);
				} else if (LEAP == 1001) {
					intent.setClass(Tab_MyApp_TraffSearch_Province.this, Tab_MyApp_TraffSearch_manager_add.class);
					intent.putExtra("index", index);
				}
				// The tapped abbreviation goes back under result code 1 to whichever activity
				// started this one for a result; the class set on the intent above is not launched
				// here.
				intent.putExtra("shortname", list.get(position).get("shortname"));
				setResult(1, intent);
				finish();
			}
		});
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, which keeps a held key from opening the target screen
		// repeatedly; the event is still passed to super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			if (LEAP == 1000) {
				intent.setClass(Tab_MyApp_TraffSearch_Province.this, Tab_MyApp_TraffSearch.class);
				startActivity(intent);
			} else if (LEAP == 1001) {
				intent.setClass(Tab_MyApp_TraffSearch_Province.this, Tab_MyApp_TraffSearch_manager.class);
				intent.putExtra("index", index);
				startActivityForResult(intent, 1);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
