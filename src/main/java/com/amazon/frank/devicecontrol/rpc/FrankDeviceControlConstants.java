/*
 * Collects the shared string keys and integer codes that the device control interfaces exchange.
 * These include quality names, the service ID, settings namespaces, device-information keys, and
 * groups of result, status, event and type codes. All of them are plain ints and strings rather
 * than enums, so values from different groups overlap. For example, 1 is RESULT_CODE_OK,
 * RECORDINGSTATUS_COMPLETED and CLIENT_TYPE_FIRE_TABLET at once, and only the context of a call
 * tells them apart.
 */
package com.amazon.frank.devicecontrol.rpc;

public class FrankDeviceControlConstants {

    // Mobile copy quality settings
    public static final String MOBILE_COPY_QUALITY_BEST = "BEST";
    public static final String MOBILE_COPY_QUALITY_BETTER = "BETTER";
    public static final String MOBILE_COPY_QUALITY_GOOD = "GOOD";

    /**
     * The service ID of the device control service.
     */
    public static final String FRANK_DEVICECONTROL_SERVICEID = "com.amazon.frank.devicecontrol";

    // Settings namespaces
    public final static String SETTINGSNAMESPACE_SYSTEM = "System";
    public final static String SETTINGSNAMESPACE_SECURE = "Secure";
    public final static String SETTINGSNAMESPACE_GLOBAL = "Global";
    public final static String SETTINGSNAMESPACE_RECORDING = "Recording";

    // Device information keys
    public final static String DEVICEINFORMATION_KEY_BUILD_TYPE = "build_type";
    public final static String DEVICEINFORMATION_KEY_SYSTEM_VERSION = "sys_version";
    public final static String DEVICEINFORMATION_KEY_UPDATE_PENDING_REBOOT = "pending_reboot";

    /**
     * Generic outcome flag where 0 means failure and 1 success, the reverse of the SCHEDULE codes
     * below, where 0 means OK.
     */
    public static final int RESULT_CODE_FAIL = 0;
    public static final int RESULT_CODE_OK = 1;

    // Conflict types
    public static final int CONFLICTED_LIVE_STREAM_ONGOING = 101;
    /**
     * Conflict codes run from 101 to 106, apart from the small codes used elsewhere. Each
     * NO_TRANSCODER variant equals its base code plus 3: 101 becomes 104, 102 becomes 105, and 103
     * becomes 106.
     */
    public static final int CONFLICTED_LIVE_STREAM_NEW = 102;
    public static final int CONFLICTED_RECORDED_PLAYBACK_NEW = 103;
    public static final int CONFLICTED_LIVE_STREAM_ONGOING_NO_TRANSCODER = 104;
    public static final int CONFLICTED_LIVE_STREAM_NEW_NO_TRANSCODER = 105;
    public static final int CONFLICTED_RECORDED_PLAYBACK_NEW_NO_TRANSCODER = 106;


    // Client types
    public static final int CLIENT_TYPE_UNKNOWN = -1;
    /**
     * Known client types run from 0 to 5, and unknown is -1, outside that range.
     */
    public static final int CLIENT_TYPE_FIRE_TV = 0;
    public static final int CLIENT_TYPE_FIRE_TABLET = 1;
    public static final int CLIENT_TYPE_ANDROID_PHONE = 2;
    public static final int CLIENT_TYPE_ANDROID_TABLET = 3;
    public static final int CLIENT_TYPE_IOS_PHONE = 4;
    public static final int CLIENT_TYPE_IOS_TABLET = 5;

    // Recording instruction deletion reasons
    public static final int RI_DELETION_UNRECOGNIZED = -1;
    /**
     * Reasons run from -1 for an unrecognized reason to 8, with 0 for an undefined reason and 1
     * for a deletion that succeeded.
     */
    public static final int RI_DELETION_REASON_UNDEFINED = 0;
    public static final int RI_DELETION_SUCCESSFUL = 1;
    public static final int RI_DELETION_DEPRIORITIZED = 2;
    public static final int RI_DELETION_PLAYBACK_CONFLICT = 3;
    public static final int RI_DELETION_SCHEDULE_CONFLICT = 4;
    public static final int RI_DELETION_CHANNEL_NOT_AVAILABLE = 5;
    public static final int RI_DELETION_DEVICE_NOT_AVAILABLE = 6;
    public static final int RI_DELETION_DEVICE_DEREGISTERED = 7;
    public static final int RI_DELETION_DELETED_BY_USER = 8;

    // Schedule recording result codes
    public static final int SCHEDULE_OK = 0;
    /**
     * Success is 0 and every failure is negative, from -1 to -5, so code < 0 covers all the
     * failures in this group.
     */
    public static final int SCHEDULE_FAILURE = -1;
    public static final int SCHEDULE_RECORDING_CONFLICT = -2;
    public static final int SCHEDULE_RECORDING_DUPLICATE_ID = -3;
    public static final int SCHEDULE_RECORDING_INST_ID_NOT_FOUND = -4;
    public static final int SCHEDULE_RECORDING_INVALID_TIME = -5;

    // Start scan error codes
    public static final int STARTSCAN_SCAN_IN_PROGRESS = 2;
    /**
     * The start-scan error codes are not contiguous: 2, then 5 through 7.
     */
    public static final int STARTSCAN_TUNER_BUSY = 5;
    public static final int STARTSCAN_FREQ_LIST_EMPTY = 6;
    public static final int STARTSCAN_UNKNOWN_ERROR = 7;

    // Scan result codes
    public static final int SCANRESULT_SCAN_SUCCESS = 0;
    /**
     * SCANRESULT_SCAN_ABORTED and STARTSCAN_UNKNOWN_ERROR share the value 7 with different
     * meanings, so the group must be known before a code is read.
     */
    public static final int SCANRESULT_SCAN_CANCELLED = 3;
    public static final int SCANRESULT_SCAN_ABORTED = 7;


    // Recording status codes
    public static final int RECORDINGSTATUS_NOT_FOUND = -3;
    /**
     * Failure codes for recordings are negative, from -4 to -1, 0 is undefined, and progress
     * states run from 1 to 4.
     */
    public static final int RECORDINGSTATUS_ILLEGAL_ARGUMENT = -2;
    public static final int RECORDINGSTATUS_TUNER_BUSY = -4;

    public static final int RECORDINGSTATUS_FAILED = -1;
    public static final int RECORDINGSTATUS_UNDEFINED = 0;
    public static final int RECORDINGSTATUS_COMPLETED = 1;
    public static final int RECORDINGSTATUS_STARTED = 2;
    public static final int RECORDINGSTATUS_STOPPED = 3;
    public static final int RECORDINGSTATUS_ABORTED = 4;

    // Transcoding status codes
    public static final int TRANSCODINGSTATUS_UNDEFINED = 0;
    /**
     * Undefined, completed, started and failed share their numbers with the recording statuses,
     * but aborted is 3 here against 4 for recordings.
     */
    public static final int TRANSCODINGSTATUS_COMPLETED = 1;
    public static final int TRANSCODINGSTATUS_STARTED = 2;
    public static final int TRANSCODINGSTATUS_ABORTED = 3;
    public static final int TRANSCODINGSTATUS_FAILED = -1;

    // Recorded program event codes
    public static final int RECORDEDPROGRAM_ADDED = 4;
    public static final int RECORDEDPROGRAM_CHANGED = 5;
    public static final int RECORDEDPROGRAM_DELETED = 6;

    // Recording query types
    public static final int RECORDINGQUERYTYPE_SUCCEEDED = 1;
    public static final int RECORDINGQUERYTYPE_FAILED = 2;
    public static final int RECORDINGQUERYTYPE_ALL = 3;

    // Item types
    public static final int ITEM_TYPE_UPCOMING_RECORDING = 0;
    public static final int ITEM_TYPE_ONGOING_RECORDING = 1;
    public static final int ITEM_TYPE_ONGOING_STREAMING = 2;
    public static final int ITEM_TYPE_ONGOING_TRANSCODING = 3;

    /**
     * Five priority levels, symmetric around a default of 0, from -2 for minimum to 2 for maximum.
     */
    public static final int NOTIFICATION_PRIORITY_MIN = -2;
    public static final int NOTIFICATION_PRIORITY_LOW = -1;
    public static final int NOTIFICATION_PRIORITY_DEFAULT = 0;
    public static final int NOTIFICATION_PRIORITY_HIGH = 1;
    public static final int NOTIFICATION_PRIORITY_MAX = 2;

    // Connectivity types
    public static final int CONNECTIVITY_MANAGER_TYPE_NONE = -1;
    public static final int CONNECTIVITY_MANAGER_TYPE_WIFI = 1;
    public static final int CONNECTIVITY_MANAGER_TYPE_ETHERNET = 9;

}
