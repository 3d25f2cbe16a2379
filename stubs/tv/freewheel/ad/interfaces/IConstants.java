// Stand-in for the FreeWheel ad SDK (tv.freewheel.ad, not served by a registry): the constants, read through methods as the SDK does.
package tv.freewheel.ad.interfaces;

public interface IConstants {
    enum IdType { CUSTOM, FW }
    enum VideoAssetDurationType { EXACT, VARIABLE }
    enum VideoAssetAutoPlayType { ATTENDED, UNATTENDED, NONE }
    enum RequestMode { ON_DEMAND, LIVE }
    enum CapabilityStatus { ON, OFF }
    enum TimePositionClass { PREROLL, MIDROLL, POSTROLL, OVERLAY, DISPLAY, PAUSE_MIDROLL }
    enum ActivityState { CREATED, STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED }
    enum VideoState { PLAYING, PAUSED, STOPPED, COMPLETED }

    String EVENT_REQUEST_COMPLETE();
    String EVENT_SLOT_STARTED();
    String EVENT_SLOT_ENDED();
    String EVENT_AD_IMPRESSION();
    String EVENT_AD_IMPRESSION_END();
    String EVENT_AD_CLICK();
    String EVENT_ERROR();
    String EVENT_TYPE_CLICK();
    String INFO_KEY_SUCCESS();
    String INFO_KEY_SLOT_CUSTOM_ID();
    String INFO_KEY_ADINSTANCE();
    String INFO_KEY_ERROR_CODE();
    String INFO_KEY_ERROR_INFO();
    String PARAMETER_CLICK_DETECTION();
    String PARAMETER_GOOGLE_ADVERTISING_ID();
    String CAPABILITY_CHECK_COMPANION();
    String CAPABILITY_CHECK_TARGETING();
    String ADUNIT_PREROLL();
    String ADUNIT_MIDROLL();
    String ADUNIT_POSTROLL();

    // the older generation of the API, which CvpPlayer calls: states and positions through methods too
    ActivityState ACTIVITY_STATE_PAUSE();
    ActivityState ACTIVITY_STATE_RESUME();
    ActivityState ACTIVITY_STATE_STOP();
    VideoState VIDEO_STATE_PLAYING();
    VideoState VIDEO_STATE_PAUSED();
    VideoState VIDEO_STATE_STOPPED();
    VideoState VIDEO_STATE_COMPLETED();
    CapabilityStatus CAPABILITY_STATUS_OFF();
    String INFO_KEY_CUSTOM_ID();
    String INFO_KEY_AD_ID();
    String INFO_KEY_CREATIVE_ID();
    String PARAMETER_ANDROID_ID();
    int PARAMETER_LEVEL_OVERRIDE();
    /** The position classes as numbers (their order in TimePositionClass), as ISlot.getTimePositionClass gives them. */
    int TIME_POSITION_CLASS_PREROLL();
    int TIME_POSITION_CLASS_MIDROLL();
    int TIME_POSITION_CLASS_POSTROLL();
}
