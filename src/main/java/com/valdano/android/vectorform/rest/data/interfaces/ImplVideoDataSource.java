/*
 * Contract for items that yield a VideoData and report an int type code.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import com.valdano.android.vectorform.rest.data.VideoData;

public interface ImplVideoDataSource
{
	public VideoData getVideoData();
	public int getType();
}
