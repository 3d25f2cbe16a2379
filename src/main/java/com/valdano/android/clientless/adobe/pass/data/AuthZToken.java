/*
 * Authorization result for one resource: expiry, mvpd, requestor and resource, made Parcelable
 * with a fixed field order shared by writing and reading.
 */
package com.valdano.android.clientless.adobe.pass.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class AuthZToken implements Parcelable {
  public long expiration;
  public String mvpd;
  public String requestor;
  public String resource;
  
  public AuthZToken() {

  }

  /**
   * Reads the long, then mvpd, requestor and resource, as writeToParcel writes them; a mismatch
   * would shift every later field.
   */
  private AuthZToken(Parcel parcel) {
    this.expiration = parcel.readLong();
    this.mvpd = parcel.readString();
    this.requestor = parcel.readString();
    this.resource = parcel.readString();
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
  }
  
  /**
   * Compares against the current time in milliseconds; equal counts as not yet expired, and 0
   * counts as expired.
   */
  public boolean isExpired() {
    return expiration < new Date().getTime();
  }

  public static final Parcelable.Creator<AuthZToken> CREATOR = new Parcelable.Creator<AuthZToken>() {

    @Override
    public AuthZToken createFromParcel(Parcel parcel) {
      return new AuthZToken(parcel);
    }

    @Override
    public AuthZToken[] newArray(int size) {
      return new AuthZToken[size];
    }

  };
}
