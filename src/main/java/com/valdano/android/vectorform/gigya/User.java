package com.valdano.android.vectorform.gigya;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Defines a user account.<br>
 * Contains the user's Gigya profile and data.
 */
public class User {
	
	public static final String TYPE_MOVIE = "movie";
	public static final String TYPE_EPISODE = "episode";
	public static final String TYPE_CLIP = "clip";
	
	/**Defines the unique identifier of the account*/
	private String UID;
	/**
	 * These flags have no setters and are filled only from deserialized data.
	 */
	boolean isLockedOut;
	boolean isRegistered;
	boolean isVerified;
	
	/**Defines a user's gigya data*/
	private Data data;
	
	/**Defines a user profile from Gigya*/
	private Profile profile;
	
	/**Defines the unique identifier of the account*/
	public String getUID(){
		return UID;
	}
	public boolean isLockedOut(){
		return isLockedOut;
	}
	public boolean isRegistered(){
		return isRegistered;
	}
	public boolean isVerified(){
		return isVerified;
	}
	
	/**Defines a user's gigya data*/
	public Data getData() 
	{
		// Lazily creates an empty Data so callers never see null.
		if (data == null) data = new Data();
		return data;
	}

	/**Defines a user's profile*/
	public Profile getProfile(){
		// Same lazy creation, so an absent profile reads as empty fields.
		if(profile == null){
			profile = new Profile();
		}
		return profile;
	}
	
	/** Defines a user's profile as provided by Gigya.<br>
	 * Can be any one of a variety of 3rd party providers such as Facebook, etc.
	 */
	public static class Profile {
		
		public String firstName;
		public String lastName;
		public String email;
		public String photoUrl;
		
		/**
		 * Ensures the first name field is not null.
		 * @return String
		 */
		public String getFirstName(){
			// Empty string instead of null lets callers concatenate names directly.
			return firstName != null ? firstName : "";
		}
		
		public String getLastName(){
			return lastName != null ? lastName : "";
		}

	}
	
	/**
	 * Defines the current video being watched by a user.<br>
	 * Can be used to restore video playback from a previous point.
	 */
	public static class CurrentVideo
	{
		/** Defines the time the video was played. */
		long dt;
		/** Defines the place where the user stopped playing the video. */
		double playhead;
		/** The type of video requested. */
		String type;
		/** The video id of the requested video. */
		int vid;
		
		/**
		 * Defines the current video being watched by a user.<br>
		 * Can be used to restore video playback from a previous point.
		 * @param dt
		 * @param playhead
		 * @param videoType
		 * @param vid
		 */
		public CurrentVideo(long dt, double playhead, String videoType, int vid)
		{
			this.dt = dt;
			this.playhead = playhead;
			this.type = videoType;
			this.vid = vid;
		}
		
		public long getDateTime() { return dt; }
		public double getPlayhead() { return playhead; }
		public String getType() { return type; }
		public int getVid() { return vid; }
		public boolean isEpisode() { return TextUtils.equals(getType(), TYPE_EPISODE); }
		public boolean isMovie() { return TextUtils.equals(getType(), TYPE_MOVIE); }
		public boolean isClip() { return TextUtils.equals(getType(), TYPE_CLIP); }
	}
	
	/**
	 * Defines data related to a user's prefs.
	 */
	public static class Prefs
	{
		public long lastLogin;
		private List<LiveHistory> liveHistory;
		/**
		 * LinkedTreeMap is the map type Gson builds, so deserialized history fits this field.
		 */
		private LinkedTreeMap<String,VideoHistory> videoHistory;
		private String provider;
		
		/**
		 * Ensures the video history map is not null.
		 * @return LinkedTreeMap<String,VideoHistory>
		 */
		@SuppressWarnings("unchecked")
		public Map<String,VideoHistory> getVideoHistory()
		{
			// Every call, not just the first, rewrites plain numeric keys, so history stored as
			// "42" is read back as "id42".
			if (videoHistory == null) videoHistory = new LinkedTreeMap<String,VideoHistory>();
			
			/*migrates plain numeric keys to the "id" prefixed format*/
			Object [] keys = videoHistory.keySet().toArray();
			// Iterates over a copied key array, so putting and removing entries does not disturb
			// the loop.
			for (int i = keys.length - 1; i >= 0; i--)
			{
				Object key = keys[i];
				try
				{
					// Keys that do not parse as a number, such as ones already prefixed, throw
					// here and are left untouched.
					long id = Long.parseLong((String) key);
					// If both "42" and "id42" exist, the plain entry replaces the prefixed one.
					videoHistory.put("id" + id, videoHistory.get(key));
					videoHistory.remove(key);
				}
				catch (Exception e) {}
			}
			
			return videoHistory;
		}
		
		/**
		 * Ensures the Account's live video histories are not null.
		 * @return List<LiveHistory>
		 */
		public List<LiveHistory> getLiveHistory()
		{
			if (liveHistory == null) liveHistory = new ArrayList<LiveHistory>();
			return liveHistory;
		}
	}
	
	/**
	 * Defines a video and the users percentage watched.
	 */
	public static class VideoHistory
	{
		/**
		 * Stored as a double because JSON numbers deserialize that way; trim compares it with the
		 * current time in milliseconds.
		 */
		public double dt;
		public int cnt;
		public float pg;
		public String fId;
		ArrayList<PlayInformation> play;
		
		/**
		 * Defines a video and the users percentage watched.
		 * @param cnt
		 * @param dt
		 * @param pg
		 * @param fId
		 */
		public VideoHistory(int cnt, long dt, float pg, int fId)
		{
			this.cnt = cnt;
			this.dt = dt;
			this.pg = pg;
			// The franchise id is kept as text, so 7 is stored as "7".
			this.fId = fId + "";
		}
		
		public void addPlay(String os, long date)
		{
			// The play list is created on first use, so history without plays serializes without
			// it.
			if (play == null) play = new ArrayList<PlayInformation>();
			play.add(new PlayInformation(os, date));
		}
	}
	
	/** Defines a play of a video within video history.<br>
	 * Defines the operating system and time/date of the play.
	 */
	public static class PlayInformation
	{
		String os;
		long st;
		
		/** Defines a play of a video within video history.<br>
		 * Defines the operating system and time/date of the play.
		 * @param os
		 * @param st
		 */
		public PlayInformation(String os, long st)
		{
			this.os = os;
			this.st = st;
		}
	}
	
	/**
	 * Defines a live video view.
	 */
	public static class LiveHistory
	{
		/**
		 * All values are strings; DataManager writes the time and id as decimal text and fd as "w"
		 * or "e".
		 */
		public String os, fd, ai, dt;
	}
	
	/**
	 * Defines the user's data.
	 */
	public static class Data
	{
		/**
		 * This holds the prefs as JSON text, which DataManager.init parses into Prefs.
		 */
		private String prefs;
		private String Turner_Brand;
		private CurrentVideo myCurrentVideo;
		private boolean terms081815;
		
		/**
		 * Returns the user's serialized prefs.
		 * @return String
		 */
		public String getPrefs() 
		{
			return prefs;
		}
		
		/**
		 * Returns a network id.
		 * @return String
		 */
		public String getTurnerBrand()
		{
			return Turner_Brand;
		}
		
		/**
		 * Sets a network id.
		 */
		public void setTurnerBrand(String turnerBrand)
		{
			Turner_Brand = turnerBrand;
		}
		
		/**
		 * Returns a video that a user was playing previously.<br>
		 * Null if there is none.
		 * @return CurrentVideo
		 */
		public CurrentVideo getCurrentVideo() { return myCurrentVideo; }
		
		/**
		 * Sets the video that a user was playing previously.
		 */
		public void setCurrentVideo(CurrentVideo currentVideo) { myCurrentVideo = currentVideo; }
		
		/**
		 * Returns whether or not a user has accepted updated service agreements.
		 * @return boolean
		 */
		public boolean isTerms081815() { return terms081815; }
	}



}
