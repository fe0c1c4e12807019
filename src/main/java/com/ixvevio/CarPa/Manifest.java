/*
 * Holds the custom permission name strings the app declares, grouped in a nested permission class.
 */
package com.ixvevio.CarPa;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        public static final String JPUSH_MESSAGE = "com.ixvevio.CarPa.permission.JPUSH_MESSAGE";
    }
}
