/*
 * Creates dialogs in the R.style.Dialog theme: the Builder keeps the context, and each create()
 * call returns a separate MyDialog that has not been shown yet.
 */
package com.ixvevio.firstsecretary_Utils;

import android.app.Dialog;
import android.content.Context;

import com.ixvevio.CarPa.R;

/**
 * Dialog in the app's borderless Dialog style. Callers set its content themselves
 * (getWindow().setContentView(R.layout.dialog_normal_layout)).
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public MyDialog create() {
			return new MyDialog(context, R.style.Dialog);
		}
	}
}
