/*
 * Models an extra video clip and converts it to VideoData for playback. showName and showId are
 * the only fields with setters, and both feed into getVideoData; showDetailEndpoint is copied onto
 * the result after construction.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplExtra;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;

public class Extra extends ImplExtra {

    private String name;
    private String description;
    private int duration;
    private String videoUrl;
    private String infoUrl;
    private int showId;
    private String showName;
    private int id;
    private ArrayList<Image> images;
    private String showDetailEndpoint;
    /**
     * Defaults to true, so an extra stays playable unless its data sets the field to false.
     */
    private boolean playable = true;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    @Override
    public int getShowId() {
        return showId;
    }

    @Override
    public String getInfoUrl() {
        return infoUrl;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * Changes the show name that getVideoData passes on.
     */
    @Override
    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public boolean isPlayable() {
        return playable;
    }

    @Override
    public void setShowId(int showId) {
        this.showId = showId;
    }

    @Override
    public int getType() {
        return VideoData.TYPE_EXTRA;
    }

    /**
     * The rating and availability text are always null, auth is never required, and playable is
     * taken from the playable field.
     */
    @Override
    public VideoData getVideoData() {
        // The type argument is fixed at 3, and the id comes straight from the id field with no
        // titleId fallback, unlike Episode and Movie.
        VideoData videoData = new VideoData(
                getName(), getShowName(),
                videoUrl, AsyncHelper.getSmall16x9(getImages()),
                null, null, id,
                showId, 3, false, false, playable);
        // Copied as stored, so whatever showDetailEndpoint holds, null included, is handed to the
        // VideoData.
        videoData.setShowDetailEndpoint(showDetailEndpoint);
        return videoData;
    }
}
