/*
 * Collects feedback text and optional contact details, posts them with the stored login cookie,
 * and reacts to the status code the server returns. onCreate wires the back and submit buttons and
 * a watcher that keeps a character counter current. onClick checks that the content is not blank
 * and calls HTTPGet, whose asynchronous callback opens a progress dialog through showRequestDialog
 * and closes it on success or failure. mDialog is the state shared by those two paths. A status of
 * 1 closes the screen, 3005 clears the stored key and opens login, and any other status asks the
 * user to retry.
 */
package com.ixvevio.firstsecretary_CarPa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

/**
 * 
 * 描    述：意见反馈
 */
public class FirstPa_CarPa_SuggestActivity extends Activity implements
		View.OnClickListener {
	ViewTools vt = new ViewTools(this);

	private EditText content, contacts;
	private TextView texNum;

	/**
	 * Progress dialog for the current request; showRequestDialog replaces it and the request
	 * callbacks cancel it.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpa_myself_suggest);
		findViewById(R.id.map_back_btn).setOnClickListener(this);
		findViewById(R.id.map_call_btn).setOnClickListener(this);

		content = (EditText) findViewById(R.id.suggest_content);
		texNum = (TextView) findViewById(R.id.text_num);
		contacts = (EditText) findViewById(R.id.contacts);
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the counter always shows the current length, e.g. 12
				// characters gives "12/300"; it only displays the count and does not stop input
				// past 300.
				texNum.setText(s.length() + "/300");
			}
		});

	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.map_back_btn: // 返回按钮
			finish();
			break;

		case R.id.map_call_btn: // 提交按钮

			// Trimming makes whitespace-only input count as empty, so it shows the prompt toast
			// instead of sending a request.
			String cont = content.getText().toString().trim();

			if (!TextUtils.isEmpty(cont))
				HTTPGet(cont, contacts.getText().toString().trim());
			else
				vt.showToast("请输入内容！");
			break;

		default:
			break;
		}
	}

	/**
	 * Despite its name this sends a POST; the call returns at once and the result arrives later in
	 * the callback.
	 */
	public void HTTPGet(String content, String contacts) {

		RequestParams params = new RequestParams();

		// The cookie header is added only when a login cookie is stored; otherwise the request
		// goes out without it.
		if (ExitApplication.getInstance().getCookie() != null)
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie()); // 添加登陆cookie

		params.addBodyParameter("content", content);
		params.addBodyParameter("contacts", contacts);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.feedback-service.example:12854/firstpa/action/feedback", params,
				new RequestCallBack<String>() {
					public void onStart() {
						showRequestDialog("正在提交数据...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);

						// The response body is reduced to an integer status that picks the branch
						// below.
						int resultID = JsonTools
								.getResultStatus(responseInfo.result);

						// The dialog is closed before any toast or navigation so it does not stay
						// over the next screen.
						if (mDialog.isShowing())
							mDialog.cancel();

						if (resultID == 1) {
							vt.showToast("提交成功！");
							FirstPa_CarPa_SuggestActivity.this.finish();
						} else if (resultID == 3005) {
							vt.showToast("请重新登录");

							// This activity is not finished here, so after logging in the user
							// returns to the filled-in form and can submit again.
							ExitApplication.getInstance().setKey(null);

							Intent intent = new Intent(
									FirstPa_CarPa_SuggestActivity.this,
									FirstSecretary_login.class);
							intent.putExtra("LoginID", 1);
							startActivity(intent);
						} else {
							vt.showToast("信息提交失败,请重试");
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						vt.showToast("网络异常，请重试");
						if (mDialog.isShowing())
							mDialog.cancel();
						
					}
				});
	}

	/** 显示请求dialog **/
	private void showRequestDialog(String msg) {
		// Dismissing any earlier dialog first ensures only one progress dialog is showing when
		// submit is pressed again.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, msg, true);
		mDialog.show();
	}

}
