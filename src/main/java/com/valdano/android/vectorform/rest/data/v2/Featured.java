/*
 * Models a featured block and decides how it is displayed. The static getType(Featured) reads the
 * description string and, for "video", the item count to choose a type code. Each nested Item maps
 * its titleType string to a VideoData type through the static getType(String). getTitle and
 * getVideoData then branch on that type to pick the title, the show name and whether season and
 * episode are set.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplFeatured;
import com.valdano.android.vectorform.rest.util.AsyncHelper;
import com.valdano.android.vectorform.rest.util.RestUtil;

import java.util.ArrayList;

public class Featured extends ImplFeatured {

	private String name;
	private String title;
	private String generalTuneIn;
	private String description;
	private String infoUrl;
	private ArrayList<Item> items;
	private ArrayList<Image> images;
	private boolean devOnly;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getGeneralTuneIn() {
        return generalTuneIn;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getInfoUrl() {
        return infoUrl;
    }

    @Override
    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    public ArrayList<Image> getImages() {
        return images;
    }

    @Override
	public boolean isDevOnly() {
		return devOnly;
	}

	@Override
    public int getType() {
        // Delegates to the static getType, so an instance call and a static call on the same
        // Featured always give the same code.
        return getType(this);
	}

	@Override
	public String getDateText() {
		// Always null for this type.
		return null;
	}

	// the feature's description selects its display type
	public static int getType(Featured feature){
        // The default code. It is kept when description is null or matches none of the strings
        // below, and also for "video" with an empty items list.
        int type = 666;
        // Each comparison is exact and case sensitive, so "Teaser" falls through to the default.
        if (feature.description != null && feature.description.equals("teaser"))
            type = 888;
        else if (feature.description != null && feature.description.equals("live"))
            type = 444;
        else if (feature.description != null && feature.description.equals("externalvideo"))
            type = 999;
        else if (feature.description != null && feature.description.equals("video")) {
            // For "video" the item count picks the code: 3 or more items give 777, 1 or 2 give
            // 555, and 0 leaves 666. items must be non-null here, since size is called on it.
            if (feature.items.size() > 2)
                type = 777;
            else if (feature.items.size() >= 1)
                type = 555;
        }

        return type;
	}

	/**
	 * Item's fields are package-private, so code in this package can set them directly.
	 */
	public static class Item extends ImplItem {

		int id;
		String title;
		String showName;
		String videoUrl;
		String infoUrl;
		String description;
        String tvRating;
        ArrayList<Image> images;
        String titleType;
        boolean isAuthRequired;
        boolean isPlayable;
        int showId;
        String airDateVerbose;
        int seasonNum;
        int episodeNum;

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getTitle() {
            // Extras get their title passed through RestUtil.getExtrasTitle; every other type
            // returns the raw title.
            return getType() == VideoData.TYPE_EXTRA ? RestUtil.getExtrasTitle(title) : title;
        }

        @Override
        public String getShowName() {
            return showName;
        }

        @Override
        public String getAirDateVerbose() {
            return airDateVerbose;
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
        public int getShowId() {
            return showId;
        }

        @Override
        public String getDescription() {
            return description;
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

        @Override
        public int getType() {
            // Calls the static getType(String) with titleType; a null titleType does not throw but
            // falls through every check to the last branch.
            return getType(titleType);
        }

        @Override
        public VideoData getVideoData() {
            // A movie has no separate show, so its title fills the show-name slot; other types use
            // showName.
            String showName = getType() == VideoData.TYPE_MOVIE ? getTitle() : getShowName();

            // The availability slot is always null, and the type slot takes the mapped titleType,
            // so the VideoData's type always matches getType.
            VideoData videoData = new VideoData(
                    getTitle(),
                    showName,
                    videoUrl,
                    AsyncHelper.getSmall16x9(getImages()),
                    getTvRating(),
                    null,
                    id,
                    getShowId(),
                    getType(),
                    isAuthRequired,
                    false,
                    isPlayable());

            // Season and episode are copied only for episodes; clips, movies and live items leave
            // them unset.
            if (getType() == VideoData.TYPE_EPISODE) {
                videoData.setSeason(seasonNum);
                videoData.setEpisode(episodeNum);
            }

            return videoData;
        }

        /**
         * The first three checks ignore case but "live" must match exactly. Unknown strings give
         * -1, as does a null type.
         */
        public static int getType(String type) {
            // For example, "EPISODE" maps to TYPE_EPISODE, while "LIVE" fails the exact "live"
            // match and gets TYPE_OTHER.
            return "episode".equalsIgnoreCase(type) ? VideoData.TYPE_EPISODE
                    : "clip".equalsIgnoreCase(type) ? VideoData.TYPE_EXTRA
                    : "movie".equalsIgnoreCase(type) ? VideoData.TYPE_MOVIE
                    : "live".equals(type) ? VideoData.TYPE_LIVE
                    : VideoData.TYPE_OTHER;
        }

        @Override
        public String getInfoUrl() {
            return infoUrl;
        }

        @Override
        public boolean isAuthRequired() {
            return isAuthRequired;
        }

        @Override
        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
