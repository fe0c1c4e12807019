/*
 * Sends one GET or POST request to the app's server, appending the caller's relative path to a
 * fixed base address and attaching the stored session cookie when there is one. Each send shows a
 * progress dialog in onStart and cancels it in onSuccess or onFailure, so those callbacks share
 * mDialog with showRequestDialog. The outcome arrives asynchronously in postStatu: the raw
 * response body when its result status is 1, otherwise "-1" along with a toast.
 */
package com.ixvevio.firstsecretary_Http;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.ixvevio.firstsecretary_MyView.DialogFactory;
import com.ixvevio.firstsecretary_Utils.ExitApplication;
import com.ixvevio.firstsecretary_Utils.JsonTools;
import com.ixvevio.firstsecretary_Utils.ViewTools;

public class UtilsHttp {
	private Context context;
	private Dialog mDialog;
	private ViewTools vt;
	private String httpUri;
	private RequestParams params;
	/**
	 * Starts empty and is set only inside the callbacks. Because send returns before they run,
	 * reading it right after HTTPPost or HTTPGet still gives the previous value.
	 */
	String postStatu="";

	/**
	 * The one- and two-argument constructors leave params null, and the send methods create it
	 * only when a cookie header must be added.
	 */
	public UtilsHttp(Context context, RequestParams params, String httpUri) {
		this.context = context;
		this.params = params;
		this.httpUri = httpUri;
		vt = new ViewTools(context);
	}

	public UtilsHttp(Context context) {
		this.context = context;
		vt = new ViewTools(context);
	}

	public UtilsHttp(Context context, String httpUri) {
		this.context = context;
		this.httpUri = httpUri;
		vt = new ViewTools(context);
	}

	public void HTTPPost() {
		if (ExitApplication.getInstance().getCookie() != null) {
			// With no stored cookie, params is passed on unchanged, including as null.
			if (params == null) {
				params = new RequestParams();
			}
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://www.app-host.example:12854/firstpa/"+httpUri, params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("result ======>", responseInfo.result);
						// Relies on onStart having run first, because mDialog is created only by
						// showRequestDialog.
						mDialog.cancel();
						// Status 1 keeps the whole JSON body, not just the status, so whoever
						// reads postStatu parses it again. Any other status and a transport
						// failure both give "-1".
						if (JsonTools.getResultStatus(responseInfo.result) == 1) {
							postStatu=responseInfo.result;
						} else {
							postStatu="-1";
							vt.showToast("网络异常,请重试");
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在检查验证码...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						postStatu="-1";
						mDialog.cancel();
						vt.showToast("网络异常，请重试");
					}
				});
	}

	/**
	 * Same flow as HTTPPost, using GET and a different dialog message.
	 */
	public void HTTPGet() {
		if (ExitApplication.getInstance().getCookie() != null) {
			if (params == null) {
				params = new RequestParams();
			}
			params.addHeader("Cookie", ExitApplication.getInstance()
					.getCookie());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://www.app-host.example:12854/firstpa/" + httpUri,
				params, new RequestCallBack<String>() {
					
					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Log.e("result ======>", responseInfo.result);
						mDialog.cancel();
						if (JsonTools.getResultStatus(responseInfo.result) == 1) {
							postStatu=responseInfo.result;
						} else {
							vt.showToast("网络异常,请重试");
							postStatu="-1";
						}
					}

					@Override
					public void onStart() {
						showRequestDialog("正在登录中...");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mDialog.cancel();
						postStatu="-1";
						vt.showToast("网络异常，请重试");
					}
				});
	}

	/**
	 * Dismisses the dialog from an earlier request before creating a new one, so mDialog refers to
	 * at most one dialog.
	 */
	private void showRequestDialog(String msg) {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(context, msg, true);
		mDialog.show();
	}
}
