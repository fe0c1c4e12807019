/*
 * Shows the carpool_showlist layout and nothing else; it holds no state and no logic.
 */
package com.ixvevio.firstsecretary_CarPool;

import android.app.Activity;
import android.os.Bundle;

import com.ixvevio.CarPa.R;

/**
 * 展示列表
 * 
 */
public class CarPool_ShowList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carpool_showlist);

	}
}
