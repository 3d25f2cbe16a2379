/*
 * Carries an authentication token's expiry, mvpd, requestor and user id as public fields, and
 * makes it Parcelable so it can be put in Intents or Bundles; writeToParcel and the private Parcel
 * constructor must handle the fields in the same order.
 */
package com.valdano.android.clientless.adobe.pass.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AuthNToken implements Parcelable {
  public long expiration;
  public String mvpd;
  public String requestor;
  public String userId;
  
  public AuthNToken() {

  }

  /**
   * Order must mirror writeToParcel: the long first, then mvpd, requestor, userId.
   */
  private AuthNToken(Parcel parcel) {
    this.expiration = parcel.readLong();
    this.mvpd = parcel.readString();
    this.requestor = parcel.readString();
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
    parcel.writeString(this.userId);
  }
  
  /**
   * True when expiration is strictly earlier than now in epoch milliseconds, so an unset
   * expiration of 0 reads as expired.
   */
  public boolean isExpired() {
    return expiration < new Date().getTime();
  }

  public static final Parcelable.Creator<AuthNToken> CREATOR = new Parcelable.Creator<AuthNToken>() {

    @Override
    public AuthNToken createFromParcel(Parcel parcel) {
      return new AuthNToken(parcel);
    }

    @Override
    public AuthNToken[] newArray(int size) {
      return new AuthNToken[size];
    }

  };
}
