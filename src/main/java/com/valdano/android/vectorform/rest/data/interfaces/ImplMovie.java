/*
 * Abstract movie that is a video data source and orders itself; compareTo delegates to compare
 * with this as the left side, so both orderings agree.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Playable movies sort first, then by expiration date, title and id
 */
public abstract class ImplMovie implements ImplVideoDataSource, Comparable<ImplMovie>, Comparator<ImplMovie>
{
	public abstract int getId();
	public abstract String getTitle();
	public abstract ArrayList<? extends ImplImage> getImages();
	public abstract String getDescription();
	public abstract int getDuration();
	public abstract String getTvRating();
	public abstract String getAvailableOn();
	public abstract boolean isPlayable();
	public abstract boolean isAuthRequired();
	public abstract int getTitleId();
	public abstract String getVideoUrl();
	public abstract String getInfoUrl();
	public abstract String getAirDate();
	public abstract long getExpDate();

	@Override
    public int compareTo(@NonNull ImplMovie another)
    {
        return compare( this , another);
	}

	@Override
	public int compare( ImplMovie lhs, ImplMovie rhs ) {
		// Boolean(rhs).compareTo(lhs) puts a playable lhs first, since false.compareTo(true) is
		// -1. Expiry then sorts ascending, so dates 100 and 200 put the 100 movie first; titles
		// compare case-sensitively and must not be null.
		return lhs.isPlayable() != rhs.isPlayable() ?
				Boolean.valueOf( rhs.isPlayable() ).compareTo( lhs.isPlayable() ) :
				lhs.getExpDate() != rhs.getExpDate() ?
						Long.valueOf( lhs.getExpDate() ).compareTo( rhs.getExpDate() ) :
						!lhs.getTitle().equals( rhs.getTitle() ) ?
								lhs.getTitle().compareTo( rhs.getTitle() ) :
								Integer.valueOf( lhs.getId() ).compareTo( rhs.getId() );
	}
}
