package com.wm.featureflag;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.wm.featureflag";
  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";

  public static final int FF_LIBRARY_VERSION_CODE = 1;
  public static final String FF_LIBRARY_VERSION_NAME = "0.0.1-pax";
}
