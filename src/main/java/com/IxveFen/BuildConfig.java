package com.IxveFen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.IxveFen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "x86-64";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
