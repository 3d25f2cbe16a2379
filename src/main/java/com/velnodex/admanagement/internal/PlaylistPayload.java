/*
 * Immutable view over a map built by one of the manifest parsers; each getter looks up one
 * Constant key and returns null when the manifest did not carry that value.
 */
package com.velnodex.admanagement.internal;

import com.velnodex.admanagement.Constant;

import java.util.Map;

/**
 * The session details that the ad-stitching server puts into a stream manifest (playback location,
 * analytics and pause URLs, session identifier), with the manifest itself as it is handed on to the
 * player.
 */
public final class PlaylistPayload {

    private final Map<String, String> mValues;
    private final String mRaw;

    /**
     * Package-private, so only the parsers here create payloads; the map is kept as passed.
     */
    PlaylistPayload(Map<String, String> values, String raw) {
        mValues = values;
        mRaw = raw;
    }

    public String getAnalyticUrl() {
        return mValues.get(Constant.PAYLOADANALYTICURL);
    }

    public String getLocation() {
        return mValues.get(Constant.PAYLOADLOCATION);
    }

    public String getPauseUrl() {
        return mValues.get(Constant.PAYLOADPAUSEURL);
    }

    public String getSessionIdentifier() {
        return mValues.get(Constant.PAYLOADIDENTIFIER);
    }

    public String getRaw() {
        return mRaw;
    }
}
