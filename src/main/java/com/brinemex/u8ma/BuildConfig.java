package com.brinemex.u8ma;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brinemex.u8ma";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "galnovex";
  public static final int VERSION_CODE = 860;
  public static final String VERSION_NAME = "3.5.4";
}
