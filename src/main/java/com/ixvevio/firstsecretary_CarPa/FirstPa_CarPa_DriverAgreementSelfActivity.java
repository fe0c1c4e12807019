/*
 * Reuses the agreement screen with the self-service layout and asset page, set before onCreate
 * reads them.
 */
package com.ixvevio.firstsecretary_CarPa;

import com.ixvevio.CarPa.R;

/**
 * 业务办理说明
 */
public class FirstPa_CarPa_DriverAgreementSelfActivity extends FirstPa_CarPa_DriverAgreementActivity {
	public FirstPa_CarPa_DriverAgreementSelfActivity() {
		layout = R.layout.car_agreement_self;
		page = "driver_agreement_self.html";
	}
}
