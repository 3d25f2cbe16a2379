/*
 * Represents one episode from the v3 data as an ImplEpisode: most getters expose stored fields,
 * while the endpoints, the id and the playback data are derived. The episode id falls back to
 * titleId, and both the item endpoint and the VideoData use that derived id. The show endpoint is
 * built from showName, which setShowName can replace, so the endpoint follows the latest call.
 * Sorting through compare or compareTo puts higher episode numbers first.
 */
package com.valdano.android.vectorform.rest.data.v3;

import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.v2.Extra;
import com.valdano.android.vectorform.rest.data.v2.Image;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;

public class EpisodeV3 extends ImplEpisode {

    protected int id;
    protected int titleId;
    protected boolean spotlighted;
    protected String showName;
    protected String title;
    protected String description;
    protected String availableOn;
    protected String availableOnHover;
    protected boolean isAuthRequired;
    protected String infoUrl;
    protected String tvRating;
    protected ArrayList<Image> images;
    protected String titleType;
    private String itemDetailEndpoint;
    private String showDetailEndpoint;

    protected String videoUrl;
    protected boolean isPlayable;
    protected int duration;
    protected long expDate;

    protected int episodeNum;
    protected int seasonNum;
    protected int expiresInDays;
    protected String airDate;
    protected long scheduleDate;

    protected int showId;
    protected ArrayList<Extra> watchExtras;
    private ArrayList<MoreWaysV3> moreWays;

    VideoData data = null;

    @Override
    public String getAvailableOn() {
        return availableOn;
    }

    /**
     * Built from showName on each call, so a later setShowName changes the result.
     */
    @Override
    public String getShowDetailEndpoint() {
        return "/service/api/v3/shows/" + RestUtil.getApiShowName(showName);
    }

    /**
     * Example: id 1234 gives "/service/api/v3/episodes/1234"; an unset id gives the titleId.
     */
    @Override
    public String getItemDetailEndpoint() {
        return "/service/api/v3/episodes/" + getId();
    }

    /**
     * Always 0; the titleId field is reached only through the fallback in getId.
     */
    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * An id of 0 counts as unset. For example, id 0 with titleId 77 gives 77, while id 12 gives 12
     * whatever titleId holds.
     */
    @Override
    public int getId() {
        return this.id == 0 ? titleId : id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getShowId() {
        return showId;
    }

    @Override
    public int getSeasonNum() {
        return seasonNum;
    }

    @Override
    public int getEpisodeNum() {
        return episodeNum;
    }

    @Override
    public boolean isPlayable() {
        return isPlayable;
    }

    @Override
    public boolean isAuthRequired() {
        return isAuthRequired;
    }

    @Override
    public long getExpDate() {
        return expDate;
    }

    @Override
    public String getAirDate() {
        return airDate;
    }

    @Override
    public String getInfoUrl() {
        return infoUrl;
    }

    @Override
    public String getAvailableOnHover() {
        return availableOnHover;
    }

    @Override
    public int getExpiresInDays() {
        return expiresInDays;
    }

    @Override
    public long getScheduleDate() {
        return scheduleDate;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public String getTvRating() {
        return tvRating;
    }

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
    public String getTitleType() {
        return titleType;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    @Override
    public ArrayList<Extra> getWatchExtras() {
        return watchExtras;
    }

    @Override
    public ArrayList<? extends ImplMoreWays> getMoreWays() {
        return moreWays;
    }

    @Override
    public boolean isSpotlighted() {
        return spotlighted;
    }

    /**
     * Builds a new VideoData on each call from the episode's getters and fields. The type argument
     * is 2 unless titleType is exactly "clip", in which case it is 3; a null titleType keeps 2.
     * The id passed is getId(), so the titleId fallback applies here too.
     */
    @Override
    public VideoData getVideoData() {
        int type = 2;
        if (titleType != null && titleType.equals("clip")) {
            type = 3;
        }
        VideoData data = new VideoData(getTitle(), getShowName(), videoUrl, AsyncHelper.getSmall16x9(getImages()), getTvRating(), getAvailableOn(), getId(), showId, type, isAuthRequired(), false, isPlayable);
        // Season and episode are not constructor arguments, so they are set on the new object
        // before it is returned.
        data.setSeason(seasonNum);
        data.setEpisode(episodeNum);
        return data;
    }

    /**
     * Orders by descending episode number. For example, lhs 3 and rhs 5 give 5 - 3 = 2, so lhs
     * sorts after rhs. There is no tie-breaker, so equal episode numbers compare as 0.
     */
    @Override
    public int compare(ImplEpisode lhs, ImplEpisode rhs) {
        return rhs.getEpisodeNum() - lhs.getEpisodeNum();
    }

    /**
     * Returns VideoData.TYPE_EPISODE whatever titleType holds, even though getVideoData passes a
     * different type for clips.
     */
    @Override
    public int getType() {
        return VideoData.TYPE_EPISODE;
    }

    /**
     * Same ordering as compare, with this object as lhs. This episode 2 against another episode 7
     * gives 5, placing this one later, so a natural sort lists the highest episode first.
     */
    @Override
    public int compareTo(ImplEpisode another) {
        return another.getEpisodeNum() - getEpisodeNum();
    }
}
