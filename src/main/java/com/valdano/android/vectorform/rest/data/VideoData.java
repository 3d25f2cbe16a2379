/*
 * Carries one playable video's metadata and lets it cross Android component boundaries as a
 * Parcelable. Values arrive through the twelve-argument constructor or the setters, writeToParcel
 * flattens them, and CREATOR rebuilds them through the Parcel constructor. Both sides must handle
 * the same fields in the same order: seven strings, then five ints, then four booleans stored as
 * bytes.
 */
package com.valdano.android.vectorform.rest.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoData implements Parcelable
{
	/**
	 * Codes stored in type; neither constructor nor setType checks that a value is one of them.
	 */
	public static final int TYPE_OTHER = -1;

	public static final int TYPE_MOVIE = 1;

	public static final int TYPE_EPISODE = 2;

	public static final int TYPE_EXTRA = 3;

	public static final int TYPE_SPORTS = 4;
	
	public static final int TYPE_LIVE = 5;

	int id;

	String title;

	String playerTitle;

	String url;

	String image;
	
	String tvRating;

	int type;

	boolean requiresAuth;

	int franchiseId;

	boolean isSimulcast;

	boolean isPlayable;

	String availableUntil;
	
	/**
	 * Zero is the default season and episode, kept when the twelve-argument constructor is used
	 * since it does not set them.
	 */
	int season = 0;
	int episode = 0;
	
	boolean isWest;
	
	String showDetailEndpoint;
	
	public String getAvailableUntil()
	{
		return availableUntil;
	}

	/**
	 * Reads in exactly writeToParcel's order; adding, removing or reordering a field on one side
	 * without the other shifts every later value.
	 */
	public VideoData( Parcel in )
	{
		title = in.readString();
		playerTitle = in.readString();
		url = in.readString();
		image = in.readString();
		tvRating= in.readString();
		availableUntil = in.readString();
		showDetailEndpoint = in.readString();
		id= in.readInt();
		franchiseId = in.readInt();
		season = in.readInt();
		episode = in.readInt();
		type = in.readInt();
		// A byte of 1 means true; any other value, including 0, reads as false.
		requiresAuth = in.readByte() == 1;
		isSimulcast = in.readByte() == 1;
		isPlayable = in.readByte() == 1;
		isWest = in.readByte() == 1;
	}

	/**
	 * Leaves season and episode at 0, isWest false and showDetailEndpoint null; the simulcast
	 * argument sets isSimulcast.
	 */
	public VideoData( String title, String playerTitle, String url, String image, String tvRating, String availableUntil, int id,
			int franchiseId, int type, boolean requiresAuth, boolean simulcast, boolean isPlayable )
	{
		this.title = title;
		this.playerTitle = playerTitle;
		this.image = image;
		this.url = url;
		this.tvRating = tvRating;
		this.id = id;
		this.franchiseId = franchiseId;
		this.type = type;
		this.requiresAuth = requiresAuth;
		this.isSimulcast = simulcast;
		this.isPlayable = isPlayable;
		this.availableUntil = availableUntil;
	}

	@Override
	public int describeContents()
	{
		// Zero declares that the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( title );
		dest.writeString( playerTitle );
		dest.writeString( url );
		dest.writeString( image );
		dest.writeString( tvRating );
		dest.writeString( availableUntil );
		dest.writeString( showDetailEndpoint );
		dest.writeInt( id );
		dest.writeInt( franchiseId );
		dest.writeInt( season );
		dest.writeInt( episode );
		dest.writeInt( type );
		// Each boolean is written as a single byte, 1 for true and 0 for false, matching the reads
		// in the Parcel constructor.
		dest.writeByte( (byte) ( requiresAuth ? 1 : 0 ) );
		dest.writeByte( (byte) ( isSimulcast ? 1 : 0 ) );
		dest.writeByte( (byte) ( isPlayable ? 1 : 0 ) );
		dest.writeByte( (byte) ( isWest ? 1 : 0 ) );
	}

	public String getUrl()
	{
		return url;
	}

	public String getTitle()
	{
		return title;
	}

	public String getPlayerTitle()
	{
		return playerTitle;
	}

	public String getImage()
	{
		return image;
	}

	public int getId()
	{
		return id;
	}

	public int getFranchiseId()
	{
		return franchiseId;
	}

	public int getType()
	{
		return type;
	}

	public boolean isRequiresAuth()
	{
		return requiresAuth;
	}

	public boolean isSimulcast()
	{
		return isSimulcast;
	}

	public boolean isPlayable()
	{
		return isPlayable;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public void setPlayerTitle( String playerTitle )
	{
		this.playerTitle = playerTitle;
	}

	public void setImage( String image )
	{
		this.image = image;
	}
	
	public String getTvRating()
	{
		return tvRating;
	}
	
	public VideoData()
	{
		super();
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public void setFranchiseId( int franchiseId )
	{
		this.franchiseId = franchiseId;
	}

	public void setType( int type )
	{
		this.type = type;
	}

	public void setRequiresAuth( boolean requiresAuth )
	{
		this.requiresAuth = requiresAuth;
	}

	public void setSimulcast( boolean isSimulcast )
	{
		this.isSimulcast = isSimulcast;
	}

	public void setPlayable( boolean isPlayable )
	{
		this.isPlayable = isPlayable;
	}

	/**
	 * Android looks up this static CREATOR field to unparcel VideoData; newArray returns an array
	 * of nulls of the requested size.
	 */
	public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>()
	{
		@Override
		public VideoData createFromParcel( Parcel in )
		{
			return new VideoData( in );
		}

		@Override
		public VideoData[] newArray( int size )
		{
			return new VideoData[size];
		}
	};

	public int getSeason()
	{
		return season;
	}

	public void setSeason( int season )
	{
		this.season = season;
	}

	public int getEpisode()
	{
		return episode;
	}

	public void setEpisode( int episode )
	{
		this.episode = episode;
	}

	public boolean isWest()
	{
		return isWest;
	}

	public void setIsWest( boolean isWest )
	{
		this.isWest = isWest;
	}

	public String getShowDetailEndpoint()
	{
		return showDetailEndpoint;
	}

	public void setShowDetailEndpoint( String showDetailEndpoint )
	{
		this.showDetailEndpoint = showDetailEndpoint;
	}
}
