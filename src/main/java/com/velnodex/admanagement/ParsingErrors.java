package com.velnodex.admanagement;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ParsingErrors class collects errors found while parsing, each of which
 * can be converted to a JSON string.
 * 
 */
public class ParsingErrors extends SessionErrors<ParsingErrors.Error> {

    /**
     * Class to represent parsing errors that contain a message along with the break id and an error detail.
     */
    public static class Error extends SessionErrors.Error {
        private final String mErrorDetail;
        private final String mMessage;

        public Error(String eventId, String message) {
            // With a single message, the same text is used both as the message and in the error
            // detail.
            this(eventId, message, message);
        }

        Error(String eventId, String message, String errorDetail) {
            mMessage = message;
            // A null or empty id is shown as "none", for example "(Break Id: none) Invalid
            // duration".
            String id = (eventId == null || eventId.isEmpty()) ? "none" : eventId;
            mErrorDetail = "(Break Id: " + id + ") " + errorDetail;
        }

        /**
         * Overridden from SessionErrors.Error class
         * Returns a JSON string formatted representation of the Error instance,
         *
         * <p>
         * Example:
         * </p>
         *      <blockquote><pre>
         *          {
         *              "utcTimestamp": 13799352456,
         *              "message": "Invalid tracking URL",
         *              "errorDetail": "(Break Id: none) Invalid tracking URL 'www.tracker.example' for tracking event 'start'"
         *          }
         *      </pre></blockquote>
         *
         * @return A JSON-formatted String representation of this Error instance.
         */
        @Override
        public String toJsonString() {
            // LinkedHashMap keeps the keys in the order utcTimestamp, message, errorDetail in the
            // JSON output.
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("utcTimestamp", getUtcTimestamp());
            json.put("message", getMessage());
            json.put("errorDetail", getErrorDetail());
            return new JSONObject(json).toString();
        }

        public String getErrorDetail() {
            return mErrorDetail;
        }

        public String getMessage() {
            return mMessage;
        }

    }

    /**
     * Standard message texts used as the message of a parse Error.
     */
    public static final String BAD_XML = "XML is not well-formed";
    public static final String EMPTY_ADBREAK = "No adverts or tracking";
    public static final String INCORRECT_VAST_VERSION = "Incorrect VAST version";
    public static final String INVALID_DURATION = "Invalid duration";
    public static final String INVALID_MEDIAID = "Velnodex media Id not found";
    public static final String INVALID_START_TIME = "Invalid start time";
    public static final String INVALID_TRACKING_URL = "Invalid tracking URL";
    public static final String MISSING_LINEARCREATIVE  = "Missing Linear Creative";
    public static final String NO_VMAP = "Document is not VMAP";
}
