/*
 * Builds a loading dialog with a spinning image and a message, which the caller then shows and
 * cancels.
 */
package com.ixvevio.firstsecretary_MyView;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvevio.CarPa.R;
import com.ixvevio.firstsecretary_Utils.Utils;

public class DialogFactory 
{
	/**
	 * isCancel controls whether the user can dismiss the dialog by pressing back. An empty or null
	 * tip falls back to a default "submitting to server" message.
	 */
	public static Dialog creatRequestDialog(Context context, String tip, boolean isCancel) 
	{
		Dialog dialog = new Dialog(context,R.style.Dialog);
		dialog.setContentView(R.layout.firstsecretary_progress_dialog);
		dialog.setCancelable(isCancel);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dialog width is 60% of the screen width truncated to int; for example, a 1080 px screen
		// gives 648 px.
		lp.width = (int) (0.6 * Utils.getScreenWidth(context));
		
		ImageView spaceshipImage = (ImageView) dialog.findViewById(R.id.imgLoad);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        TextView titleTxtv = (TextView)dialog.findViewById(R.id.tvLoad);
        
        if (tip == null || tip.length() == 0) 
        {
			titleTxtv.setText("正在提交服务器...");
		} 
        else 
        {
        	titleTxtv.setText(tip);
		}
		return dialog;
	}
}
