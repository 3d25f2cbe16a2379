/*
 * Abstract schedule for one date, holding a replaceable list of items; each item is a video data
 * source with display time, duration, and both item and show images.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import java.util.ArrayList;

public abstract class ImplSchedule
{
	public abstract long getDate();
    public abstract ArrayList<? extends ImplScheduleItem> getScheduleItems();
    /**
     * Accepts a list of any ImplScheduleItem subtype, so items of a different concrete class can
     * be set.
     */
    public abstract void setScheduleItems(ArrayList<? extends ImplScheduleItem> scheduleItems);
    /**
     * Redeclared public and abstract without a throws clause, so callers copy a schedule without
     * handling CloneNotSupportedException; how deep the copy goes is up to each subclass.
     */
    @Override
    public abstract ImplSchedule clone();

    public abstract static class ImplScheduleItem implements ImplVideoDataSource
    {
        public abstract String getTitle();
        public abstract ArrayList<? extends ImplImage> getImages();
        public abstract ArrayList<? extends ImplImage> getShowImages();
        public abstract String getDescription();
        public abstract String getShowName();
        public abstract int getFranchiseId();
        public abstract int getSeasonNum();
        public abstract int getEpisodeNum();
        public abstract String getTvRating();
        public abstract boolean isSpotlighted();
        public abstract boolean isPlayable();
        public abstract String getTitleType();
        public abstract boolean isAuthRequired();
        public abstract String getInfoUrl();
        public abstract int getTitleId();
        public abstract String getDisplayTime();
        public abstract int getDuration();
        public abstract String getVideoUrl();
    }	
}
