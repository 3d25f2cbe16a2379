package com.velnodex.admanagement;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Tracking errors stores a list of events that either could not be fired, or that encountered an error.
 */
public class TrackingErrors extends SessionErrors<TrackingErrors.Error> {
    /**
     * Error class containing data about an error.
     */
    public static class Error extends SessionErrors.Error {
        private final String url;
        private final int errorCode;
        private final String event;
        private final String adbreakIdentifier;
        private final String mediaIdentifier;

        /**
         * All fields are final, so an error record does not change after it is created.
         */
        Error(final String url, final int errorCode, final String event, final String adbreakIdentifier,
              final String mediaIdentifier) {
            this.url = url;
            this.errorCode = errorCode;
            this.event = event;
            this.adbreakIdentifier = adbreakIdentifier;
            this.mediaIdentifier = mediaIdentifier;
        }

        @Override
        public String toJsonString() {
            // A LinkedHashMap keeps the keys in the insertion order written below.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("adbreakIdentifier", getAdbreakIdentifier());
            // The error code is emitted as a JSON string, not a number, e.g. 404 becomes "404".
            map.put("errorCode", Integer.toString(getErrorCode()));
            map.put("event", getEvent());
            map.put("mediaIdentifier", getMediaIdentifier());
            map.put("trackingUrl", getUrl());
            map.put("utcTimestamp", getUtcTimestamp());
            return new JSONObject(map).toString();
        }

        /**
         * @return the adbreak identifier
         */
        public String getAdbreakIdentifier() {
            return adbreakIdentifier;
        }

        /**
         * @return the error code
         */
        public int getErrorCode() {
            return errorCode;
        }

        /**
         * @return the event
         */
        public String getEvent() {
            return event;
        }

        /**
         * @return the media identifier
         */
        public String getMediaIdentifier() {
            return mediaIdentifier;
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return url;
        }


    }

}
