package com.lorlezo.bolorhuu.bdealler;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorlezo.bolorhuu.bdealler";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 150301;
  public static final String VERSION_NAME = "15.3.1";
}
