package com.ps.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ps.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 10011;
  public static final String VERSION_NAME = "1.0.01.1";
  public static final String CSERVICE_API = "${cservice.api}";
  public static final String CSERVICE_DNS_URL = "";
  public static final String CSERVICE_DOMAIN = "";
  public static final boolean LOG_DEBUG = false;
}
