/*
 * Lets the user pick one of their registered car plates, order service packages for it, and then
 * hand the chosen packages and the total price to the payment screen. The plate comes either from
 * the "com.cph" extra or from a picker filled by a car-list request. Choosing a plate fires an
 * order-state request, and its reply rebuilds the package rows. Both requests report back through
 * the shared handler, keyed by the message code passed to sendHttp, and both share the one
 * progress dialog held in mDialog. The checkbox callbacks keep the states array in step with the
 * ticks, and the send button turns states into package ids, names and a price.
 */
package com.ixvevio.firstsecretary_VIPService;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_Activity.Tab_MyApp_TraffSearch_manager_add;
import com.ixvevio.firstsecretary_Bean.CarInfo;
import com.ixvevio.firstsecretary_DesDriving.entity.VipOrderEntity;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.MyHttpUtils;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

import java.util.List;

/**
 * @Description: 可订业界面
 */
public class FirstSecretary_VIP_CanOrder extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CheckBox _car_checkBox, _road_checkBox, _remind_checkBox,
			_all_checkBox;
	private TextView _cph, _dis;
	private Dialog mDialog;
	private UtilTools utils = new UtilTools();
	private ViewTools vtTools = new ViewTools(FirstSecretary_VIP_CanOrder.this);
	private List<CarInfo> carInfos;
	/**
	 * Plate strings from the last car-list reply, in the same order as the picker rows.
	 */
	private String[] strs;
	/**
	 * The selected plate. An empty string means none has been chosen yet, and the checkbox
	 * callbacks refuse ticks while it is empty.
	 */
	private String cph = "";

	/**
	 * Tick flags per package, indexed in step with packageIds, bodys and price. Index 0 is road
	 * rescue (id "1", 400) and index 1 is car service (id "2", 1280).
	 */
	private boolean[] states = new boolean[2];
	/**
	 * Set by initView for packages the plate already has. onClick uses it to drop those packages
	 * from a new order.
	 */
	private boolean[] _order_states = new boolean[3];
	private TextView tv_Road, tv_car, tv_remind;
	private String[] packageIds = { "1", "2" };
	private String[] bodys = { "道路救援", "车务服务" };
	private int[] price = { 400, 1280 };
	private String contentString = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstsecretary_can_order);
		findView();
		// When a plate arrives as an extra, its packages are loaded straight away and the picker
		// is skipped.
		if (getIntent().hasExtra("com.cph")) {
			choosePlate(getIntent().getStringExtra("com.cph"));
		}
	}

	/** The plate whose packages are shown and ordered. */
	private void choosePlate(String plate) {
		// cph must be set before the request goes out, so that initView and the checkbox guards
		// see the new plate. Message code 36 routes the reply to initView.
		cph = plate;
		_cph.setText(cph);
		getOrderState(
				"https://vip.service.example:12854/firstpa/action2/subscribe?cph="
						+ cph, 36);
	}

	private void findView() {
		findViewById(R.id.driver_bus_back_btn).setOnClickListener(this);
		findViewById(R.id.driver_bus_cus_phone_btn).setOnClickListener(this);
		findViewById(R.id.vip_order_cph_iv).setOnClickListener(this);
		findViewById(R.id.vip_order_send).setOnClickListener(this);
		_car_checkBox = (CheckBox) findViewById(R.id.vip_car_checkbox);
		_road_checkBox = (CheckBox) findViewById(R.id.vip_daolu_checkbox);
		_remind_checkBox = (CheckBox) findViewById(R.id.vip_remind_checkbox);
		_all_checkBox = (CheckBox) findViewById(R.id.vip_checkbox_all);
		_cph = (TextView) findViewById(R.id.vip_order_cph_tv);
		_cph.setOnClickListener(this);
		tv_Road = (TextView) findViewById(R.id.vip_order);
		tv_car = (TextView) findViewById(R.id.vip_car_order);
		tv_remind = (TextView) findViewById(R.id.vip_remind_order);
		_dis = (TextView) findViewById(R.id.vip_order_tv_dis);

		_car_checkBox.setOnCheckedChangeListener(this);
		_road_checkBox.setOnCheckedChangeListener(this);
		_all_checkBox.setOnCheckedChangeListener(this);
		_all_checkBox.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * The tapped row index selects the same entry in strs. That entry becomes the current plate
	 * and triggers a fresh order-state request.
	 */
	private void createAlertDialog(final String[] strs) {
		new AlertDialog.Builder(new ContextThemeWrapper(
				FirstSecretary_VIP_CanOrder.this, R.style.AlertDialogCustom))
				.setTitle("请选择办理服务的车牌")
				.setAdapter(
						new ArrayAdapter<String>(this,
								R.layout.vip_cph_item_layout, strs),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								choosePlate(strs[which]);
							}
						}).show();
	}

	/**
	 * Scratch counter used only inside isAllChecked, which resets it to 0 before returning.
	 */
	private int checkedCount = 0;

	/**
	 * Created as a field on the UI thread, so replies are handled on that thread and can touch
	 * views. Codes 20, 36 and 25 each close the shared progress dialog first.
	 */
	private Handler handler = new Handler() {
		private MyDialog myDialog;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				@SuppressWarnings("unchecked")
				ResponseInfo<String> responseInfo = (ResponseInfo<String>) msg.obj;
				if (mDialog != null)
					mDialog.dismiss();
				// Only status 1 is treated as a car list. Any other status just closes the
				// progress dialog.
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				if (resultID == 1) {
					List<CarInfo> entities = JsonTools
							.getCarInfo(responseInfo.result);
					// A non-empty list opens the plate picker. An empty or null list instead
					// offers a dialog that opens the add-vehicle screen.
					if (entities != null && entities.size() > 0) {
						strs = new String[entities.size()];
						for (int i = 0; i < entities.size(); i++) {
							strs[i] = entities.get(i).getCarcph();
						}
						createAlertDialog(strs);
					} else {
						myDialog = new MyDialog.Builder(
								FirstSecretary_VIP_CanOrder.this).create();
						myDialog.show();
						Window window = myDialog.getWindow();
						window.setContentView(R.layout.dialog_normal_layout);
						((TextView) window.findViewById(R.id.message))
								.setText("亲，您还没添加车辆信息！");
						Button btnButton = (Button) window
								.findViewById(R.id.positiveButton);
						btnButton.setText("添加");
						btnButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Intent intent = new Intent(
										FirstSecretary_VIP_CanOrder.this,
										Tab_MyApp_TraffSearch_manager_add.class);
								intent.putExtra("index", 1);
								startActivity(intent);
								myDialog.dismiss();
							}
						});
						Button btn = (Button) window
								.findViewById(R.id.negativeButton);
						btn.setText("取消");
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
					}
				}
				break;
			case 36:
				@SuppressWarnings("unchecked")
				ResponseInfo<String> responseInfor = (ResponseInfo<String>) msg.obj;
				if (mDialog != null)
					mDialog.dismiss();
				int resultIDor = JsonTools.getResultStatus(responseInfor.result);
				// Status 1 rebuilds the package rows. Status 3005 clears the stored key through
				// ExitApplication and opens the login screen with LoginID 1. Any other status
				// leaves the screen unchanged.
				if (resultIDor == 1) {
					List<VipOrderEntity> entities = JsonTools
							.getOrderInfo(responseInfor.result);
					initView(entities);
				} else if (resultIDor == 3005) {
					vtTools.showToast("你还没登录");
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(FirstSecretary_VIP_CanOrder.this,
							FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
				}
				break;
			// Code 25 only closes the progress dialog and shows a retry toast.
			case 25:
				if (mDialog != null)
					mDialog.dismiss();
				vtTools.showToast("网络异常，请重试");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * First resets every row to its orderable state. Then, for each returned package id "1", "2"
	 * or "3", it hides that checkbox and shows a status label instead. For example, entities with
	 * ids "1" and "2" give the plate + ":已订制\n道路救援服务,\n车务服务,\n服务". An empty list, or one whose ids
	 * match none of the three, shows the not-yet-ordered prompt. A null list keeps the generic
	 * prompt set at the top.
	 */
	private void initView(List<VipOrderEntity> entities) {
		_road_checkBox.setVisibility(View.VISIBLE);
		_car_checkBox.setVisibility(View.VISIBLE);
		_remind_checkBox.setVisibility(View.VISIBLE);
		_dis.setText("请选择车牌号，订制服务。");
		tv_car.setVisibility(View.GONE);
		tv_remind.setVisibility(View.GONE);
		tv_Road.setVisibility(View.GONE);
		_car_checkBox.setChecked(false);
		_road_checkBox.setChecked(false);
		_remind_checkBox.setChecked(false);
		_all_checkBox.setChecked(false);
		// Clearing the flags keeps the previous plate's ticks and ordered marks from carrying over
		// to this plate.
		for (int i = 0; i < states.length; i++) {
			states[i] = false;
			_order_states[i] = false;
		}
		if (entities != null && entities.size() > 0) {
			String disString = "";
			for (VipOrderEntity vip : entities) {
				if (vip.getPackageId().equals("1")) {
					setViewInfo(vip, tv_Road);
					_road_checkBox.setVisibility(View.GONE);
					findViewById(R.id.road_layout).setVisibility(View.VISIBLE);
					tv_Road.setVisibility(View.VISIBLE);
					_order_states[0] = true;
					disString += "道路救援服务,\n";
				} else if (vip.getPackageId().equals("2")) {
					setViewInfo(vip, tv_car);
					_car_checkBox.setVisibility(View.GONE);
					findViewById(R.id.car_layout).setVisibility(View.VISIBLE);
					tv_car.setVisibility(View.VISIBLE);
					_order_states[1] = true;
					disString += "车务服务,\n";
				} else if (vip.getPackageId().equals("3")) {
					setViewInfo(vip, tv_remind);
					_remind_checkBox.setVisibility(View.GONE);
					findViewById(R.id.remind_layout).setVisibility(
							View.VISIBLE);
					tv_remind.setVisibility(View.VISIBLE);
					_order_states[2] = true;
					disString += "提醒服务,\n";
				}
			}
			if ("".equals(disString))
				_dis.setText(cph + ":\n" + "还没订制服务，请订制。");
			else
				_dis.setText(cph + ":已订制\n" + disString + "服务");
		} else if (entities != null && entities.size() == 0) {
			_dis.setText(cph + ":\n" + "还没订制服务，请订制。");
		}
	}

	/**
	 * Status 0 shows "ordered" and any other status shows "expired". Either way the label becomes
	 * unclickable and gets the disabled background.
	 */
	private void setViewInfo(VipOrderEntity vip, TextView tv) {
		if (vip.getStatus() == 0)
			tv.setText("已订制");
		else
			tv.setText("已过期");
		tv.setClickable(false);
		tv.setBackgroundResource(R.drawable.vip_order_enable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.driver_bus_back_btn:
			finish();
			break;
		case R.id.driver_bus_cus_phone_btn:
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		// For a CheckBox, the tap toggles it and runs the checked-change callback before this
		// click callback. So isCheck already holds the new state, and every package box is set to
		// match it.
		case R.id.vip_checkbox_all:
			if (isCheck)
				setCheckBoxValue(isCheck);
			else
				setCheckBoxValue(isCheck);
			break;
		case R.id.vip_order_cph_tv:
			getCarInfo();
			break;
		case R.id.vip_order_cph_iv:
			getCarInfo();
			break;
		case R.id.vip_order_send:
			// Packages the plate already has are dropped even if ticked. For example, with both
			// boxes ticked and road rescue already ordered, only states[1] stays set, giving
			// packageId "2", body "车务服务" and a price of 1280.
			for (int i = 0; i < states.length; i++) {
				if (_order_states[i])
					states[i] = false;
			}
			String packageId = getPackageIdInfo(packageIds);
			String body = getPackageIdInfo(bodys);
			// An empty packageId means no tick survived the filter above, so no payment screen
			// opens.
			if ("".equals(packageId))
				vtTools.showToast("请选择你想订制的服务");
			else
				sendIntent(getPrice(), body, packageId, cph);
			break;
		default:
			break;
		}
	}

	/**
	 * Sums the price entries at ticked indexes. With both ticked this gives 400 + 1280 = 1680, and
	 * with none ticked it gives 0.
	 */
	private int getPrice() {
		int temp = 0;
		for (int i = 0; i < states.length; i++) {
			if (states[i])
				temp += price[i];
		}
		return temp;
	}

	/**
	 * Joins the entries of the given array at ticked indexes with commas and drops the trailing
	 * comma. With both ticked, packageIds becomes "1,2". With none ticked, the result is an empty
	 * string. The array must be at least as long as states.
	 */
	private String getPackageIdInfo(String[] strs) {
		String string = "";
		for (int i = 0; i < states.length; i++) {
			if (states[i])
				string += strs[i] + ",";
		}
		if (!"".equals(string))
			string = string.substring(0, string.length() - 1);
		return string;
	}

	/**
	 * Any current dialog is dismissed and dropped first, so mDialog only ever refers to one
	 * dialog.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(
				FirstSecretary_VIP_CanOrder.this, msg, false);
		mDialog.show();
	}

	/**
	 * Passes the order to Tab_MyApp_TraffSearch_VipAlipay under the keys total, body, value and
	 * cph.
	 */
	private void sendIntent(int totalPay, String body, String value,
			String cphs) {
		Intent intent = new Intent(FirstSecretary_VIP_CanOrder.this,
				Tab_MyApp_TraffSearch_VipAlipay.class);
		intent.putExtra("total", totalPay);
		intent.putExtra("body", body);
		intent.putExtra("value", value);
		intent.putExtra("cph", cphs);
		startActivity(intent);
	}

	/**
	 * A hidden existing dialog is shown again. A dialog that is missing or already showing is
	 * replaced through showRequestDialog. The reply reaches handler under the code in
	 * handlerSuccessMsg.
	 */
	private void getOrderState(String url, int handlerSuccessMsg) {
		if (mDialog != null && mDialog.isShowing() == false)
			mDialog.show();
		else
			showRequestDialog("正在获取数据...");
		MyHttpUtils.getInstance().sendHttp(HttpRequest.HttpMethod.GET, url,
				null, handler, handlerSuccessMsg);
	}

	/**
	 * Requests the user's car list. Code 20 sends the reply to the picker branch of handler.
	 */
	private void getCarInfo() {
		if (mDialog != null && mDialog.isShowing() == false)
			mDialog.show();
		else
			showRequestDialog("正在获取数据...");
		MyHttpUtils.getInstance().sendHttp(
				HttpRequest.HttpMethod.GET,
				"https://vip.service.example:12854/firstpa/cs/app/traffic/getUserCarInfo",
				null, handler, 20);
	}

	/**
	 * Sets the flags directly, then sets each box. A box whose checked state actually changes
	 * fires onCheckedChanged, which writes its flag again and refreshes _dis and the select-all
	 * box.
	 */
	private void setCheckBoxValue(boolean isChecked) {
		for (int i = 0; i < states.length; i++) {
			states[i] = isChecked;
		}
		_car_checkBox.setChecked(isChecked);
		_road_checkBox.setChecked(isChecked);
		_remind_checkBox.setChecked(isChecked);
	}

	/**
	 * With two or more flags set the select-all box is ticked, otherwise it is cleared. For
	 * example, states {true, false} gives a count of 1 and clears it. Changing that box runs its
	 * own onCheckedChanged case, which updates isCheck and _dis but not the item boxes.
	 */
	private void isAllChecked() {
		for (int i = 0; i < states.length; i++) {
			if (states[i])
				checkedCount++;
		}
		if (checkedCount >= 2)
			_all_checkBox.setChecked(true);
		else
			_all_checkBox.setChecked(false);
		checkedCount = 0;
	}

	/**
	 * Returns true as soon as any flag is set, and false when none are set.
	 */
	private boolean isChecked() {
		boolean flag = false;
		for (int i = 0; i < states.length; i++) {
			if (states[i]) {
				flag = true;
				break;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * The last checked value of the select-all box. onCheckedChanged records it and onClick reads
	 * it.
	 */
	private boolean isCheck = false;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.vip_car_checkbox:
			// Without a plate, the tick is undone and the flag is left unchanged.
			if ("".equals(cph)) {
				vtTools.showToast("请选择车牌号");
				_car_checkBox.setChecked(false);
			} else {
				states[1] = isChecked;
				// _dis is cleared while anything is ticked and shows the not-yet-ordered prompt
				// once nothing is.
				if (isChecked())
					_dis.setText("");
				else
					_dis.setText(cph + ":\n" + "还没订制服务，请订制。");
				isAllChecked();
			}

			break;
		case R.id.vip_daolu_checkbox:
			if ("".equals(cph)) {
				vtTools.showToast("请选择车牌号");
				_road_checkBox.setChecked(false);
			} else {
				states[0] = isChecked;
				if (isChecked())
					_dis.setText("");
				else
					_dis.setText(cph + ":\n" + "还没订制服务，请订制。");
				isAllChecked();
			}
			break;
		case R.id.vip_remind_checkbox:
			if ("".equals(cph)) {
				vtTools.showToast("请选择车牌号");
				_remind_checkBox.setChecked(false);
			} else {
				states[2] = isChecked;
				if (isChecked())
					_dis.setText("");
				else
					_dis.setText(cph + ":\n" + "还没订制服务，请订制。");
				isAllChecked();
			}
			break;
		// This case only records the state and updates _dis. The item boxes are changed in
		// onClick, so when isAllChecked changes the select-all box in code, the change does not
		// spread to them.
		case R.id.vip_checkbox_all:
			isCheck = isChecked;
			if ("".equals(cph)) {
				vtTools.showToast("请选择车牌号");
				_all_checkBox.setChecked(false);
			} else {
				if (isChecked())
					_dis.setText("");
				else
					_dis.setText(cph + ":\n" + "还没订制服务，请订制。");
			}
			break;
		default:
			break;
		}
	}

}
