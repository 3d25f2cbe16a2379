/*
 * Wraps one process-wide Conviva Client in static state so playback code can keep one monitoring
 * session open at a time and report player, ad, seek, error and metadata events against it.
 * initClient must run first: it builds the system factory and client once and sets mInitialized,
 * and the session and reporting calls return quietly, or return false, until then.
 * createConvivaSession stores the session key in mSessionKey, which the ad, attach, detach, error,
 * metadata and event calls pass to the client, and cleanupSession resets it to NO_SESSION_KEY. The
 * PlayerStateManager is fetched lazily and cached, and the seek calls act only once it exists.
 * Library failures are caught and logged, not rethrown.
 */
package com.valdano.origin.conviva_block.helper;

import android.content.Context;
import android.util.Log;

import com.conviva.api.AndroidSystemInterfaceFactory;
import com.conviva.api.Client;
import com.conviva.api.ClientSettings;
import com.conviva.api.ContentMetadata;
import com.conviva.api.ConvivaException;
import com.conviva.api.SystemFactory;
import com.conviva.api.SystemSettings;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.api.system.SystemInterface;

import java.util.Map;

public class ConvivaSessionManager {
    private static final String TAG = ConvivaSessionManager.class.getSimpleName();
    private static SystemFactory mAndroidSystemFactory;
    /**
     * Guards initClient, so a second call does nothing, even with a different gateway or key,
     * until deinitClient clears this flag.
     */
    private static boolean mInitialized = false;
    private static PlayerStateManager mPlayerStateManager = null;
    private static Client mClient = null;
    /**
     * Key of the open session, or NO_SESSION_KEY when none is open; being static, only one session
     * is tracked at a time.
     */
    private static int mSessionKey = Client.NO_SESSION_KEY;

    public static void initClient(Context context, String gatewayUrl, String key) {
        try{
            if (!mInitialized){
                SystemInterface androidSystemInterface = AndroidSystemInterfaceFactory.build(context);
                SystemSettings systemSettings = new SystemSettings();
                systemSettings.logLevel = SystemSettings.LogLevel.DEBUG;
                systemSettings.allowUncaughtExceptions = false;
                mAndroidSystemFactory = new SystemFactory(androidSystemInterface, systemSettings);
                ClientSettings settings = new ClientSettings(key);
                settings.gatewayUrl = gatewayUrl;
                mClient = new Client(settings, mAndroidSystemFactory);
                // Set only after every step above succeeds, so if any of them throws the flag
                // stays false and a later initClient call repeats the whole setup.
                mInitialized = true;
            }
        } catch (Exception e){
            Log.e(TAG, "Failed to initialize Client");
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached manager if there is one, otherwise asks the client for one and caches it.
     * The result is null when there is no client or when the client throws, and the field then
     * stays null.
     */
    public static PlayerStateManager getPlayerStateManager() {

        if (ConvivaSessionManager.mPlayerStateManager != null) {
            return ConvivaSessionManager.mPlayerStateManager;
        } else if (ConvivaSessionManager.mClient == null) {
            return null;
        }

        try {
            mPlayerStateManager = mClient.getPlayerStateManager();
        } catch (ConvivaException e) {
            e.printStackTrace();
        }
        return mPlayerStateManager;
    }

    /**
     * Hands the cached manager back to the client and clears it, so the next getPlayerStateManager
     * call fetches a fresh one. If release throws, the field keeps its old value.
     */
    public static void releasePlayerStateManager() {
        try {
            if (mPlayerStateManager != null
                    && mClient != null) {
                mClient.releasePlayerStateManager(mPlayerStateManager);
                mPlayerStateManager = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to release mPlayerStateManager");
        }
        return;
    }

    /**
     * Tears down in this order: system factory, player state manager, client. The static fields
     * are cleared afterwards, so initClient can build everything again; mSessionKey is left as it
     * is.
     */
    public static void deinitClient() {
        if (!mInitialized) return;

        if (null == mClient) {
            Log.w(TAG, "Unable to deinit since client has not been mInitialized");
            return;
        }

        if (mAndroidSystemFactory != null) {
            mAndroidSystemFactory.release();
        }
        try {
            releasePlayerStateManager();
            mClient.release();
        } catch (Exception e) {
            Log.e(TAG, "Failed to release client");
        }

        // These run even if a release above threw, so the class always returns to its
        // uninitialized state.
        mAndroidSystemFactory = null;
        mClient = null;
        mInitialized = false;
    }

    /**
     * Opens a session for the metadata and closes any open one first, so only one key is tracked.
     * On failure it returns false and mSessionKey holds NO_SESSION_KEY, because cleanupSession
     * resets it even when its own cleanup fails.
     */
    public static boolean createConvivaSession(ContentMetadata metadata) {
        if ((!mInitialized) || (null == mClient)) {
            Log.e(TAG, "Unable to create session since client not mInitialized");
            return false;
        }
        try{
            if (mSessionKey  != Client.NO_SESSION_KEY) {
                cleanupSession();
            }
        }catch (Exception e){
            Log.e(TAG, "Unable to cleanup session: " + e.toString());
            return false;
        }
        try {
            mSessionKey = ConvivaSessionManager.mClient.createSession(metadata);
        } catch (Exception e) {
            Log.e(TAG, "Failed to create session");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Closes the current session if one is open; with no client it only logs a warning.
     */
    public static void cleanupSession() {
        if (mInitialized && null != mClient) {
            if (mSessionKey  != Client.NO_SESSION_KEY) {
                Log.d(TAG, "cleanup session: "+mSessionKey);
                try {
                    mClient.cleanupSession(mSessionKey);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to cleanup");
                    e.printStackTrace();
                }
                // Reset even when the client's cleanup threw, so a failed cleanup never blocks the
                // next createConvivaSession.
                mSessionKey = Client.NO_SESSION_KEY;
            }
        }
        else{
            Log.w(TAG, "Unable to clean session since client not mInitialized");
        }
    }

    /**
     * strSeverity must not be null, because equals is called on it outside the try block.
     */
    public static void reportError(String strError, String strSeverity) {
        if (!mInitialized || null == mClient) {
            Log.e(TAG, "Unable to report error since client not mInitialized");
            return;
        }

        Client.ErrorSeverity errorSeverity = Client.ErrorSeverity.FATAL;
        // Only the exact string "ERROR_WARNING" maps to WARNING; any other value, such as
        // "WARNING", is reported as FATAL.
        if (strSeverity.equals("ERROR_WARNING")) {
            errorSeverity = Client.ErrorSeverity.WARNING;
        }

        try{
            mClient.reportError(mSessionKey, strError, errorSeverity);
        } catch (Exception e){
            Log.e(TAG, "Failed to report error");
            e.printStackTrace();
        }
    }

    /**
     * Detaches the player from the current session; it logs and returns when there is no client or
     * no open session.
     */
    public static void detachPlayer() {

        if (!mInitialized || null == mClient) {
            Log.e(TAG, "Unable to start Ad since client not mInitialized");
            return;
        }

        if (mSessionKey  == Client.NO_SESSION_KEY) {
            Log.e(TAG, "adStart() requires a session");
            return;
        }
        try{
            mClient.detachPlayer(mSessionKey);
        }catch (Exception e){
            Log.e(TAG, "Failed to detachPlayer");
            e.printStackTrace();
        }
    }
    public static void adStart(Client.AdStream adCategory, Client.AdPosition adSequence,
                               Client.AdPlayer adPlayer) {
        if (!mInitialized || null == mClient) {
            Log.e(TAG, "Unable to start Ad since client not mInitialized");
            return;
        }
        if (mSessionKey  == Client.NO_SESSION_KEY) {
            Log.e(TAG, "adStart() requires a session");
            return;
        }
        try{
            // The client call takes adPlayer before adSequence, which is the reverse of this
            // method's parameter order.
            mClient.adStart(mSessionKey, adCategory, adPlayer, adSequence);
        }catch (Exception e){
            Log.e(TAG, "Failed to start Ad");
            e.printStackTrace();
        }
    }

    /**
     * Ends the ad break begun by adStart on the same session key; it needs both a client and an
     * open session.
     */
    public static void adEnd() {
        if (!mInitialized || null == mClient) {
            Log.e(TAG, "Unable to stop Ad since client not mInitialized");
            return;
        }
        if (mSessionKey  == Client.NO_SESSION_KEY) {
            Log.e(TAG, "adEnd() requires a session");
            return;
        }
        try{
            mClient.adEnd(mSessionKey);
        }catch (Exception e){
            Log.e(TAG, "Failed to end Ad");
            e.printStackTrace();
        }
    }

    /**
     * Gets the manager from getPlayerStateManager, which creates and caches it on first use, so
     * attaching also lets seekStart and seekEnd act. Returns false on a missing client, a missing
     * session or a thrown exception.
     */
    public static boolean attachPlayer() {
        if (!mInitialized || null == mClient) {
            Log.e(TAG, "Unable to attach player since client not mInitialized");
            return false;
        }
        if (mSessionKey  == Client.NO_SESSION_KEY) {
            Log.e(TAG, "attachPlayer() requires a session");
            return false;
        }
        try{
            mClient.attachPlayer(mSessionKey, getPlayerStateManager());
        }catch (Exception e){
            Log.e(TAG, "Failed to attach player");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Like the other calls, this one returns without doing anything when the client is not
     * initialized.
     */
    public static void updateContentMetadata(ContentMetadata contentMetadata){
        if (!mInitialized || null == mClient) {
            return;
        }
        try {
            mClient.updateContentMetadata(mSessionKey, contentMetadata);
        }catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error updateContentMetadata");
        }
    }
    /**
     * Sends a named custom event with its attribute map on the current session key; it does
     * nothing when there is no client.
     */
    public static void sendEvent(String eventName,
                                 Map<String, Object> eventInfo){

        if (!mInitialized || null == mClient) {
            return;
        }
        try {
            mClient.sendCustomEvent(mSessionKey, eventName, eventInfo);
        }catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error sendEvent");
        }
    }

    /**
     * The position check runs before the client check, so a negative value is logged even when the
     * client is uninitialized.
     */
    public static void seekStart(int to){

        //ignore unset (negative) positions
        if(to < 0){
            Log.e(TAG, "seekStart() position value not setted ");
            return;
        }
        //check if client and player state manager exist
        if (!mInitialized || null == mClient || null == mPlayerStateManager) {
            return;
        }
        try {
            // Uses a manager already obtained through getPlayerStateManager; returns above if none
            // is set.
            mPlayerStateManager.setPlayerSeekStart(to);
        }catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error seek start");
        }
    }
    /**
     * Closes the seek begun by seekStart and needs no position.
     */
    public static void seekEnd(){

        //check if client and player state manager exist
        if (!mInitialized || null == mClient || null == mPlayerStateManager) {
            return;
        }
        try {
            // Same use of an already set mPlayerStateManager as in seekStart.
            mPlayerStateManager.setPlayerSeekEnd();
        }catch (ConvivaException e) {
            e.printStackTrace();
            Log.e(TAG, "Error seek end");
        }


    }
    /**
     * Null before initClient and after deinitClient.
     */
    public static Client getClient(){
        return mClient;
    }

    /**
     * NO_SESSION_KEY when no session is open.
     */
    public static int getSessionKey() {
        return mSessionKey;
    }

}
