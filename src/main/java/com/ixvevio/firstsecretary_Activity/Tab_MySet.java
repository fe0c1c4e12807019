/*
 * Builds three groups of tappable rows from parallel arrays of labels and icons, one TableLayout
 * per group stacked in ll_main. A click is routed by comparing the row's label with the array
 * entries. The version row sends a GET carrying the session cookie, and the reply's status decides
 * between an update dialog and a toast. Choosing update in the dialog hands the package address to
 * UpdateManager, which shows the download dialog.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_DriverAgreementSelfActivity;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_SuggestActivity;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UpdateManager;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多
 *
 */
public class Tab_MySet extends Activity {

	/**
	 * One params object is shared by all three tables.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout ll_main;

	// 系统设置
	private static final String[] MSG_1 = new String[] { "使用帮助", "意见反馈", "版本更新" };
	/**
	 * Each icon array must be at least as long as its label array, since getTable reads icos[i]
	 * for every label.
	 */
	private static final int[] ICO_1 = new int[] { android.R.drawable.ic_menu_help,
			android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_upload };

	// 司机代理
	private static final String[] MSG_2 = new String[] { "业务办理说明" };
	private static final int[] ICO_2 = new int[] { android.R.drawable.ic_menu_agenda };

	// 关于
	private static final String[] MSG_3 = new String[] { "关于" };
	private static final int[] ICO_3 = new int[] { android.R.drawable.ic_menu_info_details };

	private ViewTools vt = new ViewTools(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_myset);
		ExitApplication.getInstance().addActivity(this);

		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are raw pixels, not dp.
		layoutParams.topMargin = 10;
		layoutParams.bottomMargin = 10;

		ll_main.addView(getTable(MSG_1, ICO_1), layoutParams);
		ll_main.addView(getTable(MSG_2, ICO_2), layoutParams);
		ll_main.addView(getTable(MSG_3, ICO_3), layoutParams);
	}

	/**
	 * 版本检查
	 */
	private void HTTPGetVersion() {
		RequestParams params = new RequestParams();
		// The cookie is sent only when one is stored, so the server sees the logged-in session.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"https://www.backend.example:12854/firstpa/action/checkVersion?ver="
						+ UtilTools.getVersionName(this), params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("checkVersion ======>", responseInfo.result);
						// Status 2 shows the description in a dialog, status 4 means no update,
						// and any other value is a failure.
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 2) {
							visonDailog(JsonTools.getDesString(responseInfo.result));
						} else if (resultID == 4) {
							vt.showToast("暂无版本更新");
						} else {
							vt.showToast("版本信息获取失败，请重试！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Called for network errors and failed HTTP responses alike.
						vt.showToast("网络异常，请重试！");
					}
				});
	}

	/**
	 * 版本更新提示框
	 */
	private void visonDailog(String des) {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("版本更新提示!").setMessage(des)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						vt.showToast("开始更新");
						UpdateManager manager = new UpdateManager(Tab_MySet.this,
								"https://www.backend.example:12854/firstpa/client/android/CarPa.apk");
						manager.showDownloadDialog();
					}
				}).setNegativeButton("取消", null)
				.show();
	}

	/**
	 * Makes one row per label and passes its index and the group size so getView can pick the
	 * background.
	 */
	private TableLayout getTable(String[] array, int[] icos) {
		TableLayout tableLayout = new TableLayout(this);
		tableLayout.setStretchAllColumns(true);
		for (int i = 0; i < array.length; i++) {
			TableRow tableRow = new TableRow(this);
			tableRow.addView(getView(array[i], icos[i], i, array.length));
			tableLayout.addView(tableRow);
		}
		return tableLayout;
	}

	/**
	 * 列表项视图（set_item）
	 */
	private View getView(final String msg, int resourceIco, int current_Id, int totle_Num) {
		// Inflated without a parent, so the root's XML layout params are dropped and the TableRow
		// supplies its own.
		View view = LayoutInflater.from(this).inflate(R.layout.set_item, null);
		view.setFocusable(true);
		TextView textView = (TextView) view.findViewById(R.id.tv_list_item);
		ImageView ico = (ImageView) view.findViewById(R.id.ico_list_item);
		ico.setVisibility(View.VISIBLE);
		ico.setImageResource(resourceIco);
		textView.setText(msg);
		// setTextSize without a unit uses sp.
		textView.setTextSize(15);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Matching is by label text, so labels must be unique across all three arrays; the
				// first match wins.
				if (msg.equals(MSG_1[0])) {
					startActivity(new Intent(Tab_MySet.this, Tab_MySet_AppHelp.class));
				} else if (msg.equals(MSG_1[1])) {
					startActivity(new Intent(Tab_MySet.this, FirstPa_CarPa_SuggestActivity.class));
				} else if (msg.equals(MSG_1[2])) {
					HTTPGetVersion();
				} else if (msg.equals(MSG_2[0])) {
					startActivity(new Intent(Tab_MySet.this, FirstPa_CarPa_DriverAgreementSelfActivity.class));
				} else if (msg.equals(MSG_3[0])) {
					startActivity(new Intent(Tab_MySet.this, Tab_MySet_AppAbout.class));
				}
			}
		});

		// A single row gets the default background. Otherwise the first, last and middle rows
		// differ: with 3 rows, row 0 is top, row 1 centre and row 2 bottom.
		if (totle_Num == 1) {
			view.setBackgroundResource(R.drawable.default_selector);
		} else if (current_Id == 0) {
			view.setBackgroundResource(R.drawable.list_top_selector);
		} else if (current_Id == totle_Num - 1) {
			view.setBackgroundResource(R.drawable.list_bottom_selector);
		} else {
			view.setBackgroundResource(R.drawable.list_center_selector);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics session; onPause closes it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
