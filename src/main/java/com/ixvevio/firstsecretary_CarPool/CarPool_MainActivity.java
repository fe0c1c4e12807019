/*
 * Hosts the car-pool screens as tabs of a TabActivity, with a RadioGroup bar and a row of
 * driver/secretary buttons outside the TabHost choosing between them. onCreate binds views and
 * listeners, then prepareIntent builds one Intent per screen and setupIntent registers them as
 * four tabs under fixed tags. The radio bar and buttons switch tabs by tag and show or hide the
 * header views to match. onRestart rebuilds the tabs from the same Intents and restores the
 * selected index, while resume and pause are reported to MobclickAgent.
 */
package com.ixvevio.firstsecretary_CarPool;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class CarPool_MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private Intent mOther;

	/* 标签 */
	private static final String TAB_TAG_COM = "tab_tag_list";
	/**
	 * The tag strings are only lookup keys; which screen each one holds is set in setupIntent,
	 * e.g. TAB_TAG_SEC holds CarPool_ShowMap and TAB_TAG_COM holds CarPool_ShowList.
	 */
	private static final String TAB_TAG_SEC = "tab_tag_map";
	private static final String TAB_TAG_DRI = "tab_tag_nomal";
	private static final String TAB_TAG_AID = "tab_tag_longdistance";
	/* TabHost */
	private TabHost mTabHost;
	private RadioGroup mainTab;
	private Button btn_driver,btn_secretary,btn_call;
	private TextView tv_call;
	private int checkID = 0;
	private LinearLayout layout;
	private RelativeLayout relativelayout;
	private TextView title;
	ViewTools vt=new ViewTools(this);
	
	/**
	 * Tab content intents are created once in prepareIntent and reused by every later setupIntent
	 * call.
	 */
	private Intent showList, showMap, longDistance, onOffDuty, nomal;
	private SharedPreferences mSharedPreferences;
	private int msgID=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_main);
		// Registers this activity with the ExitApplication singleton, the same shared object
		// CarPool_MyList reads its session cookie from.
		ExitApplication.getInstance().addActivity(this);
		mainTab = (RadioGroup) findViewById(R.id.carpool_main_tab);
		btn_driver=(Button) findViewById(R.id.carpa_driver_btn);
		btn_secretary=(Button) findViewById(R.id.carpa_secretary_btn);
		btn_call=(Button) findViewById(R.id.carpa_call_btn);
		tv_call=(TextView) findViewById(R.id.carpa_call_text);
		layout=(LinearLayout) findViewById(R.id.layout);
		relativelayout=(RelativeLayout) findViewById(R.id.carpool_main_relativelayout);
		title=(TextView) findViewById(R.id.title_t);
		
		mainTab.setOnCheckedChangeListener(this);
		btn_driver.setOnClickListener(this);
		btn_secretary.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		tv_call.setOnClickListener(this);

		// prepareIntent must run before setupIntent, because buildTabSpec passes these intent
		// fields as tab content and they are null until prepareIntent assigns them.
		prepareIntent();
		setupIntent();
	}

	/* 准备各标签页的intent内容 */
	private void prepareIntent() {
		//长途拼
		longDistance = new Intent(this, CarPool_LongDistance.class);
		// The long-distance screen gets flag 2 when the stored "traffic"/"ispa" value equals "pa",
		// and 1 for any other value; this is computed only here, so it is not re-read when
		// onRestart rebuilds the tabs.
		longDistance.putExtra("flag", new UtilTools().getValue(this, "traffic", "ispa").equals("pa") ? 2 : 1);
		onOffDuty = new Intent(this, CarPool_ShowMap.class);
		//一般拼
		nomal = new Intent(this, CarPool_Nomal.class);
		showList = new Intent(this, CarPool_ShowList.class);
	}

	/* 设置各标签页的Intent */
	private void setupIntent() {
		/* 建立TabHost */
		mTabHost = getTabHost();

		/* 加入4个tabSpec */
		mTabHost.addTab(buildTabSpec(TAB_TAG_AID, R.string.longdistance,
				R.drawable.carpool_longdistance_progress, longDistance));
		// The order of addTab calls fixes the tab indices 0 to 3 (long distance, on/off duty,
		// normal, self); onRestart restores the selection by index, so this order must stay the
		// same across rebuilds.
		mTabHost.addTab(buildTabSpec(TAB_TAG_SEC, R.string.onoffduty,
				R.drawable.carpool_onoff_duty_progress, onOffDuty));
		mTabHost.addTab(buildTabSpec(TAB_TAG_DRI, R.string.nomal,
				R.drawable.carpool_nomal_progress, nomal));
		mTabHost.addTab(buildTabSpec(TAB_TAG_COM, R.string.MySelf,
				R.drawable.tab_app_pressed, showList));
	}

	/**
	 * Builds a spec keyed by tag with a label from a string resource, an icon drawable, and the
	 * Intent as content, so the TabHost starts that activity inside the tab.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel),
				getResources().getDrawable(resIcon)).setContent(content);
	}

	
	/**
	 * Each radio button maps to one tab tag plus a header state: button0 hides the whole header,
	 * button1 shows the driver/secretary row and hides the title, button2 hides that row and shows
	 * a title. Unknown ids change nothing. No radio button selects TAB_TAG_COM; only the secretary
	 * button reaches it.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		//长途拼
		case R.id.radio_button0:
			
			relativelayout.setVisibility(View.GONE);
			mTabHost.setCurrentTabByTag(TAB_TAG_AID);
			break;
		case R.id.radio_button1:
			// Resets the button backgrounds so the driver button looks selected, matching
			// TAB_TAG_SEC, which the driver button also opens.
			btn_driver.setBackgroundResource(R.drawable.driver_progress_btn_bg);
			btn_secretary.setBackgroundResource(R.drawable.secretary_btn_bg);
			relativelayout.setVisibility(View.VISIBLE);
			layout.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			mTabHost.setCurrentTabByTag(TAB_TAG_SEC);
			
			break;
			//一般拼
		case R.id.radio_button2:
			relativelayout.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			title.setText("一般拼");
			title.setVisibility(View.VISIBLE);
			mTabHost.setCurrentTabByTag(TAB_TAG_DRI);
			break;
			
		default:
			break;
		
		}

	}

	/**
	 * Saves the current tab index, then clears and re-adds all four tabs from the intent objects
	 * built in onCreate, and reselects the saved index.
	 */
	protected void onRestart() {
		super.onRestart();
		Log.e("onRestart===>", "inter");
		int tab = mTabHost.getCurrentTab();
		mTabHost.clearAllTabs(); // the tabs are added again below
		setupIntent();
		mTabHost.setCurrentTab(tab);
	}

	/**
	 * Driver and secretary buttons switch to TAB_TAG_SEC or TAB_TAG_COM and swap backgrounds, so
	 * exactly one shows its "progress" drawable. The call button and the call text share the same
	 * dial action.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//老板
		case R.id.carpa_driver_btn:
			mTabHost.setCurrentTabByTag(TAB_TAG_SEC);
			btn_driver.setBackgroundResource(R.drawable.driver_progress_btn_bg);
			btn_secretary.setBackgroundResource(R.drawable.secretary_btn_bg);
			break;

			//助理
		case R.id.carpa_secretary_btn:
			mTabHost.setCurrentTabByTag(TAB_TAG_COM);
			btn_driver.setBackgroundResource(R.drawable.driver_btn_bg);
			btn_secretary.setBackgroundResource(R.drawable.secretary_progress_btn_bg);
			break;
		case R.id.carpa_call_btn:
		case R.id.carpa_call_text:
			Intent intent;
			// ACTION_CALL places the call directly rather than opening the dialer; it needs the
			// CALL_PHONE permission, and without it startActivity throws a SecurityException.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"4000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below must stay paired so each visit is recorded
		// as one session span.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
