/*
 * Holds integer Android resource identifiers, grouped into nested classes named after the matching
 * R subclasses: attributes, a drawable, view ids, a layout, a menu, a plural, strings and one
 * styleable group. Every nested class has a private constructor, so the fields are only ever read
 * statically. Some fields get their value in the declaration and others in a static block, which
 * decides whether the compiler may copy the number into other classes. The styleable group ties
 * into attr: its PlayerView_ constants are positions in the PlayerView array, and the ids stored
 * at some of those positions repeat values from attr.
 */
package com.bitmovin.player.core;

/**
 * Only a namespace; the private constructor below blocks instantiation, and every identifier lives
 * in a nested class.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    /**
     * Contains resource identifiers in the {@code R.attr} class
     **/
    public static final class attr {

        private attr() {
        }

        /**
         * Each of these eight ids also appears in styleable.PlayerView at the position named by
         * the matching PlayerView_ constant. For example, initialize_player sits at index 16 and
         * surface_type at index 52, so changing a value here means changing the same entry in that
         * array.
         */
        public static final int initialize_player = 2130969297;
        public static final int playback_isAutoPlay = 2130969652;
        public static final int playback_isMuted = 2130969653;
        public static final int playback_isTimeShiftEnabled = 2130969654;
        public static final int style_playerUiCss = 2130969868;
        public static final int style_playerUiJs = 2130969869;
        public static final int style_supplementalPlayerUiCss = 2130969870;
        public static final int surface_type = 2130969892;

    }

    /**
     * Contains resource identifiers in the {@code R.drawable} class
     **/
    public static final class drawable {

        private drawable() {
        }

        /**
         * Declared without a value and assigned in the static block below, so this is a blank
         * final and not a compile-time constant. Other classes read it at run time instead of
         * having the number copied into their own code, and it cannot be used as a switch case
         * label.
         */
        public static final int bitmovin_notification_replay;

        static {
            // Runs once, when drawable is first initialized; a blank final must get exactly one
            // assignment here or the class will not compile.
            bitmovin_notification_replay = 2131230850;
        }

    }

    /**
     * Contains resource identifiers in the {@code R.id} class
     **/
    public static final class id {

        private id() {
        }

        /**
         * Here the two styles are mixed: media_route_menu_item is assigned in the static block,
         * while ll_container, surface_view and texture_view are compile-time constants that the
         * compiler may inline into the classes that use them.
         */
        public static final int media_route_menu_item;
        public static final int ll_container = 2131362398;
        public static final int surface_view = 2131362752;
        public static final int texture_view = 2131362795;

        static {
            media_route_menu_item = 2131362437;
        }

    }

    /**
     * Contains resource identifiers in the {@code R.layout} class
     **/
    public static final class layout {

        private layout() {
        }

        public static final int fragment_bitmovin_player = 2131558512;

    }

    /**
     * Contains resource identifiers in the {@code R.menu} class
     **/
    public static final class menu {

        private menu() {
        }

        /**
         * Uses the same static-block pattern as the drawable id, so users of this menu id read the
         * value at run time.
         */
        public static final int expanded_controller;

        static {
            expanded_controller = 2131689472;
        }

    }

    /**
     * Contains resource identifiers in the {@code R.plurals} class
     **/
    public static final class plurals {

        private plurals() {
        }

        /**
         * Resource id of a quantity string, which is looked up together with a count rather than
         * as a plain string.
         */
        public static final int item = 2131820546;

    }

    /**
     * Contains resource identifiers in the {@code R.string} class
     **/
    public static final class string {

        private string() {
        }

        /**
         * Most string ids are blank finals filled in by the static block. Only downloading,
         * finished, media_route_menu_title, pending, remote_device and subtitle_loading_failed get
         * their values inline, so only those six are compile-time constants.
         */
        public static final int app_name;
        public static final int bitmovin_controls_replay_description;
        public static final int dead_lock;
        public static final int downloading = 2131951864;
        public static final int drm_general;
        public static final int drm_key_expired;
        public static final int drm_request_failed;
        public static final int drm_security_level_enforcement_failed;
        public static final int drm_unsupported;
        public static final int file_access_denied;
        public static final int finished = 2131951881;
        public static final int folder_locked;
        public static final int license_authentication_failed;
        public static final int license_key_not_found;
        public static final int media_route_menu_title = 2131951941;
        public static final int metadata_parsing_failed;
        public static final int no_options_available;
        public static final int offline_channel_name;
        public static final int offline_download_failed;
        public static final int offline_general_error;
        public static final int offline_general_warning;
        public static final int offline_insufficient_storage;
        public static final int pending = 2131952056;
        public static final int player_decoding_capabilities_error;
        public static final int player_decoding_failed_error;
        public static final int player_decoding_general_error;
        public static final int player_decoding_initialization_error;
        public static final int player_decoding_unsupported_error;
        public static final int player_general_error;
        public static final int player_general_warning;
        public static final int player_inconsistent_integration_state;
        public static final int player_timeout_error;
        public static final int remote_device = 2131952078;
        public static final int source_general_error;
        public static final int source_io_clear_text_error;
        public static final int source_io_connection_error;
        public static final int source_io_general_error;
        public static final int source_io_http_status_error;
        public static final int source_io_timeout_error;
        public static final int subtitle_loading_failed = 2131952126;
        public static final int subtitle_parsing_failed;
        public static final int thumbnail_loading_failed;
        public static final int thumbnail_parsing_failed;
        public static final int unsupported_codec_or_format;

        static {
            // Each blank final declared above is assigned exactly once here, in the same
            // alphabetical order as the declarations; leaving one out or assigning it twice fails
            // compilation.
            app_name = 2131951647;
            bitmovin_controls_replay_description = 2131951650;
            dead_lock = 2131951859;
            drm_general = 2131951865;
            drm_key_expired = 2131951866;
            drm_request_failed = 2131951867;
            drm_security_level_enforcement_failed = 2131951868;
            drm_unsupported = 2131951869;
            file_access_denied = 2131951880;
            folder_locked = 2131951884;
            license_authentication_failed = 2131951898;
            license_key_not_found = 2131951899;
            metadata_parsing_failed = 2131951946;
            no_options_available = 2131952035;
            offline_channel_name = 2131952038;
            offline_download_failed = 2131952039;
            offline_general_error = 2131952040;
            offline_general_warning = 2131952041;
            offline_insufficient_storage = 2131952042;
            player_decoding_capabilities_error = 2131952060;
            player_decoding_failed_error = 2131952061;
            player_decoding_general_error = 2131952062;
            player_decoding_initialization_error = 2131952063;
            player_decoding_unsupported_error = 2131952064;
            player_general_error = 2131952065;
            player_general_warning = 2131952066;
            player_inconsistent_integration_state = 2131952067;
            player_timeout_error = 2131952068;
            source_general_error = 2131952106;
            source_io_clear_text_error = 2131952107;
            source_io_connection_error = 2131952108;
            source_io_general_error = 2131952109;
            source_io_http_status_error = 2131952110;
            source_io_timeout_error = 2131952111;
            subtitle_parsing_failed = 2131952127;
            thumbnail_loading_failed = 2131952131;
            thumbnail_parsing_failed = 2131952132;
            unsupported_codec_or_format = 2131952135;
        }

    }

    /**
     * Contains resource identifiers in the {@code R.styleable} class
     **/
    public static final class styleable {
        private styleable() {
        }

        /**
         * Each PlayerView_ constant is an index into the PlayerView array, running from 0 to 58
         * with no gaps. The eight with no value here (16, 21 to 23, 47 to 49 and 52) are exactly
         * the ones whose ids are also listed in attr, and they are assigned in the static block.
         */
        public static final int PlayerView_ad_marker_color = 0;
        public static final int PlayerView_ad_marker_width = 1;
        public static final int PlayerView_animation_enabled = 2;
        public static final int PlayerView_artwork_display_mode = 3;
        public static final int PlayerView_auto_show = 4;
        public static final int PlayerView_bar_gravity = 5;
        public static final int PlayerView_bar_height = 6;
        public static final int PlayerView_buffered_color = 7;
        public static final int PlayerView_controller_layout_id = 8;
        public static final int PlayerView_default_artwork = 9;
        public static final int PlayerView_fastforward_icon = 10;
        public static final int PlayerView_fullscreen_enter_icon = 11;
        public static final int PlayerView_fullscreen_exit_icon = 12;
        public static final int PlayerView_hide_during_ads = 13;
        public static final int PlayerView_hide_on_touch = 14;
        public static final int PlayerView_image_display_mode = 15;
        public static final int PlayerView_initialize_player;
        public static final int PlayerView_keep_content_on_player_reset = 17;
        public static final int PlayerView_next_icon = 18;
        public static final int PlayerView_pause_icon = 19;
        public static final int PlayerView_play_icon = 20;
        public static final int PlayerView_playback_isAutoPlay;
        public static final int PlayerView_playback_isMuted;
        public static final int PlayerView_playback_isTimeShiftEnabled;
        public static final int PlayerView_played_ad_marker_color = 24;
        public static final int PlayerView_played_color = 25;
        public static final int PlayerView_player_layout_id = 26;
        public static final int PlayerView_previous_icon = 27;
        public static final int PlayerView_repeat_all_icon = 28;
        public static final int PlayerView_repeat_off_icon = 29;
        public static final int PlayerView_repeat_one_icon = 30;
        public static final int PlayerView_repeat_toggle_modes = 31;
        public static final int PlayerView_resize_mode = 32;
        public static final int PlayerView_rewind_icon = 33;
        public static final int PlayerView_scrubber_color = 34;
        public static final int PlayerView_scrubber_disabled_size = 35;
        public static final int PlayerView_scrubber_dragged_size = 36;
        public static final int PlayerView_scrubber_drawable = 37;
        public static final int PlayerView_scrubber_enabled_size = 38;
        public static final int PlayerView_show_buffering = 39;
        public static final int PlayerView_show_shuffle_button = 40;
        public static final int PlayerView_show_subtitle_button = 41;
        public static final int PlayerView_show_timeout = 42;
        public static final int PlayerView_show_vr_button = 43;
        public static final int PlayerView_shuffle_off_icon = 44;
        public static final int PlayerView_shuffle_on_icon = 45;
        public static final int PlayerView_shutter_background_color = 46;
        public static final int PlayerView_style_playerUiCss;
        public static final int PlayerView_style_playerUiJs;
        public static final int PlayerView_style_supplementalPlayerUiCss;
        public static final int PlayerView_subtitle_off_icon = 50;
        public static final int PlayerView_subtitle_on_icon = 51;
        public static final int PlayerView_surface_type;
        public static final int PlayerView_time_bar_min_update_interval = 53;
        public static final int PlayerView_touch_target_height = 54;
        public static final int PlayerView_unplayed_color = 55;
        public static final int PlayerView_use_artwork = 56;
        public static final int PlayerView_use_controller = 57;
        public static final int PlayerView_vr_icon = 58;

        /**
         * Holds 59 attribute ids, one per index constant, in ascending numeric order. Its length
         * must stay one past the largest index, 58; adding an attribute means inserting its id at
         * the right position and shifting every later index constant by one.
         */
        public static final int[] PlayerView;

        static {
            // These indices must match where the attr ids sit in the array below. For example,
            // index 22 holds 2130969653, the value of attr.playback_isMuted, and index 47 holds
            // 2130969868, the value of attr.style_playerUiCss.
            PlayerView_initialize_player = 16;
            PlayerView_playback_isAutoPlay = 21;
            PlayerView_playback_isMuted = 22;
            PlayerView_playback_isTimeShiftEnabled = 23;
            PlayerView_style_playerUiCss = 47;
            PlayerView_style_playerUiJs = 48;
            PlayerView_style_supplementalPlayerUiCss = 49;
            PlayerView_surface_type = 52;
            // Built once, when styleable is initialized, so every read of PlayerView returns the
            // same array. Its entries rise steadily from 2130968624 at index 0 to 2130970109 at
            // index 58.
            PlayerView = new int[]{2130968624, 2130968625, 2130968647, 2130968653, 2130968665, 2130968697, 2130968698,
                    2130968739, 2130968995, 2130969045, 2130969164, 2130969221, 2130969222, 2130969251, 2130969252,
                    2130969281, 2130969297, 2130969335, 2130969597, 2130969635, 2130969651, 2130969652, 2130969653,
                    2130969654, 2130969655, 2130969656, 2130969657, 2130969680, 2130969708, 2130969709, 2130969710,
                    2130969711, 2130969712, 2130969716, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747,
                    2130969796, 2130969801, 2130969802, 2130969803, 2130969804, 2130969806, 2130969807, 2130969808,
                    2130969868, 2130969869, 2130969870, 2130969883, 2130969884, 2130969892, 2130970027, 2130970060,
                    2130970086, 2130970093, 2130970094, 2130970109};
        }
    }

}
