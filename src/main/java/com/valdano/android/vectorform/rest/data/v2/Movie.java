/*
 * Models a movie and converts it to VideoData for playback. getId prefers id and falls back to
 * titleId when id is 0. equals, hashCode and getVideoData all go through getId, so two movies that
 * match only through titleId compare equal. getExpiresDate formats expDate into the availability
 * text.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMovie;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;

public class Movie extends ImplMovie {
    private String title;
    private String description;
    private int duration;
    private String availableOn;
    private String airDate;
    private String tvRating;
    private String infoUrl;
    private String videoUrl;
    private ArrayList<Image> images;
    private int id;
    private int titleId;
    private long expDate;
    private boolean isAuthRequired;
    private boolean isPlayable;

    @Override
    public int getId() {
        return id == 0 ? titleId : id;
    }

    @Override
    public boolean isPlayable() {
        return isPlayable;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getAvailableOn() {
        return availableOn;
    }

    @Override
    public String getAirDate() {
        return airDate;
    }

    @Override
    public String getTvRating() {
        return tvRating;
    }

    @Override
    public String getInfoUrl() {
        return infoUrl;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public long getExpDate() {
        return expDate;
    }

    @Override
    public boolean isAuthRequired() {
        return isAuthRequired;
    }

    /**
     * Always adds the "Expires " prefix to RestUtil's formatting of expDate, with no special case
     * for 0.
     */
    public String getExpiresDate() {
        return "Expires " + RestUtil.getExpireDateForMs(getExpDate());
    }

    @Override
    public int getTitleId() {
        return titleId;
    }

    @Override
    public int getType() {
        return VideoData.TYPE_MOVIE;
    }

    @Override
    public VideoData getVideoData() {
        // The title fills both the title and show-name slots, the availability slot gets
        // getExpiresDate, and the type argument is fixed at 1.
        return new VideoData(
                getTitle(),
                getTitle(),
                videoUrl,
                AsyncHelper.getSmall16x9(getImages()),
                tvRating,
                getExpiresDate(),
                getId(),
                0, // movies always use 0 for showId
                1,
                isAuthRequired(),
                false,
                isPlayable());
    }

    /**
     * Equality depends only on getId. hashCode is overridden to match, so hashed collections
     * treat equal movies as the same.
     */
    @Override
    public boolean equals(Object o) {
        // A Movie with id 0 and titleId 9 equals one with id 9, since both getId calls return 9;
        // any non-Movie argument, null included, gives false.
        return o instanceof Movie && getId() == ((Movie) o).getId();
    }

    @Override
    public int hashCode() {
        // With id 0 and titleId 9 this hashes to 9, the same as a movie with id 9.
        return getId();
    }
}
