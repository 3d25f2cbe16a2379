/*
 * Holds a schedule as a date value plus a list of ScheduleItem entries. setScheduleItems accepts a
 * list of any ImplScheduleItem subtype and casts it, and clone copies the list but shares its
 * items. Each ScheduleItem maps its titleType to a VideoData type. getVideoData uses that type to
 * choose the show name and whether season and episode are set, and falls back to the show's images
 * when the item has none.
 */
package com.valdano.android.vectorform.rest.data.v2;

import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.interfaces.ImplSchedule;
import com.valdano.android.vectorform.rest.util.AsyncHelper;

import java.util.ArrayList;

public class Schedule extends ImplSchedule {
    private long date;
    private ArrayList<ScheduleItem> scheduleItems;

    @Override
    public long getDate() {
        return date;
    }

    @Override
    public ArrayList<ScheduleItem> getScheduleItems() {
        return scheduleItems;
    }

    @Override
    public void setScheduleItems(ArrayList<? extends ImplScheduleItem> scheduleItems) {
        // Callers must pass a list whose elements are ScheduleItem instances. The unchecked cast
        // stores the list as is, so an element of another subclass throws ClassCastException only
        // when it is later read as a ScheduleItem.
        this.scheduleItems = (ArrayList<ScheduleItem>)scheduleItems;
    }

    @Override
    public Schedule clone() {
        // Shallow copy: the new Schedule gets its own list, so adding or removing items on one
        // leaves the other alone, but both lists hold the same ScheduleItem objects. scheduleItems
        // must be non-null, since size is called on it.
        Schedule newSchedule = new Schedule();
        newSchedule.date = date;
        newSchedule.scheduleItems = new ArrayList<>();
        for (int i=0;i<this.scheduleItems.size();i++){
            newSchedule.scheduleItems.add(this.scheduleItems.get(i));
        }
        return newSchedule;
    }

    public static class ScheduleItem extends ImplScheduleItem {
        private String title;
        private String description;
        private String titleType;
        private String showName;
        private String tvRating;
        private int duration;
        private String displayTime;
        private ArrayList<Image> images;
        /**
         * Used by getVideoData when getSmall16x9 finds nothing in images.
         */
        private ArrayList<Image> showImages;
        private String videoUrl;
        private String infoUrl;
        private int titleId;
        /**
         * Passed as the show id in getVideoData.
         */
        private int franchiseId;
        private boolean isPlayable;
        private boolean isAuthRequired;
        private boolean spotlighted;
        private int seasonNum;
        private int episodeNum;

        @Override
        public VideoData getVideoData() {
            // A movie fills the show-name slot with its own title.
            String showName = getType() == VideoData.TYPE_MOVIE ? getTitle() : getShowName();
            // fall back to the show's images when the item has none
            String imageUrl = AsyncHelper.getSmall16x9(getImages()) == null
                    ? AsyncHelper.getSmall16x9(getShowImages())
                    : AsyncHelper.getSmall16x9(getImages());

            // The id and show slots take titleId and franchiseId, the availability slot is always
            // null, and the type slot takes the mapped titleType.
            VideoData videoData = new VideoData(
                    getTitle(),
                    showName,
                    videoUrl,
                    imageUrl,
                    getTvRating(),
                    null,
                    getTitleId(),
                    getFranchiseId(),
                    getType(),
                    isAuthRequired,
                    false,
                    isPlayable());

            // Only episodes get season and episode numbers; other types leave them unset.
            if (getType() == VideoData.TYPE_EPISODE) {
                videoData.setSeason(seasonNum);
                videoData.setEpisode(episodeNum);
            }

            return videoData;
        }

        @Override
        public int getType() {
            // titleType must be non-null, since the string overload calls equalsIgnoreCase on it.
            return getType(titleType);
        }

        /**
         * All four checks ignore case, so "Sports" and "SPORTS" both give TYPE_SPORTS; anything
         * else, "live" included, gives TYPE_OTHER. Unlike Featured.Item.getType, this is an
         * instance method that calls equalsIgnoreCase on the passed string.
         */
        public int getType(String titleType) {
            return titleType.equalsIgnoreCase("episode") ? VideoData.TYPE_EPISODE
                    : titleType.equalsIgnoreCase("clip") ? VideoData.TYPE_EXTRA
                    : titleType.equalsIgnoreCase("movie") ? VideoData.TYPE_MOVIE
                    : titleType.equalsIgnoreCase("sports") ? VideoData.TYPE_SPORTS
                    : VideoData.TYPE_OTHER;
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
        public int getTitleId() {
            return titleId;
        }

        @Override
        public int getFranchiseId() {
            return franchiseId;
        }

        @Override
        public boolean isPlayable() {
            return isPlayable;
        }

        @Override
        public String getTvRating() {
            return tvRating;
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
        public String getTitleType() {
            return titleType;
        }

        @Override
        public String getShowName() {
            return showName;
        }

        @Override
        public String getDisplayTime() {
            return displayTime;
        }

        @Override
        public int getDuration() {
            return duration;
        }

        @Override
        public boolean isSpotlighted() {
            return spotlighted;
        }

        @Override
        public ArrayList<Image> getShowImages() {
            return showImages;
        }

        @Override
        public ArrayList<Image> getImages() {
            return images;
        }

        @Override
        public boolean isAuthRequired() {
            return isAuthRequired;
        }

        @Override
        public String getInfoUrl() {
            return infoUrl;
        }

        @Override
        public String getVideoUrl() {
            return videoUrl;
        }
    }
}
