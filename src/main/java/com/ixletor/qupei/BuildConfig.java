package com.ixletor.qupei;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixletor.qupei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ixletor";
  public static final int VERSION_CODE = 18060602;
  public static final String VERSION_NAME = "QP-2.2.3-180606-02";

  // Fields from default config.
  public static final boolean LOG_DEBUG = false;
}
