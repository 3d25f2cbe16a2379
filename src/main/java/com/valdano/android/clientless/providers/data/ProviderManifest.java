/*
 * Holds the list of Provider entries and answers picker queries over it: alphabetical order,
 * dark-phase members, primary providers by their order, and case-insensitive lookup by mvpd. Each
 * list query builds a new ArrayList and leaves providers untouched. In a Parcel it travels as a
 * plain list in which each Provider is written through Java serialization, so the transient
 * providerData is lost. providers must be assigned before any query, since no method checks it for
 * null.
 */
package com.valdano.android.clientless.providers.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdano.android.adobe.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProviderManifest implements Parcelable
{
   public List<Provider> providers;

   public ProviderManifest()
   {
   }

   private ProviderManifest(Parcel in)
   {
      // Reads back the list that writeToParcel wrote, using Provider's class loader to resolve its
      // entries.
      this.providers = in.readArrayList(Provider.class.getClassLoader());
   }

   @Override
   public int describeContents()
   {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags)
   {
      dest.writeList(this.providers);
   }

   public ArrayList<Provider> getAlphaSortedProviders()
   {
      ArrayList<Provider> list = new ArrayList<Provider>(this.providers);
      // Every display name must be non-null. Names are compared lower-cased in the default locale,
      // so alpha and Beta sort as alpha, Beta, and equal names keep manifest order.
      Collections.sort(list, (lhs, rhs) -> lhs.getDisplayName().toLowerCase().compareTo(rhs.getDisplayName().toLowerCase()));

      return list;
   }

   public ArrayList<Provider> getDarkPhaseProviders()
   {
      ArrayList<Provider> list = new ArrayList<Provider>();
      for (Provider p : this.providers)
      {
         if (p.isInDarkPhase())
         {
            list.add(p);
         }
      }

      return list;
   }

   public ArrayList<Provider> getPrimaryProviders()
   {
      ArrayList<Provider> list = new ArrayList<Provider>();
      for (Provider p : this.providers)
      {
         if (p.isPrimary())
         {
            list.add(p);
         }
      }

      // Sorts by ascending primaryOrder, and ties keep manifest order because Collections.sort is
      // stable; orders 3, 1, 2 come out as 1, 2, 3.
      Collections.sort(list, (lhs, rhs) -> lhs.getPrimaryOrder() - rhs.getPrimaryOrder());

      return list;
   }

   public Provider getProviderByMvpd(String mvpd)
   {
      Provider result = null;

      for (Provider p : this.providers)
      {
         // The first case-insensitive match wins, so ABC finds abc. A null argument never matches
         // and returns null, but a provider with a null mvpd, scanned before a match, throws
         // NullPointerException.
         if (p.getMvpd().equalsIgnoreCase(mvpd))
         {
            result = p;
            break;
         }
      }

      return result;
   }

   public boolean hasProvider(String mvpd)
   {
      return (getProviderByMvpd(mvpd) != null);
   }

   public static final Parcelable.Creator<ProviderManifest> CREATOR = new Parcelable.Creator<ProviderManifest>()
   {
      public ProviderManifest createFromParcel(Parcel in)
      {
         return new ProviderManifest(in);
      }

      public ProviderManifest[] newArray(int size)
      {
         return new ProviderManifest[size];
      }
   };
}
