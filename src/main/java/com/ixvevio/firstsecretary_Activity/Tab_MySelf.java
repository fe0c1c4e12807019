/*
 * Drives the personal-center screen: it shows the stored phone number at once, then fills name,
 * nickname and sex from an asynchronous user-detail request. It also builds a clickable menu table
 * that opens other screens or checks for updates. Tapping the head image starts camera or gallery,
 * and both results pass through onActivityResult into a 200x200 crop, which is saved as a PNG,
 * shown rounded and uploaded. The camera target is kept in file between the capture and its
 * result, and fImage must be written before networking_upHeadImage reads it. The role checkbox and
 * the logout button change the shared session and the stored "traffic" values.
 */
package com.ixvevio.firstsecretary_Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_DriverCenter;
import com.ixvevio.firstsecretary_CarPa.FirstPa_CarPa_SuggestActivity;
import com.ixvevio.firstsecretary_Utils.DownloadImageTask;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.FileUtil;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UpdateManager;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.ixvevio.firstsecretary_VIPService.FirstSecretary_VIP_CanOrder;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 我的--个人中心
 *
 */
public class Tab_MySelf extends Activity {
	
	/**
	 * showTable creates these params and getTable applies them to each table, so showTable must
	 * assign them before getTable runs.
	 */
	private LinearLayout.LayoutParams layoutParams;
	private LinearLayout ll_main;
	/**
	 * Loop counter kept as a field and reset by every getTable call.
	 */
	int i;
	private TableLayout tableLayout;
//	个人中心 
	private static final String[] MSG_1 = new String[] { "个人信息", "时光轴",
		"车主中心", "信息中心", "VIP" };
	/**
	 * Icons line up with MSG_1 by index; getTable reads ICO_1[i] for every row, so ICO_1 needs at
	 * least as many entries as the array it is given.
	 */
	private static final int[] ICO_1 = new int[] {
		R.drawable.myselfcenter_person, R.drawable.myselfcenter_time,
		R.drawable.myselfcenter_carpa, R.drawable.message_center,R.drawable.vip_icon};

	// 角色切换
	private static final String[] MSG_2 = new String[] { "角色切换" };
	private static final int[] ICO_2 = new int[] { R.drawable.myselfcenter_role };


	// 系统设置
	private final String[] MSG_3 = new String[] { "使用帮助", "意见反馈", "版本更新" };

	// 司机代理
	private static final String[] MSG_4 = new String[] { "业务办理说明" };

	/**
	 * Set by the camera branch before capture and read again when the PHOTO_GRAPH result arrives,
	 * to hand its Uri to the crop step.
	 */
	private File file = null;

	/**
	 * Equals Activity.RESULT_CANCELED (0); onActivityResult stops on it for every request code
	 * except 12, which is handled first.
	 */
	private static final int NONE = 0;
	/**
	 * Request codes for the photo flow; they differ from 12, which marks the return from the
	 * personal-info screen.
	 */
	private static final int PHOTO_GRAPH = 3;// 拍照
	private static final int PHOTO_ZOOM = 5; // 缩放
	private static final int PHOTO_RESOULT = 6;// 结果
	private static final String IMAGE_UNSPECIFIED = "image/*";
	private Bitmap photo = null;
	private String img_str = null;
	private ImageView img_head; // 头像
	private TextView userName; // 用户名
	private TextView userType; // 用户类别：VIP
	private TextView userSex;	// 用户性别
	private CheckBox myself_selectrole;		//选择角色
	private String pathString;		//返回的图片地址
	private TextView userNikeName;		//用户昵称
	/**
	 * Used as the prefix of the cached photo name, so a tel value "X" gives "XUserlogo.png".
	 */
	private String tel;		//本地保存的手机号
	private DownloadImageTask task;		//网络请求图片任务
	/**
	 * Written in the crop-result branch just before networking_upHeadImage, which uploads the file
	 * at this path.
	 */
	private File fImage;

	
	private Button cancle;
	private FileUtil fu = new FileUtil();
	private ViewTools vt = new ViewTools(Tab_MySelf.this);
	UtilTools ut=new UtilTools();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_myself);
		
		// Views must be bound before the detail request, because its callback writes into
		// userName, userNikeName, userSex and userType.
		init_wight();
		
		String url1 = "https://www.backend.example:12854/firstpa/usercenter/detail";
		// Flag 1 makes the shared callback treat the reply as user details and not as a version
		// check.
		HTTPGet(url1,1);//获取用户信息

		// showTable binds img_head, so it must run before the download task below is given that
		// view.
		showTable();//界面展示
		
		task = new DownloadImageTask(this, "usercenter/getLogo",img_head);
		task.execute();
	}
	
	@Override  
    protected void onStart() { 
        super.onStart();  
    }  
	
	
	/**
	 * Binds the header views and shows the stored tel until the server's username replaces it. It
	 * also wires the logout button and the role checkbox to the stored "ispa" value.
	 */
	private void init_wight(){
		userName = (TextView) findViewById(R.id.myself_name);
		userType = (TextView) findViewById(R.id.type_user);
		userSex=(TextView) findViewById(R.id.sex_value);
		cancle=(Button) findViewById(R.id.cancel);
		userNikeName=(TextView) findViewById(R.id.nickname_value);
		myself_selectrole=(CheckBox) findViewById(R.id.myself_selectrole);
	
		
		tel=ut.getValue(Tab_MySelf.this, "traffic", "tel");
		userName.setText(tel);
		
		
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HTTPCancel();
			}
		});
		
		//角色选择
		if(ut.getValue(Tab_MySelf.this, "traffic", "ispa").equals("pa")){
			myself_selectrole.setChecked(false);
		}else if(ut.getValue(Tab_MySelf.this, "traffic", "ispa").equals("boss")){
			myself_selectrole.setChecked(true);
		}else{
			myself_selectrole.setChecked(true);
		}
		
		// The listener is attached after the initial setChecked, so restoring the state never
		// writes back. A user toggle stores "boss" when checked and "pa" when unchecked.
		myself_selectrole.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked==true){
					ut.setValue(Tab_MySelf.this, "traffic", "ispa", "boss");
				}else{
					ut.setValue(Tab_MySelf.this, "traffic", "ispa", "pa");
				}
			}
		});
	}

	/**
	 * Decodes the file with default options, holds the result in a WeakReference and returns a
	 * filtered copy scaled to exactly w by h. Any exception is rethrown to the caller.
	 */
	public static Bitmap convertToBitmap(String path, int w, int h)throws Exception {
		
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			BitmapFactory.decodeFile(path, opts);
			WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
			return Bitmap.createScaledBitmap(weak.get(), w, h, true);
		} catch (Exception e) {
			throw e;
		}	
	}
	

	/**
	 * get请求的实现封装
	 * 
	 * @param url
	 * @param flag 1:用户信息 2:版本检查
	 */
	private void HTTPGet(String url,final int flag) {
		// The cookie header is added only when ExitApplication holds one. The request is sent
		// anonymously otherwise.
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}

		HttpUtils http = new HttpUtils();
		// Asynchronous: the callbacks fire later, and onSuccess reads the status code through
		// JsonTools before branching on flag.
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("userInfo ======>", responseInfo.result);
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						// For flag 1, status 1 fills the views and 3005 clears the key and opens
						// login with LoginID 1; any other status shows an error. For flag 2,
						// status 2 shows the update dialog with the returned description and 4
						// reports no update. Other flags are ignored.
						if(flag ==1 ){
						if (resultID == 1) {
							setParams(responseInfo);
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");
							ExitApplication.getInstance().setKey(null);
							Intent intent = new Intent(Tab_MySelf.this, FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("获取信息失败");
						}
						}else if(flag == 2){
							if (resultID == 2) {
								visonDailog(JsonTools.getDesString(responseInfo.result));
							} else if (resultID == 4) {
								vt.showToast("暂无版本更新");
							} else {
								vt.showToast("版本信息获取失败，请重试！");
							}
						}
					}

					// Pulls username, sex, nickName and logo from the reply. Sex "0" shows 男, and
					// every other value, including "null", shows 女. The type label is always set
					// to VIP.
					private void setParams(ResponseInfo<String> responseInfo) {
						
						String myselfName = JsonTools.getUserInfo(
								responseInfo.result, "username");
						
						String sex = JsonTools.getUserInfo(
								responseInfo.result, "sex");
						
						String nickname=JsonTools.getUserInfo(
								responseInfo.result, "nickName");
						
						pathString = JsonTools.getUserInfo(responseInfo.result, "logo");
						// 服务器返回"null"时不覆盖
						if (!myselfName.equals("null")) {
							userName.setText(myselfName);
						}
						
						if(!nickname.equals("null")){
							userNikeName.setText(nickname);
						}
						
						if(sex.equals("0") ) {
							userSex.setText("男");
						}else{
							userSex.setText("女");
						}
						
						userType.setText("VIP");					
					}
					

					@Override
					public void onFailure(HttpException error, String msg) {
						vt.showToast("网络异常，请重试！");
					}

				});

	}
	
	/**
	 * 注销的实现封装
	 * 
	 */
	private void HTTPCancel() {
		// Posts a logout with the session cookie when one exists. Local session state is cleared
		// only after the server answers status 1.
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://www.backend.example:12854/firstpa/cs/user/logout", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("userInfo ======>", responseInfo.result);
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						// Key, cookie, login flag and the stored "isLogin" are all cleared before
						// login starts. LoginID 2 marks a user logout, unlike the 1 sent when the
						// session has expired.
						if (resultID == 1) {
							Intent intent = new Intent(Tab_MySelf.this, FirstSecretary_login.class);
							//清空栈里实例在进入
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("LoginID", 2);
							ExitApplication.getInstance().setKey(null);
							ExitApplication.getInstance().setCookie(null);
							ExitApplication.getInstance().setIsLogin(false);
							ut.setValue(Tab_MySelf.this, "traffic", "isLogin", "false");
							startActivity(intent);		
						}else {
							vt.showToast("注销失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						vt.showToast("网络异常，请重试！");
					}

				});

	}
	/**
	 * 提示框的dailog 版本更新
	 * 
	 * @param des
	 */
	private void visonDailog(String des) {
		// The positive button builds an UpdateManager for the fixed package location and shows its
		// download dialog. The negative button only dismisses.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle("版本更新提示!").setMessage(des)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						vt.showToast("开始更新");
						UpdateManager manager = new UpdateManager(
								Tab_MySelf.this, "https://www.backend.example:12854/firstpa/client/android/CarPa.apk");
						// 下载新版本
						manager.showDownloadDialog();
					}
				}).setNegativeButton("取消", null)
				.show();
	}

	public void showTable() {
		// Only the MSG_1 table is added here; each row gets top and bottom margins of 10 through
		// the shared layoutParams.
		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		img_head = (ImageView) findViewById(R.id.img_head);
		layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.topMargin = 10;
		layoutParams.bottomMargin = 10;

		// 个人中心
		ll_main.addView(getTable(MSG_1),
				layoutParams);
		//头像
		img_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A three-button dialog: camera, gallery or cancel.
				AlertDialog.Builder builder = new AlertDialog.Builder(Tab_MySelf.this);
				builder.setTitle("获取照片方式");
				
				//拍照获取
				builder.setPositiveButton("拍照获取", new DialogInterface.OnClickListener() {
					@SuppressWarnings("deprecation")
					public void onClick(DialogInterface dialog,int which) {
					// Old files ending in tel+"Userlogo.png" are deleted before a fresh file is
					// created. EXTRA_OUTPUT makes the camera write the full image there, so its
					// result may carry no data intent, which is why onActivityResult handles
					// PHOTO_GRAPH before its null-data check.
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						if(fu.isHasSdcard()){
							File f1 = fu.creatSDDir("firstPa/image");
							if(f1!=null){
								File[] files = f1.listFiles();
								for (File fileDel : files) {
									if(fileDel!=null){
										if(fileDel.toString().endsWith(tel+"Userlogo.png") ){
											fileDel.delete();
										}
									}
								}
							}
							
							file = fu.createFileInSDCard("firstPa/image", tel+"Userlogo.png");
							intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
							startActivityForResult(intent, PHOTO_GRAPH);
						}else{
							vt.showToast("SD卡不存在！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						vt.showToast("打开相机失败");
					}

					}
				});
				// 相册获取
				builder.setNeutralButton("相册获取", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Picks from external images. The picked Uri returns in the result
							// data under PHOTO_ZOOM and is then cropped; any old cached photo is
							// deleted first.
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
							String pathStr = tel+"Userlogo.png";
							if(fu.isFileExist("firstPa/image",pathStr))
							fu.deleteFile("firstPa/image", pathStr);
							startActivityForResult(intent, PHOTO_ZOOM);
					
						} catch (Exception e) {
							vt.showToast("打开相册失败");
						}						
					}
				});
				//取消
				builder.setNegativeButton("取消", null);
				builder.create().show();	
			}
		});
	}

	/**
	 * One row per label, and each row gets its index and the total count so getView can choose a
	 * background. With five labels, row 0 gets the top selector, rows 1 to 3 the center one and
	 * row 4 the bottom one.
	 */
	public TableLayout getTable(String[] array) {
		tableLayout = new TableLayout(this);
		tableLayout.setLayoutParams(layoutParams);
		tableLayout.setStretchAllColumns(true);
		for (i = 0; i < array.length; i++) {
			TableRow tableRow = new TableRow(this);
			View view = getView(array[i], ICO_1[i], i, array.length);
			tableRow.addView(view);
			tableLayout.addView(tableRow);
		}
		return tableLayout;
	}

	/**
	 * 获取视图的对象
	 * 
	 * @return 列表项视图
	 */
	public View getView(final String msg, int resourceIco, final int current_Id,
			final int totle_Num) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		// Each item is dispatched on click by comparing its label text with the MSG arrays, so
		// labels must stay unique across those arrays.
		View view = LayoutInflater.from(this).inflate(R.layout.set_item, null);
		view.setBackgroundDrawable(new BitmapDrawable());
		view.setFocusable(true);
		view.setClickable(true);
		TextView textView = (TextView) view.findViewById(R.id.tv_list_item);
		ImageView ico = (ImageView) view.findViewById(R.id.ico_list_item);
		ico.setVisibility(View.VISIBLE);
		textView.setText(msg);

		textView.setTextSize(15);
		ico.setImageResource(resourceIco);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The info screen is opened with request code 12, so returning from it triggers a
				// fresh detail request in onActivityResult.
				if (msg.equals(MSG_1[0])) {//查看个人信息
					Intent intent = new Intent(Tab_MySelf.this,
							Tab_MySelf_MyInfo.class);
					startActivityForResult(intent, 12);
				} else if (msg.equals(MSG_1[1])) {
					Intent intent = new Intent(Tab_MySelf.this,
							Tab_MySelf_TimeSun.class);
					startActivity(intent);
				} 
				else if (msg.equals(MSG_2[0])) {
					Intent intent = new Intent(Tab_MySelf.this,
							Tab_MySet_AppAbout.class);
					startActivity(intent);
				} else if (msg.equals(MSG_3[0])) {
					Intent intent = new Intent(Tab_MySelf.this,
							Tab_MySet_AppHelp.class);
					startActivity(intent);
				} else if (msg.equals(MSG_4[0])) {
					Intent intent = new Intent(Tab_MySelf.this,
							FirstPa_CarPa_DriverAgreementSelfActivity.class);
					startActivity(intent);
				} else if (msg.equals(MSG_3[2])) {// 调用版本更新
					// Sends the current versionName as ver with flag 2. If getVersionName returns
					// null, string concatenation appends "null".
					HTTPGet("https://www.backend.example:12854/firstpa/action/checkVersion?ver="+ getVersionName(),2);// 去服务器中查询版本更新信息
				}  else if (msg.equals(MSG_3[1])) {
					Intent intent = new Intent(Tab_MySelf.this,
							FirstPa_CarPa_SuggestActivity.class);
					startActivity(intent);
				} else if (msg.equals(MSG_1[2])) {
					Intent intent = new Intent(Tab_MySelf.this,FirstPa_CarPa_DriverCenter.class);
					startActivity(intent);	
				} else if(msg.equals(MSG_1[3])){
					Intent intent = new Intent(Tab_MySelf.this,Tab_MySelf_MessageCenter.class);
					startActivity(intent);
				}else if(msg.equals(MSG_1[4])){
					Intent intent = new Intent(Tab_MySelf.this,FirstSecretary_VIP_CanOrder.class);
					startActivity(intent);
				}
			}
		});

		// A single item uses the default selector and is returned unwrapped. Every other item is
		// wrapped in a vertical LinearLayout, and items after the first are pulled up by
		// setViewPadding.
		if (totle_Num == 1) {
			view.setBackgroundResource(R.drawable.default_selector);
		} else {
			if (current_Id == 0) {
				view.setBackgroundResource(R.drawable.list_top_selector);
			} else if (current_Id == totle_Num - 1) {
				view.setBackgroundResource(R.drawable.list_bottom_selector);
				setViewPadding(view);
			} else {
				view.setBackgroundResource(R.drawable.list_center_selector);
				setViewPadding(view);
			}
			linearLayout.addView(view);
			view = linearLayout;
		}
		return view;
	}


	/**
	 * Full width with a top margin of -2 pixels, so each lower item overlaps the border of the one
	 * above.
	 */
	private void setViewPadding(View view) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = -2;
		view.setLayoutParams(layoutParams);

	}

	/**
	 * Reads this package's versionName. On NameNotFoundException it shows a toast and returns
	 * null.
	 */
	private String getVersionName() {
		String version = null;
		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
					0);
			version = packInfo.versionName;
			Log.i("info", "versoion=" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			vt.showToast("获取版本信息失败，请重试！");
		}
		return version;
	}
	
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 selection scaled to 200x200. return-data true sends the
        // bitmap back in the "data" extra, which the PHOTO_RESOULT branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_RESOULT);
    }
	
	/**
	 * 回调返回数据
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Checked before the resultCode test, so details are refetched even when the info screen
		// returns cancelled. The timestamp makes each refetch URL different.
		if(requestCode == 12){
			HTTPGet("https://www.backend.example:12854/firstpa/usercenter/detail?"+System.currentTimeMillis(),1);//重新获取用户信息
		}
		
		 // Cancelled results skip the photo steps and also skip the super call at the end.
		 if (resultCode == NONE)  
            return; 		
		 // Crops the file the camera wrote. This needs no data intent, so it runs before the
		 // null-data return below.
		 if(requestCode == PHOTO_GRAPH){
			 try {
				startPhotoZoom(Uri.fromFile(file));
			} catch (Exception e) {
				e.printStackTrace();
				vt.showToast("数据异常，请重试！");
			}
		 }
		
		// 读取相册缩放图片
        if (data == null)  
            return;        
        // The gallery result carries the picked image's Uri, which goes straight to the crop step.
        if (requestCode == PHOTO_ZOOM) {  
           startPhotoZoom(data.getData());  
        }
        // 处理结果  
        if (requestCode == PHOTO_RESOULT) {  
            // Without extras nothing is shown, saved or uploaded.
            Bundle extras = data.getExtras();  
            if (extras != null) {      
                try {
                	// 取得裁剪后的图片
                	photo = extras.getParcelable("data");
                	ByteArrayOutputStream stream = new ByteArrayOutputStream();
                	// Compresses to PNG bytes for the Base64 string. PNG is lossless, so the
                	// quality of 80 has no effect.
                	photo.compress(Bitmap.CompressFormat.PNG, 80, stream);
                	byte[] bytes = stream.toByteArray();
                	
                	// 将图片转换成base64字符串格式
                	img_str = Base64.encodeToString(bytes, Base64.DEFAULT);
                	System.out.println(" "+img_str);
                	
                	if(fu.isHasSdcard()){
                		//创建目录
	    				File f1 = fu.creatSDDir("PersonalAid");
	    				// The image is saved as PersonalAid/logo.png, shown with 5-pixel rounded
	    				// corners and uploaded; if the directory is missing, only a toast appears.
	    				if(f1.exists()){
							fImage = fu.createFileInSDCard("PersonalAid",
									"logo" + ".png");
							System.out.println(" "+fImage.getPath());
							FileOutputStream iStream = new FileOutputStream(
									fImage);
							photo.compress(Bitmap.CompressFormat.PNG, 100, iStream);
							// 转换成圆角
							img_head.setImageBitmap(UtilTools.getRoundedCornerBitmap(photo, 5f));
							// The file stream is closed before the upload, so
							// networking_upHeadImage sends a fully written file.
							iStream.close();
							stream.close();
							networking_upHeadImage();// 网络同步更新图像
						}else{
							vt.showToast("图像保存本地失败!");
						}
	    				
	    			}else{
	    				vt.showToast("SD卡不存在!");
	    			}
					
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  
        }  
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 网络同步更新头像
	 */
	private void networking_upHeadImage() {	
		// Posts fImage as the multipart "logo" field with the session cookie. A toast reports only
		// the outcome, and the displayed image is never reverted.
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) {
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		params.addBodyParameter("logo",new File(fImage.getPath()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"https://www.backend.example:12854/firstpa/usercenter/uploadLogo",params,
				new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("userInfo ======>", responseInfo.result);
						int resultID = JsonTools.getResultStatus(responseInfo.result);
						if (resultID == 1) {											
							vt.showToast("图像上传成功");
						} else {
							vt.showToast("图像同步失败");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						vt.showToast("网络异常，信息同步失败");
					}
				});
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause are paired so it can track each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
