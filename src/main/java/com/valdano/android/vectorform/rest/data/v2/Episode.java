/*
 * Models an episode record and turns it into the display and playback values used elsewhere. getId
 * falls back to titleId when id is 0, and both getItemDetailEndpoint and getVideoData build on it.
 * getAvailableOn derives its text from expDate. getVideoData packs title, show, image, rating,
 * availability and season and episode numbers into one VideoData. compare and compareTo both order
 * episodes with the highest episode number first.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplEpisode;
import com.valdano.android.vectorform.rest.data.interfaces.ImplMoreWays;
import com.valdano.android.vectorform.rest.data.v3.MoreWaysV3;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;

public class Episode extends ImplEpisode {
    protected String showName;
    protected String description;
    protected int showId;
    protected int seasonNum;
    protected int episodeNum;
    protected boolean isPlayable;
    protected boolean isAuthRequired;
    protected String airDate;
    protected String infoUrl;
    protected String availableOn;
    protected String availableOnHover;
    protected long expDate;
    protected int expiresInDays;
    protected long scheduleDate;
    protected String videoUrl;
    protected int duration;
    protected String tvRating;
    protected ArrayList<Image> images;
    protected String title;
    protected String titleType;
    /**
     * Unlike the other fields this one is private; it is exposed only through getMoreWays as a
     * read-only wildcard list.
     */
    private ArrayList<MoreWaysV3> moreWays;
    protected int titleId;
    protected int id;
    protected boolean spotlighted;
    protected ArrayList<Extra> watchExtras;

    @Override
    public int getTitleId() {
        return 0;
    }

    /**
     * An id of 0 counts as absent: with id 0 and titleId 512 this returns 512; with id 7 it
     * returns 7 whatever titleId holds.
     */
    @Override
    public int getId() {
        return id == 0 ? titleId : id;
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
    public String getAvailableOn() {
        // Computed from expDate rather than read from a stored string: an expDate of 0 gives null,
        // and any other value gives "Expires " followed by RestUtil's formatting of that
        // millisecond value.
        return getExpDate() != 0 ? "Expires " + RestUtil.getExpireDateForMs(getExpDate()) : null;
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
    public String getShowDetailEndpoint() {
        // showName goes through RestUtil.getApiShowName before it is appended, so setShowName
        // changes this endpoint.
        return "/service/api/v2/shows/" + RestUtil.getApiShowName(showName);
    }

    /**
     * Uses getId, so an episode with only a titleId gives an endpoint ending in that titleId.
     */
    @Override
    public String getItemDetailEndpoint() {
        return "/service/api/v2/episodes/" + getId();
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


    /**
     * The only setter here; the new name flows into getShowName, getShowDetailEndpoint and the
     * show name in getVideoData.
     */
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

    @Override
    public int getType() {
        return VideoData.TYPE_EPISODE;
    }

    @Override
    public VideoData getVideoData() {
        // Default type value; the check below replaces it only when titleType is exactly "clip",
        // case sensitive, so "Clip" keeps 2.
        int type = 2;

        // clips are typed as extras
        if (titleType != null && titleType.equals("clip")) {
            type = 3;
        }

        // The availability slot gets getAvailableOn, so it is null when expDate is 0, and the id
        // slot gets getId, so the titleId fallback applies.
        VideoData videoData = new VideoData(
                getTitle(),
                getShowName(),
                videoUrl,
                AsyncHelper.getSmall16x9(getImages()),
                getTvRating(),
                getAvailableOn(),
                getId(),
                showId,
                type,
                isAuthRequired(),
                false,
                isPlayable());

        // Season and episode are set after construction on every episode, clips included.
        videoData.setSeason(seasonNum);
        videoData.setEpisode(episodeNum);

        return videoData;
    }

    /**
     * Sorts descending by episode number: lhs 3 and rhs 5 give 5 - 3 = 2, a positive value, so
     * episode 5 is ordered before episode 3.
     */
    @Override
    public int compare(ImplEpisode lhs, ImplEpisode rhs) {
        return rhs.getEpisodeNum() - lhs.getEpisodeNum();
    }

    @Override
    public int compareTo(ImplEpisode another) {
        // Same descending order as compare, with this object as the left side.
        return another.getEpisodeNum() - getEpisodeNum();
    }
}
