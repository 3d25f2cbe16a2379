/*
 * Singleton that turns incoming notifications into beacon requests sent through the shared
 * networking manager. receiveNotification stamps the client-time macro and stops when offline. If
 * the config has trackers, it sends one request for each tracker whose matching event point allows
 * it. If it has none, it sends every shared macro plus the event data to the URL given by
 * setAnalyticsURL. Network results are ignored.
 */
package com.branelio.blsdk.BLAnalytics;

import android.util.Log;

import com.branelio.blsdk.BLConfig.BLConfig;
import com.branelio.blsdk.BLCore.BLCore;
import com.branelio.blsdk.BLMacros.BLMacroNames;
import com.branelio.blsdk.BLMacros.BLMacros;
import com.branelio.blsdk.BLNetworking.BLNetworking;
import com.branelio.blsdk.BLNetworking.BLNetworkingEventListener;
import com.branelio.blsdk.BLUtil.BLUtil;
import com.branelio.blsdk.BLUtil.Connectivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BLAnalytics implements BLNetworkingEventListener{

	/**
	 * Target of the request sent when the config has no trackers; it stays null until
	 * setAnalyticsURL is called.
	 */
	private String mAnalyticsURL;

	private static BLAnalytics sharedManager = new BLAnalytics( );

	private BLAnalytics( ) {

	}

	public static BLAnalytics sharedManager( ){
		return sharedManager;
	}

	/**
	 * Returns the first entry whose eventPoint string equals the given name, or null when none
	 * matches; entries that cannot be read are logged and skipped.
	 */
	JSONObject getEventObjectForItem( JSONArray eventPoints, String eventPoint ){
		for ( int i = 0; i < eventPoints.length( ); i++ ) {
			try {
				JSONObject object = eventPoints.getJSONObject( i );
				String value = object.getString("eventPoint");
				if (value.equals(eventPoint)){
					return object;
				}
			} catch (Exception e) {
				Log.e("BLSDK", "Error = " + e.getLocalizedMessage());
			}
		}
		return null;
	}

	public void receiveNotification(BLNotification notification) {
		// The client-time macro is updated before the connectivity check, so it changes even when
		// nothing is sent.
		String timeStamp = String.valueOf(BLUtil.sharedManager().timestamp());
		BLMacros.sharedManager().setMacroItem(BLMacroNames.BL_CLIENT_TIME, timeStamp);
		if( !Connectivity.isConnected( BLCore.sharedManager().retrieveApplicationContext( ) ) ) {
			return;
		}
		// Each notification handled while connected gets a fresh random ID in the shared macros.
		String mediaResourceId = BLUtil.sharedManager().uuidString();
		BLMacros.sharedManager().setMacroItem(BLMacroNames.BL_ID, mediaResourceId);
		JSONArray trackers = BLConfig.sharedManager( ).getTrackers();
		if( trackers != null ) {
			for( int i = 0; i < trackers.length( ); i++ ) {
				try {
					JSONObject trackerObject = trackers.getJSONObject( i );
					String analytic_type = trackerObject.getString( "analytic_type" );
					String callURI = trackerObject.getString( "call_uri" );
					JSONObject callRequestDataAgs = trackerObject.getJSONObject( "call_request_base_args" );
					// When no event point matches, this is null and the next line throws; the
					// catch below logs it and the loop moves on to the next tracker.
					JSONObject eventPointObject = getEventObjectForItem( trackerObject.getJSONArray( "eventPoints" ), notification.getEventName( ) );
					// Only trackers with omit_request_base_args false and type
					// branelio-framework send a request; all others are skipped silently.
					if( !eventPointObject.getBoolean( "omit_request_base_args" ) ) {
						if( analytic_type.equals( "branelio-framework" ) ) {
							JSONObject JsonMacros = callRequestDataAgs.getJSONObject("data");
							JSONObject result = BLUtil.sharedManager().replaceMacros(JsonMacros, eventPointObject, notification.getEventName());
							HashMap<String, Object> macroMap = new HashMap();
							// Copies the JSON result into a map. An empty result has no names
							// and gives an empty map.
							for (int macroIndex = 0;result.names() != null && macroIndex < result.names().length() ; macroIndex++) {
								macroMap.put(result.names().getString(macroIndex), result.get(result.names().getString(macroIndex)));
							}
							// Drops entries whose value is null before the map becomes the request
							// parameters.
							macroMap.values().removeAll(Collections.singleton(null));
							BLNetworking.sharedManager().makeRequest(callURI, macroMap, this, BLNetworking.REQUEST_BEACON);
						}
					}
				} catch (Exception e) {
					Log.e("BLSDK", "Error =" + e.getLocalizedMessage());
				}
			}
		} else {
			// Used when the config has no trackers: the shared macro table is copied with reshaped
			// keys.
			HashMap<String, Object> macros = BLMacros.sharedManager().macros;
			HashMap<String, Object> macroMap = new HashMap();
			for (Map.Entry<String, Object> item : macros.entrySet()) {
				String key = item.getKey();
				// A key such as %ABC% becomes abc after this step and the lowercasing below.
				key = key.replaceAll("%", "");
				key = key.toLowerCase();
				macroMap.put(key, item.getValue());
			}
			if (notification.getEventData() != null) {
				// Event data is written after the macros, so its values replace macros that have
				// the same key.
				for (Map.Entry<String, Object> eventData : notification.getEventData().entrySet()) {
					macroMap.put(eventData.getKey(), eventData.getValue());
				}
			}
			macroMap.values().removeAll(Collections.singleton(null));
			BLNetworking.sharedManager().makeRequest(mAnalyticsURL, macroMap, this, BLNetworking.REQUEST_BEACON);
		}
	}

	public void removeNotificationReceivers( ) {
		for( String notificationName : eventReceiverNames ) {
			BLNotificationCenter.defaultCenter( ).removeFunctionForNotification( notificationName, eventReceiver );
		}
	}

	//region NotificationReceiver
	BLEventRunnable eventReceiver = new BLEventRunnable( );

	/**
	 * Setup and removal both walk these names; adding a name here subscribes the receiver to it.
	 */
	String[] eventReceiverNames = {
			BLAnalyticNames.BLOnInitNotification,
			BLAnalyticNames.BLOnForegroundNotification,
			BLAnalyticNames.BLOnBackgroundNotification,
			BLAnalyticNames.BLOnDestroyNotification,
			BLAnalyticNames.BLOnAdRequestedNotification,
			BLAnalyticNames.BLOnManifestLoadedNotification,
			BLAnalyticNames.BLOnManifestRequestedNotification,
			BLAnalyticNames.BLOnManifestUnavailableNotification,
			BLAnalyticNames.BLOnAdUnavailableNotification
	};

	public void setAnalyticsURL(String url){
		mAnalyticsURL = url;
	}

	/**
	 * Clears earlier registrations first, then points the receiver at the application listener and
	 * subscribes it to each name.
	 */
	public void setupNotificationReceivers( ) {
		removeNotificationReceivers( );
		eventReceiver.setListener( BLCore.sharedManager( ).getApplicationListener( ) );

		for( String notificationName : eventReceiverNames ) {
			BLNotificationCenter.defaultCenter( ).addFucntionForNotification( notificationName, eventReceiver );
		}
	}

	//endregion

	@Override
	public void BLNetworkingDidFailWithError(String errorMessage){}

	/**
	 * Both networking callbacks are empty, so responses and failures have no effect.
	 */
	@Override
	public void BLNetworkingDidFinishResponse(String responseString){}

}
