package com.selvotra.apps.phone.network;

/**
 * Automatic Build Config
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valdano.tbs.android.networkapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TBSAppProduction";
  public static final int VERSION_CODE = 320170113;
  public static final String VERSION_NAME = "3.3.20170113";
  // Fields from product flavor: production
  public static final String FLAVOR_build = "production";
  // Fields from product flavor: TBSApp
  public static final String FLAVOR_app = "TBSApp";
}
