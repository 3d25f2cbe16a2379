/*
 * Looks up the user's country from a configured geolocation URL and keeps it in static state for
 * later reads. fetchLocation requests the URL, stores the response's "country" string on success,
 * records whether the fetch worked and calls the registered listener on every outcome.
 * setGeoLocationUrl and setOnFetchLocationCompleteListener must therefore run first.
 */
package com.valdano.android.adobe;

import android.util.Log;

import com.valdano.android.utils.network.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocationServices {
	private static String TAG = "LocationServices";
	private static NetworkClient mClient = new NetworkClient();
	private static String mGeoLocationUrl;
	private static String mCurrentGeoLocation;
	private static state mCurrentState= state.notReady;
	/**
	 * Called directly on every path of fetchLocation, including a missing URL, so it must be set
	 * first.
	 */
	static OnFetchLocationComplete mOnFetchCompleteListener;
	
	public interface OnFetchLocationComplete {
		public void onFethComplete();
	}	
	
	public static void setOnFetchLocationCompleteListener(OnFetchLocationComplete eventListener) {
		mOnFetchCompleteListener = eventListener;
	}
	
	public static void setGeoLocationUrl(String geoLocationUrl) {
		mGeoLocationUrl = geoLocationUrl;
	}
	
	private static enum state {
		notReady, readyError, readySuccess
	}
	
	/**
	 * Returns null unless the last completed fetch succeeded and its body had a country string.
	 */
	public static String getCurrentLocation() {	
		
		if(mCurrentState == state.notReady){
			mCurrentGeoLocation = null;
		}
		else if(mCurrentState == state.readyError){
			mCurrentGeoLocation = null; // We failed to get geolocation, therefore can't return anything
		}
		Log.d(TAG, "Current geoLocation " + mCurrentGeoLocation );
		return mCurrentGeoLocation;
	}
	
	public static void fetchLocation() {
		try{
			// Without a URL no request is made, and the fetch is reported as failed at once.
			if(mGeoLocationUrl==null){
				Log.e(TAG, mGeoLocationUrl + " failed to get Url!" );
				mCurrentState = state.readyError;
				mCurrentGeoLocation = null;
				mOnFetchCompleteListener.onFethComplete();
			}
			else{
				Log.e(TAG, mGeoLocationUrl + " connect..." );
				mClient.get(mGeoLocationUrl, new NetworkClientCallback() {

					@Override
					public void onSuccess(String responseBody) {
						// The state is set to success before parsing, so a body without a usable
						// country still counts as ready, with a null location.
						mCurrentState = state.readySuccess;
						mCurrentGeoLocation = null;
						JSONObject jsonObj = null;
						
						try {
							// A body whose top-level value is not an object leaves jsonObj null,
							// so the listener is still called.
							Object value = new JSONTokener(responseBody).nextValue();
							if (value instanceof JSONObject) {
								jsonObj = (JSONObject)value;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if (jsonObj != null) {
							try {
								mCurrentGeoLocation = jsonObj.getString("country");
								Log.d(TAG, "Got geolocation: " + mCurrentGeoLocation );
							}
							catch(JSONException e) {
								e.printStackTrace();
							}
						}
						
						mOnFetchCompleteListener.onFethComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Log.e(TAG, mGeoLocationUrl + " download failed!", error );
						mCurrentState = state.readyError;
						mCurrentGeoLocation = null;
						Log.d(TAG, "Failed to get geolocation"  );
						mOnFetchCompleteListener.onFethComplete();
					}		
				});
				
			}
		}
		catch (Exception e) {
			// An exception while starting the request is treated like a failed download.
			e.printStackTrace();
			mCurrentState = state.readyError;
			mCurrentGeoLocation = null;
			mOnFetchCompleteListener.onFethComplete();
		}
	}
	
}
