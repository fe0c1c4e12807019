/*
 * Lets a user place an order as typed text or as a short voice note, then POSTs it with a name and
 * phone to one of two endpoints. Tapping the voice button clears the recording folder, shows a
 * popup and starts MediaRecorder. The popup's button stops recording and sets isRecord only if at
 * least two seconds passed. Submit uses isRecord to pick the media or text endpoint and to attach
 * the file. The response callback deletes the file, and on success closes the screen. Recorder,
 * popup, dialog, file name and isRecord are shared fields touched by clicks, the handler and the
 * HTTP callbacks.
 */
package com.ixvevio.firstsecretary_ShortcutDef;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Activity.FirstSecretary_login;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.FileUtil;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.UtilTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description:快捷入口
 * @FileName:com.ixvevio.firstsecretary_ShortcutDef.FirstPa_ShortcutDef.java
 * 
 */
public class FirstPa_ShortcutDef extends Activity implements OnClickListener
{
	ViewTools vt = new ViewTools(this);
	/**
	 * 工具类
	 */
	UtilTools utilTools = new UtilTools();
	/**
	 * 返回
	 */
	private Button btn_back;
	/**
	 * 录音
	 */
	private ImageButton btn_voice;
	/**
	 * 拨打电话
	 */
	private ImageButton btn_call;
	/**
	 * 提交
	 */
	private Button btn_submit;
	/**
	 * 内容
	 */
	private EditText et_content;
	/**
	 * Holds the name the user types; submit requires it to be non-empty.
	 */
	private EditText tv_user;
	/**
	 * 录音的工具
	 */
	private MediaRecorder mRecorder;
	/**
	 * 录音的时间
	 */
	private long _recorder_time = 0;
	/**
	 * 录音的时间格式
	 */
	private SimpleDateFormat format;
	/**
	 * 文件操作帮助类
	 */
	private FileUtil mFileUtil = new FileUtil();
	/**
	 * 录音文件的名称，路径
	 */
	private String fileName = "";
	private String filePath;
	private File recordFile;
	/**
	 * 窗口管理器
	 */
	private PopupWindow popuWindow;
	private View btn_cancal;
	private Dialog mDialog;
	/**
	 * 输入法管理器
	 */
	private InputMethodManager manager;

	/**
	 * 录制时间,过短则不录制
	 */
	private boolean isRecord = false;
	/**
	 * 录制超时处理
	 */
	private Handler handler = new Handler()
	{
		// Any message is treated as a recording that ran too long: the recorder is stopped,
		// isRecord is cleared and the popup closes. The message contents are ignored.
		@Override
		public void handleMessage(Message msg)
		{
			vt.showToast("录制时间 过长，请重录");
			stopRecording();
			isRecord = false;
			closePopwindow();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_shortcut_defray);
		ExitApplication.getInstance().addActivity(this);
		findView();
		addListener();
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Recordings are named by time of day. For example, 14:05:09 gives "140509.WMA", so two
		// recordings started in the same second share a name.
		format = new SimpleDateFormat("HHmmss");
		initPopWindow();
		// Must run before recordFile is built, because it sets filePath, which both the directory
		// listing and the recorder output depend on.
		getFilePath();
		recordFile = new File(filePath + File.separator);
	}

	private void addListener()
	{
		btn_back.setOnClickListener(this);
		btn_call.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
	}

	private void findView()
	{
		btn_back = (Button) findViewById(R.id.carpa_order_info_back_btn);
		tv_user = (EditText) findViewById(R.id.shortcut_user);
		et_content = (EditText) findViewById(R.id.shortcut_content);
		btn_voice = (ImageButton) findViewById(R.id.shortcut_voice);
		btn_submit = (Button) findViewById(R.id.shortcut_submit);
		btn_call = (ImageButton) findViewById(R.id.shortcut_call);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.carpa_order_info_back_btn:
			finish();
			break;

		case R.id.shortcut_voice:
		{
			// Deletes every file in the recording directory so only the new clip remains.
			// listFiles returns null when the directory does not exist, which the check covers.
			File[] files = recordFile.listFiles();
			if (files != null && files.length > 0)
			{
				for (int i = 0; i < files.length; i++)
				{
					files[i].delete();
				}
			}
			ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
			popuWindow.setBackgroundDrawable(cd);
			popuWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			// fileName must be set before startRecording, which uses it as the output path. Submit
			// and onDestroy later use the same name.
			fileName = format.format(new Date(System.currentTimeMillis()))
					+ ".WMA";
			_recorder_time = System.currentTimeMillis();

			startRecording();
		}
			
			break;

		case R.id.shortcut_submit:
		{
			// Without a login, submit opens the login screen instead of sending anything.
			if (ExitApplication.getInstance().getIsLogin()) 
			{
				String telephoneString = utilTools.getValue(FirstPa_ShortcutDef.this,"traffic", "tel");
				String contentString = et_content.getText().toString().trim();
				String nameString = tv_user.getText().toString().trim();

				// Text content is required only when there is no accepted recording; a name is
				// always required.
				if (!isRecord
						&& (contentString == null || "".equals(contentString))) {

					vt.showToast("请输入订单内容");
					return;
				}
				if (nameString == null || "".equals(nameString)) {
					vt.showToast("请输入称呼名");
					return;
				}

				// An accepted recording goes to the media endpoint with the file attached.
				// Otherwise the text endpoint is used and no file is sent.
				if (isRecord) {
					File file = new File(filePath + File.separator + fileName);
					Log.i("info", file.length() + "");
					HTTP(nameString, telephoneString, contentString,
							"https://www.service.example:12854/firstpa/action2/mediaindent", file);
				} else {
					HTTP(nameString, telephoneString, contentString,
							"https://www.service.example:12854/firstpa/action2/textindent", null);
				}
			} 
			else 
			{
				Intent intent = new Intent(this, FirstSecretary_login.class);
				intent.putExtra("LoginID", 1);
				startActivity(intent);
			}
		}
			break;

		case R.id.shortcut_call:
		{
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
			startActivity(intent);
		}
			break;
		// The popup's button ends recording. The duration is measured after stopping: 1500 ms, for
		// example, is rejected and leaves isRecord false, while 2000 ms or more is accepted.
		case R.id.dailog_cancal:
			closePopwindow();
			vt.showToast("录音结束...");
			stopRecording();
			if ((System.currentTimeMillis() - _recorder_time) < 2000)
			{
				vt.showToast("录音时间太短，无法语音办理业务");
				isRecord = false;
			}
			else
			{
				isRecord = true;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void HTTP(String name, String phone, String content, String url,
			File media) {
		// Sends the stored session cookie when there is one, then the name, telnum and content
		// fields. The media field is added only when a file is given.
		RequestParams params = new RequestParams();
		if (ExitApplication.getInstance().getCookie() != null) 
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		params.addBodyParameter("name", name);// 姓名
		params.addBodyParameter("telnum", phone);// 联系方式
		params.addBodyParameter("content", content);// 内容
		if (media != null)
			params.addBodyParameter("media", media);

		final HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						Log.e("result ======>", responseInfo.result);
						// Cancels the dialog shown in onStart, so onStart must have run first.
						mDialog.cancel();
						// A status of 1 from JsonTools counts as success: the recording is deleted
						// and the activity finishes. Any other status also deletes the recording
						// and clears isRecord, so a retry needs text or a new recording.
						if (JsonTools.getResultStatus(responseInfo.result) == 1) 
						{
							vt.showToast("下单成功");
							if (isRecord) {
								File file = new File(filePath, fileName);
								if (file.exists()) {
									file.delete();
								}
							}
							finish();
						} 
						else 
						{
							if (isRecord) 
							{
								File file = new File(filePath, fileName);
								if (file.exists()) 
								{
									file.delete();
								}
								isRecord = false;
							}
							vt.showToast("下单失败,请重试");
						}

					}

					
					@Override
					public void onStart() {
						// Shows the progress dialog that both onSuccess and onFailure cancel.
						showRequestDialog("正在下单，请稍后...");
					}

					@Override
					public void onFailure(HttpException error, String msg) 
					{
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	private void showRequestDialog(String msg) 
	{
		// Dismisses any earlier dialog first, so only one request dialog is ever showing and
		// mDialog always points to it.
		if (mDialog != null) 
		{
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(FirstPa_ShortcutDef.this, msg, true);
		mDialog.show();
	}
	
	/**
	 * 开始录制
	 */
	private void startRecording()
	{
		// Releases a leftover recorder before creating a new one. The setters follow
		// MediaRecorder's required order: source, then format, then output, then encoder.
		if (mRecorder != null)
			mRecorder.release();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP); // 3GP 格式
		mRecorder.setOutputFile(filePath + File.separator + fileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		try
		{
			mRecorder.prepare();
			mRecorder.start();
		}
		catch (IOException e)
		{
			Log.e("info", "prepare() failed");
			vt.showToast("保存录音失败");
			mRecorder.release();
			mRecorder = null;
			isRecord = false;
			closePopwindow();
		}
	}

	/**
	 * 停止录制
	 */
	private void stopRecording()
	{
		try
		{
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example when stopped at once. Catching it lets release still run.
			mRecorder.stop();
		}
		catch (RuntimeException e)
		{
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * 获取录音文件路径
	 * 
	 * @return
	 */
	public String getFilePath()
	{
		try
		{
			// Creates firstpa/Record on the SD card and removes any file with the current fileName
			// there. With no SD card, filePath is not set.
			if (mFileUtil.isHasSdcard())
			{
				filePath = mFileUtil.creatSDDir("firstpa/Record")
						.getAbsolutePath();

				if (mFileUtil.isFileExist(filePath, fileName))
				{
					mFileUtil.deleteFile(filePath, fileName);
				}
			} else
			{
				vt.showToast("SD卡不存在!");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return filePath;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch that reaches the activity hides the soft keyboard if a focused view has a
		// window.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// 隐藏键盘
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the recorder and deletes the current recording when the screen is destroyed.
		if (mRecorder != null)
			mRecorder.release();
		closePopwindow();
		File file = new File(filePath, fileName);
		// 退出时删除录音文件
		if (file.exists())
			file.delete();
	}

	/**
	 * 初始化窗口管理器
	 */
	private void initPopWindow()
	{

		View view = getLayoutInflater().inflate(R.layout.shortcut_dailog, null);
		popuWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		btn_cancal = view.findViewById(R.id.dailog_cancal);
		btn_cancal.setOnClickListener(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-checked on every resume so the button label reflects a login made in the screen that
		// submit opens.
		if (ExitApplication.getInstance().getIsLogin()) 
	    {
			btn_submit.setText("提交订单");
		} 
	    else
	    {
			btn_submit.setText("请登录，提交订单");
		}
	}

	/**
	 * 关闭窗口
	 */
	private void closePopwindow() {
		if (popuWindow != null && popuWindow.isShowing()) {
			popuWindow.dismiss();
		}
	}
}
