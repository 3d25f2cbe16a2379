package com.amazon.frank.devicecontrol.rpc;

/**
 * Value indicating whether the action was attempted and succeeded.
 */
public enum ActionStatus {
    /**
     * The action was not attempted.
     */
    DID_NOT_ATTEMPT(0),
    /**
     * The action was attempted and succeeded.
     */
    SUCCEEDED(1),
    /**
     * The action was attempted but failed.
     */
    FAILED(2);

    /**
     * Numeric code for each constant; findByValue maps 0, 1 and 2 back and any other number to
     * null.
     */
    private final int value;

    private ActionStatus(int value) {
        this.value = value;
    }

    /**
     * Find the ActionStatus by its name.
     */
    public static ActionStatus findByName(String name) {
        // Matching is exact and case-sensitive; an unknown or null name returns null rather than
        // throwing.
        if ("DID_NOT_ATTEMPT".equals(name)) return  ActionStatus.DID_NOT_ATTEMPT;
        if ("SUCCEEDED".equals(name)) return  ActionStatus.SUCCEEDED;
        if ("FAILED".equals(name)) return  ActionStatus.FAILED;
        return null;
    }

    /**
     * Find the ActionStatus by its value.
     * Returns null if unable to find that value
     */
    public static ActionStatus findByValue(int value) { 
      switch (value) {
        case 0:
          return DID_NOT_ATTEMPT;
        case 1:
          return SUCCEEDED;
        case 2:
          return FAILED;
        default:
          break;
      }
      return null;
    }

    public int getValue() {
        return value;
    }
}
