/*
 * Reuses the agreement screen to show the tariff page, with its own layout set in the constructor.
 */
package com.ixvevio.firstsecretary_CarPa;

import com.ixvevio.CarPa.R;

/**
 * 驾照办理资费说明
 */
public class FirstPa_CarPa_DriverTariffActivity extends FirstPa_CarPa_DriverAgreementActivity {
	public FirstPa_CarPa_DriverTariffActivity() {
		layout = R.layout.carpa_driver_bus_tariff;
		page = "driver_tariff.html";
	}
}
