package com.bitmovin.player.integration.tub;

/**
 * A class used to statically store reference to the resources defined within the aar module
 */
public final class R {
    private R() {
    }

    public static final class raw {

        private raw() {
        }

        public static final int omsdk_v1 = 2131886118;
        public static final int tokens = 2131886121;
    }

    public static final class string {

        private string() {
        }

        public static final int app_name = 2131951647;
    }
}
