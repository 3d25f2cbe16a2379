/*
 * Abstract extra video item with id, name, images, description, duration and URLs; unlike the
 * other members, show id and show name have setters, so code holding an extra can attach its show.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import java.util.ArrayList;

public abstract class ImplExtra implements ImplVideoDataSource
{
	public abstract int getId();
	public abstract String getName();
	public abstract ArrayList<? extends ImplImage> getImages();
	public abstract String getDescription();
	public abstract int getDuration();
	public abstract boolean isPlayable();
	public abstract String getVideoUrl();
	public abstract String getInfoUrl();
	public abstract int getShowId();
	public abstract void setShowId(int showId);
	public abstract String getShowName();
	public abstract void setShowName(String showName);
}
