package com.bitmovin.player.ui.web;

/**
 * A class used to statically store reference to the resources defined within the aar module
 */
public final class R {
    private R() {
    }

    public static final class layout {

        private layout() {
        }

        public static final int view_bitmovin_player = 2131558635;
    }

    public static final class id {

        private id() {
        }

        public static final int ad_container = 2131361879;
        public static final int bmp_content_frame = 2131361940;
        public static final int bmp_shutter = 2131361974;
        public static final int poster_image = 2131362617;
    }
}
