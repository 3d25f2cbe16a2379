/*
 * Turns the manifest JSON into a ProviderManifest that holds one Provider for each enabled entry
 * of the "mvpd" array. Each provider's settings are read from the entry's object keyed by the
 * system id given at construction. The two image templates come from the top level and are shared
 * by every provider. Any JSON error is logged and rethrown to the caller.
 */
package com.valdano.android.clientless.providers.services.decoders;

import android.util.Log;

import com.valdano.android.clientless.net.IStringDecoder;
import com.valdano.android.adobe.Provider;
import com.valdano.android.clientless.providers.data.ProviderManifest;
import com.valdano.android.utils.auth.MessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @suppress
 */
public class ProviderManifestDecoder implements IStringDecoder
{
  private static final String TAG = ProviderManifestDecoder.class.getSimpleName();

  private String systemId;

  public ProviderManifestDecoder(String systemId)
  {
    this.systemId = systemId;
  }

  @Override
  public ProviderManifest decode(String source) throws JSONException
  {
    List<Provider> mvpds = getMvpds(source);

    Log.d(TAG, "providers.size=" + mvpds.size());

    ProviderManifest manifest = new ProviderManifest();
    manifest.providers = mvpds;

    return manifest;
  }

  private List<Provider> getMvpds(String manifestJson) throws JSONException
  {
    List<Provider> providers = new ArrayList<Provider>();

    try
    {
      JSONObject json = new JSONObject(manifestJson);

      String cobrandingTemplate = json.optString("cobrandingImgTemplate", null);
      String primaryTemplate = json.optString("primaryImgTemplate", null);

      // A missing "mvpd" array throws, which fails the whole decode.
      JSONArray mvpds = json.getJSONArray("mvpd");

      for (int x = 0; x < mvpds.length(); x++)
      {
        JSONObject providerJson = mvpds.getJSONObject(x);
        // Every entry must hold an object under the system id; an entry without one throws, and
        // then no providers are returned.
        JSONObject systemJson = providerJson.getJSONObject(this.systemId);

        Provider provider = new Provider();

        // optBoolean defaults to false, so an entry without "enabled" is skipped.
        provider.setEnabled(systemJson.optBoolean("enabled"));

        if (provider.isEnabled())
        {
          provider.setClickThroughUrl(systemJson.optString("callbackUrl", null));
          provider.setCobrandingImageTemplate(cobrandingTemplate);
          // Splits on runs of '|', so "US||CA" gives ["US","CA"]; a missing country gives an array
          // of one empty string.
          provider.setCountryCodes(providerJson.optString("country").split("[|]+"));
          provider.setDarkPhaseMessage(MessageUtils.createMessage(providerJson.optJSONObject("darkphase")));
          provider.setDisplayName(providerJson.optString("displayName", null));
          provider.setLoginMethod(systemJson.optString("loginMethod", null));
          provider.setMvpd(providerJson.optString("id", null));
          provider.setPickerImageTemplate(primaryTemplate);
          provider.setPickerUserMessage(MessageUtils.createMessage(providerJson.optJSONObject("pickerUserMsg")));
          provider.setPrimaryOrder(providerJson.optInt("primaryOrder"));
          provider.setProviderData(providerJson.optJSONObject("providerData"));
          provider.setVisible(providerJson.optBoolean("visible"));
          // Dark phase depends only on whether MessageUtils built a non-null message from
          // "darkphase".
          provider.setInDarkPhase(provider.getDarkPhaseMessage() != null);
          // optInt defaults to 0, so a provider with no primaryOrder, or an order of 0, is not
          // primary.
          provider.setPrimary(provider.getPrimaryOrder() != 0);

          providers.add(provider);
        }
      }
    }
    catch (JSONException e)
    {
      Log.e(TAG, "config parse failed", e);
      throw e;
    }

    return providers;
  }
}
