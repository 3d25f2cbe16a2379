package com.amazon.frank.devicecontrol.rpc;

/**
 * Wire codes for a post action. The numbers are sent in messages, so an existing constant must not
 * be renumbered.
 */
public enum PostActionEnum {
  NO_POST_ACTION(0),
  TRANSCODE_FOR_MOBILE(1),
  SKIP_FOR_AUTO_DELETE(2);

  private final int value;

  private PostActionEnum(int value) {
    this.value = value;
  }

  /**
   * Get a specific enum value by it's value, returning null if the value
   * isn't one of the valid enumerates.
   */
  public static PostActionEnum findByValue(int value) { 
    // Codes outside 0 to 2 give null rather than an exception, so callers must handle null.
    switch (value) {
      case 0:
        return NO_POST_ACTION;
      case 1:
        return TRANSCODE_FOR_MOBILE;
      case 2:
        return SKIP_FOR_AUTO_DELETE;
      default:
        return null;
    }
  }

  /**
   * The match is exact and case-sensitive. Unknown names and null both return null.
   */
  public static PostActionEnum findByName(String name) {
    if ("NO_POST_ACTION".equals(name)) {
      return NO_POST_ACTION;
    } else    if ("TRANSCODE_FOR_MOBILE".equals(name)) {
      return TRANSCODE_FOR_MOBILE;
    } else    if ("SKIP_FOR_AUTO_DELETE".equals(name)) {
      return SKIP_FOR_AUTO_DELETE;
    }
    return null;
  }

  public int getValue() {
    return this.value;
  }
}
