/*
 * Decides whether live playback may continue by sending the device's coarse location for a
 * schedule to a blackout service and turning the answer into listener callbacks.
 * kickoffBlackoutManager checks that the bean is live and managed, puts its schedule instance into
 * the service URL and starts a check that repeats every 15 minutes on a shared Handler. Each check
 * asks the network provider and then GPS for a fix and rounds it to one decimal place. The fix
 * goes to the server only if it moved at least 10 km or a program start is pending. The reply is
 * verified against an MD5 checksum. SCTE-35 cues passed to updateShouldManageBlackout restart the
 * check at program boundaries. Nearly all state is static, shared through one lazily created
 * instance, so updateServiceUrl and a context must be supplied before kickoff.
 */
package com.valdano.android.regionalBlackout;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valdano.android.aspen.AspenLogger;
import com.valdano.android.commons.beans.VideoXmlBean;
import com.valdano.android.utils.NetworkClient;
import com.valdano.android.utils.network.NetworkClientCallback;
import com.valdano.android.utils.SCTE35Parser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BlackoutManager implements LocationListener {

  /**
   * errorCode matches the first number in the ERROR_n_m name that fills description; type is
   * "error", "global" or "regional".
   */
  public static class ErrorResult {

    public String description;
    public int errorCode;
    public String type;

  }

  /**
   * Receives BLACKOUT_CONTINUE_PLAY with null, or BLACKOUT_STOP_PLAY with the ErrorResult that
   * caused it.
   */
  public interface OnBlackoutManagerResult {

    public void onBlackoutManagerResult(int type, ErrorResult errorResult);

  }

  public interface OnEnteredBlackoutRegion {

    public void onEnteredBlackoutRegion(ErrorResult errorResult);

  }

  public interface OnPlayerEnteredBlackoutRegion {

    public void onPlayerEnteredBlackoutRegion(ErrorResult errorResult);

  }

  private static String logTag = "CVP_BlackoutManager";

  /**
   * Master gate for kickoff and for cue handling; cancelBlackoutManager resets it to true for the
   * next session.
   */
  private static boolean manageBlackout = true;

  private static Context context = null;

  public static String ERROR_0 = "User is in blacked out region";

  public static String ERROR_1_1 = "User denied access to location services";
  public static String ERROR_2_1 = "Could not retrieve current location";
  public static String ERROR_2_2 = "Error occurred while retrieving current location";
  public static String ERROR_3_1 = "Connection error with blackout services";
  public static String ERROR_3_2 = "Parsing error occurred with blackout service";
  public static String ERROR_4_1 = "Blackout service had an error communicating with another service";
  public static String ERROR_5_1 = "Blackout service returned an unexpected result";
  public static String ERROR_6_1 = "Security failure occurred during communication with blackout service";
  public static String ERROR_7_1 = "Error reading event settings";

  public static int BLACKOUT_CONTINUE_PLAY = 0;

  public static int BLACKOUT_STOP_PLAY = 1;

  /**
   * Segmentation type id for the end of a program.
   */
  public static final int PROGRAM_END = 17;

  /**
   * Segmentation type id for the start of a program.
   */
  public static final int PROGRAM_START = 16;

  /**
   * Segmentation type id when no program is indicated.
   */
  public static final int PROGRAM_NOT_INDICATED = 0;

  /**
   * Segmentation type id for a program starting while the current one
   * has not ended yet.
   */
  public static final int PROGRAM_OVERLAP_START = 23;

  protected static LocationManager locationManager = null;

  private static String scheduleId = null;
  private static String airingId = null;
  /**
   * Airing id announced by an overlap-start cue, held until the program-end cue promotes it to
   * airingId.
   */
  private static String overlapAiringId = null;
  private static boolean overlapPending = false;
  private static String serviceUrl = null;
  private static BlackoutManager instance = null;
  /**
   * When true, the next fix is sent without the distance test and the flag is cleared.
   */
  private static boolean programStartPending = false;

  /**
   * Copied from the service's "enabled" field, and cleared by every dispatchResult.
   */
  private static boolean blackoutActive = false;

  private static String blackoutType = null;

  /**
   * When true, the next dispatchResult also notifies playerRegionListener, and it is cleared after
   * every dispatch. For example, a regional reply with enabled false sets it, so a later regional
   * blackout also reaches the player listener.
   */
  private static boolean stopStreamPending = false;
  /**
   * Network connector
   */
  private static NetworkClient networkClient = new NetworkClient();

  static OnEnteredBlackoutRegion enteredRegionListener = null;

  static OnBlackoutManagerResult managerResultListener = null;

  static OnPlayerEnteredBlackoutRegion playerRegionListener = null;

  /**
   * Lazy creation with no locking, and the static context is left as it is, so the context
   * overload must have run before any location work.
   */
  public static BlackoutManager getBlackoutManager() {
    if (instance == null) {
      Log.d("", "start blackout manager instance");
      instance = new BlackoutManager();
    }
    return instance;
  }

  /**
   * Replaces the shared context on every call, even when the instance already exists.
   */
  public static BlackoutManager getBlackoutManager(Context context) {
    BlackoutManager.context = context;
    if (instance == null) {
      Log.d("", "start blackout manager instance");
      instance = new BlackoutManager();
    }
    return instance;
  }

  public void kickoffBlackoutManager(final VideoXmlBean bean, final Context context) {
	  
	  // The work runs later on the Handler's thread, so kickoff returns before any check starts.
	  handler.post(new Runnable() {
		
		@Override
		public void run() {
			 if (bean != null) {
				 
				 // Clearing the last sent location makes the first fix of this event always pass
				 // the distance test.
				 lastLocation=null;

				 String isLive = bean.getData("isLive");
				 Log.d(logTag, "Check for regional blackouts event (isLive:" + bean.getData("isLive") + ":validatorType:" + manageBlackout + ")");
				 if (isLive != null && isLive.equalsIgnoreCase("true") && manageBlackout) {

					 scheduleId = bean.getData("scheduleInstance");

					 if (serviceUrl != null && scheduleId != null) {
						 // The placeholder is replaced in serviceUrl itself, so once substituted,
						 // later kickoffs leave the URL unchanged until updateServiceUrl sets it
						 // again.
						 serviceUrl = serviceUrl.replace("${video.scheduleInstance}", scheduleId);

						 BlackoutManager manager = getBlackoutManager(context);
						 // Starts without an airing id, so the first request has no airing_id
						 // field.
						 manager.updateAiringId(null);
						 manager.startPeriodicCheck(scheduleId);
					 } else {
						 Log.d(logTag, "Error getting service URL");

						 ErrorResult errorResult = new ErrorResult();
						 errorResult.errorCode = 7;
						 errorResult.description = ERROR_7_1;
						 errorResult.type = "error";
						 // A missing URL or schedule instance is reported as code 7, which
						 // dispatchResult turns into a stop-play result.
						 dispatchResult(errorResult);
					 }
				 } else {
					 Log.d(logTag, "This event does not support blackouts");
					 if (managerResultListener != null) {
						 // Non-live or unmanaged content gets an immediate continue result and no
						 // location tracking.
						 managerResultListener.onBlackoutManagerResult(BLACKOUT_CONTINUE_PLAY, null);
					 }
				 }
			 }
		}
	});
    
  }

  /**
   * Acts only for a non-null bean while a blackout is active or management is on, and leaves
   * management re-enabled for the next session.
   */
  public static void cancelBlackoutManager(VideoXmlBean bean, Context context) {
    if (bean != null && (blackoutActive || manageBlackout)) {
      scheduleId = bean.getData("scheduleInstance");
      BlackoutManager manager = getBlackoutManager(context);
      manageBlackout = true;
      blackoutActive = false;
      manager.stopBlackoutManager();
    }
  }

  /**
   * The no-argument Handler binds to the Looper of the thread that loads this class, so that
   * thread must have one; kickoff and the periodic checks run there.
   */
  private static Handler handler = new Handler();

  /**
   * Removing queued runs first keeps only one timer chain. The first check runs at once, on the
   * caller's thread.
   */
  private void startPeriodicCheck(String pScheduleId) {
    scheduleId = pScheduleId;
    handler.removeCallbacks(periodicCheck);
    periodicCheck.run();
  }

  private Runnable periodicCheck = new Runnable() {
    @Override
    public void run() {
      startLocationTracking();
      // 900000 ms is 15 minutes between location requests.
      handler.postDelayed(periodicCheck, 900000);
    }
  };

  /**
   * Last location that was sent to the blackout service
   */
  static Location lastLocation = null;

  /**
   * Checks whether the given location is at least 10 km away
   * from the last recorded position
   */
  private static boolean hasMovedEnough(Location loc) {

    // With no earlier location the result is true, so the first fix always counts. Rounded fixes
    // that differ by 0.1° of latitude are about 11.1 km apart and pass; 0.1° of longitude at 60°
    // latitude is about 5.6 km and does not.
    boolean moved = true;
    float[] results = new float[1];
    if (lastLocation != null) {

      Location.distanceBetween(lastLocation.getLatitude(), lastLocation.getLongitude(), loc.getLatitude(), loc.getLongitude(), results);

      if (results == null || results[0] >= 10000) {
        moved = true;
      }
      else {
        moved = false;
      }
    }
    return moved;
  }

  private void startLocationTracking() {
    try {
      boolean success = false;
      // Uses the static context, so a missing context throws here and is reported through the
      // catch below as code 2.
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      String provider = LocationManager.GPS_PROVIDER;

      boolean gpsProviderEnabled = locationManager.isProviderEnabled(provider);
      provider = LocationManager.NETWORK_PROVIDER;
      boolean networkProviderEnabled = locationManager.isProviderEnabled(provider);

      // The network provider is tried first. Updates are requested with zero minimum time and
      // distance, then the cached fix is tried, and GPS is used only if that gave nothing.
      if (networkProviderEnabled) {
        provider = LocationManager.NETWORK_PROVIDER;
        locationManager.requestLocationUpdates(provider, 0, 0, this);
        Log.d(logTag, "Network");

        success = tryLastKnownLocation(provider);
      }
      if (gpsProviderEnabled && success == false) {
        provider = LocationManager.GPS_PROVIDER;
        locationManager.requestLocationUpdates(provider, 0, 0, this);
        Log.d(logTag, "GPS provider");

        success = tryLastKnownLocation(provider);
      }
      // An error is raised only when both providers are disabled; when a provider is enabled but
      // has no cached fix, the result waits for onLocationChanged.
      if (!success && !networkProviderEnabled && !gpsProviderEnabled) {
        Log.d(logTag, "Can't get location providers");
        ErrorResult errorResult = new ErrorResult();
        errorResult.errorCode = 2;
        errorResult.description = ERROR_2_1;
        errorResult.type = "error";
        dispatchResult(errorResult);
      }
    } catch (Exception e) {
      Log.d(logTag, "exception: " + e.toString());

      ErrorResult errorResult = new ErrorResult();
      errorResult.errorCode = 2;
      errorResult.description = ERROR_2_2;
      errorResult.type = "error";
      dispatchResult(errorResult);

      e.printStackTrace();
    }
  }

  private boolean tryLastKnownLocation(String provider) {
    boolean success = false;
    Location lastKnownLoc = locationManager.getLastKnownLocation(provider);
    if (lastKnownLoc != null) {
      // Coordinates are rounded to one decimal, for example 12.3456 becomes 12.3. Math.round
      // rounds half up, so -0.05 becomes 0.0.
      Double lonQ = Math.round(lastKnownLoc.getLongitude() * 10.0) / 10.0;
      lastKnownLoc.setLongitude(lonQ);
      Double latQ = Math.round(lastKnownLoc.getLatitude() * 10.0) / 10.0;
      lastKnownLoc.setLatitude(latQ);
      success = true;
      // Updates are removed before reporting, so a pending live update does not send a second
      // request in the same cycle.
      stopLocationUpdates();
      String longitude = "Longitude: " + lastKnownLoc.getLongitude();
      String latitude = "Latitude: " + lastKnownLoc.getLatitude();
      Log.d(logTag, "received last location: lat: " + latitude + " long:" + longitude);
      handleLocation(scheduleId, lastKnownLoc);
    }
    else {
      success = false;
      Log.d(logTag, "Cannot get location");
    }
    return success;
  }

  private void stopLocationUpdates() {
    if (locationManager != null) {
      locationManager.removeUpdates(BlackoutManager.this);
    }
  }

  public static void setOnEnteredBlackoutRegionListener(OnEnteredBlackoutRegion listener) {
    enteredRegionListener = listener;
  }

  public static void setOnBlackoutManagerResultListener(OnBlackoutManagerResult listener) {
    managerResultListener = listener;
  }

  public static void setOnPlayerEnteredBlackoutRegionListener(OnPlayerEnteredBlackoutRegion listener) {
    playerRegionListener = listener;
  }

  public void stopBlackoutManager() {
    Log.d(logTag, "Stopping location tracker for the event");
    handler.removeCallbacks(periodicCheck);
    stopLocationUpdates();
    lastLocation=null;
  }

  /**
   * Sets the shared airing id; a null value leaves airing_id out of later requests.
   */
  public void updateAiringId(String airingId) {
    if (this.airingId != airingId) {
      this.airingId = airingId;
    }
  }

  /**
   * A JSONException is only printed, and the request is still posted with whatever fields were
   * set.
   */
  private static void sendLocationToServer(Location lastKnownLoc) {

    JSONObject locationData = new JSONObject();
    try {
      locationData.put("platform", "android");
      locationData.put("session_id", AspenLogger.getInstance().getSessionId("cvp"));
      locationData.put("lon", lastKnownLoc.getLongitude());
      locationData.put("lat", lastKnownLoc.getLatitude());
      locationData.put("feed", scheduleId);

      if (airingId != null) {
        locationData.put("airing_id", airingId);
      }
    } catch (JSONException e1) {
      e1.printStackTrace();
    }

    networkClient.post(serviceUrl, locationData.toString(), new NetworkClientCallback() {
      @Override
      public void onFailure(Throwable e, String response) {
        Log.d(logTag, response);
        Log.d(logTag, e.toString());

        ErrorResult errorResult = new ErrorResult();
        errorResult.errorCode = 3;
        errorResult.description = ERROR_3_1 + "(" + e.toString() + ")";
        errorResult.type = "error";
        dispatchResult(errorResult);
      }

      @Override
      public void onSuccess(final String responseContent) {
        Log.d(logTag, responseContent);

        JSONObject jsonObj = null;
        try {
          // A reply that cannot be parsed is reported as code 5, and the method returns without
          // reading any fields.
          Object obj = new JSONTokener(responseContent).nextValue();
          jsonObj = (JSONObject) obj;
        } catch (JSONException e) {
          Log.d(logTag, ": catch json exception 1");

          ErrorResult errorResult = new ErrorResult();
          errorResult.errorCode = 5;
          errorResult.description = ERROR_5_1;
          errorResult.type = "error";
          blackoutType = null;
          dispatchResult(errorResult);

          e.printStackTrace();
        }

        if (jsonObj == null) {
          return;
        }

        try {
          blackoutType = jsonObj.getString("type");
          Log.d(logTag, ": blackoutType " + blackoutType);
          blackoutActive = jsonObj.getBoolean("enabled");
          Log.d(logTag, ": shouldBlackout " + blackoutActive);
          long serverTime = jsonObj.getLong("server_time");

          // The checksum input is a fixed prefix followed by "true" or "false" and the decimal
          // server time. md5 produces lowercase hex, so the service's checksum must be identical
          // lowercase text to pass the matches test.
          String secret = "secret" + blackoutActive + serverTime;

          String hashKey = jsonObj.getString("checksum");
          if (hashKey.matches(md5(secret))) {
            Log.d(logTag, "Checksum matches ");
          }
          else {
            Log.d(logTag, "Checksum fails....");

            ErrorResult errorResult = new ErrorResult();
            errorResult.errorCode = 6;
            errorResult.description = ERROR_6_1;
            errorResult.type = "error";
            // Nulling the type makes the decision block below skip this reply entirely.
            blackoutType = null;
            dispatchResult(errorResult);
          }

        } catch (JSONException e2) {
          Log.d(logTag, ": catch json exception 2");

          ErrorResult errorResult = new ErrorResult();
          errorResult.errorCode = 3;
          errorResult.description = ERROR_3_2 + "(" + e2.toString()+")";
          errorResult.type = "error";
          blackoutType = null;
          dispatchResult(errorResult);
        }

        // "error" is reported as code 4 and then also reaches the last else-if branch. An enabled
        // global or regional type stops play. A disabled regional type continues play. Types other
        // than "none" and "network" only arm stopStreamPending. "none" and "network" stop tracking
        // and continue.
        if (blackoutType != null) {
          if (blackoutType.equalsIgnoreCase("error")) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.errorCode = 4;
            errorResult.description = ERROR_4_1;
            errorResult.type = "error";
            dispatchResult(errorResult);
          }
          if (blackoutActive && blackoutType.equalsIgnoreCase("global")) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.errorCode = 0;
            errorResult.description = ERROR_0;
            errorResult.type = "global";
            dispatchResult(errorResult);
          }
          else if (blackoutActive && blackoutType.equalsIgnoreCase("regional")) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.errorCode = 0;
            errorResult.description = ERROR_0;
            errorResult.type = "regional";
            dispatchResult(errorResult);
          }
          else if (!blackoutActive && blackoutType.equalsIgnoreCase("regional")) {
            dispatchManagerResult(BLACKOUT_CONTINUE_PLAY, null);
            stopStreamPending = true;
          }
          else if (!blackoutType.equalsIgnoreCase("none") && !blackoutType.equalsIgnoreCase("network")) {
            stopStreamPending = true;
          }
          else {
            // resume playing normally
            BlackoutManager manager = getBlackoutManager(context);
            manager.stopBlackoutManager();
            dispatchManagerResult(BLACKOUT_CONTINUE_PLAY, null);
            stopStreamPending = true;
          }
        }
      }

    });
  }

  /**
   * Each byte is masked with 0xFF so a negative byte prints as "ff" rather than "ffffffff", and is
   * padded to two digits, so 0x0a becomes "0a"; the result is 32 characters long. getBytes uses
   * the platform default charset, and the result is an empty string if MD5 is unavailable.
   */
  public static final String md5(final String s) {
    final String MD5 = "MD5";
    String hex = "";
    try {
      // Create MD5 Hash
      MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
      digest.update(s.getBytes());
      byte messageDigest[] = digest.digest();

      // Create Hex String
      StringBuilder hexString = new StringBuilder();
      for (byte aMessageDigest : messageDigest) {
        String h = Integer.toHexString(0xFF & aMessageDigest);
        while (h.length() < 2)
          h = "0" + h;
        hexString.append(h);
      }
      hex = hexString.toString();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return hex;
  }

  /**
   * Every call reports BLACKOUT_STOP_PLAY whatever the error code, and it resets both
   * blackoutActive and stopStreamPending.
   */
  private static void dispatchResult(ErrorResult errorResult) {

    blackoutActive = false;

    Log.d(logTag, "sendBlackoutResult: " + errorResult.description);
    Log.d(logTag, "sendBlackoutResult: Stop stream: " + stopStreamPending);

    if (enteredRegionListener != null) {
      enteredRegionListener.onEnteredBlackoutRegion(errorResult);
    }

    if (stopStreamPending && playerRegionListener != null) {
      playerRegionListener.onPlayerEnteredBlackoutRegion(errorResult);
    }

    if (managerResultListener != null) {
      managerResultListener.onBlackoutManagerResult(BLACKOUT_STOP_PLAY, errorResult);
    }

    stopStreamPending = false;
  }

  private static void dispatchManagerResult(int state, ErrorResult errorResult) {
    if (managerResultListener != null) {
      managerResultListener.onBlackoutManagerResult(state, errorResult);
    }
  }

  /**
   * A pending program start sends the fix without updating lastLocation, so the next distance test
   * still measures from the earlier fix.
   */
  private static void handleLocation(String feed, Location loc) {
    if (programStartPending) {
      Log.d(logTag, "call server new program start detected");
      sendLocationToServer(loc);
      programStartPending = false;
    }
    else {
      if (hasMovedEnough(loc)) {
        Log.d(logTag, "call server new location detected");
        lastLocation = loc;
        sendLocationToServer(loc);
      }
      else {
        Log.d(logTag, "ignored, travelled distances are too small");
      }
    }
  }

  @Override
  public void onLocationChanged(Location loc) {
    // Rounded in place the same way as cached fixes, so the distance test and the server see
    // coordinates at one-decimal precision.
    Double lonQ = Math.round(loc.getLongitude() * 10.0) / 10.0;
    loc.setLongitude(lonQ);
    Double latQ = Math.round(loc.getLatitude() * 10.0) / 10.0;
    loc.setLatitude(latQ);
    String longitude = "Longitude: " + loc.getLongitude();
    String latitude = "Latitude: " + loc.getLatitude();
    Log.d(logTag, "received location: lat: " + latitude + " long:" + longitude);

    // Only one fix is used per cycle; the next one waits for the following periodic run.
    stopLocationUpdates();
    handleLocation(scheduleId, loc);
  }

  @Override
  public void onProviderDisabled(String provider) {
    Log.d(logTag, "***Provider disabled Status: " + provider);

  }

  @Override
  public void onProviderEnabled(String provider) {
    Log.d(logTag, "***Provider enabled Status: " + provider);

  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    Log.d(logTag, "***Location Status: " + provider);
    Log.d(logTag, "***Location Status: " + status);
  }

  /**
   * Returns the validator type for the current player session
   */
  public static boolean shouldManageBlackout() {
    return manageBlackout;
  }

  /**
   * Writes the shared static flag through the instance.
   */
  public void updateShouldManageBlackout(boolean manageBlackout) {
    this.manageBlackout = manageBlackout;
  }

  public void updateServiceUrl(String serviceUrl) {
    Log.d(logTag, "updateServiceUrl:" + serviceUrl);
    this.serviceUrl = serviceUrl;
  }

  public void updateShouldManageBlackout(SCTE35Parser.scte35Data alertData) {
    if (manageBlackout) {

      // Cues are handled only while management is on. Example: an overlap cue (23) carrying airing
      // id B stores B, and the later end cue (17) makes B current and forces the next fix to be
      // sent.
      switch (alertData.segmentationUPIDtype) {
        case PROGRAM_END:
          Log.d(logTag, "got program End");
          if (overlapPending) {
            airingId = overlapAiringId;
            overlapPending = false;
            programStartPending = true;
            manageBlackout = true;

            BlackoutManager validator = getBlackoutManager(context);
            validator.startPeriodicCheck(scheduleId);
            Log.d(logTag, "Restart the blackoutManager for this event");
          }
          break;
        case PROGRAM_OVERLAP_START:
          Log.d(logTag, "got program Overlap start");
          overlapAiringId = alertData.airingId;
          overlapPending = true;
          break;
        case PROGRAM_START:
          // Start and not-indicated cues act only when both the regional blackout flag and the web
          // delivery flag are 1. Start also stops tracking first, which clears lastLocation.
          if (alertData.regionalBlackoutFlag == 1 && alertData.webDeliveryAllowedFlag == 1) {
            Log.d(logTag, "got program start");
            BlackoutManager validator = getBlackoutManager(context);
            validator.stopBlackoutManager();
            programStartPending = true;
            manageBlackout = true;
            airingId = alertData.airingId;
            validator.startPeriodicCheck(scheduleId);
            Log.d(logTag, "Restart the blackoutManager for this event");
          }
          break;
        case PROGRAM_NOT_INDICATED:
          if (alertData.regionalBlackoutFlag == 1 && alertData.webDeliveryAllowedFlag == 1) {
            Log.d(logTag, "got program not indicated");
            programStartPending = true;
            manageBlackout = true;
            airingId = alertData.airingId;
            getBlackoutManager(context).startPeriodicCheck(scheduleId);
            Log.d(logTag, "Restart the blackoutManager for this event");
          }
          break;
      }
    }
  }
}
