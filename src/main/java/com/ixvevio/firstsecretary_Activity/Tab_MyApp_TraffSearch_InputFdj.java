/*
 * Collects the owner's name, phone, engine number and an optional mailing address for the vehicle
 * whose plate arrives in the launching Intent. It validates the fields, stores them locally and
 * posts an order to the server. onCreate wires the views, fills the fields from the "traffic"
 * preference group and the stored car record, then reads the Intent extras. Pressing commit runs
 * checkData, saves the values through the car database and UtilTools, builds the shared params
 * field and calls getNetValue. A successful response carries the returned order id and the total
 * into the payment screen, then closes this screen and the database.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.DBUtil_CarInfo;
import com.umeng.analytics.MobclickAgent;

public class Tab_MyApp_TraffSearch_InputFdj extends Activity {

	/**
	 * Car database helper tied to this activity; every exit path (back button, back key,
	 * successful order) calls closeAll on it right after finish().
	 */
	private DBUtil_CarInfo db = new DBUtil_CarInfo(this);
	private Button go_back;
	private EditText fdj, name, tel_number, car_address;
	private Button ok_commit;
	private CheckBox right;
	private ViewTools vt = new ViewTools(this);
	private UtilTools ut = new UtilTools();
	/**
	 * Request body shared by two methods: the commit handler replaces it with a fresh instance on
	 * each submission, and getNetValue adds the cookie header before sending.
	 */
	RequestParams params = new RequestParams();
	private String cph = "", cont = "", clx = "";
	/**
	 * Base amount from the caller; the success path adds 15 when the address box is checked,
	 * matching the express fee named in the address hint.
	 */
	private int payTotal = 0;
	private String cd = "";
	private int checkNum = 0;
	/**
	 * Order id parsed from a successful response and forwarded to the payment screen.
	 */
	private String indent = "";
	private String addr = "";
	private String flag = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.traffic_fdj);
		ExitApplication.getInstance().addActivity(this);
		initItem();
		initData();
		initCheckData();
		initListener();
		initCheckListener();
		// Extras are read only after the init calls. The launching Intent must carry extras,
		// because getExtras() returns null otherwise and the next line would throw.
		Bundle bundle = getIntent().getExtras();
		cph = bundle.getString("cph");
		cont = bundle.getString("cont");
		payTotal = bundle.getInt("payTotal");
		cd = bundle.getString("cd");
		checkNum = bundle.getInt("checkNum");
		clx = bundle.getString("clx");
		flag = bundle.getString("flag");
		// Prefills the engine field from the stored record for this plate; any exception from the
		// lookup or from a null value is printed, and the field is left as it was.
		try {
			CarInfo car = db.getInfoByCph(cph);
			if (car.getCarfdj().length() != 0) {
				fdj.setText(car.getCarfdj() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initItem() {
		go_back = (Button) findViewById(R.id.go_back);
		fdj = (EditText) findViewById(R.id.car_fdj);
		name = (EditText) findViewById(R.id.car_name);
		tel_number = (EditText) findViewById(R.id.tel_number);
		car_address = (EditText) findViewById(R.id.address);
		ok_commit = (Button) findViewById(R.id.ok_commit);
		right = (CheckBox) findViewById(R.id.right);
	}

	private void initData() {
		name.setText(ut.getValue(this, "traffic", "name"));
		tel_number.setText(ut.getValue(this, "traffic", "tel"));
		String phone = ut.getValue(this, "traffic", "tel");
		// A saved phone number takes priority; only when the stored value is empty is the device's
		// own line number used instead.
		if (phone.length() == 0) {
			tel_number.setText(getSelfPhoneNumber());
		} else {
			tel_number.setText(phone);
		}

		car_address.setText(ut.getValue(this, "traffic", "addr"));
	}

	private void initCheckData() {
		// Applies the checkbox's initial state from the layout: if it starts checked, the address
		// field is enabled and refilled from the saved address.
		if (right.isChecked()) {
			right.setChecked(true);
			car_address.setEnabled(true);
			if (ut.getValue(this, "traffic", "addr").length() != 0) {
				car_address.setText(ut.getValue(this, "traffic", "addr"));
			}
		}
	}

	private void initCheckListener() {
		right.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					right.setChecked(true);
					car_address.setEnabled(true);
					if (ut.getValue(Tab_MyApp_TraffSearch_InputFdj.this, "traffic", "addr").length() != 0) {
						car_address.setText(ut.getValue(Tab_MyApp_TraffSearch_InputFdj.this, "traffic", "addr"));
					}

				} else {
					right.setChecked(false);
					car_address.setEnabled(false);
					car_address.setText("");
					car_address.setHint("输入详细通讯地址(加15元快递费)");
				}

			}
		});
	}

	private void initListener() {
		go_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				db.closeAll();
			}
		});
		ok_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 1.获取信息;
				String name_value = name.getText().toString().trim();
				String tel_value = tel_number.getText().toString().trim();
				String fdj_value = fdj.getText().toString().trim();
				String addr_value = car_address.getText().toString().trim();
				db.getInfoByCph(cph);

				// 2.判断信息，上传信息到服务器;
				if (checkData(name_value, tel_value, fdj_value, addr_value)) {
					// 数据库写入发动机，保存信息到本地;
					try {
						// Local saves happen before the request, so the values stay stored even if
						// the order later fails; an exception here shows a save error and no
						// request is sent.
						db.setCarFdj(cph, fdj_value);
						ut.setValue(Tab_MyApp_TraffSearch_InputFdj.this, "traffic", "tel", tel_value);
						ut.setValue(Tab_MyApp_TraffSearch_InputFdj.this, "traffic", "name", name_value);
						ut.setValue(Tab_MyApp_TraffSearch_InputFdj.this, "traffic", "addr", addr_value);

						params = new RequestParams();
						params.addBodyParameter("realname", name_value);
						params.addBodyParameter("cph", cph);
						params.addBodyParameter("telnum", tel_value);
						params.addBodyParameter("fdj", fdj_value);
						params.addBodyParameter("wzflag", cont);
						if (right.isChecked()) {
							params.addBodyParameter("address", car_address.getText().toString().trim());
						}
						getNetValue();
					} catch (Exception e) {
						vt.showToast("保存出错");
					}

				}
			}
		});
	}

	/**
	 * Checks the fields in a fixed order, toasts only the first problem and returns true only when
	 * all checks pass. Example: name "AB" with a 10-digit phone fails at the 11-digit length
	 * check, before isMobileNO runs. The engine number must be exactly 6 characters.
	 */
	private boolean checkData(String name, String tel, String fdj, String addr) {
		boolean b = false;
		if (name.length() == 0) {
			vt.showToast("请输入真实姓名");
		} else if (name.length() == 1) {
			vt.showToast("不是真实姓名!忽悠我!");
		} else if (tel.length() == 0) {
			vt.showToast("请输入手机号码");
		} else if (tel.length() != 11) {
			vt.showToast("手机号码不足11位");
		} else if (ut.isMobileNO(tel) == false) {
			vt.showToast("手机号码不正确");
		} else if (fdj.length() == 0) {
			vt.showToast("请输入发动机号");
		} else if (fdj.length() != 6) {
			vt.showToast("发动机位数不足6位");
		} else if (right.isChecked() && addr.length() == 0) {
			vt.showToast("请填写地址信息");
		} else {
			b = true;
		}

		return b;

	}

	private Dialog mDialog = null;
	/**
	 * Maps a message's "msg" int to an outcome: 100 shows a failure toast, 200 opens payment with
	 * the base total (no fee added), 500 shows a network toast. Each case dismisses mDialog, which
	 * must already exist from showRequestDialog.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int num = msg.getData().getInt("msg");
			switch (num) {
			case 100:
				mDialog.dismiss();
				vt.showToast("下单失败！");
				break;
			case 200:
				mDialog.dismiss();
				Intent intent = new Intent(Tab_MyApp_TraffSearch_InputFdj.this, Tab_MyApp_TraffSearch_Alipay.class);
				intent.putExtra("total", payTotal);
				intent.putExtra("cph", cph);
				intent.putExtra("checkNum", checkNum);
				intent.putExtra("indent", indent);
				startActivity(intent);
				finish();
				db.closeAll();
				break;
			case 500:
				mDialog.dismiss();
				vt.showToast("网络连接有误...");
				break;
			default:
				break;
			}
		};
	};

	private void getNetValue() {
		// Attaches the session cookie held by ExitApplication when one is present.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		String url = "https://api.carservice.example:12854/firstpa/cs/app/traffic/indent";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showRequestDialog("正在下单中...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result ======>", responseInfo.result);
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// Status 1 means the order was created. 3005 clears the stored key and opens the
				// login screen with LoginID 1 while this screen stays open. Any other value toasts
				// a retry message.
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if (resultID == 1) {
					indent = JsonTools.getScoreData(responseInfo.result);
					Intent intent = new Intent(Tab_MyApp_TraffSearch_InputFdj.this,
							Tab_MyApp_TraffSearch_Alipay.class);
					// Example: payTotal 50 with the box checked sends a total of 65; with it
					// unchecked, 50.
					if (right.isChecked()) {
						intent.putExtra("total", payTotal + 15);
					} else {
						intent.putExtra("total", payTotal);
					}
					intent.putExtra("cph", cph);
					intent.putExtra("checkNum", checkNum);
					intent.putExtra("indent", indent);

					startActivity(intent);

					finish();
					db.closeAll();
				} else if (resultID == 3005) {
					vt.showToast("你还没登录");
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(Tab_MyApp_TraffSearch_InputFdj.this, FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				} else {
					vt.showToast("下单失败，请重试！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog created in onStart is cancelled before the error toast.
				mDialog.cancel();
				vt.showToast("网络异常，请重试");
			}
		});

	}

	/**
	 * Returns the device line number with a leading +86 removed, so "+86" followed by 11 digits
	 * yields those 11 digits. If the service or the number is unavailable, the exception is caught
	 * and an empty string is returned.
	 */
	private String getSelfPhoneNumber() {
		String phoneNumber = "";
		try {
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			String num = tm.getLine1Number();
			phoneNumber = num;
			// 中国 ，+86
			if (num.startsWith("+86")) {
				phoneNumber = num.substring(3);
			}
		} catch (Exception e) {
			phoneNumber = "";
		}
		return phoneNumber;
	}

	/**
	 * Keeps at most one progress dialog: any existing one is dismissed and cleared before a new
	 * one is created and shown.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(Tab_MyApp_TraffSearch_InputFdj.this, msg, false);
		mDialog.show();
	}

	public void onResume() {
		super.onResume();
		// Analytics resume and pause reports are paired across the lifecycle.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen and closes the database; held-key repeats
		// are ignored, and the event still goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			db.closeAll();
		}
		return super.onKeyDown(keyCode, event);
	}

}
