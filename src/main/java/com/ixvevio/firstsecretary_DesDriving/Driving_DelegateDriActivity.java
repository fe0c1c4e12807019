/*
 * Shows one driver's profile and the paginated list of ratings other customers left for that
 * driver. onCreate reads the profile from the launching intent's extras, fills the header, starts
 * a page-one ratings request, and wires the buttons. Ratings arrive through HTTPGet, which builds
 * the adapter. Later pages go through MoreHTTPGetDriverTalk, which appends to the same list. Both
 * paths call initListView so the ListView grows to fit every row. The button handlers place calls,
 * open an order confirmation dialog, or request the next page using the page-size rule of 15 items
 * per page.
 */
package com.ixvevio.firstsecretary_DesDriving;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_DesDriving.adapter.DriverDetail_Adapter;
import com.ixvevio.firstsecretary_DesDriving.entity.DriverDetail_Appraise_Entity;
import com.ixvevio.firstsecretary_Utils.DownloadImageTask;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.FileUtil;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.MyDialog;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Driving_DelegateDriActivity extends Activity implements View.OnClickListener{
	private Button btn_back,btn_call,btn_query_all;
	private ImageView iv_icon;
	private TextView  tv_name,tv_driving_number,tv_natice_place,tv_call,tv_driv_num,tv_leve;
	private ImageButton _image_call;
	private ListView lv;
	private RatingBar _star_leve;
	private ProgressBar _progress;
	private Button driver_detail_order_btn;
	private DriverDetail_Adapter adapter;
	private LinearLayout _base_linearlayout;
	ViewTools vt = new ViewTools(this);
	private FileUtil fu = new FileUtil();
	private MyDialog myDialog = null;
	/**
	 * Starts empty so initListView and the page arithmetic behave before any response; HTTPGet
	 * replaces it with the parsed first page, and later pages are appended to it.
	 */
	private List<DriverDetail_Appraise_Entity> listDirPoint=new ArrayList<DriverDetail_Appraise_Entity>();
	private int dirId;
	private String driPhoneNum,driLisence,driName;
	private int isBusy;
	private View btMoreView = null;
	private TextView bt = null;
	private ProgressBar pb = null;
	private String basePathString ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_detail);
		// findView must run first: it fills dirId and isBusy from the extras, and HTTPGet and the
		// isBusy check below read them.
		findView();
		basePathString= UtilTools.getSDPath();
		HTTPGet();
		addListener();
		
		// A busy driver (isBusy == 1) gets a different call icon, and both calling and ordering
		// are made unclickable; any other value leaves them enabled.
		if(isBusy==1){
			_image_call.setBackgroundResource(R.drawable.call_03);
			_image_call.setClickable(false);
			driver_detail_order_btn.setClickable(false);
		}else{
			_image_call.setClickable(true);
			driver_detail_order_btn.setClickable(true);
		}
		
		String url = "app/traffic/dj/downloadImg2/"+dirId+"/100";
		DownloadImageTask downloadImageTask = new DownloadImageTask(this, url, iv_icon);
		downloadImageTask.execute();
	}
	
	/**
	 * ListView初始化,重置高度
	 */
	private void initListView(){
		// Sizes the ListView to the summed height of all rows so it does not scroll on its own
		// inside the page. Each row is measured unconstrained and counted with 3 extra pixels, and
		// one 3 is removed at the end. For example, two 60px rows give 63 + 63 − 3 = 123. With no
		// rows the height is 50 − 3 = 47. When the list is non-empty, adapter must already be set.
		ViewGroup.LayoutParams params;
		params=lv.getLayoutParams();
		int totalHeight=0;
		if(listDirPoint!=null&&listDirPoint.size()>0){
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, _base_linearlayout);
				listItem.measure(0, 0);
				totalHeight+=listItem.getMeasuredHeight()+3;
			}
		}else{
			totalHeight = 50;
		}
		params.height=totalHeight-3;
		lv.setLayoutParams(params);
	}
	private void initData() {

	}
	private void addListener() {
		btn_back.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_query_all.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		_image_call.setOnClickListener(this);
		driver_detail_order_btn.setOnClickListener(this);
	}

	/**
	 * Decodes the file at path and scales it to exactly w×h with filtering, ignoring the source
	 * aspect ratio.
	 */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		BitmapFactory.decodeFile(path, opts);
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
		return Bitmap.createScaledBitmap(weak.get(), w, h, true);
	}
	
	/**
	 * 主界面Top部分初始化
	 */
	private void findView() {
		// The extras are read without a null check, so the launching intent must carry them:
		// driName, driHome, driLisence, driTotalTimes, driPhoneNum, dirId, isBusy and driLeve.
		Bundle b = this.getIntent().getExtras();
		btn_back = (Button) this.findViewById(R.id.driver_detail_back_btn);
		btn_call = (Button) this.findViewById(R.id.driver_detail_call_btn);
		driver_detail_order_btn = (Button) this.findViewById(R.id.driver_detail_order_btn);
		tv_call = (TextView) this.findViewById(R.id.driver_detail_call_text);
		
		iv_icon = (ImageView) this.findViewById(R.id.driver_detail_icon);
		
		tv_name = (TextView) this.findViewById(R.id.driver_detail_name_tv);
		tv_natice_place = (TextView) this.findViewById(R.id.driver_detail_jg);
		tv_driving_number = (TextView) this.findViewById(R.id.driver_detail_driving_number);
		tv_driv_num = (TextView) this.findViewById(R.id.driver_detail_driving_temp);

		_star_leve = (RatingBar) this.findViewById(R.id.driver_detail_star_leve);
		tv_leve = (TextView) this.findViewById(R.id.driver_detail_leve);

		_image_call = (ImageButton) this.findViewById(R.id.driver_detail_call_driver_btn);
		
		lv = (ListView) this.findViewById(R.id.driver_detail_lv);
		btn_query_all = (Button) this.findViewById(R.id.driver_detail_show_btn);	
		_progress = (ProgressBar) this.findViewById(R.id.driver_detail_progressBar1);
		
		_base_linearlayout = (LinearLayout) this.findViewById(R.id.driver_detail_linearlayout);
		
		driName = b.getString("driName");
		tv_name.setText("姓名：" + driName);
		tv_natice_place.setText("籍贯：" + b.getString("driHome"));
		driLisence = b.getString("driLisence");
		tv_driving_number.setText("驾驶证号：" + driLisence);
		tv_driv_num.setText("代驾次数：" + b.getInt("driTotalTimes"));
		
		driPhoneNum = b.getString("driPhoneNum");
		dirId = b.getInt("dirId");
		isBusy = b.getInt("isBusy");
		
		// The rating bar runs from 0 to 500 and takes driLeve directly as progress. The text score
		// multiplies as integers before the float division: driLeve 450 gives 900 / 100.0 = 9.0.
		_star_leve.setMax(500);
		_star_leve.setProgress(b.getInt("driLeve"));
		tv_leve.setText(b.getInt("driLeve")*2/100.0f+"");
		
		
		// 自定义加载更多的view，包括TextView和ProgressBar
		btMoreView = getLayoutInflater().inflate(R.layout.traffic_moredata, null);
		bt = (TextView) btMoreView.findViewById(R.id.txt_load);
		pb = (ProgressBar) btMoreView.findViewById(R.id.pg);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bt.setText("正在努力加载...");
				pb.setVisibility(View.VISIBLE);
				int count = adapter.getCount();
				// Only a multiple of 15 loaded items means the last page was full, so another may
				// exist. With 30 items, the next request is page 30/15 + 1 = 3.
				if(count%15==0){
					int page = count/15 + 1;
					MoreHTTPGetDriverTalk(page);//加载更多事件
				}
			}
		});
	}
	
	/**
	 * 加载第一页司机评价
	 */
	public void HTTPGet(){
		// A stored cookie is attached as the Cookie header only when one exists; otherwise the
		// request goes out without it.
		RequestParams params = new RequestParams();
		if(ExitApplication.getInstance().getCookie() != null){
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		String url = "https://service.example:12854/firstpa/action2/getEvaluate?uId=" + dirId + "&appName=DaiJia&clientOrProvider=provider&pg=1";
		http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result ======>", responseInfo.result);
				int resultID = JsonTools.getResultStatus(responseInfo.result);
				// Status 1 means success. The list and adapter are replaced, and initListView runs
				// only after adapter is assigned, because it reads adapter.getCount(). A "false"
				// next-page flag hides the footer's load-more text.
				if(resultID == 1){
					listDirPoint = JsonTools.getDrivPoint(responseInfo.result);
					adapter = new DriverDetail_Adapter(Driving_DelegateDriActivity.this, listDirPoint);
					initListView();
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					String hasNext = JsonTools.getNextPage(responseInfo.result);
					if(hasNext.equals("false")){
						bt.setVisibility(View.GONE);
					}
				}else if(resultID == 3005){
					vt.showToast("请重新登录");
					ExitApplication.getInstance().setKey(null);
					Intent intent = new Intent(Driving_DelegateDriActivity.this,FirstSecretary_login.class);
					intent.putExtra("LoginID", 1);
					startActivity(intent);
					
				}else{
					vt.showToast("司机评价信息加载失败,请重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
					vt.showToast("司机评价信息加载失败，请重试");
			}
		});
	}
	
	/**
	 * 加载更多
	 */
	private void MoreHTTPGetDriverTalk(final int page){
		RequestParams params = new RequestParams();
		if(ExitApplication.getInstance().getCookie() != null){
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		// A cache expiry of 0 keeps repeated GETs for the same page from being answered from the
		// client's cache.
		http.configDefaultHttpGetCacheExpiry(0);
		String url = "https://service.example:12854/firstpa/action2/getEvaluate?uId=" + dirId + "&appName=DaiJia&clientOrProvider=provider&pg=" + page;
		
		http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("carpool_longdistance ======>",
						responseInfo.result);
				// Each element of "comments" becomes one entity that is appended to listDirPoint,
				// the list handed to the adapter in HTTPGet. A missing field throws JSONException
				// and abandons the rest of the parse, but items already appended stay in the list.
				DriverDetail_Appraise_Entity msg = null;
				if(JsonTools.getResultStatus(responseInfo.result) == 1){
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						JSONArray array = json.getJSONArray("comments");
						JSONObject jsonTemp = null;
						for (int i = 0; i < array.length(); i++) {
							jsonTemp = array.getJSONObject(i);

							msg = new DriverDetail_Appraise_Entity();
							msg.setTelephoneString(jsonTemp.getString("phoneNum"));
							msg.setContentString(jsonTemp.getString("commentDesc"));
							msg.setLeveInt(jsonTemp.getDouble("commentStar"));
							msg.setTimeString(jsonTemp.getString("createTime"));
							listDirPoint.add(msg);
						}
						//判断是否有下一页
						String hasNext = JsonTools.getNextPage(responseInfo.result);
						Log.e("hasnext", hasNext);
						// Every outcome restores the "show all" button and hides the spinner that
						// onClick displayed before this request.
						btn_query_all.setVisibility(View.VISIBLE);
						_progress.setVisibility(View.GONE);
						if(hasNext.equals("false")){
							//没有下一页
						}

						//刷新adapter
						initListView();
						adapter.notifyDataSetChanged();
						
					} catch (JSONException e) {
						e.printStackTrace();
						btn_query_all.setVisibility(View.VISIBLE);
						_progress.setVisibility(View.GONE);
						vt.showToast("网络连接失败");
					}
				}
				else{
					btn_query_all.setVisibility(View.VISIBLE);
					_progress.setVisibility(View.GONE);
					vt.showToast("网络连接失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
					btn_query_all.setVisibility(View.VISIBLE);
					_progress.setVisibility(View.GONE);
					vt.showToast("网络异常，请重试");
			}
		});
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.driver_detail_back_btn:
			this.finish();
			break;
		case R.id.driver_detail_call_btn:
		case R.id.driver_detail_call_text:
			// ACTION_CALL dials immediately instead of opening the dialer, and it requires the
			// call-phone permission.
			Intent intent = new Intent(Intent.ACTION_CALL,	Uri.parse("tel:"+"4000000000"));
			startActivity(intent);
			break;
		case R.id.driver_detail_call_driver_btn:
			Intent intentt = new Intent(Intent.ACTION_CALL,	Uri.parse("tel:"+driPhoneNum));
			startActivity(intentt);
			break;
		case R.id.driver_detail_order_btn:
			dialogInfo();
			break;
		case R.id.driver_detail_show_btn:
			// Until the first page's response creates the adapter, a tap does nothing.
			if(adapter==null){//第一页评价还没加载
				break;
			}
			int count = adapter.getCount();
			// A remainder such as 37 % 15 = 7 means the last page was partial, so the button is
			// hidden for good and no request is made.
			if(count%15==0){
				btn_query_all.setVisibility(View.GONE);
				_progress.setVisibility(View.VISIBLE);
				
				int page = count/15 + 1;
				MoreHTTPGetDriverTalk(page);
			}
			else{
				btn_query_all.setVisibility(View.GONE);
				_progress.setVisibility(View.GONE);
				vt.showToast("暂无更多");
			}
			break;
		}
	}
	
	/**
	 * 订单弹框
	 */
	private void dialogInfo(){
		// The dialog is shown before its window content is set, and the buttons are looked up only
		// after setContentView, because they exist only in that layout.
		myDialog = new MyDialog.Builder(this).create();
		myDialog.show();
		myDialog.getWindow().setContentView(R.layout.dialog_normal_layout);
		TextView tv = (TextView) myDialog.getWindow().findViewById(R.id.message);
		tv.setText("以便为您提供更优质的服务，下单前请先致电司机。");
		myDialog.getWindow().findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Forwards the driver's id, phone, name and license to the order screen and closes
				// the dialog; this activity stays open beneath it.
				Intent intent = new Intent(Driving_DelegateDriActivity.this,Driving_OrderInfoActivity.class);
				intent.putExtra("dirId", dirId);
				intent.putExtra("driPhoneNum", driPhoneNum);
				intent.putExtra("driName", driName);
				intent.putExtra("driLisence", driLisence);
				startActivity(intent);				
				myDialog.dismiss();
			}
		});
		myDialog.getWindow().findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time how long this screen was
		// visible.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
