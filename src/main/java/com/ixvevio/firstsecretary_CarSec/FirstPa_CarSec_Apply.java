/*
 * Collects an applicant's name, license number, license issue date, hometown, phone and map
 * location, checks them, and posts them as an application form to the server. Two image views open
 * a camera-or-gallery chooser; the picked photo goes through the system crop activity, is saved to
 * a fixed SD card file and uploaded with a type of logo or license, depending on which view was
 * tapped. The static PHOTO_RESOULT carries that choice from the tap through startPhotoZoom to
 * onActivityResult. The shared params field is rebuilt before each request. A successful
 * application registers push tags, then opens a next screen chosen by the flag extra.
 */
package com.ixvevio.firstsecretary_CarSec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_InformationActivity;
import com.ixvevio.firstsecretary_DesDriving.Driving_OverlayActivity;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_UI.JudgeDate;
import com.ixvevio.firstsecretary_UI.ScreenInfo;
import com.ixvevio.firstsecretary_UI.WheelMain;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.FileUtil;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.Utils;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 秘书申请页面
 */
public class FirstPa_CarSec_Apply extends Activity implements OnClickListener{
	private Button btn_back , btn_submit;
	/**
	 * Free-text inputs read, trimmed, by checkInfo and comitPaInfo; the issue date is held on a
	 * Button instead, because its text is set only through the date picker dialog.
	 */
	private EditText et_name , et_driverNum , et_nativeSp ,  et_Tel;
	private Button et_driverYear;
	/**
	 * Filled from the location picker's "loc" extra; checkInfo rejects submission while it is
	 * empty, which is how a location is made mandatory.
	 */
	private TextView locationStr;
	private LinearLayout _loction_linearlayout;
	@SuppressWarnings("deprecation")
	private ImageView iv_icon,iv_num_icon;
	/**
	 * Camera output target; set before the capture intent starts and read again in
	 * onActivityResult to feed the crop step, so it must survive between the two calls.
	 */
	private File file = null;
	/**
	 * Base64 of the last cropped photo; it is only logged here, since the upload sends the file
	 * instead.
	 */
	private String img_str = null;
	private Bitmap photo = null;
	/** 保存文件 */
	private File fImage;
	private FileUtil fu = new FileUtil();

	
	ViewTools vt = new ViewTools(this);
	/**
	 * Shared by the submit and image-upload requests; each path replaces it with a fresh instance
	 * first, so headers and fields from one request never leak into the other.
	 */
	RequestParams params = new RequestParams();
	private Dialog mDialog;
	private MyDialog myDialog = null;
	/**
	 * Stay 0.0 until a LOCATION result arrives; checkInfo's location check keeps zeros from being
	 * submitted in practice.
	 */
	private double latitude,longitude;
	
	/**
	 * From the starting intent; after a successful application, true opens the order information
	 * screen and keeps this page, false opens FirstPa_CarSec_Datum and finishes this page.
	 */
	private boolean flag = false;
	private InputMethodManager manager;
	
	/**
	 * Registered as a push tag next to a second fixed tag after a successful application.
	 */
	private String alias = "DaiJia_ROLE_USER_PROVIDER_123";
	UtilTools utilTools = new UtilTools();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_secretary_apply);
		// Views must be bound before addListener attaches handlers to them, so this order matters.
		findView();
		flag = this.getIntent().getBooleanExtra("flag", false);
		addListener();
		manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
	}
	
	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		_loction_linearlayout.setOnClickListener(this);
		et_driverYear.setOnClickListener(this);
		
	}
	
	private void findView() {
		
		btn_back = (Button) findViewById(R.id.sec_apply_back_btn);
		
		iv_icon = (ImageView) findViewById(R.id.sec_apply_icon);
		iv_num_icon = (ImageView) findViewById(R.id.sec_apply_num_icon);
		et_name = (EditText) findViewById(R.id.sec_apply_name);
		et_driverNum = (EditText) findViewById(R.id.sec_apply_driver_num);
		et_driverYear = (Button) findViewById(R.id.sec_apply_driving_year);
		et_nativeSp = (EditText) findViewById(R.id.sec_apply_native_space);
		_loction_linearlayout = (LinearLayout) findViewById(R.id.sec_apply_location_linearlayout);
		et_Tel = (EditText) findViewById(R.id.sec_apply_tel);
		
		locationStr = (TextView) findViewById(R.id.pa_location);
		
		btn_submit = (Button) findViewById(R.id.sec_apply_submit);
		
		// Pre-fills the phone field from the value stored under "traffic"/"tel", so a known number
		// need not be typed again.
		et_Tel.setText(utilTools.getValue(FirstPa_CarSec_Apply.this, "traffic", "tel"));
		
		iv_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 6 later routes the cropped result to iv_icon and uploads it with
				// type "logo".
				PHOTO_RESOULT = 6;
				showDialog();
			}
		});
		
		iv_num_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 10 routes the cropped result to iv_num_icon with type "license";
				// both cases overwrite the same local file.
				PHOTO_RESOULT = 10;
				showDialog();
				
			}
		});
	}
	
	private void showDialog(){
		new AlertDialog.Builder(FirstPa_CarSec_Apply.this)
		.setTitle("获取照片方式")
		.setPositiveButton("拍照获取", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// With EXTRA_OUTPUT the camera writes the full image to the given file instead
					// of returning it in the intent, which is why onActivityResult reads `file`
					// for PHOTO_GRAPH.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					if (fu.isHasSdcard()) {
						//(SDCard)/firstPa本地地址
						File f1 = fu.creatSDDir("firstPa");
						if(f1 != null){
							// Clears any earlier firsPalogo.png in the folder so each capture
							// starts from a new file.
							for ( File fileDel : f1.listFiles() ) {
								//(SDCard)/firstPa下如果已有firsPalogo.png，那么删除
								if ( fileDel!= null &&fileDel.toString().endsWith("firsPalogo.png")) {
									fileDel.delete();
								}
							}
						}
						file = fu.createFileInSDCard("firstPa", "firsPalogo.png");
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(intent, PHOTO_GRAPH); // 自定义常量 PHOTO_GRAPH
					} else {
						vt.showToast("SD卡存在！");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})
		.setNeutralButton("相册获取", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					// The wildcard image MIME type limits the picker to images; the chosen item's
					// URI comes back in data.getData() for cropping.
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
					startActivityForResult(intent, PHOTO_ZOOM); // PHOTO_ZOOM自定义常量
				} catch (Exception e) {
					vt.showToast("打开相册失败");
				}
			}
		})
		.setNegativeButton("取消", null)
		.create().show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.sec_apply_back_btn:
			this.finish();
			break;
			
		case R.id.sec_apply_driving_year:
			Calendar instance = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The format carries a time part, so the picker code appends " 12:00:00" to every bare
			// yyyy-MM-dd date before parsing it.
			showTimeDialog(format);
			break;
		case R.id.sec_apply_location_linearlayout:
			Intent in = new Intent(this, Driving_OverlayActivity.class);
			in.putExtra("flag", 1);
			// LOCATION is handled first in onActivityResult, before the result-code check used by
			// the photo codes.
			startActivityForResult(in, LOCATION);
			break;
			
		case R.id.sec_apply_submit:
			// Submission runs only when every field passes; checkInfo has already shown a toast
			// for the first failing one.
			if (checkInfo()) {
					comitPaInfo();
			}
			break;
		}
	}
	//Dialog显示日历
	@SuppressLint("SimpleDateFormat") 
	private void showTimeDialog(final SimpleDateFormat format){
		View timepickerview = LayoutInflater.from(FirstPa_CarSec_Apply.this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(FirstPa_CarSec_Apply.this);
		final WheelMain wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		// Reopening the picker starts at the date already chosen; otherwise the calendar keeps
		// today's date.
		String time = et_driverYear.getText().toString();
		final Calendar calendar = Calendar.getInstance();
		if (time != null && JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(format.parse(time + " 12:00:00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} 
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based and is passed as is, so WheelMain must expect that range.
		wheelMain.initDateTimePicker(year,month,day);
		new AlertDialog.Builder(FirstPa_CarSec_Apply.this).setTitle("选择时间").setView(timepickerview)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					try {
						Date d1 = format.parse(wheelMain.getTime()+" 12:00:00");
						// Builds the date six months after the chosen one, minus a day, by text:
						// month index 0 (January) plus 7 gives the string "7", July in one-based
						// terms. Lenient SimpleDateFormat rolls overflow, so month 13 lands in the
						// next year's January and day 0 becomes the previous month's last day.
						Date d = format.parse(d1.getYear()+1900+"-"+(d1.getMonth()+7)+"-"+(d1.getDate()-1)+" "+" 12:00:00");
						// That six-month date still in the future means the license is too recent,
						// so the choice is cleared and checkInfo will reject the empty field.
						if (d.getTime() > System.currentTimeMillis()) {
							vt.showToast("领证时间不能小于6个月");
							et_driverYear.setText("");
						} else {
							et_driverYear.setText(wheelMain.getTime());
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).show();
	}
	
	/** 提交秘书申请资料 */
	private void comitPaInfo(){
		params = new RequestParams();
		// The session cookie is sent when one exists; otherwise the request goes without it and
		// the server may answer with 3005.
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie",ExitApplication.getInstance().getCookie());
		}
		params.addBodyParameter("licenseNumber", et_driverNum.getText().toString().trim());
		params.addBodyParameter("driverName", et_name.getText().toString().trim());
		params.addBodyParameter("cellPhone", et_Tel.getText().toString().trim());
		params.addBodyParameter("issueDate", et_driverYear.getText().toString().trim());
		params.addBodyParameter("longitude", longitude+"");
		params.addBodyParameter("latitude", latitude+"");
		params.addBodyParameter("hometown", et_nativeSp.getText().toString().trim());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api-host.example:12854/firstpa/app/traffic/dj/applayMishu",
				params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// onStart creates mDialog, and both onSuccess and onFailure cancel it, so they
					// depend on onStart having run first.
					showRequestDialog("正在提交申请信息...");
				}
				@Override
				public void onLoading(long total, long current,boolean isUploading) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.e("result ======>", responseInfo.result);
					mDialog.cancel();
					// Result code 1 means accepted, 3005 means the session ended and a new login
					// is needed, and any other code means failure.
					int resultID = JsonTools.getResultStatus(responseInfo.result);
					if (resultID == 1) {
						final Set<String> tagsSet = new HashSet<String>();  
						tagsSet.add("DaiJia_ROLE_USER_CLIENT_123");
						tagsSet.add(alias);
						JPushInterface.setTags(getApplicationContext(), tagsSet,
								new TagAliasCallback() {
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								Log.i("info", "设置秘书Tags返回码:"+arg0);
								// A nonzero code re-registers the same tags through
								// setAliasAndTags with this callback, so another attempt follows
								// until a zero code comes back.
								if (arg0 != 0) {
									JPushInterface.setAliasAndTags(getApplicationContext(), null, tagsSet, this);
								}
							}
						});
						if (flag) {
							Intent intent = new Intent(FirstPa_CarSec_Apply.this,FirstPa_CarPa_InformationActivity.class);
							intent.putExtra("information", "代驾订单信息");
							intent.putExtra("flag", 0);
							intent.putExtra("isSec", true);
							startActivity(intent);
						} else {
							Intent intent = new Intent(FirstPa_CarSec_Apply.this, FirstPa_CarSec_Datum.class);
							intent.putExtra("flag", 1);
							startActivity(intent);
							FirstPa_CarSec_Apply.this.finish();
						}
						
					} else if (resultID == 3005) {
						vt.showToast("请重新登录");
						// Clears the stored key so the app treats the user as logged out, then
						// opens the login screen with LoginID 1.
						ExitApplication.getInstance().setKey(null);
						Intent in = new Intent(FirstPa_CarSec_Apply.this,FirstSecretary_login.class);
						in.putExtra("LoginID", 1);
						startActivity(in);
					} else {
						vt.showToast("信息提交失败,请重试");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mDialog.cancel();
					vt.showToast("网络异常，请重试");
				}

			});
		
	}

	private boolean checkInfo() {
		boolean isTrue = false;
		if (!Utils.isName(et_name.getText().toString().trim())) {
			vt.showToast("请输入正确的姓名");
		} else if (et_driverNum.getText().toString().trim().length() != 18 && et_driverNum.getText().toString().trim().length() != 15) {
			Log.e("et_driverNum=========>", et_driverNum.getText().toString().trim()+"      "+et_driverNum.getText().toString().trim().length());
			vt.showToast("请输入正确的驾驶证号码");
		} 
		else if (et_driverYear.getText().toString().trim().length() == 0) {
			vt.showToast("请输入正确的驾龄");
		} else if (et_nativeSp.getText().toString().trim().length() == 0) {
			vt.showToast("请输入正确的籍贯");
		} else if (et_Tel.getText().toString().trim().length() == 0) {
			vt.showToast("请输入正确的联系电话");
		} else if (locationStr.getText().toString().trim().length() == 0) {
			vt.showToast("无法得到你的位置信息");
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	/** 编辑头像 */
	private final static String IMAGE_UNSPECIFIED = "image/*";
	/** 编辑头像 */
	private static final int PHOTO_GRAPH = 3;
	/** 编辑头像 */
	private static final int PHOTO_ZOOM = 5;
	/** 编辑头像 */
	private static int PHOTO_RESOULT = 6;
	/** 编辑头像 */
	private static final int NONE = 0;
	
	/**
	 * Request code for the location picker; it differs from the photo codes 3, 5, 6 and 10 so
	 * onActivityResult can tell the results apart.
	 */
	private static final int LOCATION = 8;
	
	/** 编辑头像 */
	public void startPhotoZoom(Uri uri) {
		// Relies on an app answering the system crop action; "return-data" true makes it send the
		// cropped 400x300 bitmap back as the "data" extra instead of a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		// The request code is whichever of 6 or 10 the tapped image view set, so the crop result
		// reaches the matching branch below.
		startActivityForResult(intent, PHOTO_RESOULT);
	}

	/** 编辑头像 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("requestCode====>", requestCode+"");
		Log.e("resultCode====>", resultCode+"");
		// The location result is read whenever data is present, whatever the result code.
		if (requestCode == LOCATION) {
			if (data != null) {
				locationStr.setText(data.getStringExtra("loc"));
				latitude = data.getDoubleExtra("lat", 0);
				longitude = data.getDoubleExtra("lon", 0);
				Log.e("resultCode====>", latitude+" "+longitude+" "+data.getStringExtra("loc"));
			}
		} else if (resultCode != NONE) {
			if (requestCode == PHOTO_GRAPH) {
				// The camera returns no useful data with EXTRA_OUTPUT, so this step uses the
				// earlier `file` and runs even when data is null.
				startPhotoZoom(Uri.fromFile(file));
			}

			if (data != null) {
				if (requestCode == PHOTO_ZOOM) {
					startPhotoZoom(data.getData());
				}

				if (requestCode == 6) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							photo = extras.getParcelable("data");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							// Quality 100 is ignored for PNG, which is lossless; the bytes feed
							// only the Base64 string.
							photo.compress(Bitmap.CompressFormat.PNG, 100,stream);
							img_str = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
							System.out.println(" " + img_str);
							if (fu.isHasSdcard()) {
								//(SDCard)/firstPa本地地址
								File f1 = fu.creatSDDir("firstPa");
								//创建(SDCard)/firstPa/firsPalogo.png
								if (f1.exists()) {
									fImage = fu.createFileInSDCard("firstPa","firsPalogo.png");
									System.out.println(" " + fImage.getPath());
									FileOutputStream iStream = new FileOutputStream(fImage);
									photo.compress(Bitmap.CompressFormat.PNG,100, iStream);
									iv_icon.setImageBitmap(photo);
									iStream.close();//关闭
									stream.close();//关闭
									// Fresh params carry the "logo" type; networking_upHeadImage
									// then adds the cookie and the image file to this same
									// instance.
									params = new RequestParams();
									params.addBodyParameter("type", "logo");
									networking_upHeadImage();
								} else {
									vt.showToast("图像保存本地失败!");
								}
							} else {
								vt.showToast("SD卡不存在!");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				if (requestCode == 10) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						try {
							photo = extras.getParcelable("data");
							ByteArrayOutputStream stream = new ByteArrayOutputStream();
							photo.compress(Bitmap.CompressFormat.PNG, 100,stream);
							img_str = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
							System.out.println(" " + img_str);
							if (fu.isHasSdcard()) {
								//(SDCard)/firstPa本地地址
								File f1 = fu.creatSDDir("firstPa");
								//创建(SDCard)/firstPa/firsPalogo.png
								if (f1.exists()) {
									fImage = fu.createFileInSDCard("firstPa","firsPalogo.png");
									System.out.println(" " + fImage.getPath());
									FileOutputStream iStream = new FileOutputStream(fImage);
									photo.compress(Bitmap.CompressFormat.PNG,100, iStream);
									iv_num_icon.setImageBitmap(photo);
									iStream.close();//关闭
									stream.close();//关闭
									params = new RequestParams();
									// Same flow as request code 6, but it shows the image in
									// iv_num_icon and tags the upload as "license".
									params.addBodyParameter("type", "license");
									networking_upHeadImage();
								} else {
									vt.showToast("图像保存本地失败!");
								}
							} else {
								vt.showToast("SD卡不存在!");
							}
						} catch (IOException e) {
							e.printStackTrace();
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
				// Reached only for non-cancelled results with data.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/** 上传图像 */
	private void networking_upHeadImage() {
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie",ExitApplication.getInstance().getCookie());
		}
		// A new File is built from fImage's path, so the upload sends whatever the last crop wrote
		// there.
		params.addBodyParameter("img", new File(fImage.getPath()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api-host.example:12854/firstpa/app/traffic/dj/uploadImg",
				params, new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("userInfo ======>", responseInfo.result);
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						// Same result codes as the application submit, but no progress dialog is
						// shown, so failures appear only as toasts.
						if (resultID == 1) {
							vt.showToast("图像上传成功");
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent in = new Intent(FirstPa_CarSec_Apply.this,FirstSecretary_login.class);
							in.putExtra("LoginID", 1);
							startActivity(in);
						} else {
							vt.showToast("图像同步失败");
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						vt.showToast("网络异常，信息同步失败");
					}

				});
	}

	private void showRequestDialog(String msg) {
		// Dismissing any earlier dialog first keeps a second submit from leaving an orphan dialog
		// on screen.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg ,true);
		mDialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume to MobclickAgent analytics; it is paired with the onPause call
		// so page time is measured.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity while a view holds focus hides the soft keyboard; the
		// window token check avoids calling the input manager without a window.
		if (event.getAction() == MotionEvent.ACTION_DOWN && this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) 
		{ 
			manager.hideSoftInputFromWindow(this.getCurrentFocus()  
				.getWindowToken(),  
			InputMethodManager.HIDE_NOT_ALWAYS); 
		} 
		return super.onTouchEvent(event);
	}
}
