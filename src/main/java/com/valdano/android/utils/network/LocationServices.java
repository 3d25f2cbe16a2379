/*
 * Fetches the device's country from a JSON endpoint and caches it in static state for later reads.
 * fetchLocation sends a GET through a shared NetworkClient. Each outcome sets currentState and
 * currentGeoLocation and then calls the registered listener, so setOnFetchLocationListener must be
 * called before fetchLocation. getCurrentLocation returns the cached country only while the state
 * is READY_SUCCESS. After a submitted request the listener runs on a NetworkClient pool thread;
 * when the URL is rejected up front it runs on the caller's thread.
 */
package com.valdano.android.utils.network;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LocationServices {

    private static final String TAG = LocationServices.class.getSimpleName();

    private static NetworkClient client = new NetworkClient();
    private static String currentGeoLocation;
    private static OnFetchLocationListener onFetchLocationListener;

    /**
     * Can be replaced through setGeoLocationUrl; a null value is treated as an error in
     * fetchLocation and no request is sent.
     */
    private static String geoLocationUrl = "https://location.example/api/getLocation";
    /**
     * Stays NOT_READY until the first fetch finishes; later fetches overwrite it but never reset
     * it.
     */
    private static State currentState = State.NOT_READY;

    public static void fetchLocation() {

        try {
            if (geoLocationUrl == null) {
                Log.e(TAG, geoLocationUrl + " failed to get Url!");
                currentState = State.READY_ERROR;
                currentGeoLocation = null;
                onFetchLocationListener.onFetchLocationComplete();
            } else {
                Log.d(TAG, geoLocationUrl + " connect...");
                client.get(geoLocationUrl, new NetworkClientCallback() {
                    @Override
                    public void onFailure(Throwable throwable, String responseString) {
                        // Error with http response
                        Log.e(TAG, geoLocationUrl + " download failed!", throwable);
                        currentState = State.READY_ERROR;
                        currentGeoLocation = null;
                        Log.e(TAG, "Failed to get geolocation");
                        onFetchLocationListener.onFetchLocationComplete();
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        // Got response
                        JSONObject response = null;
                        // The state becomes READY_SUCCESS for any response the client reports as
                        // successful, even when the body can't be parsed or has no country, so the
                        // location can still be null here.
                        currentState = State.READY_SUCCESS;
                        currentGeoLocation = null;
                        try {
                            // A top-level JSON array makes this cast throw ClassCastException,
                            // which is caught here like a parse error, so the listener is still
                            // notified.
                            response = (JSONObject) new JSONTokener(responseString).nextValue();
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                        }

                        if (response != null) {
                            try {
                                // getString throws when the key is missing, which leaves the
                                // location null; for example, a body {"country":"DE"} yields "DE".
                                currentGeoLocation = response.getString("country");
                                Log.d(TAG, "Got geolocation: " + currentGeoLocation);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onFetchLocationListener.onFetchLocationComplete();
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously on this thread land here; failures inside the
            // submitted request arrive through onFailure instead.
            e.printStackTrace();
            currentState = State.READY_ERROR;
            currentGeoLocation = null;
            onFetchLocationListener.onFetchLocationComplete();
        }
    }

    public static String getCurrentLocation() {

        // Both non-success states clear the cached value, so only READY_SUCCESS can return a
        // non-null location.
        if (currentState == State.NOT_READY) {
            currentGeoLocation = null;
        } else if (currentState == State.READY_ERROR) {
            currentGeoLocation = null;
        }

        Log.d(TAG, "Current geoLocation " + currentGeoLocation);
        return currentGeoLocation;
    }

    public static void setGeoLocationUrl(String url) {
        geoLocationUrl = url;
    }

    public static void setOnFetchLocationListener(OnFetchLocationListener listener) {
        onFetchLocationListener = listener;
    }


    private enum State {
        NOT_READY,
        READY_ERROR,
        READY_SUCCESS
    }

    public interface OnFetchLocationListener {
        void onFetchLocationComplete();
    }
}
