/*
 * Registration code with its expiry and registration URL, made Parcelable so it can be handed
 * between Android components.
 */
package com.valdano.android.clientless.adobe.pass.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class RegCode implements Parcelable {
  public String code;
  public long expiration;
  public String registrationUrl;
  
  public RegCode() {

  }

  /**
   * Unlike the token classes, code is written before the long, so reads go string, long, string to
   * match writeToParcel.
   */
  private RegCode(Parcel parcel) {
    this.code = parcel.readString();
    this.expiration = parcel.readLong();
    this.registrationUrl = parcel.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.code);
    parcel.writeLong(this.expiration);
    parcel.writeString(this.registrationUrl);
  }
  
  /**
   * Same rule as the tokens: expired when expiration is below the current time in milliseconds.
   */
  public boolean isExpired() {
    return expiration < new Date().getTime();
  }

  public static final Parcelable.Creator<RegCode> CREATOR = new Parcelable.Creator<RegCode>() {

    @Override
    public RegCode createFromParcel(Parcel parcel) {
      return new RegCode(parcel);
    }

    @Override
    public RegCode[] newArray(int size) {
      return new RegCode[size];
    }

  };
}
