/*
 * Shared constants for the player: a log tag prefix, version strings, the application name, player
 * state codes, config keys, caption formats and ad identifiers. PlayerError reads TAG_PREFIX and
 * PLAYER_VERSION, and ConfigLoader passes APPLICATION_NAME and PLAYER_VERSION to the Aspen logger,
 * so changing these values changes what those classes log and report.
 */
package com.valdano.android;

public class PlayerConstants {
    
    /**
     * Prepended to a class or feature name to build log tags; for example, PlayerError builds
     * "CVP_" + "CvpPlayer", which gives "CVP_CvpPlayer".
     */
    public static final String TAG_PREFIX = "CVP_";           
    /**
     * Copied into every PlayerError and sent with the Aspen hello call, so it appears in both
     * error report lines and the logging handshake.
     */
    public static final String PLAYER_VERSION ="1.3.15.4";

    public static final String PRIMETIME_VERSION = "1.4.24.1612";

    public static final String APPLICATION_NAME = "cvp";

    public static final String PLAYER_NAME = "Android CVP Player";


    public static final String PLAYER_VIDEO_META_NAME_IS_LIVE = "isLive";
            
    /**
     * Player state codes run from 0 to 6 and each value is distinct, so a state can be compared
     * directly with these constants.
     */
    public static final int PLAYER_STATE_NONE = 0;
    public static final int PLAYER_STATE_CLOSED = 1;
    public static final int PLAYER_STATE_STOP = 2;
    public static final int PLAYER_STATE_PLAY = 3;
    public static final int PLAYER_STATE_PAUSE = 4;
    public static final int PLAYER_STATE_BUFFERING_BEGIN = 5;
    public static final int PLAYER_STATE_BUFFERING_END = 6;
        
    public static final String PLAYER_CONFIG_VIDEO_SRC = "videoSrc";
    public static final String PLAYER_CONFIG_DATA_SRC = "dataSrc";
    public static final String PLAYER_CONFIG_DATA_SRC_FILE_SELECTION = "androidFileSelection";
    public static final String PLAYER_CONFIG_MAX_BITRATE = "maxBitrate";
    public static final String PLAYER_CONFIG_FW_AD_SECTION = "adSection";
    public static final String PLAYER_CONFIG_FW_AD_VIDEO_ASSET_ID = "adVideoAssetId";
    public static final String PLAYER_CONFIG_CC_PREVIEW_COPY = "ccPreviewCopy";
    
    public static final String PLAYER_CONFIG_MVPD_ID = "mvpdId";
    public static final String PLAYER_CONFIG_SEEK = "seek";
    public static final String PLAYER_CONFIG_DISABLE_PREROLL = "disablePreroll";

    public static final String CAPTION_FORMAT_608 = "608";
    public static final String CAPTION_FORMAT_WEBVTT = "webvtt";

    
    public static final String AD_TYPE_PREROLL = "preroll";
    public static final String AD_TYPE_MIDROLL = "midroll";
    public static final String AD_TYPE_POSTROLL = "postroll"; 
    
    /**
     * Ad position codes are preroll 10, midroll 11 and postroll 12, even though postroll is
     * declared before midroll.
     */
    public static final int ADS_POSITION_PREROLL = 10;
    public static final int ADS_POSITION_POSTROLL = 12;
    public static final int ADS_POSITION_MIDROLL = 11;
    
    public static final String NEXPLAYER_VERSION = "6.45.0.475";

    //Used to distinguish between NexStream and Primetime.
    public static enum PlayerType {NEXSTREAM, PRIMETIME};

    public static enum ScreenSize {
            xlarge, large, normal, small, unknown
    }
    
    /**
     * Log levels rise from 0 for standard to 4, while NEXPLAYER_LOG_NONE is -1, below the standard
     * level.
     */
    public static final int NEXPLAYER_LOG_STANDARD = 0;
    public static final int NEXPLAYER_LOG_LEVEL_1 = 1;
    public static final int NEXPLAYER_LOG_LEVEL_2 = 2;
    public static final int NEXPLAYER_LOG_LEVEL_3 = 3;
    public static final int NEXPLAYER_LOG_LEVEL_4 = 4;
    public static final int NEXPLAYER_LOG_NONE = -1;
    
    public static final String PLAY_CONFIG_TOKEN_PARAMS = "tokenParams";
    public static final String PLAYER_CONFIG_PLUGINS = "plugins";
    public static final String PLAY_CONFIG_OVERRIDES = "playConfigOverrides";
    public static final String PLAY_CONFIG_CONVIVA_TAGS = "playConfigConvivaTags";
}
