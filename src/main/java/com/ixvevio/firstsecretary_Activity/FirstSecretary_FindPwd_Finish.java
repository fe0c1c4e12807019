/*
 * Reuses register3's screen and login button, swapping in its own layout and button id.
 */
package com.ixvevio.firstsecretary_Activity;

import com.ixvevio.CarPa.R;

/**
 * 密码重置完成
 */
public class FirstSecretary_FindPwd_Finish extends FirstSecretary_register3 {
	public FirstSecretary_FindPwd_Finish() {
		layout = R.layout.first_findpwd3;
		goLogin = R.id.find_go_login;
	}
}
