/*
 * Abstract show detail: identity, rating, images, description, season and episode counts, cast,
 * episodes, extras, social and store links, ad tags and tune-in text. Lists use wildcard element
 * types so subclasses return their own element classes.
 */
package com.valdano.android.vectorform.rest.data.interfaces;

import java.util.ArrayList;

public abstract class ImplShow
{
	public abstract int getId();

	public abstract String getTitle();

	public abstract String getTvRating();

	public abstract ArrayList<? extends ImplImage> getImages();

	public abstract String getDescription();

	public abstract int getTotalNumSeasons();

	/**
	 * Playable and total episode counts come from separate getters and are not derived from
	 * getEpisodes here.
	 */
	public abstract int getTotalNumPlayableEpisodes();

	public abstract int getTotalNumEpisodes();

	public abstract String getInfoUrl();

	public abstract ArrayList<? extends ImplCast> getCast();

	public abstract ArrayList<? extends ImplEpisode> getEpisodes();

	public abstract ArrayList<? extends ImplExtra> getWatchExtras();

	public abstract ArrayList<? extends ImplSocialNetwork> getSocialNetworks();

	public abstract String getShopUrl();

	public abstract String getInstagramUrl();

	public abstract String getTwitterUrl();

	public abstract String getFacebookUrl();

	public abstract String getShowDetailEndpoint();

	public abstract ArrayList<? extends ImplSocialTag> getSocialTags();

	public abstract ArrayList<? extends ImplMoreWays> getMoreWays();

	/**
	 * A single ad tag string sits alongside the list of ImplAdTag objects.
	 */
	public abstract String getAdTag();

	public abstract ArrayList<? extends ImplAdTag> getAdTags();

	public abstract String getGeneralTuneIn();

	public abstract String getGPlusUrl();

	/**
	 * Social network entry with a name, a link URL and an image URL.
	 */
	public static abstract class ImplSocialNetwork
	{
		public abstract String getName();

		public abstract String getUrl();

		public abstract String getImageUrl();
    }
}
