package com.valdano.android.vectorform.gigya;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.valdano.android.vectorform.rest.data.VideoData;

import java.util.Map;

/**
 * Holds one user's prefs and writes every change back through the parent UserManager's
 * savePreferences.
 */
public class DataManager
{
	private User.Prefs mPrefs;
	UserManager mUserManager;
	
	/**
	 * Keeper of User specific data.
	 * @param userManager - The parent UserManager.
	 */
	public DataManager(UserManager userManager)
	{
		init(userManager, null);
	}
	
	/**
	 * Keeper of User specific data.
	 * @param userManager - The parent UserManager.
	 * @param sReference - The user's preferences serialized as a JSON String.
	 */
	public void init(UserManager userManager, String sReference)
	{
		mUserManager = userManager;
		
		try
		{
			// A null or malformed JSON string leaves mPrefs null; the getPreferences call below
			// then substitutes empty prefs.
			mPrefs = new Gson().fromJson(sReference, User.Prefs.class);
		}
		catch (IllegalStateException e){e.printStackTrace();}
		catch (JsonSyntaxException e){e.printStackTrace();}
		
		// Goes through getPreferences rather than mPrefs so a failed parse still records the login
		// time.
		getPreferences().lastLogin = System.currentTimeMillis();
	}
	
	/**
	 * Ensures the user prefs are not null.
	 * @return Prefs
	 */
	public User.Prefs getPreferences()
	{
		if (mPrefs == null) mPrefs = new User.Prefs();
		return mPrefs;
	}

	/**
	 * Clears the user preferences.
	 */
	public void clearPreferences()
	{
		mPrefs = null;
	}
	
	/**
	 * Returns the percent a video has been viewed.
	 * @param vid
	 * @return float
	 */
	public float getPercentageViewed(int vid)
	{
		float viewed = 0f;
		User.VideoHistory history;
		// History keys are "id" plus the numeric id, so video 42 is stored under "id42".
		String sId = getKey(vid);
		
		Map<String,User.VideoHistory> histories = getPreferences().getVideoHistory();
		if (histories != null && histories.size() != 0 && histories.containsKey(sId))
		{
			history = histories.get(sId);
			viewed = history.pg;
		}
		
		return viewed;
	}
	
	public void removeVideo(int vid)
	{
		String sId = getKey(vid);
		Map<String, User.VideoHistory> histories = getPreferences().getVideoHistory();
		if (histories.containsKey(sId))
		{
			histories.remove(sId);
			// Saves only when something was removed, so an unknown id causes no write.
			mUserManager.savePreferences();
		}
	}
	
	/**
	 * Updates the video percentage viewed, histories.
	 * @param vid
	 * @param franchiseId
	 * @param progress
	 * @param restart
	 */
	public void updatePercentageViewed(int vid, int franchiseId, float progress, boolean restart)
	{
		User.VideoHistory history;
		String sId = getKey(vid);
		
		//update history, or create a new one
		if (getPreferences().getVideoHistory().containsKey(sId))
		{
			history = getPreferences().getVideoHistory().get(sId);
			history.cnt++;
			history.dt = System.currentTimeMillis();
		}
		else
		{
			history = new User.VideoHistory(1, System.currentTimeMillis(), 0f, franchiseId);
			// Uses the same "id" + vid form as getKey, so the lookup at the end finds this entry.
			getPreferences().getVideoHistory().put("id" + vid, history);
		}
		
		// A restart still bumps the count and date but records no new play.
		if (!restart) history.addPlay(getOs(), System.currentTimeMillis());
		
		//keep at most 50 entries, dropping the oldest ones dated before now
		while (getPreferences().getVideoHistory().size() > 50)
		{
			int size = getPreferences().getVideoHistory().size();
			trim();
			if (getPreferences().getVideoHistory().size() == size) break;
		}
		
		Map<String,User.VideoHistory> histories = getPreferences().getVideoHistory();
		histories.get(sId).pg = progress;
		mUserManager.savePreferences();
	}
	
	/**
	 * Updates the user's preferences with a live video.
	 * @param data
	 */
	public void addLiveVideoView(VideoData data)
	{
		User.LiveHistory history = new User.LiveHistory();
		history.dt = "" + System.currentTimeMillis();
		history.ai = "" + data.getId();
		history.fd = data.isWest() ? "w" : "e";
		history.os = getOs();
		getPreferences().getLiveHistory().add(history);
		
		mUserManager.savePreferences();
	}
	
	private static String getOs()
	{
		// Builds one space-separated label, for example protocol, "mobile", "Android", "Kindle",
		// then the release on an Amazon phone.
		String os 		= UserManager.getAppProtocol();
		String sPhone 	= UserManager.isPhone() ? "mobile" : "tablet";
		String sOs 		= "Amazon".equals(Build.MANUFACTURER) ? "Kindle" : "Android";
		String sVer 	= Build.VERSION.RELEASE;
		
		os += " " + sPhone + " " + "Android" + " " + sOs + " " + sVer;
		
		return os;
	}
	
	private String getKey(int vid)
	{
		return "id" + vid;
	}
	
	public static int getId(String key)
	{
		// Any key that is not "id" plus an integer, or a null key, yields 0.
		int id = 0;
		try
		{
			// Removes every "id" occurrence, so "id12" gives 12.
			id = Integer.parseInt(key.replace("id", ""));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return id;
	}
	
	/**
	 * Removes the oldest entry from the user's video history.
	 */
	private void trim()
	{
		String sLowId = null;
		// Starts at the current time, so entries dated now or later are never picked and the call
		// may remove nothing.
		double lowTime = System.currentTimeMillis();
		
		String [] keys = getPreferences().getVideoHistory().keySet().toArray(new String[0]);
		for (String k : keys)
		{
			if (getPreferences().getVideoHistory().get(k).dt < lowTime)
			{
				sLowId = k;
				lowTime = getPreferences().getVideoHistory().get(k).dt;
			}
		}
		
		// The removal happens after the scan, so the key array is not changed while it is being
		// read.
		if (sLowId != null) getPreferences().getVideoHistory().remove(sLowId);
	}
}
