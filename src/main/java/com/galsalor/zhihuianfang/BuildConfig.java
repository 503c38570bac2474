package com.galsalor.zhihuianfang;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean IS_DEBUG_MODE = false;
  public static final String APPLICATION_ID = "com.galsalor.zhihuianfang";
  public static final String BUILD_TYPE = "release";
  public static final String PND_APP_URL = "https://gateway.service.example/app/";
  public static final String PND_BASE_URL = "https://gateway.service.example/";
  public static final String PND_GPS_URL = "http://gps.service.example/";
  public static final String PND_H5_URL = "http://hybrid_app_web.service.example/";
  public static final String Emulator = "";
  public static final String PND_password = "";
  public static final String PND_username = "";
  // Field from default config.
  public static final int VERSION_CODE = 7049;
  // Field from default config.
  public static final String VERSION_NAME = "7.0.1";
}
