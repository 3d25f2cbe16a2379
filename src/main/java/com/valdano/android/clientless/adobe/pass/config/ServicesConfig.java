/*
 * Holds the request path for each Adobe Pass service, relative to a server URL, with defaults set
 * in the public constructor. It is Parcelable on the same pattern as AdobePassConfig: the private
 * Parcel constructor reads the seven strings in the order writeToParcel writes them.
 */
package com.valdano.android.clientless.adobe.pass.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ServicesConfig implements Parcelable {

	public String checkAuthZ;
	public String getAuthNToken;
	public String getMediaToken;
	public String getRegCode;
	public String getTempPassToken;
	public String getUserMetadata;
	public String logout;

	public ServicesConfig() {
		this.checkAuthZ 	  = "/api/v1/authorize";
		this.getAuthNToken    = "/api/v1/tokens/authn";
		this.getMediaToken    = "/api/v1/tokens/media";
		// The ${REQUESTOR} placeholder is stored literally; nothing in this class substitutes it.
		this.getRegCode       = "/reggie/v1/${REQUESTOR}/regcode";
		this.getTempPassToken = "/api/v1/authenticate/freepreview";
		this.getUserMetadata  = "/api/v1/tokens/usermetadata";
		this.logout 		  = "/api/v1/logout";
	}

	// Parcelable
	
	public static final Parcelable.Creator<ServicesConfig> CREATOR = new Parcelable.Creator<ServicesConfig>() {
		@Override
		public ServicesConfig createFromParcel(Parcel source) {
			return new ServicesConfig(source);
		}
		
		@Override
		public ServicesConfig[] newArray(int size) {
			return new ServicesConfig[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Order must match writeToParcel; a mismatch swaps paths between services with no error
	 * raised.
	 */
	private ServicesConfig(Parcel parcel) {
		this.checkAuthZ      = parcel.readString();
		this.getAuthNToken   = parcel.readString();
		this.getMediaToken	 = parcel.readString();
		this.getRegCode 	 = parcel.readString();
		this.getTempPassToken = parcel.readString();
		this.getUserMetadata = parcel.readString();
		this.logout			 = parcel.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.checkAuthZ);
		dest.writeString(this.getAuthNToken);
		dest.writeString(this.getMediaToken);
		dest.writeString(this.getRegCode);
		dest.writeString(this.getTempPassToken);
		dest.writeString(this.getUserMetadata);
		dest.writeString(this.logout);
	}
}
