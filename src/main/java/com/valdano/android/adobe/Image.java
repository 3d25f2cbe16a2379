/*
 * Immutable holder of one image URL, stored exactly as given.
 */
package com.valdano.android.adobe;

/**
 * An image of a provider, such as its co-branding logo.
 */
public class Image
{
   private final String url;

   public Image(String url)
   {
      this.url = url;
   }

   public String getUrl()
   {
      return this.url;
   }
}
