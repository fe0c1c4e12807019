/*
 * Shows the signed-in user's first registered car along with the driver's details, and lets the
 * user edit the licence dates, address, name and phone before sending them to the server. onCreate
 * binds the views and fills them from values saved on the device. It then starts an asynchronous
 * GET whose success fills the car fields from the first car returned and rebuilds the local car
 * database when the car count has changed. Submit sends a PUT only after a car has loaded, and a
 * successful PUT saves the edited fields on the device and closes the screen. Both requests share
 * the one mDialog: it opens in onStart and closes in the result callbacks, and result code 3005
 * clears the stored key and opens the login screen.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager_add;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FirstPa_CarPa_DriverCenter extends Activity {

	private Button btn_back, btn_submit,btn_moreManage;
	private TextView et_carNum,et_carPlate,et_motorNum;
	private EditText et_name, et_tel,et_address;
	private EditText et_jszstart, et_jszend;
	private Dialog mDialog;
	/**
	 * Terms offered for the licence end field; the chosen label's text is written into et_jszend
	 * as it stands and later sent as validFor.
	 */
	private String[] array = { "6年", "10年", "长期" };
	/**
	 * Replaced as a whole by the parsed GET response; initData only ever reads index 0.
	 */
	private List<CarInfo> list = new ArrayList<CarInfo>();
	/**
	 * Built while the activity's fields are initialised, before onCreate runs, with this activity
	 * as its argument.
	 */
	private DBUtil_CarInfo db = new DBUtil_CarInfo(this);
	/**
	 * Stays null until a GET succeeds with at least one car; the submit listener tests it, and
	 * HTTPPut reads its vehicle type.
	 */
	private CarInfo currentCar = null;
	/**
	 * Assigned only at the end of onCreate and used by onTouchEvent to hide the keyboard.
	 */
	private InputMethodManager manager;
	UtilTools ut = new UtilTools();
	ViewTools vt = new ViewTools(FirstPa_CarPa_DriverCenter.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_myself_center);
		findView();
		// The request completes asynchronously, so the values it fills in (such as the name)
		// arrive later and overwrite the saved values that findView placed.
		HTTPGet();
		addListener();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 初始化编辑框 */
	private void findView() {
		btn_back = (Button) findViewById(R.id.carpa_myself_back_btn);
		et_carNum = (TextView) findViewById(R.id.carpa_myself_car_mumber);
		et_carPlate = (TextView) findViewById(R.id.carpa_myself_car_plate);
		et_motorNum = (TextView) findViewById(R.id.carpa_myself_engine_number);
		btn_moreManage = (Button) findViewById(R.id.carpa_myself_manage_car);
		et_name = (EditText) findViewById(R.id.carpa_myself_name);
		et_tel = (EditText) findViewById(R.id.carpa_myself_tel_phone);
		et_jszstart = (EditText) findViewById(R.id.carpa_jszstart);
		et_jszend = (EditText) findViewById(R.id.carpa_jszend);
		et_address = (EditText) findViewById(R.id.carpa_myself_address);
		btn_submit = (Button) findViewById(R.id.carpa_myself_submit_btn);
		/** 自动获取保存的手机号 */
		SharedPreferences spf = getSharedPreferences("traffic",
				MODE_PRIVATE);
		// Phone number saved under "tel"; the check below replaces it with the "phone" value when
		// that value is non-empty.
		et_tel.setText(spf.getString("tel", ""));

		/** 增加读取保存本地的驾驶证起始时间 */
		et_jszstart.setText(ut.getValue(FirstPa_CarPa_DriverCenter.this,
				"traffic", "jszstart"));

		/** 增加读取保存本地的驾驶证结束时间 */
		et_jszend.setText(ut.getValue(FirstPa_CarPa_DriverCenter.this,
				"traffic", "jszend"));

		/** 增加读取保存本地的地址 */
		et_address.setText(ut.getValue(FirstPa_CarPa_DriverCenter.this,
				"traffic", "address"));

		/** 增加读取保存本地名字 */
		et_name.setText(ut.getValue(FirstPa_CarPa_DriverCenter.this,
				"traffic", "name"));

		/** 增加读取保存本地手机号 */
		String phone = ut.getValue(FirstPa_CarPa_DriverCenter.this, "traffic", "phone");
		// A non-empty "phone" value, which a successful submit writes, takes precedence over the
		// "tel" value set above.
		if (phone.length() > 0) {
			et_tel.setText(phone);
		}

		/** 选择驾驶证初始时间 */
		et_jszstart.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// The picker opens only on ACTION_UP, and returning true consumes every touch, so
				// the field takes no typing and gets its text only from the dialog.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					SimpleDateFormat timeFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					showTimeDialog(timeFormat, et_jszstart);
				}
				return true;
			}
		});

		/** 选择驾驶证结束时间 */
		et_jszend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The end field offers a choice of terms from the array rather than a date.
					showDialog();

				}
				return true;
			}
		});

	}

	/** 时间选择对话框 */
	private void showTimeDialog(SimpleDateFormat timeFormat, EditText time) {

		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(FirstPa_CarPa_DriverCenter.this);

		final WheelMain wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();

		// The field's current text seeds the picker; the calendar defaults to now when the text is
		// not a valid yyyy-MM-dd date.
		String currentTime = time.getText().toString();
		Calendar calendar = Calendar.getInstance();

		// Parsing is attempted only after JudgeDate accepts the text, so an empty field or a term
		// label leaves the calendar at the current time.
		if (currentTime != null
				&& JudgeDate.isDate(currentTime, "yyyy-MM-dd")) {
			try {
				calendar.setTime(timeFormat.parse(currentTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based (March gives 2) and are passed to the wheel unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// For a parsed date these are 0, because the pattern carries no time of day.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		new AlertDialog.Builder(this).setTitle("选择时间")
				.setView(timepickerview)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Writes the wheel's time text back into the field that opened the dialog;
						// WheelMain decides its format.
						time.setText(wheelMain.getTime());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/** 检验车辆信息 */
	private boolean checkCarInfo() {
		// Checks run in order and only the first failure shows a toast; the frame and engine
		// numbers must be exactly 6 characters, so a 5-character engine number fails there.
		boolean result = false;
		if (et_carNum.getText().length() == 0) {
			vt.showToast("请您输入正确的车牌号");
		} else if (et_carPlate.getText().length() != 6) {
			vt.showToast("请您输入正确的车架号码后6位");
		} else if (et_motorNum.getText().length() != 6) {
			vt.showToast("请您输入正确的发动机号码后6位");
		} else if (et_name.getText().length() == 0) {
			vt.showToast("请您输入姓名");
		} else if (et_tel.getText().length() == 0) {
			vt.showToast("请您输入联系电话");
		} else {
			result = true;
		}
		return result;
	}

	/** 为按钮添加事件 */
	private void addListener() {
		// 回退按钮
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 提交修改信息
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the PUT only when a car has loaded and the displayed plate matches it,
				// ignoring case; otherwise opens the add-car screen with index 10.
				if (currentCar != null&&currentCar.getCarcph().equalsIgnoreCase(et_carNum.getText().toString())) {
					HTTPPut();
				} else {
					vt.showToast("暂无车辆信息，请添加");
					Intent intent = new Intent(FirstPa_CarPa_DriverCenter.this,
							Tab_MyApp_TraffSearch_manager_add.class);
					intent.putExtra("index", 10);
					startActivity(intent);
				}

			}
		});
		
		btn_moreManage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FirstPa_CarPa_DriverCenter.this,
						Tab_MyApp_TraffSearch_manager.class);
				// Opens the car management screen, passing index 1.
				intent.putExtra("index", 1);
				startActivity(intent);
			}
		});

	}

	/** 加载更多信息的时候加载对话框 */
	private void showRequestDialog(String title) {
		// Any earlier request dialog is dismissed first, so both requests share a single mDialog
		// that their callbacks can close.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(
				FirstPa_CarPa_DriverCenter.this, title, true);
		mDialog.show();
	}

	/** 显示第一辆车的信息 */
	private void initData() {

		// Both callers check that the list is non-empty before calling.
		assert (list.size() > 0);

		// The first car becomes the one that submit checks and that HTTPPut reads its vehicle type
		// from.
		currentCar = list.get(0);
		if (currentCar != null) {
			et_carNum.setText(currentCar.getCarcph());

			et_carPlate.setText(currentCar.getCarcjh());

			et_motorNum.setText(currentCar.getCarfdj());

			et_name.setText(currentCar.getRealname());

			// A car already confirmed (flag 1) makes the submit button unclickable and shows a
			// toast.
			if (currentCar.getIsConfirm() == 1) {
				btn_submit.setClickable(false);
				vt.showToast("很抱歉，信息已通过验证不能被修改");
			}

		}

	}
	
	/**在线获取车主信息的链接*/
	public void HTTPGet() {
		RequestParams params = new RequestParams();
		// The cookie header is added only when ExitApplication holds one.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		String urlString="https://carservice.example:12854/firstpa/cs/app/traffic/getUserCarInfo";
		Log.i("info", urlString);
				
				HttpUtils http = new HttpUtils();
				// GET request; onStart shows the request dialog before any result callback runs.
				http.send(HttpRequest.HttpMethod.GET, urlString, params,
						new RequestCallBack<String>() {

							// 请求过程中的回调
							@Override
							public void onLoading(long total, long current,
									boolean isUploading) {

							}

							// 请求成功的回调
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								Log.e("result ======>", responseInfo.result);
								int resultID = JsonTools
										.getResultStatus(responseInfo.result);
								// Status 1 means success, 3005 sends the user back to login, and
								// any other code shows a retry toast.
								if (resultID == 1) {
									list = JsonTools.getCarInfo(responseInfo.result);
									if (list != null && list.size() > 0) {
										// 成功之后显示车辆信息
										initData();
										/** 和数据库对比，数量有变化时清空数据库 */
										if (list.size() != db.getCarInfoList()
												.size()) {
											db.removeAll();
											for (int i = 0; i < list
													.size(); i++) {
												// Copies plate, frame, engine, type and confirm
												// flag, stamps the row with ut.getAllTime, and
												// leaves realname out.
												CarInfo car=new CarInfo();
												car.setCarcph(list.get(
														i).getCarcph());
												car.setCarcjh(list.get(
														i).getCarcjh());
												car.setCarfdj(list.get(
														i).getCarfdj());
												car.setCarclx(list.get(
														i).getCarclx());
												car.setIsConfirm(list.get(
														i).getIsConfirm());
												car.setCartime(ut
														.getAllTime());
												db.addData(car);
											}

										}

									} else {
										vt.showToast("您还没有登记车主信息");
									}

								} else if (resultID == 3005) {
									vt.showToast("请重新登录");
									// 异地登陆返回信息
									ExitApplication.getInstance().setKey(null);
									Intent intent = new Intent(FirstPa_CarPa_DriverCenter.this,FirstSecretary_login.class);
									intent.putExtra("LoginID", 1);
									startActivity(intent);
								} else {
									vt.showToast("很抱歉，获取车主信息失败,请重试");
								}
								// Closes the dialog opened in onStart, whatever the result code.
								mDialog.dismiss();
							}

							// 请求开始的回调
							@Override
							public void onStart() {
								showRequestDialog("正在获取数据...");
							}

							// 请求失败的回调
							@Override
							public void onFailure(HttpException error,
									String msg) {
								// A transport failure also closes the dialog before showing the
								// toast.
								mDialog.dismiss();
								vt.showToast("很抱歉，车主信息加载失败，请重试");
							}

						});

	}

	/**上传个人信息的http链接*/
	private void HTTPPut() {
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		HttpUtils http = new HttpUtils();
		String urlString = "https://carservice.example:12854/firstpa/app/traffic/userInfo";
		// The values go as query-string parameters on the PUT, each trimmed of surrounding spaces.
		params.addQueryStringParameter("cph", et_carNum.getText().toString().trim());
		params.addQueryStringParameter("cjh", et_carPlate.getText().toString().trim());
		// The vehicle type comes from the loaded car, because no field on this screen edits it.
		params.addQueryStringParameter("clx", String.valueOf(currentCar.getCarclx()));
		params.addQueryStringParameter("fdj", et_motorNum.getText().toString().trim());
		params.addQueryStringParameter("validFrom", et_jszstart.getText().toString().trim());
		// Carries the chosen term label from the end field as it stands.
		params.addQueryStringParameter("validFor", et_jszend.getText().toString().trim());
		params.addQueryStringParameter("address", et_address.getText().toString().trim());
		params.addQueryStringParameter("telnum", et_tel.getText().toString().trim());
		params.addQueryStringParameter("realname", et_name.getText().toString().trim());

		System.out.println("---------->" + urlString);
		http.send(HttpRequest.HttpMethod.PUT, urlString, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// The dialog is closed first, so every result branch leaves it dismissed.
						mDialog.dismiss();
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);
						if (resultID == 1) {
							vt.showToast("同步信息成功...");
							// 提示成功后，再保存信息到本地
							/**
							 * 把所有选项中填写的信息都保存到本地
							 */
							/** 保存起始时间到本地 */
							ut.setValue(FirstPa_CarPa_DriverCenter.this,
									"traffic", "jszstart", et_jszstart.getText().toString().trim());

							/** 保存结束时间到本地 */
							ut.setValue(FirstPa_CarPa_DriverCenter.this,
									"traffic", "jszend", et_jszend.getText().toString().trim());

							/** 保存地址到本地 */
							ut.setValue(FirstPa_CarPa_DriverCenter.this,
									"traffic", "address", et_address.getText().toString().trim());

							/** 保存手机号到本地 */
							ut.setValue(FirstPa_CarPa_DriverCenter.this,
									"traffic", "phone", et_tel.getText().toString().trim());

							/** 保存名字到本地 */
							ut.setValue(FirstPa_CarPa_DriverCenter.this,
									"traffic", "name", et_name.getText().toString().trim());
							
							// Leaves the screen only on success; the failure branches keep the
							// edits on screen.
							finish();

						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							// 异地登陆返回信息
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(FirstPa_CarPa_DriverCenter.this,FirstSecretary_login.class);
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
	
	/**弹出选择框*/
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				FirstPa_CarPa_DriverCenter.this);
		builder.setTitle("请选择期限");
		builder.setItems(array, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The position in the list picks the array entry at the same index.
						if (which == 0) {

							et_jszend.setText(array[0]);
						} else if (which == 1) {
							et_jszend.setText(array[1]);
						} else if (which == 2) {
							et_jszend.setText(array[2]);
						}
					}
				});

		builder.create().show();

	}

	/** 友盟统计 */
	@Override
	public void onResume() {
		super.onResume();
		// Resumes analytics session tracking; onPause pauses it.
		MobclickAgent.onResume(this);
	}

	/** 友盟统计 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/** 点击其他地方键盘消失 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches no child view consumed; such a tap hides the keyboard of the
		// focused view and then passes the event to the default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
			{
				manager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return super.onTouchEvent(event);
	}

	
}
