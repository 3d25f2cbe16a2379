package com.valdano.android.vectorform.gigya;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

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
	private SharedPreferences mPreferences;
	
	/**
	 * Provides the functionality for operating on Live Tab shows.
	 * @param content
	 */
	private FavoritesManager(SharedPreferences preferences, String content)
	{
		mPreferences = preferences;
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
		// Creates the instance lazily and without synchronization from the stored favorites.
		if (mInstance == null)
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
			mInstance = new FavoritesManager(preferences, restoreFavorites(preferences));
		}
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
	 * Adds a favorite under its show name, replacing one of the same name, and stores the list.
	 * @param favorite
	 */
	public void addFavorite(Favorite favorite)
	{
		mFavorites.put(favorite.getName(), favorite);
		saveFavorites();
	}
	
	/**
	 * Removes the named show's favorite and stores the list.
	 * @param show
	 */
	public void removeFavorite(String show)
	{
		mFavorites.remove(show);
		saveFavorites();
	}
	
	/**
	 * Whether the named show is a favorite.
	 * @param name
	 * @return boolean
	 */
	public boolean isFavorited(String name)
	{
		return mFavorites.containsKey(name);
	}

	/**
	 * Sets the on-air alert of a favorite show; a show that is no favorite is left alone.
	 * @param show
	 * @param notify
	 */
	public void setNotificationOnAir(String show, Boolean notify)
	{
		Favorite favorite = mFavorites.get(show);
		if (favorite == null) return;
		favorite.setOnAirAlerts(notify);
		saveFavorites();
	}
	
	/**
	 * Sets the new-episode alert of a favorite show; a show that is no favorite is left alone.
	 * @param show
	 * @param notify
	 */
	public void setNotificationNewEpisode(String show, boolean notify)
	{
		Favorite favorite = mFavorites.get(show);
		if (favorite == null) return;
		favorite.setNewEpisodeAlerts(notify);
		saveFavorites();
	}
	
	private void saveFavorites()
	{
		FavoriteList list = new FavoriteList();
		list.setFavorites(mFavorites);
		mPreferences.edit().putString(PREFERENCE_FAVORITES, new Gson().toJson(list)).apply();
	}
	
	private static String restoreFavorites(SharedPreferences preferences)
	{
		// Nothing stored gives the empty string, which makes the constructor start with no favorites.
		return preferences.getString(PREFERENCE_FAVORITES, "");
	}
}
