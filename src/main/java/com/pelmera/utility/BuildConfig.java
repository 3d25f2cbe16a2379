package com.pelmera.utility;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.pelmera.utility";
  public static final String BUILD_TYPE = "release";

  public static final String DOPPLER_API_PREFIX = "test";

  public static final String PRISM_VERSION = "0.0.2-pax";

  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
