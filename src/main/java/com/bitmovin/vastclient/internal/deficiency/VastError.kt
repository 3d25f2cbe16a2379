/*
 * Lists the VAST error codes, each pairing the number reported for a failure with a readable
 * message. Entries are grouped by hundreds: 1xx for XML and version problems, 2xx for trafficking,
 * 3xx for wrapper chains, 4xx for linear ads, 5xx for non-linear ads, 6xx for companions and 9xx
 * for undefined or VPAID errors. Every errorCode appears in only one entry, so searching entries
 * by code yields at most one match.
 */
package com.bitmovin.vastclient.internal.deficiency

/**
 * errorCode is a plain Int, so it can be passed directly to Macro.ErrorCode, which turns it into
 * the ERRORCODE macro value; errorMessage is only descriptive text.
 */
enum class VastError(val errorCode: Int, val errorMessage: String) {
    /**
     * Error.ParseError maps to this entry.
     */
    XmlParsingError(errorCode = 100, errorMessage = "XML parsing error."),

    @Suppress("unused")
    VastSchemaValidationError(errorCode = 101, errorMessage = "VAST schema validation error."),
    UnsupportedVastVersionError(errorCode = 102, errorMessage = "VAST version of response not supported."),

    @Suppress("unused")
    TraffickingErrorUnexpectedAdType(
        errorCode = 200,
        errorMessage = "Trafficking error. Media player received an Ad type that it was not expecting and/or cannot play."
    ),

    @Suppress("unused")
    TraffickingErrorInvalidLinearity(errorCode = 201, errorMessage = "Media player expecting different linearity."),

    @Suppress("unused")
    TraffickingErrorInvalidDuration(errorCode = 202, errorMessage = "Media player expecting different duration."),

    @Suppress("unused")
    TraffickingErrorInvalidSize(errorCode = 203, errorMessage = "Media player expecting different size."),

    @Suppress("unused")
    TraffickingErrorMissingAdCategory(errorCode = 204, errorMessage = "Ad category was required but not provided."),

    @Suppress("unused")
    TraffickingErrorBlockedAdCategories(
        errorCode = 205,
        errorMessage = "Inline Category violates Wrapper BlockedAdCategories."
    ),

    @Suppress("unused")
    TraffickingErrorAdBreakShortened(errorCode = 206, errorMessage = "Ad Break shortened. Ad was not served."),
    /**
     * Error.NetworkError maps to this entry, whatever response code or message that error carries.
     */
    GeneralWrapperError(errorCode = 300, errorMessage = "General Wrapper error."),
    /**
     * Error.TimeoutError maps to this entry.
     */
    WrapperErrorTimeout(
        errorCode = 301,
        errorMessage = "Timeout of VAST URI provided in Wrapper element, or of " +
            "VAST URI provided in a subsequent Wrapper element. (URI was either " +
            "unavailable or reached a timeout as defined by the media player.)"
    ),
    WrapperErrorTooManyWrappers(
        errorCode = 302,
        errorMessage = "Wrapper limit reached, as defined by the media player. Too " +
            "many Wrapper responses have been received with no " +
            "InLine response."
    ),
    /**
     * Error.NoAdsError maps to this entry.
     */
    WrapperErrorNoVastResponse(errorCode = 303, errorMessage = "No VAST response after one or more Wrappers."),
    WrapperErrorFailedToDisplayAd(
        errorCode = 304,
        errorMessage = "InLine response returned ad unit that failed to result in ad " +
            "display within defined time limit."
    ),
    /**
     * The 4xx entries describe failures to load or display the MediaFile of a linear ad.
     */
    GeneralLinearError(errorCode = 400, errorMessage = "General Linear error. Media player is unable to display the Linear Ad."),
    FileNotFoundLinearError(errorCode = 401, errorMessage = "File not found. Unable to find Linear/MediaFile from URI."),
    TimeoutLinearError(errorCode = 402, errorMessage = "Timeout of MediaFile URI."),
    UnsupportedMediaFileLinearError(
        errorCode = 403, errorMessage = "Couldn’t find MediaFile that is supported by this media player, " +
            "based on the attributes of the MediaFile element."
    ),
    ProblemDisplayingMediaFileLinearError(
        errorCode = 405,
        errorMessage = "Problem displaying MediaFile. Media player found a " +
            "MediaFile with supported type but couldn’t display it. " +
            "MediaFile may include: unsupported codecs, different MIME " +
            "type than MediaFile@type, unsupported delivery method, etc."
    ),
    MissingMezzanineLinearError(
        errorCode = 406,
        errorMessage = "Mezzanine was required but not provided. Ad not served."
    ),
    MezzanineBeingDownloadedLinearError(
        errorCode = 407,
        errorMessage = "Mezzanine is in the process of being downloaded for the " +
            "first time. Download may take several hours. Ad will not be " +
            "served until mezzanine is downloaded and transcoded."
    ),

    @Suppress("unused")
    ConditionalAdRejectedLinearError(
        errorCode = 408,
        errorMessage = "Conditional ad rejected. (deprecated along with conditionalAd)"
    ),

    @Suppress("unused")
    InteractiveUnitNotExecutedLinearError(
        errorCode = 409,
        errorMessage = "Interactive unit in the InteractiveCreativeFile node was not executed."
    ),

    @Suppress("unused")
    VerificationUnitNotExecutedLinearError(
        errorCode = 410,
        errorMessage = "Verification unit in the Verification node was not executed."
    ),
    InvalidMezzanineLinearError(
        errorCode = 411,
        errorMessage = "Mezzanine was provided as required, but file did not meet required specification. Ad not served."
    ),
    /**
     * The code is passed positionally here, which binds it to errorCode just as the named form
     * does.
     */
    GeneralNonLinearAdsError(500, errorMessage = "General NonLinearAds error."),

    @Suppress("unused")
    InvalidNonLinearAdSizeError(
        errorCode = 501,
        errorMessage = "Unable to display NonLinearAd because creative dimensions do not align with creative " +
            "display area (i.e. creative dimension too large)."
    ),

    @Suppress("unused")
    NonLinearAdResourceNotFoundError(
        errorCode = 502,
        errorMessage = "Unable to fetch NonLinearAds/NonLinear resource."
    ),
    NonLinearResourceNotFound(503, errorMessage = "Couldn't find NonLinear resource with supported type."),

    @Suppress("unused")
    GeneralCompanionAdsError(
        errorCode = 600,
        errorMessage = "General CompanionAds error."
    ),

    @Suppress("unused")
    CompanionAdsDimensionError(
        errorCode = 601,
        errorMessage = "Unable to display Companion because creative dimensions do not fit within Companion " +
            "display area (i.e., no available space)."
    ),

    @Suppress("unused")
    UnableToDisplayRequiredCompanion(errorCode = 602, errorMessage = "Unable to display required Companion."),

    @Suppress("unused")
    UnableToFetchCompanionResource(errorCode = 603, errorMessage = "Unable to fetch CompanionAds/Companion resource."),

    @Suppress("unused")
    CompanionResourceNotFound(errorCode = 604, errorMessage = "Couldn't find Companion resource with supported type."),
    /**
     * Catch-all code with a generic message.
     */
    UndefinedError(errorCode = 900, errorMessage = "Undefined Error."),
    GeneralVpaidError(errorCode = 901, errorMessage = "General VPAID error."),

    /**
     * This is the last entry and has no trailing comma, so adding another entry below needs a
     * comma here.
     */
    @Suppress("unused")
    InteractiveCreativeFileError(902, errorMessage = "General InteractiveCreativeFile error code.")
}
