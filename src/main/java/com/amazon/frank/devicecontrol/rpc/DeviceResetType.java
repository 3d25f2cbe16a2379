/*
 * Maps the two reset kinds to integer codes 1 and 2 and looks them up by exact constant name or by
 * code, returning null for anything unrecognized.
 */
package com.amazon.frank.devicecontrol.rpc;

public enum DeviceResetType {
    FACTORY_RESET(1),
    SOFTWARE_RESET(2);
    
    private final int value;

    private DeviceResetType(int value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive; null or any other text yields null.
     */
    public static DeviceResetType findByName(String name) {
        if ("FACTORY_RESET".equals(name)) {
            return FACTORY_RESET;
        }
        if ("SOFTWARE_RESET".equals(name)) {
            return SOFTWARE_RESET;
        }
        return null;
    }

    public static DeviceResetType findByValue(int value) {
        switch (value) {
            case 1:
                return FACTORY_RESET;
            case 2:
                return SOFTWARE_RESET;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
