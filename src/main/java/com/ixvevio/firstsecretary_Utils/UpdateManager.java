/*
 * showDownloadDialog builds a non-cancelable progress dialog and starts a thread that streams the
 * APK into a file, posting percentages to mHandler. The handler runs on the thread that created
 * UpdateManager: it updates the bar, and on completion dismisses the dialog and launches the
 * installer, or shows a failure toast. The Cancel button sets cancelUpdate, which the copy loop
 * checks before each read; a cancelled file is deleted and no message is sent. apkFile is assigned
 * by the download thread and read by installApk after DOWNLOAD_FINISH.
 */
package com.ixvevio.firstsecretary_Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvevio.CarPa.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK (the callers' .../client/android/CarPa.apk) to download/CarPa.apk on the
 * SD card behind a progress dialog, then hands it to the installer.
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;

	private Context mContext;
	private String apkUrl;
	private File apkFile;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	/**
	 * Marked volatile so the download thread sees the main thread's Cancel between reads.
	 */
	private volatile boolean cancelUpdate = false;

	/**
	 * Bound to the constructing thread's Looper; DOWNLOAD carries the percentage, 0 to 100, in
	 * arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				new ViewTools(mContext).showToast("下载失败");
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl) {
		this.mContext = context;
		this.apkUrl = apkUrl;
	}

	/**
	 * 显示下载对话框并开始下载
	 */
	public void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(100);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		// Back presses and outside taps cannot close the dialog, so the Cancel button is the only
		// way out before the download ends.
		mDownloadDialog.setCancelable(false);
		mDownloadDialog.show();
		downloadApk();
	}

	private void downloadApk() {
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					apkFile = new File(new FileUtil().creatSDDir("download"), "CarPa.apk");

					conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.connect();
					// A non-200 status ends the download at once with a failure message, before
					// any file is opened.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
						return;
					}
					// getContentLength is -1 when the server sends no length; no progress messages
					// are sent then, and the bar stays at 0.
					int length = conn.getContentLength();
					is = conn.getInputStream();
					fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[4096];
					int numread;
					// cancelUpdate is checked before each read; the loop also ends when read
					// returns -1 at end of stream.
					while (!cancelUpdate && (numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							Message msg = mHandler.obtainMessage(DOWNLOAD);
							// The multiplication is done in long so large files cannot overflow an
							// int: with 15,000,000 of 30,000,000 bytes read it gives 50, although
							// 15,000,000 × 100 exceeds the int range.
							msg.arg1 = (int) (count * 100L / length);
							mHandler.sendMessage(msg);
						}
					}
					// The stream is closed and nulled here so the finally block does not close it
					// twice, and the file is complete before the installer is launched.
					fos.close();
					fos = null;
					if (cancelUpdate) {
						apkFile.delete();
					} else {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// An error after Cancel is dropped, since the dialog is already gone.
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					}
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
