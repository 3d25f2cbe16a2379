/*
 * Keeps one process-wide Google Play services client for the Cast API and drives a remote media
 * player and custom message channels through it. connect builds the client for a device, and its
 * outcome reaches the stored callback once, from onConnected or onConnectionFailed. Cast device
 * events arrive at mCastListener and player status updates at
 * mRemoteMediaPlayerStatusUpdatedListener, and both pass each event on to every listener
 * registered with the facade. Media commands first need registerRemoteMediaPlayer to have created
 * the player; until then, or while the client is null, they do nothing. After a suspension,
 * onConnected rebuilds the player itself, and nearly every call logs and swallows library
 * exceptions instead of throwing.
 */
package tv.belsario.sync.channel.implementations.googlecast;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Belsario implementation of Google Cast Facade.
 */
public class GoogleCastFacade implements
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {

    private static final String LOG_TAG = "GoogleCastFacade";

    // Singleton pattern
    private static volatile GoogleCastFacade sGoogleCastFacade = null;
    /**
     * Guards only the first creation of the instance in getInstance; no other field of the class
     * is read or written under this lock.
     */
    private static Object lock = new Object();

    /**
     * Private properties for state
     */
    // Private properties
    private GoogleApiClient mGoogleApiClient;

    /**
     * Set by onConnectionSuspended and cleared by onConnected, which then rebuilds the media
     * player; it is how a reconnection is told apart from a first connection.
     */
    private boolean mIsSuspended = false;

    /**
     * Pending result of the latest connect call. Each path that reports it sets it back to null,
     * so it fires at most once; a second connect before the first result replaces it, and the
     * earlier caller is then never told.
     */
    private ICommandCallback mConnectionCallback;

    /**
     * Only stored and returned by the accessors at the end; nothing in this class reads it.
     */
    private String mSessionID;

    /**
     * Created only by registerRemoteMediaPlayer; while it is null, every media command returns
     * without sending anything.
     */
    private RemoteMediaPlayer mRemoteMediaPlayer;


    /**
     * Methods and interfaces for connection listeners
     */

    private CopyOnWriteArraySet<Cast.Listener> mCastStatusListeners;

    /**
     * Copy-on-write sets, so the callbacks iterate over a snapshot and a listener may register or
     * unregister, even from inside a callback, without a ConcurrentModificationException; adding
     * the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<RemoteMediaPlayer.OnStatusUpdatedListener> mRemoteMediaPlayerStatusListeners;

    /**
     * Handed to the Cast options when the client is built, so it receives device events for that
     * client's whole life and forwards each one to the registered Cast listeners.
     */
    private Cast.Listener mCastListener = new Cast.Listener() {

        @Override
        public void onApplicationDisconnected(int statusCode) {
            Logger.d(LOG_TAG, "Application disconnected with status=" + statusCode);
            for (Cast.Listener listener : mCastStatusListeners) {
                listener.onApplicationDisconnected(statusCode);
            }
        }

        @Override
        public void onApplicationStatusChanged() {
            Logger.d(LOG_TAG, "Application status changed");
            for (Cast.Listener listener : mCastStatusListeners) {
                listener.onApplicationStatusChanged();
            }
        }

        @Override
        public void onVolumeChanged() {
            Logger.d(LOG_TAG, "CastListener onVolumeChanged");
            for (Cast.Listener listener : mCastStatusListeners) {
                listener.onVolumeChanged();
            }
        }
    };

    /**
     * Attached to every new player, so status listeners registered once keep receiving updates
     * after the player is replaced on reconnection.
     */
    private RemoteMediaPlayer.OnStatusUpdatedListener mRemoteMediaPlayerStatusUpdatedListener = new RemoteMediaPlayer.OnStatusUpdatedListener() {
        @Override
        public void onStatusUpdated() {
            Logger.v(LOG_TAG, "RemoteMediaPlayer onStatusUpdated");
            for (RemoteMediaPlayer.OnStatusUpdatedListener listener : mRemoteMediaPlayerStatusListeners) {
                listener.onStatusUpdated();
            }
        }
    };

    /**
     * Methods to manage the singleton for Google Cast SDK facade
     */
    public static GoogleCastFacade getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // volatile field makes sure other threads see a fully constructed object.
        if (sGoogleCastFacade == null) {
            synchronized (lock) {
                if (sGoogleCastFacade == null) {
                    sGoogleCastFacade = new GoogleCastFacade();
                }
            }
        }
        return sGoogleCastFacade;
    }

    private GoogleCastFacade() {
        mCastStatusListeners = new CopyOnWriteArraySet<Cast.Listener>();
        mRemoteMediaPlayerStatusListeners = new CopyOnWriteArraySet<RemoteMediaPlayer.OnStatusUpdatedListener>();
    }

    /**
     * Methods to manage connection to GoogleAPIClient
     */

    public void connect(CastDevice device, Context context, ICommandCallback<Boolean> connectionCallback) {

        Logger.d(LOG_TAG, "Connecting to Google Play Services...");

        // Stored before branching so that the asynchronous onConnected or onConnectionFailed can
        // report to it later.
        mConnectionCallback = connectionCallback;

        // Look for an existing client connection to GooglePlayServices
        if (mGoogleApiClient == null) {
            // Device and context are used only on this path, so a later connect with a different
            // device reuses the client bound to the first device until disconnect or
            // clearGoogleAPIClient sets the field to null.
            Logger.d(LOG_TAG, "Acquiring a new connection to Google Play services for " + device.getFriendlyName());
            Cast.CastOptions.Builder apiOptionsBuilder = new Cast.CastOptions.Builder(device, mCastListener)
                    .setVerboseLoggingEnabled(true);
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Cast.API, apiOptionsBuilder.build())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            // Asynchronous: the result arrives later in onConnected or onConnectionFailed, not
            // here.
            mGoogleApiClient.connect();
        } else if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            // The client exists but is idle, for example after a failed connection, so it is
            // reconnected with its original device binding.
            Logger.d(LOG_TAG, "Connecting with previous GoogleApiClient...");
            mGoogleApiClient.connect();
        } else {

            // Already connected: report SUCCESS. While still connecting, the stored callback is
            // left for onConnected or onConnectionFailed to report.
            Logger.d(LOG_TAG, "GoogleApiClient is already connected to Google Play Services");
            // Success is reported here only once the client is actually connected.
            if (mConnectionCallback != null && mGoogleApiClient.isConnected()) {
                // Reached only when already connected; when still connecting, the callback stays
                // stored for the connection callbacks.
                mConnectionCallback.onSuccess(true);
                mConnectionCallback = null;
            }

        }

    }

    public boolean isConnected() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnected());
    }

    public boolean isConnecting() {
        return (mGoogleApiClient != null && mGoogleApiClient.isConnecting());
    }

    public String getRunningApplicationId() {
        String appId = null;
        try {
            // Any exception, including a NullPointerException when no metadata is returned, is
            // logged and the method returns null.
            ApplicationMetadata am = Cast.CastApi.getApplicationMetadata(mGoogleApiClient);
            appId = am.getApplicationId();
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return appId;
    }

    public boolean isVideoPlaying() {
        // True for playing, buffering or paused, false for idle, unknown or no status; the status
        // is fetched again for each comparison.
        return mRemoteMediaPlayer != null && mRemoteMediaPlayer.getMediaStatus() != null &&
                (MediaStatus.PLAYER_STATE_PLAYING == mRemoteMediaPlayer.getMediaStatus().getPlayerState() ||
                        MediaStatus.PLAYER_STATE_BUFFERING == mRemoteMediaPlayer.getMediaStatus().getPlayerState() ||
                        MediaStatus.PLAYER_STATE_PAUSED == mRemoteMediaPlayer.getMediaStatus().getPlayerState());
    }


    public void disconnect() {
        Logger.d(LOG_TAG, "Disconnecting from GoogleApiClient...");
        if (mGoogleApiClient != null) {
            // Disconnect connection to Google Play services
            mGoogleApiClient.disconnect();
            // Setting the field to null makes the next connect build a fresh client; the player,
            // listener sets and suspension flag are left as they are.
            mGoogleApiClient = null;
        }
    }

    /**
     * Methods to manage Google Cast Channels
     */

    public boolean addCustomChannel(String namespace,
                                    Cast.MessageReceivedCallback messageCallback) {

        // True only when a client exists and registering the callback did not throw; it says
        // nothing about whether the receiver ever sends on that namespace.
        boolean addedChannel = false;
        if (mGoogleApiClient != null) {
            try {
                Cast.CastApi.setMessageReceivedCallbacks(mGoogleApiClient,
                        namespace, messageCallback);
                addedChannel = true;
            } catch (Exception e) {
                Logger.e(LOG_TAG,
                        "Error adding custom channel : " + e.getLocalizedMessage());
            }
        }
        return addedChannel;
    }

    public void removeCustomChannel(String namespace) {
        if (mGoogleApiClient != null) {
            try {
                Cast.CastApi.removeMessageReceivedCallbacks(mGoogleApiClient,
                        namespace);
            } catch (Exception e) {
                Logger.e(LOG_TAG,
                        "Error removing custom channel : " + e.getLocalizedMessage());
            }
        }
    }

    public void sendMessage(String namespace,
                            String message, final ICommandCallback<Boolean> callback) {

        if (mGoogleApiClient != null) {

            try {
                // Sending is asynchronous: the callback is answered from onResult when the result
                // arrives, or right away below when sending cannot start.
                PendingResult<Status> result = Cast.CastApi.sendMessage(mGoogleApiClient, namespace, message);
                result.setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status statusResult) {
                        if (statusResult.isSuccess()) {
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(BelsarioError.newError("COMMAND_FAILED"));
                            }
                        }

                    }
                });
                // Returns so the caller's callback is not also told of a failure below; only a
                // null client or an exception thrown while sending reaches that code.
                return;
            } catch (Exception e) {
                Logger.e(LOG_TAG,
                        "Error sending message on custom channel : "
                                + e.getLocalizedMessage());
            }

        }

        // Synchronous failure path, with the same error code that a failed send reports
        // asynchronously.
        if (callback != null) {
            callback.onFailure(BelsarioError.newError("COMMAND_FAILED"));
        }

    }

    @Override
    public void onConnected(Bundle connectionHint) {

        Logger.d(LOG_TAG, "GoogleApiClient onConnected() [CONNECTED]");

        // We will get a connected() callback if there was an actual connection made or if there was
        // just a reconnection.  We know that we went to a suspended state, so lets discriminate.
        if (!isConnected()) {
            return;
        }

        // Only a reconnection after a suspension rebuilds the player here; on a first connection
        // mRemoteMediaPlayer stays null until registerRemoteMediaPlayer is called from outside.
        if (mIsSuspended) {
            mIsSuspended = false;
            registerRemoteMediaPlayer();
        }

        // Reports the connection that connect started, or the reconnection after a suspension when
        // a callback was still stored.
        if (mConnectionCallback != null) {
            mConnectionCallback.onSuccess(true);
            mConnectionCallback = null;
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {

        Logger.d(LOG_TAG, "GoogleApiClient onConnectionSuspended() [SUSPENDED]");
        // Only the flag changes: the client is kept and the pending connect callback is neither
        // told nor cleared.
        mIsSuspended = true;

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        Logger.d(LOG_TAG, "GoogleApiClient onConnectionSuspended() [FAILED] error = "
                + result.getErrorMessage());

        // The client stays non-null after a failure, so the next connect takes the reconnect
        // branch with the same client.
        if (mConnectionCallback != null) {
            mConnectionCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", result.getErrorMessage()));
            mConnectionCallback = null;
        }

    }


    /**
     * Google Cast control methods
     */
    public void registerCastListener(Cast.Listener listener) {
        mCastStatusListeners.add(listener);
    }

    public void unregisterCastListener(Cast.Listener listener) {
        mCastStatusListeners.remove(listener);
    }

    public void load(final MediaInfo mediaInfo, final long position) {

        // mediaInfo is read before the try block, so a null argument throws to the caller instead
        // of being logged.
        Logger.d(LOG_TAG, String.format("command: load %s", mediaInfo.getContentId()));

        try {
            // Loads with autoplay on, starting at the given position (milliseconds in the Cast
            // library), with no active track ids and no custom data.
            if (mGoogleApiClient != null && mRemoteMediaPlayer != null) {
                final PendingResult<RemoteMediaPlayer.MediaChannelResult> result =
                        mRemoteMediaPlayer.load(
                                mGoogleApiClient,
                                mediaInfo,
                                true,
                                position,
                                null,
                                null
                        );

                // The load result is only logged; the caller learns of playback through the status
                // listeners.
                result.setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                        if (mediaChannelResult != null) {
                            Status status = mediaChannelResult.getStatus();
                            if (status != null) {
                                Logger.d(LOG_TAG, "command: load - success = " + status.isSuccess());
                                Logger.d(LOG_TAG, "command: load - " + mediaChannelResult.getStatus().toString());
                            } else {
                                Logger.d(LOG_TAG, "command: load - result status is null");
                            }
                        } else {
                            Logger.d(LOG_TAG, "command: load - result is null");
                        }

                    }
                });
                return;
            }
            // Logs which of the two prerequisites, client or player, was present, as two booleans.
            Logger.w(LOG_TAG, String.format("Unable to send load command - %s %s", (mGoogleApiClient != null), (mRemoteMediaPlayer != null)));
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public void play() {

        try {
            if (mGoogleApiClient != null && mRemoteMediaPlayer != null) {
                Logger.d(LOG_TAG, "command: play");
                // The returned result is ignored; only exceptions thrown while sending are logged.
                mRemoteMediaPlayer.play(mGoogleApiClient);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public void pause() {

        try {
            if (mGoogleApiClient != null && mRemoteMediaPlayer != null) {
                Logger.d(LOG_TAG, "command: pause");
                mRemoteMediaPlayer.pause(mGoogleApiClient).setResultCallback(new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {

                    @Override
                    public void onResult(RemoteMediaPlayer.MediaChannelResult result) {
                        // The outcome is only logged, with the numeric status code on failure.
                        if (result.getStatus().isSuccess()) {
                            Logger.v(LOG_TAG, "Pause command sent successfully");
                        } else {
                            Logger.e(LOG_TAG, "Error sending Pause command: " + result.getStatus().getStatusCode());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public void stop() {

        Logger.d(LOG_TAG, "command: stop");
        try {
            if (mGoogleApiClient != null && mRemoteMediaPlayer != null) {
                mRemoteMediaPlayer.stop(mGoogleApiClient);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public void seek(long position) {

        Logger.d(LOG_TAG, "command: seek to position " + position);
        try {
            if (mGoogleApiClient != null && mRemoteMediaPlayer != null) {
                // Position is in milliseconds as the Cast library expects; the result is not
                // checked.
                mRemoteMediaPlayer.seek(mGoogleApiClient, position);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public void setActiveTracks(long[] activeTrackIds) {

        Logger.d(LOG_TAG, "command: set active tracks");
        try {
            if (mGoogleApiClient != null && mRemoteMediaPlayer != null) {
                // Passes the array as given, so the receiver decides how an empty array is
                // treated.
                mRemoteMediaPlayer.setActiveMediaTracks(mGoogleApiClient, activeTrackIds);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public void requestStatus() {

        Logger.d(LOG_TAG, "command: request status");
        try {
            if (mGoogleApiClient != null && mRemoteMediaPlayer != null) {
                // The answer is not returned here; it comes back through the status-updated
                // listener fan-out.
                mRemoteMediaPlayer.requestStatus(mGoogleApiClient);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public com.google.android.gms.cast.MediaStatus getMediaStatus() {

        Logger.v(LOG_TAG, "command: get media status");
        com.google.android.gms.cast.MediaStatus status = null;
        try {
            if (mRemoteMediaPlayer != null) {
                // Returns the player's last cached status, which stays null until the receiver has
                // sent one.
                status = mRemoteMediaPlayer.getMediaStatus();
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }

        return status;
    }

    // Stream Volume
    public void setStreamVolume(float volume) {
        try {
            // Unlike the other volume methods, this one also requires the client to be connected.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // any positive "set volume" resets the "mute" state
                if (isStreamMute() && volume > 0.0f) {
                    muteStreamVolume(false);
                }

                Cast.CastApi.setVolume(mGoogleApiClient, volume);
            }
        } catch (IOException e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    public float getStreamVolume() {
        // Returns 0 when there is no client or the call throws, which looks the same as a real
        // zero volume.
        float streamVolume = 0;
        try {
            if (mGoogleApiClient != null) {
                // The Cast API reports volume as a double, narrowed to float here.
                streamVolume = (float) Cast.CastApi.getVolume(mGoogleApiClient);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return streamVolume;
    }

    public void muteStreamVolume(boolean muteState) {
        try {
            if (mGoogleApiClient != null) {
                Cast.CastApi.setMute(mGoogleApiClient, muteState);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
    }

    public boolean isStreamMute() {
        // Returns false when there is no client or the call throws, so unknown is reported as not
        // muted.
        boolean muteState = false;
        try {
            if (mGoogleApiClient != null) {
                muteState = Cast.CastApi.isMute(mGoogleApiClient);
            }
        } catch (Exception e) {
            Logger.w(LOG_TAG, e.getLocalizedMessage());
        }
        return muteState;
    }

    public void registerRemoteMediaPlayer() {

        Logger.d(LOG_TAG, "Registering messaged received");

        // The player is replaced and its listener attached before the client check, so the facade
        // holds a new player even with no client, although commands still need the client.
        mRemoteMediaPlayer = new RemoteMediaPlayer();
        mRemoteMediaPlayer.setOnStatusUpdatedListener(mRemoteMediaPlayerStatusUpdatedListener);

        if (mGoogleApiClient == null) {
            return;
        }

        try {
            // Registers the player as the handler for its own media namespace so that status
            // messages from the receiver reach it.
            Cast.CastApi.setMessageReceivedCallbacks(mGoogleApiClient,
                    mRemoteMediaPlayer.getNamespace(),
                    mRemoteMediaPlayer);
        } catch (Exception e) {
            Logger.e(LOG_TAG, "Exception while creating media channel"
                    + e.getLocalizedMessage());
        }

        try {
            // Asks once for the current status so the player's cached status is filled without
            // waiting for the receiver; the outcome is only logged.
            mRemoteMediaPlayer.requestStatus(mGoogleApiClient)
                    .setResultCallback(
                            new ResultCallback<RemoteMediaPlayer.MediaChannelResult>() {
                                @Override
                                public void onResult(
                                        RemoteMediaPlayer.MediaChannelResult mediaChannelResult) {
                                    if (!mediaChannelResult.getStatus().isSuccess()) {
                                        Logger.w(LOG_TAG,
                                                "Failed to request status.");
                                    } else {
                                        Logger.d(LOG_TAG,
                                                "Received requested status.");
                                    }
                                }
                            });
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getLocalizedMessage());
        }

    }

    public void registerRemoteMediaPlayerStatusListener(RemoteMediaPlayer.OnStatusUpdatedListener listener) {
        mRemoteMediaPlayerStatusListeners.add(listener);
    }

    public void unRegisterRemoteMediaPlayerStatusListener(RemoteMediaPlayer.OnStatusUpdatedListener listener) {
        mRemoteMediaPlayerStatusListeners.remove(listener);
    }

    public void clearGoogleAPIClient() {
        // Drops the reference without disconnecting, unlike disconnect; the next connect then
        // builds a new client.
        this.mGoogleApiClient = null;
    }

    public GoogleApiClient getGoogleApiClient() {
        // Exposes the shared client, which callers can use directly alongside the facade.
        return mGoogleApiClient;
    }


    public String getSessionID() {
        return mSessionID;
    }

    public void setSessionID(String sessionID) {
        mSessionID = sessionID;
    }
}
