/*
 * Holds the settings for an Adobe Pass client: identifiers, endpoint URLs, keys, two long
 * intervals and a nested ServicesConfig of service paths. Fields are public and set directly, and
 * AdobePassConfigDecoder fills them from JSON. It is Parcelable, so writeToParcel and the private
 * Parcel constructor must handle fields in exactly the same order and types, since a parcel stores
 * values without names.
 */
package com.valdano.android.clientless.adobe.pass.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AdobePassConfig implements Parcelable {

	public String appId;
	public String appVersion;
	public long authNPollInterval;
	public String deviceId;
	public String deviceType;
	public String deviceUser;
	public String domainName;
	public String genericData;
	public String mvpdConfigUrl;
	public String preauthResources;
	public String privateKey;
	public String propertyName;
	public String providerDeviceSelector;
	public String providerOSSelector;
	public String providersUrl;
	public String publicKey;
	public long registrationLifespan;
	public String registrationUrl;
	public String requestor;
	public String serverUrl;
	public ServicesConfig services;
	public String systemId;
	public String tempPassId;
	public String tokenServiceUrl;

	/**
	 * A new config has the default server URL and a ServicesConfig with its default paths; all
	 * other fields stay null or 0.
	 */
	public AdobePassConfig() {
		this.serverUrl = "https://api.auth.adobe.com";
		this.services  = new ServicesConfig();
	}

	// Parcelable
	
	public static final Creator<AdobePassConfig> CREATOR = new Creator<AdobePassConfig>() {
		@Override
		public AdobePassConfig createFromParcel(Parcel source) {
			return new AdobePassConfig(source);
		}
		
		@Override
		public AdobePassConfig[] newArray(int size) {
			return new AdobePassConfig[size];
		}
	};
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	
	/**
	 * Each read mirrors a write in writeToParcel; changing one side alone shifts every later read
	 * and corrupts the rest of the object.
	 */
	private AdobePassConfig(Parcel parcel) {
		this.appId          = parcel.readString();
		this.appVersion     = parcel.readString();
		this.authNPollInterval = parcel.readLong();
		this.deviceId       = parcel.readString();
		this.deviceType     = parcel.readString();
		this.deviceUser     = parcel.readString();
		this.domainName     = parcel.readString();
		this.genericData    = parcel.readString();
		this.mvpdConfigUrl  = parcel.readString();
		this.preauthResources = parcel.readString();
		this.privateKey     = parcel.readString();
		this.propertyName   = parcel.readString();
		this.providerDeviceSelector = parcel.readString();
		this.providerOSSelector = parcel.readString();
		this.providersUrl   = parcel.readString();
		this.publicKey      = parcel.readString();
		this.registrationLifespan   = parcel.readLong();
		this.registrationUrl = parcel.readString();
		this.requestor      = parcel.readString();
		this.serverUrl      = parcel.readString();
		// ServicesConfig's class loader lets the parcel find that class's CREATOR when rebuilding
		// the nested object written by writeParcelable.
		this.services       = parcel.readParcelable(ServicesConfig.class.getClassLoader());
		this.systemId       = parcel.readString();
		this.tempPassId     = parcel.readString();
		this.tokenServiceUrl = parcel.readString();
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.appId);
		dest.writeString(this.appVersion);
		dest.writeLong(this.authNPollInterval);
		dest.writeString(this.deviceId);
		dest.writeString(this.deviceType);
		dest.writeString(this.deviceUser);
		dest.writeString(this.domainName);
		dest.writeString(this.genericData);
		dest.writeString(this.mvpdConfigUrl);
		dest.writeString(this.preauthResources);
		dest.writeString(this.privateKey);
		dest.writeString(this.propertyName);
		dest.writeString(this.providerDeviceSelector);
		dest.writeString(this.providerOSSelector);
		dest.writeString(this.providersUrl);
		dest.writeString(this.publicKey);
		dest.writeLong(this.registrationLifespan);
		dest.writeString(this.registrationUrl);
		dest.writeString(this.requestor);
		dest.writeString(this.serverUrl);
		// Writes the nested object's class name and then its fields, in the same slot the
		// constructor reads it from.
		dest.writeParcelable(this.services, flags);
		dest.writeString(this.systemId);
		dest.writeString(this.tempPassId);
		dest.writeString(this.tokenServiceUrl);
	}
	
}
