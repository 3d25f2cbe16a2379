/*
 * Static helpers for the player: a cached, network-backed check of whether the device model is on
 * a supported list, substitution of ${video.*}, ${device.type} and ${device.platform}
 * placeholders, a yes/true/on flag parser, and builders that turn an entry of AspenLogger's config
 * JSON into an AspenEvent queued under "cvp". The builders read a per-event template whose entries
 * map keys to value selectors, fill each from caller maps, the system clock, the logger or a
 * default, and catch any exception raised while building.
 */
package com.valdano.android.commons;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valdano.android.ConfigLoader;
import com.valdano.android.aspen.AspenEvent;
import com.valdano.android.aspen.AspenLogger;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.utils.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;
import com.valdano.android.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerUtils {
	/**
	 * Placeholder tokens; the substitution helpers test for them with a literal contains before
	 * running a regex replace.
	 */
	public static String DEVICE_TYPE_KEY = "${device.type}";
	public static String DEVICE_TYPE_PLATFORM = "${device.platform}";
	public static int SCREENLAYOUT_SIZE_XLARGE = 4;
	public static int DENSITY_TV = 213;
	public static int DENSITY_XHIGH = 320;

	/**
	 * Model names from the last successfully parsed download; null means no list has been fetched
	 * yet, so the next check goes to the network.
	 */
	private static ArrayList<String> supportedModels = null;
	
	public interface DeviceSupportsGoldStatusCallBack {
		public void onDeviceSupportsGoldStatus(boolean doesDeviceSupportsGoldStatus);	
	}
	
	/**
	 * Answers through the callback: immediately from the cached list when one exists, otherwise
	 * after the download completes. Matching ignores case, and network or parse failures report
	 * true, so false comes only from a list that lacks the model.
	 */
	public static void checkIfDeviceSupportsGold(final DeviceSupportsGoldStatusCallBack callback){

		String model = Build.MODEL;

		if (supportedModels != null) {
			for (String s : supportedModels) {
				if (s.equalsIgnoreCase(model)) {
					callback.onDeviceSupportsGoldStatus(true);
					return;
				}
			}
			callback.onDeviceSupportsGoldStatus(false);
			return;
		} 

		NetworkClient networkClient = new NetworkClient();
		networkClient.get("http://cdn.example/xslo/cvp/config/android/supportedDevices.json", new NetworkClientCallback() {

			@Override
			public void onSuccess(String content) {
				
				JSONArray models;
				try {
					models = new JSONArray(content);
					// Once assigned here, later calls take the cached branch above and never
					// download again.
					supportedModels = new ArrayList<String>();
					for (int i = 0; i < models.length(); i++) {
						supportedModels.add(models.getString(i));
					}

					// check if device model is in the list of supported models
					String model = Build.MODEL;
					for (String s : supportedModels) {
						if (s.equalsIgnoreCase(model)) {
							callback.onDeviceSupportsGoldStatus(true);
							return;
						}
					}

					callback.onDeviceSupportsGoldStatus(false);
				} catch (Exception e) {
					Log.e("CVP_PlayerUtils", "checkIfDeviceIsSupported|download success", e);
					callback.onDeviceSupportsGoldStatus(true);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				callback.onDeviceSupportsGoldStatus(true); //network error, return the default true 
			}

		});
	}
	
	/**
	 * Replaces each ${video.KEY} with videoXmlBean.getData(KEY), copying text between placeholders
	 * unchanged. Example: for "a${video.title}b" the marker is at 1, "a" is copied, the brace is
	 * at 14, the key is "title", start moves to 15 and "b" is appended after the loop. A null from
	 * getData is appended as the text null.
	 */
	public static String getSubstitutedValueFromVideoXmlBean(VideoXmlBean videoXmlBean, String input){
		StringBuffer sb  = new StringBuffer();
		int start = 0;
		int end = 0;
		int valIdx = input.indexOf("${video.");
		while (valIdx >= 0 && valIdx < input.length()) {
			sb.append(input.substring(start, valIdx));
			end = input.indexOf("}", valIdx);
			// Without a closing brace the key cannot be read, so scanning stops.
			if (end < 0) {
				break;
			}
			String key = input.substring(valIdx+"${video.".length(), end);
			sb.append(videoXmlBean.getData(key));
			start = end + 1;
			end = start;
			valIdx = input.indexOf("${video.", end);
		}
		if (start < input.length()){
			sb.append(input.substring(start));
		}
		
		return sb.toString(); 
	}
	
	
	/**
	 * Replaces every ${device.platform} with android; input without the token is returned as is,
	 * and input must be non-null.
	 */
	public static String getubstitutedValueForDevicePlatform(String input){
		// replace device.platform with the device platform
		if (!input.contains(DEVICE_TYPE_PLATFORM)){
			return input;
		}
		
		// The $, { and } are escaped because they are regex metacharacters in replaceAll's
		// pattern.
		return input.replaceAll("\\$\\{device.platform\\}", "android");
	}
	
	public static String getubstitutedValueForDeviceType(Context context, String input){
		// replace device.type with the device type
		if (!input.contains(DEVICE_TYPE_KEY)){
			return input;
		}

		if (SystemUtils.isTabletDevice(context)) {
			return input.replaceAll("\\$\\{device.type\\}", "tablet");
		} else {
			return input.replaceAll("\\$\\{device.type\\}", "phone");
		}
	}
	
	/**
	 * Overload for events without ad metadata, so meta. selectors keep their defaults.
	 */
	public static void postAspenEventItem(String eventName, Map<String, String> videoConfigParams) {
		postAspenEventItem(eventName, videoConfigParams, null);
	}
	
	
	/**
	 * Case-insensitive match on yes, true or on; anything else, such as " true" with a leading
	 * space, is false. flag must not be null.
	 */
	public static boolean isEnabledFlag(String flag) {
		String f = flag.toLowerCase(Locale.US);
		return f.equals("yes") || f.equals("true") || f.equals("on");
	}

	
	/**
	 * Builds from the videoConfig template, resolving only arguments. and timestamp.milliseconds
	 * selectors, and embeds every downloaded video XML field under videoXmlJson. Any exception,
	 * including a null videoXmlDownloaded, drops the event silently.
	 */
	public static void postVideoConfigAspenEventItem(Map<String, String> videoConfigParams, Map<String, String> videoXmlDownloaded) {
		AspenEvent postThis = new AspenEvent();
		JSONObject eventObj = new JSONObject();
		JSONObject itemsObj = new JSONObject();

		AspenLogger logger = AspenLogger.getInstance();
		JSONObject configJson;
		try {
			configJson = logger.getConfigJson();
			if (configJson == null){
				return;
			}
			
			// On org.json a missing key makes get throw JSONException, which ends in the catch
			// below.
			JSONObject eventConfig = (JSONObject) configJson.get("videoConfig");
			if (eventConfig == null){
				return;
			}

			String eventType = eventConfig.getString("eventType");
			eventObj.put(AspenEvent.POST_PARAM_NAME_EVENT_TYPE, eventType);

			// Keys match ignoring case: propertyName gets the brand from ConfigLoader, urlPath and
			// eventType go onto the AspenEvent itself, object values are resolved as selectors,
			// and other plain values are skipped.
			for (Iterator<String> iterator = eventConfig.keys(); iterator.hasNext();) {
		        String key = iterator.next();
		        if (key.equalsIgnoreCase(AspenEvent.POST_PARAM_NAME_PROPERTY_NAME)) {
		        	String brand = ConfigLoader.getTurnerBrand();
					itemsObj.put(key, brand);
		        } else if (key.equalsIgnoreCase(AspenEvent.POST_PARAM_NAME_URL_PATH)){
		        	postThis.setUrlPath((String)eventConfig.get(key));
		        } else if (key.equalsIgnoreCase(AspenEvent.POST_PARAM_NAME_EVENT_TYPE)){
		        	postThis.setEventType((String)eventConfig.get(key));
		        }
		        else if (eventConfig.get(key) instanceof JSONObject){
		        	// Each selector object must carry both value and default; getString throws if
		        	// either is missing, dropping the whole event.
		        	JSONObject value = (JSONObject)eventConfig.get(key);
		        	String selection = value.getString("value");
		        	String defaultValue = value.getString("default");
		        	Object itemValue = defaultValue;
		        
		        	// Example: arguments.contentId with videoConfigParams {contentId: abc} yields
		        	// abc; a missing, empty or blank entry keeps the default.
		        	if(selection.startsWith("arguments.") && videoConfigParams != null) {
		        		selection = selection.substring("arguments.".length());
			        	String v = videoConfigParams.get(selection);
			        	if (v != null && v.trim().length() > 0) {
			        		itemValue = v;
			        	}
		        		
		        	} else if (selection.equalsIgnoreCase("timestamp.milliseconds")) {
		        		itemValue = System.currentTimeMillis();
		        	}
		        	
		        	itemsObj.put(key, itemValue);
		        }
			}
			
			JSONObject videoXmlObj = new JSONObject();
			for (String key: videoXmlDownloaded.keySet()){
				String itemValue = videoXmlDownloaded.get(key);
				if (itemValue != null){
					// Quotes, apostrophes, backslashes, &, <, > and the \b \t \n \f \r control
					// characters each become a space, so Tom's "cut" becomes Tom s  cut .
					itemValue =itemValue.replace("\"", " "); 
							itemValue =itemValue.replace("'", " ");
							itemValue =itemValue.replace("\\", " ");
							itemValue =itemValue.replace("&", " ");
							itemValue =itemValue.replace("<", " ");
							itemValue =itemValue.replace(">", " ");
							itemValue =itemValue.replace("\b", " ");
							itemValue =itemValue.replace("\t", " ");
							itemValue =itemValue.replace("\n", " ");
							itemValue =itemValue.replace("\f", " ");
							itemValue =itemValue.replace("\r", " ");
				}
				// org.json's put with a null value removes the key, so null XML fields are left
				// out of videoXmlJson.
				videoXmlObj.put(key, itemValue);
				
			}
			itemsObj.put("videoXmlJson", videoXmlObj);
			
			// Written after the loop, so it overrides any applicationName the template produced.
			itemsObj.put(AspenEvent.POST_PARAM_NAME_APPLICATION_NAME, "cvp");
			
			eventObj.put("eventData", itemsObj);
			postThis.setEventData(eventObj);
		
			// Add event
			AspenLogger.getInstance().putEvent("cvp", postThis);

		} catch (Exception e) {
			// Ignore exception
		}
	}	
	
	

	/**
	 * General builder for the named template. Selectors resolve as: meta. from adParams,
	 * arguments. from videoConfigParams, system.networkType from the logger,
	 * timestamp.milliseconds as the current time; anything unresolved keeps its default.
	 */
	public static void postAspenEventItem(String eventName, Map<String, String> videoConfigParams, Map<String, String> adParams) {
		
		// set required aspen event params, if available
		AspenEvent postThis = new AspenEvent();
		JSONObject eventObj = new JSONObject();
		JSONObject itemsObj = new JSONObject();

		AspenLogger logger = AspenLogger.getInstance();
		JSONObject configJson;
		try {
			configJson = logger.getConfigJson();
			if (configJson == null){
				return;
			}
			
			JSONObject eventConfig = (JSONObject) configJson.get(eventName);
			if (eventConfig == null){
				return;
			}

			String eventType = eventConfig.getString(AspenEvent.POST_PARAM_NAME_EVENT_TYPE);
			eventObj.put(AspenEvent.POST_PARAM_NAME_EVENT_TYPE, eventType);

			for (Iterator<String> iterator = eventConfig.keys(); iterator.hasNext();) {
		        String key = iterator.next();
		        if (key.equalsIgnoreCase(AspenEvent.POST_PARAM_NAME_PROPERTY_NAME)) {
		        	String brand = ConfigLoader.getTurnerBrand();
					itemsObj.put(key, brand);
		        } else if (key.equalsIgnoreCase(AspenEvent.POST_PARAM_NAME_URL_PATH)){
		        	postThis.setUrlPath((String)eventConfig.get(key));
		        } else if (key.equalsIgnoreCase(AspenEvent.POST_PARAM_NAME_EVENT_TYPE)){
		        	postThis.setEventType((String)eventConfig.get(key));
		        }
		        else if (eventConfig.get(key) instanceof JSONObject){
		        	JSONObject valueItem = (JSONObject)eventConfig.get(key);
		        	String selection = valueItem.getString("value");
		        	String defaultValue = valueItem.getString("default");
		        	Object itemValue = defaultValue;
		        
		        	// A meta. selector with null adParams matches none of the later branches, so
		        	// its default stays.
		        	if(selection.startsWith("meta.") && adParams != null) {
		        		selection = selection.substring("meta.".length());
			        	String v = adParams.get(selection);
			        	if (v != null && v.trim().length() > 0) {
			        		itemValue = v;
			        	}
		        		
		        	}else if(selection.startsWith("arguments.") && videoConfigParams != null) {
		        		String fieldName = selection.substring("arguments.".length());
			        	String v = videoConfigParams.get(fieldName);
			        	if (v != null && v.trim().length() > 0) {
			        		itemValue = v;
			        	
			        		// playOptions arrives as JSON text and is embedded as a nested object;
			        		// malformed text throws and drops the event.
			        		if ("playOptions".equals(fieldName)) {
			        			itemValue = new JSONObject(v);
			        		}
			        	}
		        		
		        	} else if (selection.startsWith("system.") && videoConfigParams != null) {
		        		// system. selectors are read only when videoConfigParams is non-null, and
		        		// only networkType is recognised; other names keep the default.
		        		selection = selection.substring("system.".length());
		        		if (AspenEvent.POST_PARAM_NAME_NETWORK_TYPE.equals(selection)) {
		        			itemValue = logger.getNetworkType();
		        		}
		        	} else if (selection.equalsIgnoreCase("timestamp.milliseconds")) {
		        		itemValue = System.currentTimeMillis();
		        	}
		        	
		        	itemsObj.put(key, itemValue);
		        }
			}
			
			itemsObj.put(AspenEvent.POST_PARAM_NAME_APPLICATION_NAME, "cvp");
			
			eventObj.put("eventData", itemsObj);
			postThis.setEventData(eventObj);
		
			// Add event
			AspenLogger.getInstance().putEvent("cvp", postThis);

		} catch (Exception e) {
			// Logged rather than rethrown, so a bad template never reaches the caller as an
			// exception.
			Log.e("CVP_PlayerUtils", "Exception", e);
		}
	}
}
