package com.quatevio.android.alexa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quatevio.android.alexa";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.1.9";
  public static final int VERSION_CODE = 319000;
}
