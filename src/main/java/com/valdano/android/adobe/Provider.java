/*
 * Holds one TV provider's picker and sign-in settings, filled in through its setters, and builds
 * image URLs by substituting placeholders in its two templates. getUpdatedProvider merges the logo
 * and, if needed, the name from the pass-auth Mvpd model. serialize and deserialize round-trip the
 * object as Java serialization wrapped in Base64 text, and deserialize admits only this class and
 * String arrays. The transient providerData therefore comes back null after a round trip.
 * Instances are mutable and unsynchronised, and getters return stored arrays and objects by
 * reference.
 */
package com.valdano.android.adobe;

import android.util.Base64;

import com.adobe.adobepass.accessenabler.models.Mvpd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class Provider implements Serializable
{
   /**
    * Size of the co-branding logo that getCobrandImage asks the template for.
    */
   private static final int COBRAND_WIDTH = 300;
   private static final int COBRAND_HEIGHT = 100;

   private boolean isEnabled;
   private boolean isInDarkPhase;
   private boolean isPrimary;
   private boolean isVisible;
   /**
    * Sort key for ProviderManifest.getPrimaryProviders, which orders primary providers by this
    * value, ascending.
    */
   private int primaryOrder;
   private String clickThroughUrl;
   private String cobrandingImageTemplate;
   private String darkPhaseMessage;
   private String displayName;
   private String loginMethod;
   /**
    * Provider id; it fills ${providerId} in both templates and is the key that ProviderManifest
    * matches case-insensitively.
    */
   private String mvpd;
   private String pickerImageTemplate;
   private String pickerUserMessage;
   // Not serialized: deserialize accepts only this class and String[].
   private transient JSONObject providerData;
   /**
    * Stored and returned by reference; the setter does not copy the array.
    */
   private String[] countryCodes;
   private String logoUrl;

   public String getClickThroughUrl()
   {
      return this.clickThroughUrl;
   }

   /**
    * Fills the template by plain text replacement, replacing every occurrence of each placeholder,
    * and returns null when no template is set. With a template set, mvpd and color must be
    * non-null, because String.replace throws NullPointerException on a null replacement.
    * Placeholders absent from the template are skipped, and unknown ones stay in the output.
    * Example: logo_${providerId}_${color}_${width}x${height}, with mvpd abc, color white, 300 and
    * 100, gives logo_abc_white_300x100.
    */
   public String getCobrandingImageUrl(String color, int width, int height)
   {
      String result = null;
      if (this.cobrandingImageTemplate != null)
      {
         result = this.cobrandingImageTemplate
            .replace("${providerId}", mvpd)
            .replace("${color}", color)
            .replace("${width}", Integer.toString(width))
            .replace("${height}", Integer.toString(height));
      }

      return result;
   }

   /**
    * The co-branding logo in white (for dark backgrounds) or in colour; null without a template.
    */
   public Image getCobrandImage(boolean white)
   {
      // Always asks for the fixed 300 by 100 size; a null URL from a missing template becomes a
      // null Image.
      String url = getCobrandingImageUrl(white ? "white" : "color", COBRAND_WIDTH, COBRAND_HEIGHT);
      return url != null ? new Image(url) : null;
   }

   /**
    * The logo that the pass-auth configuration gives for this provider.
    */
   public String getLogoURL()
   {
      return this.logoUrl;
   }

   /**
    * Adds what the pass-auth configuration knows of this provider: its logo, and its name when
    * the provider configuration has none.
    */
   public Provider getUpdatedProvider(Mvpd mvpd)
   {
      // Overwrites logoUrl with whatever the model returns, null included, but keeps an existing
      // displayName. It mutates and returns this same instance, not a copy, and throws
      // NullPointerException if mvpd is null.
      this.logoUrl = mvpd.getLogoUrl();
      if (this.displayName == null)
      {
         this.displayName = mvpd.getDisplayName();
      }
      return this;
   }

   public String[] getCountryCodes()
   {
      return this.countryCodes;
   }

   public String getDarkPhaseMessage()
   {
      return this.darkPhaseMessage;
   }

   public String getDisplayName()
   {
      return this.displayName;
   }

   public String getLoginMethod()
   {
      return this.loginMethod;
   }

   public String getMvpd()
   {
      return this.mvpd;
   }

   /**
    * Same substitution as getCobrandingImageUrl without the colour placeholder, and null without a
    * template. For example, pick_${providerId}_${width} with mvpd abc and width 80 gives
    * pick_abc_80.
    */
   public String getPickerImageUrl(int width, int height)
   {
      String result = null;
      if (this.pickerImageTemplate != null)
      {
         result = this.pickerImageTemplate
            .replace("${providerId}", mvpd)
            .replace("${width}", Integer.toString(width))
            .replace("${height}", Integer.toString(height));
      }

      return result;
   }

   public String getPickerUserMessage()
   {
      return this.pickerUserMessage;
   }

   public int getPrimaryOrder()
   {
      return this.primaryOrder;
   }

   public JSONObject getProviderData()
   {
      return this.providerData;
   }

   public boolean isEnabled()
   {
      return this.isEnabled;
   }

   public boolean isInDarkPhase()
   {
      return this.isInDarkPhase;
   }

   public boolean isPrimary()
   {
      return this.isPrimary;
   }

   public boolean isVisible()
   {
      return this.isVisible;
   }

   public void setClickThroughUrl(String value)
   {
      this.clickThroughUrl = value;
   }

   public void setCobrandingImageTemplate(String value)
   {
      this.cobrandingImageTemplate = value;
   }

   public void setCountryCodes(String[] value)
   {
      this.countryCodes = value;
   }

   public void setDarkPhaseMessage(String value)
   {
      this.darkPhaseMessage = value;
   }

   public void setDisplayName(String value)
   {
      this.displayName = value;
   }

   public void setEnabled(boolean enabled)
   {
      this.isEnabled = enabled;
   }

   public void setInDarkPhase(boolean inDark)
   {
      this.isInDarkPhase = inDark;
   }

   public void setLoginMethod(String value)
   {
      this.loginMethod = value;
   }

   public void setMvpd(String value)
   {
      this.mvpd = value;
   }

   public void setPickerImageTemplate(String value)
   {
      this.pickerImageTemplate = value;
   }

   public void setPickerUserMessage(String value)
   {
      this.pickerUserMessage = value;
   }

   public void setPrimary(boolean value)
   {
      this.isPrimary = value;
   }

   public void setPrimaryOrder(int value)
   {
      this.primaryOrder = value;
   }

   public void setProviderData(JSONObject value)
   {
      this.providerData = value;
   }

   public void setVisible(boolean visible)
   {
      this.isVisible = visible;
   }

   /**
    * Reverses serialize: Base64 text is decoded to bytes, then read by an object stream whose
    * resolveClass admits only the names of Provider and String[] and whose resolveProxyClass
    * rejects every proxy, each with InvalidClassException. A new non-transient field of another
    * object type would need its class added to this check. A top-level String[] passes the check
    * but fails the cast with ClassCastException, and malformed Base64 makes Base64.decode throw
    * IllegalArgumentException.
    */
   public static Provider deserialize(String data) throws ClassNotFoundException, IOException
   {
      ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
      ObjectInputStream ois = new ObjectInputStream(bais)
      {
         @Override protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
         {
            String name = desc.getName();
            if (!name.equals(Provider.class.getName()) && !name.equals(String[].class.getName()))
            {
               throw new InvalidClassException(name, "Unexpected serialized class");
            }
            return super.resolveClass(desc);
         }

         @Override protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
         {
            throw new InvalidClassException("Unexpected serialized proxy class");
         }
      };
      Provider provider = (Provider) ois.readObject();
      ois.close();
      return provider;
   }

   /**
    * Writes this object with Java serialization and Base64-encodes the bytes with DEFAULT flags,
    * which breaks the text into lines; deserialize decodes that same form. providerData is
    * transient and is not written.
    */
   public String serialize() throws IOException
   {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(this);
      oos.close();

      return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
   }

   /**
    * Only sets mvpd. ProviderManifest.getProviderByMvpd calls getMvpd() on each provider it scans,
    * so a provider built by the no-argument constructor without setMvpd makes that lookup throw
    * NullPointerException.
    */
   public Provider(String id)
   {
      this.mvpd = id;
   }

   public Provider()
   {
      this(null);
   }

   /**
    * Pipe-separated key=value dump. Null fields print as null, providerData prints as its JSON
    * text and countryCodes goes through Arrays.toString, for example [US, CA]. logoUrl is not
    * included.
    */
   @Override public String toString()
   {
      StringBuilder builder = new StringBuilder();
      builder.append("mvpd=")
         .append(mvpd)
         .append("|displayName=")
         .append(displayName)
         .append("|primaryOrder=")
         .append(primaryOrder)
         .append("|isPrimary=")
         .append(isPrimary)
         .append("|isVisible=")
         .append(isVisible)
         .append("|isEnabled=")
         .append(isEnabled)
         .append("|loginMethod=")
         .append(loginMethod)
         .append("|clickThroughUrl=")
         .append(clickThroughUrl)
         .append("|darkPhaseMessage=")
         .append(darkPhaseMessage)
         .append("|pickerUserMessage=")
         .append(pickerUserMessage)
         .append("|providerData=")
         .append(providerData != null ? providerData.toString() : null)
         .append("|pickerImageTemplate=")
         .append(pickerImageTemplate)
         .append("|cobrandingImageTemplate=")
         .append(cobrandingImageTemplate)
         .append("|countryCodes=")
         .append(Arrays.toString(countryCodes));

      return builder.toString();
   }
}
