/*
 * Wraps a Context to show short toasts, check network availability and show an information dialog
 * with a cancel button. The class extends Activity, but every helper works through a Context given
 * to it.
 */
package com.ixvevio.firstsecretary_Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ViewTools extends Activity {

	private Context context = null;

	public ViewTools(Context context) {
		this.context = context;
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		} else {
			return false;
		}
	}

	public AlertDialog BuiltDialog(final Context context,
			String str) {
		
		// The dialog is already showing when it is returned, and it uses the context argument, not
		// the stored one.
		AlertDialog dialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle("提示!")
				.setMessage(str).setNegativeButton("取消", null).show();
		
		return dialog;
		
	}

}
