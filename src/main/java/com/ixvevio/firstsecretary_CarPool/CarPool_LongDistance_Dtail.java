/*
 * Shows one long-distance carpool trip from the values passed in the starting Intent; the only
 * network use is loading the poster's logo image. The sex extra chooses the layout: 2 shows a car
 * owner with free seats and a car name, while any other value shows a passenger with a head count.
 * The flag extra decides whether the trip is the user's own. If it is, the contact area is hidden
 * and the stop view appears only for a nonzero statu; otherwise the contact area opens a dialog to
 * call or text phonenum.
 */
package com.ixvevio.firstsecretary_CarPool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 长途拼车详情
 *
 */
public class CarPool_LongDistance_Dtail extends Activity implements View.OnClickListener {

	/**
	 * The logo URL is this prefix, then the id extra, then "/100"; a missing id gives 0.
	 */
	private String pathString = "https://www.carpool-server.example:12854/firstpa/usercenter/getLogo/";
	private String phonenum;
	private AlertDialog callDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_longdistance_datail);
		ExitApplication.getInstance().addActivity(this);

		Intent intent = getIntent();
		int sex = intent.getIntExtra("sex", 0);
		// "boss" or "pa" marks the user's own trip; any other value, or null, is treated as
		// someone else's.
		String flag = intent.getStringExtra("flag");
		phonenum = intent.getStringExtra("phonenum");

		ImageView ico = (ImageView) findViewById(R.id.carpool_longdistance_datail_ico);
		new BitmapUtils(this).display(ico, pathString + intent.getIntExtra("id", 0) + "/100");

		ImageView flagIco = (ImageView) findViewById(R.id.carpool_longdistance_datail_flag);
		TextView name = (TextView) findViewById(R.id.carpool_longdistance_datail_name);
		TextView paorboss = (TextView) findViewById(R.id.paorboss);
		if (sex == 2) { // 车主
			flagIco.setImageResource(R.drawable.carpool_boos_ico);
			name.setText(intent.getStringExtra("name") + " (车主)");
			paorboss.setText("空余座位：");
			String carname = intent.getStringExtra("carname"); // CarPool_MyList passes the server's "null" as is
			((TextView) findViewById(R.id.carpool_longdistance_datail_carname)).setText("null".equals(carname) ? "" : carname);
		} else {
			// Only sex 0 gets the male passenger icon; 1 or any other value gets the female one.
			flagIco.setImageResource(sex == 0 ? R.drawable.carpool_pa_man : R.drawable.carpool_oawoman);
			name.setText(intent.getStringExtra("name") + " (乘客)");
			paorboss.setText("乘车人数：");
			findViewById(R.id.carpool_isvisble1).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.carpool_longdistance_datail_staraddree)).setText(intent.getStringExtra("staraddree"));
		((TextView) findViewById(R.id.carpool_longdistance_datail_endaddree)).setText(intent.getStringExtra("endaddree"));
		((TextView) findViewById(R.id.carpool_longdistance_datail_stattime)).setText(UtilTools.fromatDate(intent.getStringExtra("startime")));
		((TextView) findViewById(R.id.carpool_longdistance_datail_sizenum)).setText(intent.getIntExtra("sizenum", 0) + "");
		((TextView) findViewById(R.id.carpool_longdistance_datail_other)).setText(intent.getStringExtra("other"));

		View stop = findViewById(R.id.carpool_longdistance_datail_stop);
		View contact = findViewById(R.id.carpool_contact);
		if ("boss".equals(flag) || "pa".equals(flag)) { // 自己发布的行程
			contact.setVisibility(View.GONE);
			// A missing statu reads as 0 and hides the stop view.
			stop.setVisibility(intent.getIntExtra("statu", 0) != 0 ? View.VISIBLE : View.GONE);
		} else {
			stop.setVisibility(View.GONE);
			contact.setOnClickListener(this);
		}
		findViewById(R.id.carpool_longdistance_datail_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.carpool_longdistance_datail_back:
			finish();
			break;
		case R.id.carpool_contact:
			View view = LayoutInflater.from(this).inflate(R.layout.carpool_call, null);
			view.findViewById(R.id.carpool_call).setOnClickListener(this);
			view.findViewById(R.id.carpool_talk).setOnClickListener(this);
			// Stored so the call and text handlers, which can only be reached through this
			// dialog's view, can close it first.
			callDialog = new AlertDialog.Builder(this).setTitle("联系TA").setView(view)
					.setNegativeButton("取消", null).show();
			break;
		case R.id.carpool_call: // 打电话
			callDialog.dismiss();
			UtilTools.callTelephone(this, phonenum);
			break;
		case R.id.carpool_talk: // 发短信
			callDialog.dismiss();
			// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to phonenum; a null
			// number yields "smsto:null".
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phonenum)));
			break;
		default:
			break;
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
