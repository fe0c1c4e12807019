/*
 * Reuses the parent agreement screen, replacing only its layout and the HTML asset page it loads.
 */
package com.ixvevio.firstsecretary_CarPa;

import com.ixvevio.CarPa.R;

/**
 * 香港驾照办理协议
 */
public class FirstPa_CarPa_DriverAgreementHKActivity extends FirstPa_CarPa_DriverAgreementActivity {
	public FirstPa_CarPa_DriverAgreementHKActivity() {
		layout = R.layout.car_agreement_hk;
		page = "driver_agreement_hk.html";
	}
}
