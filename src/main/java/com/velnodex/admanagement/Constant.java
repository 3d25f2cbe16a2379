/*
 * Holds shared configuration values: the user agent, payload and header keys, timeouts and delays,
 * and the lists of tracking event names each creative kind accepts. ResponseErrorCode maps kinds
 * of network failure to zero or negative integers. isHTTPResultCode and isNetworkResultCode then
 * sort those values, together with positive HTTP status codes. getLogTag builds log tags from a
 * caller's stack frame; CompanionCreative, for example, uses it when a click arrives while the
 * companion is hidden. The class cannot be instantiated, and every member is static.
 */
package com.velnodex.admanagement;

import java.util.Map;

@SuppressWarnings("JavadocReference")
/**
 * Constant holds the constant values used by the SDK, including the
 * supported event names for each {@link Creative} type.
 */
public class Constant
{

    /**
     * stores the value for a sdk user agent used when making server requests.
     * <p>
     *     Uses the {@code http.agent} system property if set, a default value otherwise.
     * </p>
     */
    public static final String USER_AGENT = (System.getProperty("http.agent") != null) ? System.getProperty("http.agent") : "Velnodex SDK/3.0";

    /** the payload location key. */
    public static final String PAYLOADLOCATION = "LOCATION";

    /** the payload scheme key.*/
    public static final String PAYLOADSCHEME = "SCHEME";

    /** the payload host key.*/
    public static final String PAYLOADHOSTNODE = "HOST";

    /** the payload port key.*/
    public static final String PAYLOADPORT = "PORT";

    /** the payload query string key.*/
    public static final String PAYLOADQS = "QUERYSTRING";

    /** the Master URL key */
    public static final String PAYLOADMASTERURL = "MASTERURL";

    /** the Pause URL key */
    public static final String PAYLOADPAUSEURL  = "PAUSEURL";

    /** the Analytic URL key */
    public static final String PAYLOADANALYTICURL = "ANALYTICURL";

    /** the Session Identifier key */
    public static final String PAYLOADIDENTIFIER = "SESSIONIDENTIFIER";

    /** the Sdk-Version key */
    public static final String HEADER_SDK_VERSION = "Sdk-Version";

    /**
     * stores the amount of time (in milliseconds) to wait between server
     * requests by default.
     */
    public static final int DEFAULT_POLLING_DELAY = 11000;

    /** Empty String value.*/
    public static final String EMPTYSTRING = "";

    /** the request timeout. A request will timeout after this period.*/
    public static final int REQUEST_TIMEOUT = 5000;

    /** the inter-segment timeout. */
    public static final int INTERSEGMENT_TIMEOUT = 2700;

    /** the minimum intra-segment timeout.*/
    @SuppressWarnings("unused")
    static final int MIN_INTRASEGMENT_TIMEOUT = 2500;

    /** the maximum cadence. */
    public static final int MAX_CADENCE = 250;

    /**
     * Constant for the advert start time slot.
     */
    @SuppressWarnings("JavadocReference")
    static final int ADVERT_START_TIMESLOT = 5;

    static final int EVENT_CUEPOINT_TOL = 10;

    /** the supported Linear {@link Creative} event types.*/
    static final String[] mLinearEvents = {
        "loaded",
        "start",
        "firstQuartile",
        "midpoint",
        "thirdQuartile",
        "complete",
        "progress",
        "mute",
        "unmute",
        "pause",
        "resume",
        "rewind",
        "playerExpand",
        "playerCollapse",
        "closeLinear",
        "skip",
        "otherAdInteraction",
    };

    /** the supported Companion {@link Creative} event types.*/
    @SuppressWarnings("JavadocReference")
    static final String[] mCompanionEvents = {
        "creativeView",
    };

    /** the supported Verification {@link Creative} event types.*/
    static final String[] mVerificationEvents = {
            "verificationNotExecuted"
    };

    /** the supported Interactive Event {@link Creative} event types */
    static final String[] mInteractiveEvents = {
            "interactiveStart"
    };

    /** the supported Break-only event types */
    static final String[] mAdBreakEvents = {
        "breakStart",
        "breakEnd",
    };

    /** the supported Non-Linear {@link Creative} event types.*/
    @SuppressWarnings("JavadocReference")
    static final String[] mNonLinearEvents = {
        "creativeView",
        "mute",
        "unmute",
        "pause",
        "resume",
        "rewind",
        "skip",
        "playerExpand",
        "playerCollapse",
        "adExpand",
        "adCollapse",
        "minimize",
        "overlayViewDuration",
        "acceptInvitation",
        "close",
        "otherAdInteraction",
    };

    /** Maps legacy tracking event names to their current names */
    @SuppressWarnings("JavadocReference")
    static final Map<String, String> mLegacyEventMapping = Map.of(
            "creativeView", "start",
            "fullscreen", "playerExpand",
            "exitFullscreen", "playerCollapse",
            "expand", "playerExpand",
            "collapse", "playerCollapse"
    );

    /** the supported Linear {@link Creative} Timeline tracking event types.*/
    static final String[] mTimelineEvents = {
        "start",
        "firstQuartile",
        "midpoint",
        "thirdQuartile",
        "complete",
        "progress",
    };

    /** the supported Linear {@link Creative} operational state tracking event types.*/
    @SuppressWarnings("JavadocReference")
    static final String[] mPlayerOperationEvents = {
        "mute",
        "unmute",
        "pause",
        "resume",
        "rewind",
        "playerExpand",
        "playerCollapse",
        "closeLinear",
        "skip",
    };

    /** the supported visibility related tracking event types.*/
    static final String[] mVisibleEvents = {
            "creativeView",
            "close",
            "interactiveStart",
    };

    /**
     * This enumeration contains the response error codes.
     */
    @SuppressWarnings("JavadocReference")
    public enum ResponseErrorCode
    {
        /** no error. */
        NONE,

        /** the URL was invalid. */
        ERR_MALFORMED_URL,

        /** the connection failed. */
        ERR_CONNECTION_FAILED,

        /** the host could not be resolved. */
        ERR_UNRESOLVABLE_HOST,

        /** the read timed out. */
        ERR_READ_TIMEOUT,

        /** reading the stream failed. */
        ERR_READ_STREAM,
        
        /** the fallback URL is in use */
        ERR_FALLBACK_URL;

        /**
         *
         * @return the numeric value of the error code.
         */
        public int getValue()
        {
            // Each constant maps to a fixed numeric code. Read timeouts and stream failures share
            // -2, and connection failures and unresolvable hosts share -1, so a caller holding
            // only the number cannot tell those pairs apart.
            int theReturn;
            // No current constant reaches the default branch, which yields 0, the same value as
            // NONE.
            switch(this)
            {
                // A malformed URL gives -3, which isNetworkResultCode rejects because it only
                // accepts values above -3.
                case ERR_MALFORMED_URL:
                    theReturn = -3;
                    break;
                // Fall-through: both read failures return -2.
                case ERR_READ_TIMEOUT:
                case ERR_READ_STREAM:
                    theReturn = -2;
                    break;
                // Fall-through: both connection-level failures return -1.
                case ERR_CONNECTION_FAILED:
                case ERR_UNRESOLVABLE_HOST:
                    theReturn = -1;
                    break;
                case NONE:
                    theReturn = 0;
                    break;
                // -21 lies below -3 and is not positive, so both isNetworkResultCode and
                // isHTTPResultCode return false for the fallback code.
                case ERR_FALLBACK_URL:
                    theReturn = -21;
                    break;
                default:
                    theReturn = 0;
            }
            return theReturn;
        }
    }

    /**
     * not instantiable.
     */
    private Constant()
    {}

    /**
     * @param callStackLevel sets level to specify the desired stack level.
     * @return returns the stacktrace as the format YoAdManagement:filename:functionName:Linenumber
     */
    @SuppressWarnings("JavadocReference")
    public static String getLogTag( int callStackLevel )
    {
        // Creating a Throwable captures the current call stack. Index 0 is this method and index 1
        // its direct caller, so callStackLevel picks which frame the tag names. A level beyond the
        // stack depth throws ArrayIndexOutOfBoundsException.
        StackTraceElement[] theStackTrace = (new Throwable()).fillInStackTrace().getStackTrace();
        // The tag joins a fixed prefix, the frame's file name, method name and line number with
        // colons. The file name can be null and the line number negative for frames without source
        // information.
        return "YoAdManagement:" + theStackTrace[callStackLevel].getFileName() + ":" + theStackTrace[callStackLevel].getMethodName() + ":" + theStackTrace[callStackLevel].getLineNumber();
    }

    /**
     * @return returns the stacktrace as the format YoAdManagement:filename:functionName:Linenumber
     */
    @SuppressWarnings("JavadocReference")
    public static String getLogTag()
    {
        // Level 2 skips getLogTag(int) and this overload, so the tag names the method that called
        // getLogTag(). A call from CompanionCreative.onClickThrough, for example, yields that
        // file, onClickThrough and the line of the call.
        return getLogTag(2);
    }

     /**
     *  @param httpResultCode response code.
     *  @return returns true if the http response indicates valid e.g. > 0
     */
    static boolean isHTTPResultCode(int httpResultCode)
    {
        // Any positive value counts as an HTTP status; zero and all the negative error codes do
        // not.
        return httpResultCode > 0;
    }

    /**
     *  @param networkResultCode monitor exception code.
     *  @return returns true if the number is related to a network exception e.g > -3
     */
    static boolean isNetworkResultCode(int networkResultCode)
    {
        // Accepts -1 and -2, the connection and read failures, and rejects 0 (NONE), -3 and -21.
        // Positive values also pass, so this test alone does not separate an HTTP status from a
        // network error.
        return networkResultCode != 0 && networkResultCode > -3;
    }
}
