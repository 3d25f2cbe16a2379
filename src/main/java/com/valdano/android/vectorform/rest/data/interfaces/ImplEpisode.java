/*
 * Abstract episode-like video item whose kind is read from getTitleType, with helpers that test
 * that string against fixed type names.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Declares Comparable and Comparator but defines neither compareTo nor compare, so each concrete
 * subclass must supply both.
 */
public abstract class ImplEpisode implements ImplVideoDataSource, Comparable<ImplEpisode>, Comparator<ImplEpisode> {
    /**
     * Title type strings tested by the helpers below; all matching is case-sensitive except in
     * isEpisode.
     */
    public static final String TYPE_EPISODE = "episode";
    public static final String TYPE_EXTRA = "clip";
    public static final String TYPE_AD = "Ads";
    public static final String TYPE_TEASER = "Teaser";

    public abstract int getId();

    public abstract String getTitle();

    public abstract ArrayList<? extends ImplImage> getImages();

    public abstract String getDescription();

    public abstract boolean isSpotlighted();

    public abstract String getTitleType();

    public abstract String getAvailableOn();

    public abstract String getAvailableOnHover();

    public abstract int getDuration();

    public abstract boolean isPlayable();

    public abstract int getTitleId();

    public abstract boolean isAuthRequired();

    public abstract String getTvRating();

    public abstract String getAirDate();

    public abstract String getVideoUrl();

    public abstract String getInfoUrl();

    public abstract String getItemDetailEndpoint();

    public abstract String getShowDetailEndpoint();

    public abstract long getScheduleDate();

    public abstract long getExpDate();

    public abstract int getExpiresInDays();

    public abstract ArrayList<? extends ImplMoreWays> getMoreWays();

    public abstract String getShowName();

    public abstract int getShowId();

    public abstract int getSeasonNum();

    public abstract int getEpisodeNum();

    public abstract ArrayList<? extends ImplExtra> getWatchExtras();

    public boolean isAd() {
        // Exact match only: "Ads" is an ad but "ads" is not, and a null title type gives false.
        return TYPE_AD.equals(getTitleType());
    }

    public boolean isTeaser() {
        return TYPE_TEASER.equals(getTitleType());
    }

    public boolean isEpisode() {
        // A null or empty title type gives false; otherwise the test is a case-insensitive prefix
        // match, so "Episode" and "episode_full" both count.
        return TextUtils.isEmpty(getTitleType()) ? false : getTitleType().toLowerCase().startsWith(TYPE_EPISODE.toLowerCase());
    }

    public boolean isExtra() {
        // Exact match on "clip", so "Clip" is not an extra.
        return TYPE_EXTRA.equals(getTitleType());
    }
}
