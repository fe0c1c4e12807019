/*
 * Backs up the device contacts to a server as a vCard file and restores them from it. Backup
 * exports every contact's vCard into one timestamped .vcf file on external storage, POSTs it to
 * safebox/resource, and deletes the file once the reply arrives. Restore runs an AsyncTask that
 * downloads the latest file from safebox/resource/last into another timestamped file. On the UI
 * thread it then asks the system contacts app to import that file. Both flows send the shared
 * cookie header and report to the user through ViewTools toasts.
 */
package com.ixvevio.firstsecretary_Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.lidroid.xutils.http.client.ResponseStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class VCardUtil {

	private Activity activity;
	
	/**
	 * 导出通讯录
	 * @param activity
	 * @param filePath
	 * @return
	 */
	public static boolean exportContract(Activity activity, String filePath){
		boolean result = false;
		
		if (activity == null || filePath == null){
			Log.e("exportContract==>", "argument is null");
			return result;
		}
		
		Cursor cur = null;
		FileOutputStream out = null;
		FileInputStream fin = null;
		// Contacts are read by lookup key, and each contact's vCard stream is appended to the same
		// output file, so the result is one file of concatenated vCards. Any exception, including
		// one from a null cursor, lands in the catch and leaves result false.
		try {
			ContentResolver cr = activity.getContentResolver();
			cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			int index = cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
			out = new FileOutputStream(filePath);
			while (cur.moveToNext()) {
				String lookupKey = cur.getString(index);
				Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
				AssetFileDescriptor fd = cr.openAssetFileDescriptor(uri, "r");
				// Data is copied in 1024-byte chunks until read returns -1. The input is then
				// closed and set to null so the finally block does not close it a second time.
				byte[] buf = new byte[1024];
				fin = fd.createInputStream();
				while (true) {
					int len = fin.read(buf);
					if (len != -1) {
						Log.d("exportContract==>", len + " bytes");
						out.write(buf, 0, len);
					} else {
						if (fin != null) {
							try {
								fin.close();
								fin = null;
							} catch (IOException ioe) {
								Log.e("exportContract==>", "close in file failed." + ioe.getLocalizedMessage());
							}
						}
						break;
					}
				}
			}
			// Reached only when every contact has been copied. A contact list with no rows still
			// returns true, with an empty file.
			result = true;
		} catch (Exception e) {
			Log.e("exportContract==>", "write vcard file failed.");
		} finally {
			if (cur != null){
				cur.close();
			}
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					Log.e("exportContract==>", "close in file failed." + e.getLocalizedMessage());
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("exportContract==>", "close out file failed." + e.getLocalizedMessage());
				}
			}
		}
		Log.d("exportContract==>", "successfully!");
		return result;
	}

	/**
	 * 恢复通讯录
	 * @param activity
	 * @param filePath
	 * @return
	 */
	public static boolean importContract(Activity activity, String filePath){
		boolean result = false;
		
		String tempFilePath = "file://" + filePath;
		Log.d("importContract==>", tempFilePath);
		Uri uri = Uri.parse(tempFilePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "text/x-vcard");
		intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.vcard.ImportVCardActivity"));
		// The first import screen is tried, and if the device lacks it, the other component name
		// is tried. true means an activity was started, not that the import finished.
		try {
			activity.startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException ex) {
			// no matching activity found
			intent.setComponent(new ComponentName("com.android.contacts", "com.android.contacts.ImportVCardActivity"));
			try {
				activity.startActivity(intent);
				result = true;
			} catch (ActivityNotFoundException e1) {
				Log.e("importContract==>", e1.getLocalizedMessage());
			}
		} catch (Exception e) {
			Log.e("importContract==>", e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * 上传通讯录vcard文件
	 * @param filePath
	 */
	private static void networking_uploadContract(final ViewTools vt, String filePath){
		
		//声明向服务器发送请求的对象
		RequestParams params = new RequestParams();
		//判断有没有携带密钥
		if(ExitApplication.getInstance().getCookie() != null)
		{
			//携带密钥
			params.addHeader("Cookie", ExitApplication.getInstance().getCookie());
		}
		// The request is multipart, with restype "0" and the file itself as resfile.
		final File uploadFile = new File(filePath);
		params.addBodyParameter("restype", "0");
		params.addBodyParameter("resfile", uploadFile);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Utils.fianl_url + "safebox/resource",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						Log.e("uploadContract ======>", responseInfo.result);
						// A status of 1 from JsonTools is treated as success. The temporary file
						// is deleted in every outcome, success or failure.
						if(JsonTools.getResultStatus(responseInfo.result) == 1)
						{
							vt.showToast("您的通讯录已备份成功");
						}
						else
						{
							vt.showToast("您的通讯录备份失败");
						}
						uploadFile.delete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						vt.showToast("您的通讯录备份失败");
						uploadFile.delete();
					}
				});

	}
	
	public void backupVCard(Activity activity, ViewTools vt){
		
		// The export file is named vcard_ plus a 14-digit timestamp and sits on external storage.
		// Upload starts only after export returns true.
		String filePath = Environment.getExternalStorageDirectory() + File.separator + "vcard_"
				+ (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()).toString() + ".vcf"; 
		boolean result = exportContract(activity, filePath);
		if(result){
			networking_uploadContract(vt, filePath);
		}else{
			Log.e("backupVCard==>", "export contract failed.");
		}
	}
	
	public void restoreVCard(Activity activity, ViewTools vt){
		RestoreVCardTask task = new RestoreVCardTask();
		task.setActivity(activity);
		task.setViewTools(vt);
		task.execute();
	}
	
	public class RestoreVCardTask extends AsyncTask<Map<String, String>, Void, Integer>{

		/**
		 * The path is fixed when the task object is created, and the download, the later toasts
		 * and the import all use it.
		 */
		private String filePath = Environment.getExternalStorageDirectory() + File.separator + "vcard_"
				+ (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date()).toString() + ".vcf"; 
		private Activity activity;
		private ViewTools vt;
		
		public void setActivity(Activity activity){
			this.activity = activity;
		}
		
		public void setViewTools(ViewTools vt){
			this.vt = vt;
		}
		
		@Override
		protected Integer doInBackground(Map<String, String>... params) {

			//声明向服务器发送请求的对象
			RequestParams requestParams = new RequestParams();
			//判断有没有携带密钥
			if(ExitApplication.getInstance().getCookie() != null)
			{
				//携带密钥
				requestParams.addHeader("Cookie", ExitApplication.getInstance().getCookie());
			}
			requestParams.addQueryStringParameter("restype", "0");

			Integer result = 0;
			HttpUtils http = new HttpUtils();
			try{
				// sendSync blocks, which is allowed here because doInBackground runs off the UI
				// thread. The status code is only logged. result becomes 1 once readFile returns
				// without throwing, and any exception keeps it at 0.
				ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.GET, Utils.fianl_url + "safebox/resource/last", requestParams);
				Log.d("networking_downloadContract==========>", rs.getStatusCode()+"");
				rs.readFile(filePath);
				result = 1;
			}catch(Exception e){
				Log.e("networking_downloadContract==========>", e.getLocalizedMessage());
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			// Runs on the UI thread with doInBackground's value. The file stays on storage, so the
			// user can import it by hand if the automatic import cannot start.
			if(result == 1){
				vt.showToast("您的通讯录已经成功同步到手机上，保存在" + filePath);
				if(importContract(activity, filePath)){
					Log.d("importContract==========>", "successfully");
				}else{
					Log.d("importContract==========>", "failed");
					vt.showToast("您的通讯录自动恢复失败，您可以尝试通过" + filePath + "文件手工进行回复");
				}
			}else{
				vt.showToast("很抱歉，您的通讯录同步失败");
			}
		}
		
	}
}
