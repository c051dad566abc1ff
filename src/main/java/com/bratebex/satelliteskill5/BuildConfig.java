package com.bratebex.satelliteskill5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bratebex.satelliteskill5";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 107;
    public static final String VERSION_NAME = "4.3.9";
    public static final String API_KEY = "YOUR_API_KEY";
}
