/*
 * Media token data with the decoded serialized token text, user id and expiry, made Parcelable so
 * it can be passed between Android components; the Parcel constructor and writeToParcel share one
 * fixed field order.
 */
package com.valdano.android.clientless.adobe.pass.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MediaToken implements Parcelable {
  public long expiration;
  public String mvpd;
  public String requestor;
  public String resource;
  public String serializedToken;
  public String userId;
  
  public MediaToken() {

  }

  /**
   * Six reads in writeToParcel order: expiration, mvpd, requestor, resource, serializedToken,
   * userId.
   */
  private MediaToken(Parcel parcel) {
    this.expiration = parcel.readLong();
    this.mvpd = parcel.readString();
    this.requestor = parcel.readString();
    this.resource = parcel.readString();
    this.serializedToken = parcel.readString();
    this.userId = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeLong(this.expiration);
    parcel.writeString(this.mvpd);
    parcel.writeString(this.requestor);
    parcel.writeString(this.resource);
    parcel.writeString(this.serializedToken);
    parcel.writeString(this.userId);
  }
  
  /**
   * Expired once the current millisecond clock passes expiration; with expiration 5000 and now
   * 5001 this returns true.
   */
  public boolean isExpired() {
    return expiration < new Date().getTime();
  }

  public static final Parcelable.Creator<MediaToken> CREATOR = new Parcelable.Creator<MediaToken>() {

    @Override
    public MediaToken createFromParcel(Parcel parcel) {
      return new MediaToken(parcel);
    }

    @Override
    public MediaToken[] newArray(int size) {
      return new MediaToken[size];
    }

  };
}
