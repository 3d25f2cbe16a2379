/*
 * Reads the device's last known location from the Android LocationManager, first from the network
 * provider and then from GPS, so a GPS fix replaces a network fix whenever both exist. Results are
 * cached in lastLocation, latitude and longitude, and the latitude and longitude getters refresh
 * that cache by calling getLocation before reading. No provider is queried unless coarse or fine
 * location permission is granted.
 */
package tv.belsario.metrics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import tv.belsario.utils.Logger;

public class GeoProvider {

	// Members
	private Context context;
	/**
	 * Holds the last non-null fix seen and is kept across calls, so getLocation returns the
	 * previous fix when both providers now give null, and null before any fix.
	 */
	private Location lastLocation;
	private LocationManager locationManager;
	/**
	 * Both start at 0.0 and keep that value until a fix is found.
	 */
	private double latitude;
	private double longitude;

	// Logging
	public static final String TAG = "GeoProvider";

	public GeoProvider(Context context) {
		this.context = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLocation() {

		String logMessage = "";
		// Any exception, for example a SecurityException from the location service, is logged and
		// the cached location is returned instead.
		try {
			if (hasLocationPermission()) {

				// Use the Network provider to get the coarse location.
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					logMessage = "Cellular network location provider enabled";
					Logger.d(TAG, logMessage);
					Location networkLocation = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (networkLocation != null) {
						lastLocation = networkLocation;
						latitude = lastLocation.getLatitude();
						longitude = lastLocation.getLongitude();

						logMessage = "Network Location: Lat = "
								+ String.valueOf(latitude) + " Long = "
								+ String.valueOf(longitude);
						Logger.i(TAG, logMessage);
					}
				} else {
					logMessage = "Cellular network location provider not available";
					Logger.w(TAG, logMessage);
				}

				// Use the GPS Provider to get more precise geolocation
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					logMessage = "GPS provider enabled";
					Logger.d(TAG, logMessage);
					Location gpsLocation = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (gpsLocation != null) {
						lastLocation = gpsLocation;
						latitude = lastLocation.getLatitude();
						longitude = lastLocation.getLongitude();

						logMessage = "GPS Location: Lat = "
								+ String.valueOf(latitude) + " Long = "
								+ String.valueOf(longitude);
						Logger.i(TAG, logMessage);
					}
				} else {
					logMessage = "GPS provider not available";
					Logger.w(TAG, logMessage);
				}
			} else {
				logMessage = "Permission is not granted to acquire geolocation";
				Logger.w(TAG, logMessage);
			}
		} catch (Exception e) {
			logMessage = e.getLocalizedMessage();
			Logger.w(TAG, logMessage);
		}

		return lastLocation;
	}

	public boolean hasLocationPermission() {

		boolean hasLocationPermission = false;

		boolean hasCoarseLocationPermission = (ContextCompat
				.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED);

		boolean hasFineLocationPermission = (ContextCompat
				.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED);

		// Granting either permission is enough; only when both are denied does this return false.
		if (hasCoarseLocationPermission || hasFineLocationPermission) {
			hasLocationPermission = true;
		}

		return hasLocationPermission;
	}

	/**
	 * Each getter queries the providers again, so calling getLatitude then getLongitude can pair
	 * values from two different fixes if the location changed between the calls.
	 */
	public double getLatitude() {
		getLocation();
		return latitude;
	}

	public double getLongitude() {
		getLocation();
		return longitude;
	}
}
