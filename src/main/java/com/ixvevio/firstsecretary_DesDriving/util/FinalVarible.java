/*
 * Shared constants: a service phone string, name strings, three service codes and a set of int
 * result codes. All are public static final compile-time constants that are copied into callers,
 * so changing one means recompiling the classes that use it.
 */
package com.ixvevio.firstsecretary_DesDriving.util;

public class FinalVarible {
	//客服电话
	public static final String CustomService_PHONE = "4000000000";
	
	public static final String SHAREP_VIP_NAME = "com.vip.order";
	
	public static final String INTENT_NAME_STRING = "information";
	
	/**
	 * The service codes are strings, so compare them with equals rather than ==.
	 */
	public static final String VIP_ROAD_SERIVCE = "1";
	public static final String VIP_CAR_SERVICE = "2";
	public static final String VIP_REMIND_SERVICE = "3";
	
	public static final String VIP_ROAD_NAME = "com.road.name";
	
	public static final String VIP_CAR_NAME = "com.car.name";
	
	public static final String VIP_REMIND_NAME = "com.remind.name";
	
	
	
	/**
	 * Each int code differs from the others (10 to 37), so one switch can tell them apart.
	 */
	public static final int DOWNLOAD_SUCCESS = 10;
	public static final int DOWNLOAD_FAIL = 15;
	public static final int DOWEB_SUCCESS = 20;
	public static final int DOWEB_FALL = 25;
	public static final int DOWEB_DELETEMESSAGE_SUCCESS = 30;
	public static final int DOWEB_DELETEMESSAGE_FALL = 35;
	public static final int DOWEB_GET_ORDER_SUCCESS_VIP = 36;
	public static final int DOWEB_GET_ALL_ORDER_SUCCESS_VIP = 37;
}
