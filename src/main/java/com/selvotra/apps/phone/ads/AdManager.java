/*
 * Builds Google Mobile Ads banner views for the app's screens and starts loading them. Each public
 * getter passes a type code to getAdView. getAdView takes the ad unit path from getAdUnitId and
 * the allowed sizes from getSizes. It then builds a targeted request through getAdRequest. Whether
 * TENApp reports a phone or a tablet changes the unit path suffix, the sizes and the position key,
 * so a view built before and after a device or orientation change can differ.
 */
package com.selvotra.apps.phone.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.network.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdManager {

	// -------------------------------------------------/
	// VARS
	// -------------------------------------------------/

	private static AdManager mInstance;
	
	// view types
	public static final int TYPE_AD_HOME = 1;
	public static final int TYPE_AD_PLAYER = 2;
	public static final int TYPE_AD_LAUNCH = 3;
	public static final int TYPE_AD_SPONSOR_LOGO = 4;
	public static final int TYPE_AD_SPONSOR_BANNER = 5;
	public static final int TYPE_AD_SPONSOR_LARGE = 6;

	
	// -------------------------------------------------/
	// PUBLIC STATIC METHODS - ACCESSIBLE BY ALL CLASSES
	// -------------------------------------------------/

	// ------------------------------------------------//
	// AD GETTERS
	// ------------------------------------------------//

	public static PublisherAdView getHomeAdView(Application context) {
		String ad = "homepage";
		// Home and launch use fixed tags and no show name, so their requests carry no "show" key.
		return getAdView(context, ad, null, null, TYPE_AD_HOME);
	}

	public static PublisherAdView getLaunchAdView(Application context) {
		String ad = "launch";
		return getAdView(context, ad, null, null, TYPE_AD_LAUNCH);
	}

	public static PublisherAdView getPlayerAdView(Application context, String adTag, String showName) {
		// An empty map is skipped by getAdRequest's size check, so this behaves the same as
		// passing null.
		HashMap<String, String> customAtts = new HashMap<String, String>();
		return getAdView(context, adTag, showName, customAtts, TYPE_AD_PLAYER);
	}
	
	public static PublisherAdView getSponsorLogoAdView(Application context, String adTag, String showName) {
		return getAdView(context, adTag, showName, null, TYPE_AD_SPONSOR_LOGO);
	}

	public static PublisherAdView getSponsorBannerAdView(Application context, String adTag, String showName) {
		return getAdView(context, adTag, showName, null, TYPE_AD_SPONSOR_BANNER);
	}

	public static PublisherAdView getSponsorLargeAdView(Application context, String adTag, String showName) {
		return getAdView(context, adTag, showName, null, TYPE_AD_SPONSOR_LARGE);
	}	
	
    // -------------------------------------------------/
	// PRIVATE STATIC METHODS
	// -------------------------------------------------/

	// ------------------------------------------------//
	// CORE AD SETTING AND CREATION
	// ------------------------------------------------//
	private static PublisherAdView getAdView(Application context, String adTag, String showName, HashMap<String, String> customAtts, int type) {
		
		PublisherAdView adView = new PublisherAdView(context);
		// For example, a player ad with tag "drama" on a phone gets the unit path ad_base +
		// "shows/drama/mob".
		adView.setAdUnitId(getAdUnitId(adTag, type));
		
		// set ad sizes		
		AdSize[] sizeArray = new AdSize[getSizes(type).size()];
		// getSizes is called twice and builds a fresh list each time; both calls agree only while
		// the screen configuration stays the same between them.
		sizeArray = getSizes(type).toArray(sizeArray);
		adView.setAdSizes(sizeArray);
        
        // set the ad
        PublisherAdRequest adRequest = getAdRequest(context, type, customAtts, showName);      
        // loadAd starts an asynchronous request, so the view is returned before any ad has
        // arrived, and no listener is attached here.
        adView.loadAd(adRequest);
		
		return adView;		
		
	}
	
	public static void prepareAdCallback(Activity context, PublisherAdView adView){
		
        // Set to empty!
		// When adding listeners to your Ad View, ensure that the listeners aren't anonymous inner-classes - this will create a memory leak!
		
	}
	
	// ------------------------------------------------//
	// AD TYPES AND CONVERSIONS
	// ------------------------------------------------//
	
	public static String getAdUnitId(String adTag, int type) {
		
		// The unit path is the base from a string resource, an optional "shows/" segment, then the
		// tag and a "mob" or "tab" suffix.
		String ad = TENApp.getInstance().getString(R.string.ad_base);
		String device = "";
		if (TENApp.isPhone()) {
			device = "mob";
		} else {
			device = "tab";
		}

		// add pathing for additional ad units as needed
		switch (type) {
		case TYPE_AD_HOME:
			break;
		// Player and all sponsor types nest under "shows/", while home and launch stay directly
		// under the base.
		case TYPE_AD_PLAYER:
			ad = ad + "shows/";
			break;
		case TYPE_AD_LAUNCH:
			break;
		case TYPE_AD_SPONSOR_LOGO:
			ad = ad + "shows/";
			break;
		case TYPE_AD_SPONSOR_BANNER:
			ad = ad + "shows/";
			break;
		case TYPE_AD_SPONSOR_LARGE:
			ad = ad + "shows/";
			break;
		}

		return ad + adTag + "/" + device;
	}
	
	public static String getAdType(int type) {
		
		// Returns the prefix of the "pos" targeting value. Sponsor banner and large fall through
		// to default, so a tablet gets "rect" for them.
		String adType = "";
		switch (type) {
		case TYPE_AD_HOME:
			adType = "bnr";
			break;
		case TYPE_AD_PLAYER:
			adType = TENApp.isPhone() ? "bnr" : "rect";
			break;
		case TYPE_AD_LAUNCH:
			adType = "ns";
			break;
		case TYPE_AD_SPONSOR_LOGO:
			adType = "ns";
			break;
		default:
			adType = TENApp.isPhone() ? "bnr" : "rect";
			break;
		}		
		
		return adType;
	}
	
	public static List<AdSize> getSizes(int type) {
		
		// screenWidthDp is the current width in dp, so it changes with rotation and decides which
		// home sizes are offered.
		Configuration config = TENApp.getInstance().getResources().getConfiguration();

		@SuppressWarnings("deprecation")
		int width = config.screenWidthDp;
		
		List<AdSize> sizes = new ArrayList<AdSize>();
		
		// A type code outside 1 to 6 matches no case and yields an empty list.
		switch (type) {
		case TYPE_AD_HOME:
			// wide sizes only for tablets with at least 970dp of width
			if (TENApp.isPhone() || width < 970) {
				// For example, a tablet 800dp wide gets 320x50, while one 1024dp wide gets both
				// 970-wide sizes and the server may fill either.
				sizes.add(new AdSize(320,50));
			} else {
				sizes.add(new AdSize(970,90)); // don't delete this
				sizes.add(new AdSize(970,66)); // don't delete this
			}
			break;
		case TYPE_AD_PLAYER:
			// The library's BANNER is 320x50 and MEDIUM_RECTANGLE is 300x250.
			sizes.add(TENApp.isPhone() ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE);
			break;
		case TYPE_AD_LAUNCH:
			if (TENApp.isPhone()) {
				sizes.add(new AdSize(210,50));
			} else {
				sizes.add(new AdSize(315,75));
			}
			break;
		case TYPE_AD_SPONSOR_LOGO:
			sizes.add(new AdSize(88,31));
			break;
		case TYPE_AD_SPONSOR_BANNER:
			sizes.add(new AdSize(320,50));
			break;
		case TYPE_AD_SPONSOR_LARGE:
			sizes.add(new AdSize(300,250));
			break;
		}		
		
		return sizes;
	}
	
	
	// ------------------------------------------------//
	// PREPARING AD FOR REQUEST
	// ------------------------------------------------//
	
	public static PublisherAdRequest getAdRequest(Context context, int adType, HashMap<String, String> customAtts) {
		
		// Overload for callers without a show name, so no "show" key is added.
		return getAdRequest(context, adType, customAtts, null);
		
	}
	
	public static PublisherAdRequest getAdRequest(Context context, int adType, HashMap<String, String> customAtts, String showName) {
		
		// create the request builder
		PublisherAdRequest.Builder request = new PublisherAdRequest.Builder();

		// create the req bundle
		Bundle extras = new Bundle();

		// add params
		extras.putString("plat", (TENApp.isPhone() ? "mob" : "tab"));
		// For example, a home ad gives "bnr_atf_01", and a player ad on a tablet gives
		// "rect_atf_01".
		extras.putString("pos", getAdType(adType) + "_atf_01");
		extras.putString("appmode", "prod");
		extras.putString("appvers", context.getString(R.string.version_name));
		if (showName != null){
			extras.putString("show", showName);
		}
		
		// add any custom attributes
		if (customAtts != null && customAtts.size() > 0) {
	
			// Custom attributes are written after the fixed keys, so a custom key such as "pos"
			// replaces the fixed value, because putString overwrites.
			Iterator<String> iterator = customAtts.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = customAtts.get(key);
				extras.putString(key, value);
			}
	
		}
		// The targeting bundle is attached as AdMob network extras before the builder produces the
		// request.
		request.addNetworkExtras(new AdMobExtras(extras));
				
		// returned prepared request builder
		return request.build();

	}
	
}
