package com.amazon.frank.devicecontrol.rpc;

/**
 * The numeric codes are what findByValue maps back from. Changing one alters how an existing int
 * decodes.
 */
public enum InstallSystemUpdatesResult {
  STARTED(0),
  OTA_UNAVAILABLE_EXCEPTION(1),
  NO_MATCH_FOR_MANIFEST_ID(2);

  private final int value;

  private InstallSystemUpdatesResult(int value) {
    this.value = value;
  }

  /**
   * Find the enum named by the name.
   * @return Return the InstallSystemUpdatesResult enum named name, or null if it is not found.
   */
  public static InstallSystemUpdatesResult findByName(String name) {
    // Matching is exact and case-sensitive. A null name matches nothing and returns null.
    if ("STARTED".equals(name)) {
      return STARTED;
    }
    if ("OTA_UNAVAILABLE_EXCEPTION".equals(name)) {
      return OTA_UNAVAILABLE_EXCEPTION;
    }
    if ("NO_MATCH_FOR_MANIFEST_ID".equals(name)) {
      return NO_MATCH_FOR_MANIFEST_ID;
    }
    return null;
  }

  /**
   * Find the enum with the specified value.
   *
   * @param value  The value of the Enum for find.
   * @return Return the InstallSystemUpdatesResult enum with that value, or null if it is not found.
   */
  public static InstallSystemUpdatesResult findByValue(int value) {
    // Any code outside 0 to 2 returns null instead of throwing. Callers must handle null.
    switch (value) {
      case 0:
        return STARTED;

      case 1:
        return OTA_UNAVAILABLE_EXCEPTION;

      case 2:
        return NO_MATCH_FOR_MANIFEST_ID;

      default:
        return null;
    }
  }

  /**
   * The value associated with the enum.
   */
  public int getValue() {
    return value;
  }
}
