package com.ixvevio.CarPa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
