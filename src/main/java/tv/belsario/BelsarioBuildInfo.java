/*
 * Holds build constants; as static final primitives and strings they are inlined at compile time
 * into any code that reads them.
 */
package tv.belsario;

public final class BelsarioBuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "tv.belsario";
  @Deprecated
  public static final String APPLICATION_ID = "tv.belsario";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 246;
  public static final String VERSION_NAME = "6.7.6";
}
