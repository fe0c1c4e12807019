/*
 * An Android screen for editing one saved vehicle record. It is filled from the launching intent's
 * extras, checks the plate, frame and engine numbers, writes the record to the local car table and
 * then syncs it to the server. The three ways out (back button, hardware back key, successful
 * sync) all reopen the manager screen with the stored index, finish this screen and close the
 * database helper. Date fields open a wheel picker dialog, and the vehicle type comes from a
 * managed list dialog.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_UI.JudgeDate;
import com.ixvevio.firstsecretary_UI.ScreenInfo;
import com.ixvevio.firstsecretary_UI.WheelMain;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.DBUtil_CarInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tab_MyApp_TraffSearch_manager_Edit extends Activity {
	private EditText cph, cjh, fdj, car_type, truename, car_xszstart,
			car_xszend;
	private TextView clx;
	private Button go_back, go_ok;
	private Dialog mDialog;
	private ViewTools vt = new ViewTools(this);
	/**
	 * Built against this activity at construction time; every exit path calls closeAll on it, so
	 * it must not be used after leaving.
	 */
	private DBUtil_CarInfo db = new DBUtil_CarInfo(this);
	private UtilTools ut = new UtilTools();

	/**
	 * Type code sent to the database and the server. It keeps this default until the user picks an
	 * entry in the type dialog.
	 */
	private String clx_value = "02";
	private static final int ICON_LIST_DIALOG = 1;
	/**
	 * Replaced by the "index" extra in onCreate and handed back unchanged to the manager screen on
	 * every exit.
	 */
	private int leap = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_edit);
		ExitApplication.getInstance().addActivity(this);
		initItem();
		Bundle bundle = this.getIntent().getExtras();
		cph.setText(bundle.getString("cph"));
		cjh.setText(bundle.getString("cjh"));
		String xszstart = bundle.getString("zcrq");
		String xszend = bundle.getString("yxq");
		String type = bundle.getString("type");

		// An extra holding the literal text "null" is shown as an empty field, not as the word.
		if (!xszstart.equals("null")) {
			car_xszstart.setText(UtilTools.fromatDate(xszstart));
		} else {
			car_xszstart.setText("");
		}

		if (!xszend.equals("null")) {
			car_xszend.setText(UtilTools.fromatDate(xszend));
		} else {
			car_xszend.setText("");
		}

		if (!type.equals("null")) {
			car_type.setText(type);
		} else {
			car_type.setText("");
		}

		// Unlike the other extras, the engine number is only checked for Java null, and the field
		// keeps its layout text when the extra is missing.
		String bundleFdj = bundle.getString("fdj");
		if (bundleFdj != null) {
			fdj.setText(bundleFdj);
		}

		// The label is always reset to this fixed text here, whatever type the record had, while
		// clx_value keeps its default code.
		clx.setText("小型汽车");
		leap = bundle.getInt("index");
		initListener();
	}

	private void initItem() {
		cph = (EditText) findViewById(R.id.car_cph);
		cjh = (EditText) findViewById(R.id.car_cjh);
		fdj = (EditText) findViewById(R.id.car_fdj);
		truename = (EditText) findViewById(R.id.truename);
		car_type = (EditText) findViewById(R.id.car_type);
		car_xszstart = (EditText) findViewById(R.id.car_xszstart);
		car_xszend = (EditText) findViewById(R.id.car_xszend);
		clx = (TextView) findViewById(R.id.car_clx);
		// The owner name is not stored per car. It is read from, and later saved to, the shared
		// "traffic"/"name" preference.
		truename.setText(ut.getValue(this, "traffic", "name"));

		go_back = (Button) findViewById(R.id.go_back);
		go_ok = (Button) findViewById(R.id.go_ok);

		car_xszstart.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch, so the field never takes focus or opens the
				// keyboard. The picker opens only on ACTION_UP, once per tap.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					showTimeDialog(format, car_xszstart);

				}
				return true;
			}
		});

		car_xszend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					showTimeDialog(format, car_xszend);

				}
				return true;
			}
		});
	}

	private void initListener() {
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 3 is passed, but this screen finishes at once and never sees the
				// result.
				Intent intent = new Intent(Tab_MyApp_TraffSearch_manager_Edit.this,
						Tab_MyApp_TraffSearch_manager.class);
				intent.putExtra("index", leap);
				startActivityForResult(intent, 3);
				Tab_MyApp_TraffSearch_manager_Edit.this.finish();
				db.closeAll();
			}

		});

		go_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String cph_value = cph.getText().toString().trim();
				String cjh_value = cjh.getText().toString().trim();
				String fdj_value = fdj.getText().toString().trim();
				String name_value = truename.getText().toString().trim();
				// checkData stops at the first failing rule and shows its toast. Nothing is saved
				// when it returns false.
				if (checkData(cph_value, cjh_value, fdj_value, name_value)) {
					CarInfo car = new CarInfo();
					car.setCarcph(cph_value);
					car.setCarcjh(cjh_value);
					car.setCarfdj(fdj_value);
					car.setCarclx(clx_value);
					car.setCartime(ut.getAllTime());
					ut.setValue(Tab_MyApp_TraffSearch_manager_Edit.this,
							"traffic", "name", name_value);
					// The local update runs first. If it throws, the server is never contacted and
					// only the failure toast appears.
					try {
						db.updateData(car, cph_value);
						HTTPPut();
					} catch (Exception e) {
						vt.showToast("修改失败");
					}
				}
			}
		});

		clx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(ICON_LIST_DIALOG);
			}
		});
	}

	private void showTimeDialog(SimpleDateFormat format, final EditText text) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);

		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = text.getText().toString();
		// Defaults to the current moment when the field is empty or not in yyyy-MM-dd form. For
		// example, "2015-03-08" starts the wheels at year 2015, month index 2 (Calendar months
		// count from zero), day 8 and 00:00.
		Calendar calendar = Calendar.getInstance();
		if (time != null && JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(format.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		new AlertDialog.Builder(this).setTitle("选择时间").setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picker's formatted time replaces the field text only on confirm.
						// Cancel leaves the field unchanged.
						text.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	private void HTTPPut() {
		RequestParams params = new RequestParams();
		// The session cookie kept by ExitApplication is attached when present, so the server can
		// recognise the login.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}

		// Values are read again from the views, not from the checked strings, so they match what
		// checkData saw only because nothing runs in between.
		params.addBodyParameter("cph", cph.getText().toString().trim());
		params.addBodyParameter("cjh", cjh.getText().toString().trim());
		params.addBodyParameter("clx", clx_value);
		params.addBodyParameter("fdj", fdj.getText().toString().trim());
		params.addBodyParameter("type", car_type.getText().toString().trim());
		params.addBodyParameter("zcrq", car_xszstart.getText().toString()
				.trim());
		params.addBodyParameter("yxq", car_xszend.getText().toString().trim());
		// The request goes out as a POST carrying a "_method" field set to PUT, so the server
		// treats it as an update.
		params.addBodyParameter("_method", "PUT");
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.POST, "https://api.example:12854/firstpa/app/traffic/car2", params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// mDialog is created in onStart, which runs before this callback, so both
						// result callbacks dismiss the dialog that onStart opened.
						mDialog.dismiss();
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);
						// Status 1 means the sync worked and leaves through the same path as the
						// back button. Status 3005 clears the stored key and opens the login
						// screen with LoginID 1 but keeps this screen open. Any other status only
						// shows a toast.
						if (resultID == 1) {
							Intent intent = new Intent(
									Tab_MyApp_TraffSearch_manager_Edit.this,
									Tab_MyApp_TraffSearch_manager.class);
							intent.putExtra("index", leap);
							startActivityForResult(intent, 3);
							Tab_MyApp_TraffSearch_manager_Edit.this.finish();
							db.closeAll();
							vt.showToast("同步信息成功...");
						} else if (resultID == 3005) {
							vt.showToast("你还没登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(
									Tab_MyApp_TraffSearch_manager_Edit.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("同步信息失败...");
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在同步服务器...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.dismiss();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	/**
	 * 检查合法性
	 */
	private boolean checkData(String carNumber, String carFactoryNumber,
			String carEngineNumber, String truename) {
		// Each rule is checked in order: plate number empty, plate length not exactly 7, plate
		// pattern, then frame number and engine number each non-empty and exactly 6 characters.
		// The name argument is not checked.
		boolean isOk = false;
		if (carNumber.length() == 0) {
			vt.showToast("车牌号不能为空 !");
		} else if (carNumber.length() != 7) {
			vt.showToast("车牌号不足7位!");
		} else if (!isMatchCph(carNumber)) {
			vt.showToast("车牌号格式不对!");
		} else if (carFactoryNumber.length() == 0) {
			vt.showToast("车架号不能为空!");
		} else if (carFactoryNumber.length() != 6) {
			vt.showToast("车架号不足6位!");
		} else if (carEngineNumber.length() == 0) {
			vt.showToast("发动机不能为空!");
		} else if (carEngineNumber.length() != 6) {
			vt.showToast("发动机不足6位!");
		} else {
			isOk = true;
		}
		return isOk;
	}

	/**
	 * 检查车牌号
	 */
	private boolean isMatchCph(String carNumber) {
		// matches() must cover the whole string. Because the length is already fixed at 7, p1
		// accepts one character from the class range followed by exactly 6 letters or digits.
		Pattern p1 = Pattern
				.compile("([Α-￥]{1})[A-Za-z0-9]{6,}");
		Matcher m1 = p1.matcher(carNumber);
		// With the same 7-character length, p2 accepts a class-range character, exactly 5 letters
		// or digits and a final class-range character. Either pattern passing is enough.
		Pattern p2 = Pattern
				.compile("([Α-￥]{1})[A-Za-z0-9]{5,}([Α-￥]{1})");
		Matcher m2 = p2.matcher(carNumber);
		return (m1.matches() || m2.matches());
	}

	/**
	 * 在进行网络请求或者耗时操作时显示等待提示框
	 */
	private void showRequestDialog(String message) {
		// Any dialog still showing is dismissed first, so at most one waiting dialog is open and
		// the field always points at the visible one.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(this, message, true);
		mDialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 使用SDK，启动session
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 用于保存页面停留数据
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the vehicle type dialog is built here. The Activity caches managed dialogs, so this
		// builder runs once and later showDialog calls reuse it.
		if (id != ICON_LIST_DIALOG) {
			return super.onCreateDialog(id);
		}
		// The names and values arrays are read as parallel lists: position which in one maps to
		// the same position in the other.
		final String[] names = getResources().getStringArray(R.array.clx_name);
		final String[] values = getResources().getStringArray(R.array.clx_value);
		return new AlertDialog.Builder(this).setTitle("车辆类型").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clx.setText(names[which]);
				clx_value = values[which];
			}
		}).create();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat count check keeps a held key from reopening the manager screen several times.
		// The event is still passed on to the default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(Tab_MyApp_TraffSearch_manager_Edit.this,
					Tab_MyApp_TraffSearch_manager.class);
			intent.putExtra("index", leap);
			startActivityForResult(intent, 3);
			Tab_MyApp_TraffSearch_manager_Edit.this.finish();
			db.closeAll();
		}
		return super.onKeyDown(keyCode, event);
	}
}
