/*
 * Lets the user edit their profile and submit it to the server. On create, the fields are filled
 * from the launching Intent's extras. The hometown field opens a popup with a province wheel and a
 * city wheel. The submit button turns blood type, constellation and sex into numeric codes and
 * builds the shared params. HTTPPost then adds the session cookie and posts them. A progress
 * dialog is shown in onStart and cancelled in both outcome callbacks; on code 1 the screen closes.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary.wheel.widget.OnWheelChangedListener;
import com.ixvevio.firstsecretary.wheel.widget.OnWheelScrollListener;
import com.ixvevio.firstsecretary.wheel.widget.WheelView;
import com.ixvevio.firstsecretary.widget.adapters.AbstractWheelTextAdapter;
import com.ixvevio.firstsecretary.widget.adapters.ArrayWheelAdapter;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_sql.AddressData;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户信息编辑界面
 *
 */
public class Tab_MySelf_MyInfo_edit extends Activity{

	/**
	 * Bound in init_wight and prefilled from the extras; edit_hometown is a plain TextView because
	 * it is set only through the popup.
	 */
	private EditText edit_name,edit_sex,edit_location,edit_borthday,edit_oab,edit_xz,edit_yb,edit_email;
	private Button 
	 button_ok,
	 edit_back,						//返回
	 edit_finish;                  //提交个人信息   
	private TextView edit_hometown;          //故乡
	private Dialog mDialog;        //小窗口
	private TextView tv;
	 //得到用户手机分辨率
	 int width,height;                 
	  /**
	   * Shared with HTTPPost: the submit click rebuilds it, and HTTPPost then adds the Cookie
	   * header to that same instance.
	   */
	  RequestParams params=new RequestParams();
	
	 //0：A型  1：B型  2：AB型  3：O型
	 String []  userInfo = {"0","1","2","3"};
	 
	 //视图工具
	 private ViewTools vt=new ViewTools(Tab_MySelf_MyInfo_edit.this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_myself_myinfo_edit);
		init_wight();
		// The screen size is read after the views are bound. It is used only when the popup is
		// built on a click, so this order still works.
		Display display =  getWindowManager().getDefaultDisplay();  
		width = display.getWidth();
		height = display.getHeight();  
		
	}
	
	private void init_wight(){
		Intent intent=getIntent();
		// Every field is read from these extras with getString; a missing key yields null.
		Bundle bundle=intent.getExtras();
		edit_name=(EditText) findViewById(R.id.edit_user_name);
		edit_sex=(EditText) findViewById(R.id.edit_user_sex);
		edit_location=(EditText) findViewById(R.id.edit_user_loaction);
		edit_borthday=(EditText) findViewById(R.id.edit_user_borthday);
		edit_oab=(EditText) findViewById(R.id.edit_user_bloot);
		edit_xz=(EditText) findViewById(R.id.edit_user_xz);
		edit_hometown=(TextView) findViewById(R.id.edit_user_hometown);
		edit_yb=(EditText) findViewById(R.id.edit_user_yb);
		edit_email=(EditText) findViewById(R.id.edit_user_emai);
		
		//将从userinfo传来满足条件的值传给当前的view
		edit_name.setText(bundle.getString("username"));
		edit_sex.setText(bundle.getString("user_sex"));
		edit_location.setText(bundle.getString("user_pro"));
		edit_borthday.setText(bundle.getString("user_borthday"));
		edit_oab.setText(bundle.getString("user_oab"));
		edit_xz.setText(bundle.getString("user_xz"));
		edit_hometown.setText(bundle.getString("user_location"));
		edit_yb.setText(bundle.getString("user_yb"));
		edit_email.setText(bundle.getString("user_email"));
		
		//点击填写你的故乡
		edit_hometown.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on each tap, so the wheels start again at the second
				// province every time.
				final PopupWindow popupwindow = makePopupWindow(Tab_MySelf_MyInfo_edit.this);
				int[] location = new int[2];  
				edit_hometown.getLocationOnScreen(location);  
				// Shown bottom-centred in the window, with a y offset of minus the screen height.
				popupwindow.showAtLocation(
						edit_hometown, 
						Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 
						0,
						-height);
				
			}
		});
		
		//退出编辑页
		edit_back=(Button)findViewById(R.id.edit_back);
		edit_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//提交个人信息
		edit_finish=(Button)findViewById(R.id.edit_finish);
		edit_finish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Maps "A", "B", "AB" and "O" to "0" to "3". Any other text, including empty,
				// leaves bloodType as "" and that is what gets sent.
				String oab=edit_oab.getText().toString().trim();
				String bloodType="";
				String _xz="";
				String xz=edit_xz.getText().toString().trim();
				if (oab.equals("A")) {
					bloodType="0";
				}else if (oab.equals("B")) {
					bloodType="1";
				}else if (oab.equals("AB")) {
					bloodType="2";
				}else if (oab.equals("O")) {
					bloodType="3";
				}
				
				// Maps the twelve constellation names, in the listed order, to "0" through "11".
				// For example, the sixth name gives "5". Unmatched text sends "".
				if (xz.equals("白羊座")) {
					_xz="0";
				}else if (xz.equals("金牛座")) {
					_xz="1";
				}else if (xz.equals("双子座")) {
					_xz="2";
				}else if (xz.equals("巨蟹座")) {
					_xz="3";
				}else if (xz.equals("狮子座")) {
					_xz="4";
				}else if (xz.equals("处女座")) {
					_xz="5";
				}else if (xz.equals("天秤座")) {
					_xz="6";
				}else if (xz.equals("天蝎座")) {
					_xz="7";
				}else if (xz.equals("射手座")) {
					_xz="8";
				}else if (xz.equals("摩羯座")) {
					_xz="9";
				}else if (xz.equals("水瓶座")) {
					_xz="10";
				}else if (xz.equals("双鱼座")) {
					_xz="11";
				}
				
				// A fresh instance on each click keeps body parameters and the cookie header from
				// piling up across repeated submits.
				params=new RequestParams();
				params.addBodyParameter("nickName",edit_name.getText().toString().trim());
				// Only the exact trimmed text "男" gives "0"; anything else, including an empty
				// field, gives "1".
				params.addBodyParameter("sex", edit_sex.getText().toString().trim().equals("男")?"0":"1");
				params.addBodyParameter("residence",edit_location.getText().toString().trim());
				params.addBodyParameter("birthday",edit_borthday.getText().toString().trim());
				params.addBodyParameter("bloodType",bloodType);  // 0：A型  1：B型  2：AB型  3：O型
				params.addBodyParameter("constellation",_xz);
				params.addBodyParameter("hometown",edit_hometown.getText().toString().trim()         );
				params.addBodyParameter("postcode",edit_yb.getText().toString().trim());
				params.addBodyParameter("email",edit_email.getText().toString().trim());
				HTTPPost();
			}
		});
		
	}
	
	
	//点击故乡弹出框
	private boolean scrolling = false;
	/**
	 * Builds the hometown picker. The province wheel drives the city wheel, OK writes
	 * "Province-City" into edit_hometown, and the window is full screen width and half screen
	 * height.
	 */
	private PopupWindow makePopupWindow(Context cx) {

		final PopupWindow window = new PopupWindow(cx);
		LayoutInflater inflater = LayoutInflater.from(Tab_MySelf_MyInfo_edit.this); 
		View layout = inflater.inflate(R.layout.carpool_cities_layout, null); 
		window.setContentView(layout);

		// Caption that shows the chosen province name once a scroll finishes.
		tv = (TextView) layout.findViewById(R.id.tv_cityName);

		final WheelView country = (WheelView) layout
				.findViewById(R.id.country);
		country.setVisibleItems(3);
		country.setViewAdapter(new CountryAdapter(Tab_MySelf_MyInfo_edit.this));

		// CITIES is indexed in step with PROVINCES, so row i holds the cities of province i.
		final String cities[][] = AddressData.CITIES;
		final String ccities[][][] = AddressData.COUNTIES;
		final WheelView city = (WheelView) layout.findViewById(R.id.city);
		city.setVisibleItems(0);

		// 添加change事件
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While a fling is running, the city wheel is not rebuilt on every step;
				// onScrollingFinished rebuilds it once with the final province.
				if (!scrolling) {
					updateCities(city, cities, newValue);
				}
			}
		});
		
		// 添加滚动事件
		country.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city, cities, country.getCurrentItem());
				// The caption is updated only at scroll end, not on programmatic changes.
				tv.setText(AddressData.PROVINCES[country.getCurrentItem()]);
				
			}
		});

		// Starts on the second entry of PROVINCES.
		country.setCurrentItem(1);

		button_ok = (Button) layout.findViewById(R.id.button_ok);
		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					
					// Reads both wheels at the moment of the click. If this throws, for example
					// because the city index is past the row, the exception is swallowed and the
					// old text stays; the window is dismissed either way.
					edit_hometown.setText(
							AddressData.PROVINCES[country.getCurrentItem()]+"-"+
									AddressData.CITIES[country.getCurrentItem()][city.getCurrentItem()]
							);
				}catch(Exception e){
					
				}
				window.dismiss();
			}
		});



		window.setWidth(width);
		window.setHeight(height/2);
		// Focusable plus outside-touchable lets a tap outside the popup close it without changing
		// the hometown.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		return window;
	}
	
	 /**
	  * Wheel adapter over PROVINCES that inflates country_layout for each row and puts the text
	  * into R.id.country_name.
	  */
	 @SuppressWarnings("unchecked")
		private class CountryAdapter extends AbstractWheelTextAdapter {
			
			private String[] countries = AddressData.PROVINCES;
			
			/**
			 * Constructor
			 */
			protected CountryAdapter(Context context) {
				super(context, R.layout.country_layout, NO_RESOURCE);
				setItemTextResource(R.id.country_name);
			}

			@Override
			public View getItem(int index, View cachedView, ViewGroup parent) {
				return super.getItem(index, cachedView, parent);
			}
			
			@Override
			public int getItemsCount() {
				return countries.length;
			}
			
			@Override
			protected CharSequence getItemText(int index) {
				return countries[index];
			}
		}

	
	 /**
	  * Swaps in a new adapter for province index and centres the selection. For example, 7 cities
	  * gives 7/2 = 3, so the fourth city is selected; a single city gives index 0.
	  */
	 private void updateCities(WheelView city,
				String cities[][], int index) {
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
					cities[index]);
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			city.setCurrentItem(cities[index].length/2);
		}
		/**
		 * The same as updateCities, one level down: it uses the county list at [index1][index2]
		 * and selects its middle entry.
		 */
		private void updatecCities(WheelView ccity,
				String ccities[][][], int index1, int index2) {
			ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this,
					ccities[index1][index2]);
			adapter.setTextSize(18);
			ccity.setViewAdapter(adapter);
			ccity.setCurrentItem(ccities[index1][index2].length/2);
		}



	
		/**
		 * 提交数据
		 */
		private void HTTPPost(){
			//得到cookie的sessionid
			if(ExitApplication.getInstance().getCookie()!=null){
				// The stored session cookie goes out as a header; without it, the post is sent
				// with no Cookie header.
				params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
			}
	    	HttpUtils http = new HttpUtils();  
	  
	        // The callbacks run in the order onStart, then onSuccess or onFailure. The dialog
	        // created in onStart is the one these callbacks cancel.
	        http.send(HttpRequest.HttpMethod.POST,"https://api.example:12854/firstpa/usercenter/detail",params,new RequestCallBack<String>() {  
	                
	                @Override  
	                public void onLoading(long total, long current, boolean isUploading) {  
	                }  
	  
	                @Override  
	                public void onSuccess(ResponseInfo<String> responseInfo) {  
	                	Log.e("userInfo ======>", responseInfo.result);
	                	mDialog.cancel();
	                	//结果是1   表示提交信息成功
	            		int code=JsonTools.getResultStatus(responseInfo.result);
	            		// Only status 1 closes the screen; any other status keeps the edited
	            		// values on screen so the user can submit again.
	            		if (code==1) {
	            			vt.showToast("提交信息成功");
	            			finish();
						}else{
							vt.showToast("提交信息失败");
						}

	                }

	                @Override
	                public void onStart() {
	                	showRequestDialog("正在提交个人信息");
	                }

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						vt.showToast("网络异常，请检查网络");
					}  
	                
	                
	        });  
	    }
	
	
	
	
	
	
	/**
	 * Analytics sessions are paired with the lifecycle, onResume with onPause.
	 */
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
	/**
	 * 显示请求dialog
	 */
	private void showRequestDialog(String text) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}

		mDialog = DialogFactory.creatRequestDialog(Tab_MySelf_MyInfo_edit.this,text,true);
		mDialog.show();
	}

}
