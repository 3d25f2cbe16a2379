/*
 * Parcelable holder for an id, a token string and its token_ttl value, filled in by
 * TurnerTokenDecoder so the result can be put into a Parcel.
 */
package com.valdano.android.clientless.auth.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TurnerToken implements Parcelable
{
   public String id;
   public String token;
   public long token_ttl;

   public TurnerToken()
   {
   }

   /**
    * Reads the fields in exactly the order writeToParcel writes them; changing one order without
    * the other shifts every later field.
    */
   private TurnerToken(Parcel in)
   {
      id = in.readString();
      token = in.readString();
      token_ttl = in.readLong();
   }


   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeString(id);
      dest.writeString(token);
      dest.writeLong(token_ttl);
   }


   @Override
   public int describeContents()
   {
      return 0;
   }

   public static final Parcelable.Creator<TurnerToken> CREATOR = new Parcelable.Creator<TurnerToken>()
   {
      public TurnerToken createFromParcel(Parcel in)
      {
         return new TurnerToken(in);
      }

      public TurnerToken[] newArray(int size)
      {
         return new TurnerToken[size];
      }
   };
}
