package com.valdano.android.vectorform.gigya;

import android.content.Context;

import com.google.gson.Gson;
import com.valdano.android.vectorform.rest.data.v2.Favorite;
import com.valdano.android.vectorform.rest.data.v2.FavoriteList;

import java.util.Hashtable;

/** Provides the functionality for operating on Live Tab shows.
 */
public class FavoritesManager
{
	/**
	 * Keeps a single shared instance built from stored favorites JSON.
	 */
	private static final String TAG = "FavoritesManager";
	private static final String PREFERENCE_FAVORITES = "favorite_shows";
	private static final String PREFERENCE_LAST_CHECKED = "favorite_last_checked";
	private static FavoritesManager mInstance;
	
	private Hashtable<String,Favorite> mFavorites;
	
	/**
	 * Provides the functionality for operating on Live Tab shows.
	 * @param content
	 */
	private FavoritesManager(String content)
	{
		FavoriteList list = new Gson().fromJson(content, FavoriteList.class);
		// Gson returns null for an empty string, so an empty stored value gives an empty table.
		mFavorites = list == null ? new Hashtable<String,Favorite>() : list.getFavorites();
	}
	
	/**
	 * Accesses an instance of the Object.
	 * @param context
	 * @return FavoritesManager
	 */
	public static FavoritesManager getInstance(Context context)
	{
		// Creates the instance lazily and without synchronization; the context argument is not
		// used.
		if (mInstance == null) mInstance = new FavoritesManager(restoreFavorites());
		return mInstance;
	}
	
	/**
	 * Does nothing.
	 */
	public void update()
	{
	}
	
	/**
	 * Returns the users Live Tab favorites.
	 * @return Hashtable<String, Favorite>
	 */
	public Hashtable<String, Favorite> getFavorites()
	{
		return mFavorites;
	}
	
	/**
	 * Does nothing.
	 * @param favorite
	 */
	public void addFavorite(Favorite favorite)
	{
	}
	
	/**
	 * Does nothing.
	 * @param show
	 */
	public void removeFavorite(String show)
	{
	}
	
	/**
	 * Always returns false.
	 * @param name
	 * @return boolean
	 */
	public boolean isFavorited(String name)
	{
		return false;
	}

	/**
	 * Does nothing.
	 * @param show
	 * @param notify
	 */
	public void setNotificationOnAir(String show, Boolean notify)
	{
	}
	
	/**
	 * Does nothing.
	 * @param show
	 * @param notify
	 */
	public void setNotificationNewEpisode(String show, boolean notify)
	{
	}
	
	private static String restoreFavorites()
	{
		// The empty string makes the constructor start with no favorites.
		return "";
	}
}
