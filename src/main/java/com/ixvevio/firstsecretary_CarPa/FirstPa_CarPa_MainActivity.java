/*
 * Hosts a tabbed main screen whose six tabs each wrap an activity intent, and picks which tab to
 * show from a stored "ispa" role value ("boss", "pa", or anything else, which is treated as boss).
 * onCreate builds the intents and registers them as tabs in a fixed order. It then fires a
 * version-check GET whose reply can open an update dialog. The bottom RadioGroup switches tabs
 * through onCheckedChanged, and a static MyCallBackInterface lets other code switch between the
 * boss and secretary tab pairs. onRestart rebuilds every tab but keeps the selected index.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Activity.Tab_MySelf;
import com.ixvevio.firstsecretary_Activity.Tab_MySet;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UpdateManager;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

public class FirstPa_CarPa_MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private TabHost mTabHost;
	private RadioGroup mainTab;
	private TextView title;
	private Button btn_call;
	private Intent mApp;
	private Intent mSelf;
	private Intent mDri;
	private Intent mSec;
	private Intent mSet;
	private Intent mOther;

	/**
	 * setupIntent pairs each tag with its content: AID with mApp, SER with mSelf, DRI with mDri,
	 * SEC with mSec, COM with mSet and OTHER with mOther. The role checks use AID/SER for boss and
	 * DRI/SEC for pa.
	 */
	private final static String TAB_TAG_AID = "tab_tag_app";// 我的应用
	private final static String TAB_TAG_SEC = "tab_tag_sec";// 我的任务
	private final static String TAB_TAG_DRI = "tab_tag_dri";// 我的应用
	private final static String TAB_TAG_SER = "tab_tag_self";// 我的任务
	private final static String TAB_TAG_COM = "tab_tag_set";// 个人中心
	private final static String TAB_TAG_OTHER = "table_tag_other";// 更多
	private SharedPreferences mSharedPreferences;
	private long exitTime = 2000;
	ViewTools vt = new ViewTools(this);
	UtilTools ut = new UtilTools();
	/**
	 * Static so that getMyCallBackInterface can hand it out without an activity reference; it is
	 * null until the first onCreate and is replaced by each later one.
	 */
	private static MyCallBackInterface mMyCallBackInterface;
	/**
	 * changeToDriver sets checkID to 0 and changeToSecretary sets it to 1. msgID chooses between
	 * the app tab (0) and the message tab (any other value) in both methods.
	 */
	private int checkID = 0;
	private int msgID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_main);
		ExitApplication.getInstance().addActivity(this);
		mainTab = (RadioGroup) findViewById(R.id.carpa_main_tab);
		btn_call = (Button) findViewById(R.id.carpa_call_btn);
		title = (TextView) findViewById(R.id.title_t);
		mainTab.setOnCheckedChangeListener(this);
		btn_call.setOnClickListener(this);
		// prepareIntent must run before setupIntent, because buildTabSpec passes the intent fields
		// as tab content and they would otherwise be null.
		prepareIntent();
		setupIntent();
		mMyCallBackInterface = new MyCallBackInterface();
		// Flag 2 sends the reply to the version branch of HTTPGet, and the installed versionName
		// is passed as ver.
		HTTPGet("https://www.service-host.example:12854/firstpa/action/checkVersion?ver=" + getVersionName() + "&ctype=2", 2);
		// Uses the same role selection as radio_button0 in onCheckedChanged, so the first tab
		// shown matches what the first radio button shows.
		if (ut.getValue(this, "traffic", "ispa").equals("boss")) {
			title.setText("BOSS应用");
			mTabHost.setCurrentTabByTag(TAB_TAG_AID);
		} else if (ut.getValue(this, "traffic", "ispa").equals("pa")) {
			title.setText("秘书应用");
			mTabHost.setCurrentTabByTag(TAB_TAG_DRI);
		} else {
			title.setText("BOSS应用");
			mTabHost.setCurrentTabByTag(TAB_TAG_AID);
		}
	}

	/**
	 * Reads the versionName of this app's own package; on NameNotFoundException it shows a toast
	 * and returns null.
	 */
	private String getVersionName() {
		String version = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
			Log.i("info", "versoion=" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			vt.showToast("获取版本信息失败，请重试！");
		}
		return version;
	}

	/**
	 * Sends a GET with the stored session cookie, if there is one, and reads the JSON status
	 * according to flag. Flag 1 treats status 3005 as an expired login: it clears the key and
	 * opens the login screen with LoginID 1. Flag 2 treats status 2 as an available update and
	 * shows its description in visonDailog. Other statuses and network failures are ignored
	 * silently.
	 */
	private void HTTPGet(String path, final int flag) {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("userInfo ======>", responseInfo.result);
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if (flag == 1) {
					// 3005: 登录失效，需重新登录
					if (resultID == 3005) {
						vt.showToast("请重新登录");
						ExitApplication.getInstance().setKey(null);
						Intent intent = new Intent(FirstPa_CarPa_MainActivity.this, FirstSecretary_login.class);
						intent.putExtra("LoginID", 1);
						startActivity(intent);
					}
				} else if (flag == 2) {
					if (resultID == 2) {
						visonDailog(JsonTools.getDesString(responseInfo.result));
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * Only the positive button starts UpdateManager's download dialog for the fixed APK location;
	 * the negative button passes null, which just closes the dialog.
	 */
	private void visonDailog(String msg) {

		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("版本更新提示!")
				.setMessage(msg).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateManager manager = new UpdateManager(FirstPa_CarPa_MainActivity.this,
								"https://www.service-host.example:12854/firstpa/client/android/CarPa.apk");
						// 显示下载对话框
						manager.showDownloadDialog();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void prepareIntent() {
		mApp = new Intent(this, FirstPa_CarPa_Tab_Driver_App.class);
		mSelf = new Intent(this, FirstPa_CarPa_Tab_Driver_Msg.class);
		mDri = new Intent(this, FirstPa_CarPa_Tab_Secretary_App.class);
		mSec = new Intent(this, FirstPa_CarPa_Tab_Secretary_Msg.class);
		mSet = new Intent(this, Tab_MySelf.class);
		mOther = new Intent(this, Tab_MySet.class);
	}

	/**
	 * Tab indices follow this addTab order (AID 0, SER 1, DRI 2, SEC 3, COM 4, OTHER 5). onRestart
	 * restores the selection by index, so reordering these lines changes which tab comes back.
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();

		mTabHost.addTab(buildTabSpec(TAB_TAG_AID, R.string.MyAPP, R.drawable.tab_app_pressed, mApp));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SER, R.string.MySelf, R.drawable.tab_custemer_pressed, mSelf));
		mTabHost.addTab(buildTabSpec(TAB_TAG_DRI, R.string.MyAPP, R.drawable.tab_app_pressed, mDri));
		mTabHost.addTab(buildTabSpec(TAB_TAG_SEC, R.string.MyAPP, R.drawable.tab_app_pressed, mSec));
		mTabHost.addTab(buildTabSpec(TAB_TAG_COM, R.string.MySelf, R.drawable.tab_app_pressed, mSet));
		mTabHost.addTab(buildTabSpec(TAB_TAG_OTHER, R.string.MySet, R.drawable.tab_app_pressed, mOther));

	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return this.mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * The first two buttons resolve to a role-specific tab. For "boss", or any unknown value,
	 * button0 shows AID and button1 shows SER; for "pa" they show DRI and SEC.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_button0:
			if (ut.getValue(this, "traffic", "ispa").equals("boss")) {
				title.setText("BOSS应用");
				mTabHost.setCurrentTabByTag(TAB_TAG_AID);
			} else if (ut.getValue(this, "traffic", "ispa").equals("pa")) {
				title.setText("秘书应用");
				mTabHost.setCurrentTabByTag(TAB_TAG_DRI);
			} else {
				title.setText("BOSS应用");
				mTabHost.setCurrentTabByTag(TAB_TAG_AID);
			}
			break;
		case R.id.radio_button1:
			if (ut.getValue(this, "traffic", "ispa").equals("boss")) {
				title.setText("BOSS任务");
				mTabHost.setCurrentTabByTag(TAB_TAG_SER);
			} else if (ut.getValue(this, "traffic", "ispa").equals("pa")) {
				title.setText("秘书任务");
				mTabHost.setCurrentTabByTag(TAB_TAG_SEC);
			} else {
				title.setText("BOSS任务");
				mTabHost.setCurrentTabByTag(TAB_TAG_SER);
			}
			break;
		// Without a login this leaves the tab screen entirely: it opens login with LoginID 2 and
		// finishes this activity instead of switching tabs.
		case R.id.radio_button3:
			if (ExitApplication.getInstance().getIsLogin()) {
				title.setText("个人中心");
				title.setVisibility(View.VISIBLE);
				mTabHost.setCurrentTabByTag(TAB_TAG_COM);
			} else {
				Intent intent = new Intent(this, FirstSecretary_login.class);
				intent.putExtra("LoginID", 2);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.radio_button4:
			title.setText("更　多");
			title.setVisibility(View.VISIBLE);
			mTabHost.setCurrentTabByTag(TAB_TAG_OTHER);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("onRestart===>", "inter");
		// The index is read before clearAllTabs, which empties the host. Re-adding the tabs
		// recreates each tab's activity from its intent, and setCurrentTab then returns to the
		// same position.
		int tab = mTabHost.getCurrentTab();
		mTabHost.clearAllTabs(); // the tabs are added again below
		setupIntent();
		mTabHost.setCurrentTab(tab);
	}

	interface CallBackInterface {
		void changeToDriver();

		void changeToSecretary();
	}

	/**
	 * Reached from outside through getMyCallBackInterface. Both methods act on this activity's
	 * mTabHost, so they must run on the UI thread after onCreate.
	 */
	class MyCallBackInterface implements CallBackInterface {

		@Override
		public void changeToDriver() {
			if (msgID == 0) {
				mTabHost.setCurrentTabByTag(TAB_TAG_AID);
			} else {
				mTabHost.setCurrentTabByTag(TAB_TAG_SER);
			}
			checkID = 0;
		}

		@Override
		public void changeToSecretary() {
			if (msgID == 0) {
				mTabHost.setCurrentTabByTag(TAB_TAG_DRI);
			} else {
				mTabHost.setCurrentTabByTag(TAB_TAG_SEC);
			}
			checkID = 1;
		}
	}

	public static MyCallBackInterface getMyCallBackInterface() {
		return mMyCallBackInterface;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpa_call_btn:
			// ACTION_CALL places the call directly, without the dialer confirmation, and needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
			startActivity(intent);
			break;
		case R.id.carpa_call_text:
			Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		// MobclickAgent.onResume and onPause are paired across these two callbacks so that Umeng
		// can time each visit to this screen.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
