/*
 * Abstract featured module: a typed block with title, images, tune-in and date text, and a list of
 * playable items. Its images use the concrete v2 Image type rather than ImplImage.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import com.valdano.android.vectorform.rest.data.v2.Image;

import java.util.ArrayList;

public abstract class ImplFeatured
{
	/**
	 * Module codes for getType; they share no values with the VideoData TYPE_ codes.
	 */
	public static final int TYPE_EXTERNAL_VIDEO = 999;
	public static final int TYPE_TEASER = 888;
	public static final int TYPE_TRIPLE = 777;
	public static final int TYPE_SINGLE = 555;
	public static final int TYPE_LIVE = 444;
	public static final int TYPE_AD = 666;
	
	public abstract String getName();
	public abstract int getType();
	public abstract String getTitle();
	public abstract String getInfoUrl();
	public abstract ArrayList<? extends Image> getImages();
	public abstract String getGeneralTuneIn();
	public abstract String getDateText();
	public abstract String getDescription();
	public abstract ArrayList<? extends ImplItem> getItems();
	public abstract boolean isDevOnly();
	
	/**
	 * One entry in a module; as a video data source it also supplies a VideoData and an int type
	 * alongside its string title type.
	 */
	public static abstract class ImplItem implements ImplVideoDataSource
	{
		public abstract int getId();
		public abstract String getTitle();
		public abstract ArrayList<? extends Image> getImages();
		public abstract String getDescription();
		public abstract String getShowName();
		public abstract int getShowId();
		public abstract int getSeasonNum();
		public abstract int getEpisodeNum();
		public abstract String getAirDateVerbose();
		public abstract String getTvRating();
		public abstract boolean isPlayable();
		public abstract String getTitleType();
		public abstract boolean isAuthRequired();
		public abstract String getInfoUrl();
		public abstract String getVideoUrl();
	}
}
