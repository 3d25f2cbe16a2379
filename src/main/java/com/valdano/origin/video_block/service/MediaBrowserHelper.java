/*
 * Keeps a connection to a media browser service, and the controller of its session, for a
 * subclass. onStart builds a browser and connects. On connection, a controller is made from the
 * session token, every held callback is registered on it, onConnected is called and the root is
 * subscribed, whose children reach onChildrenLoaded. onStop unregisters the callbacks and
 * disconnects, and a later onStart connects anew.
 */
package com.valdano.origin.video_block.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to a media browser service: once connected it gives the service's session a controller, hands that
 * controller the registered callbacks and loads the children of the service's root.
 */
public abstract class MediaBrowserHelper {
    private static final String TAG = MediaBrowserHelper.class.getSimpleName();

    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    /**
     * Kept across connections, so each new controller gets all of the callbacks; onStop leaves
     * this list intact.
     */
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    /**
     * Forwards the root's children to the hook that a subclass overrides.
     */
    private final MediaBrowserCompat.SubscriptionCallback subscriptionCallback = new MediaBrowserCompat.SubscriptionCallback() {
        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
            MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
        }
    };

    private final MediaBrowserCompat.ConnectionCallback connectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            try {
                // If the controller can't be made, the error is logged, onConnected isn't called
                // and nothing is subscribed.
                mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
                for (MediaControllerCompat.Callback callback : callbacks) {
                    mediaController.registerCallback(callback);
                }
                // The callbacks are already on the controller by the time the subclass sees it.
                MediaBrowserHelper.this.onConnected(mediaController);
                mediaBrowser.subscribe(mediaBrowser.getRoot(), subscriptionCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "No controller for the media session", e);
            }
        }
    };

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        callbacks.add(callback);
        // Before the connection the callback is only held, and onConnected registers it later.
        if (mediaController != null) {
            mediaController.registerCallback(callback);
        }
    }

    /** Connects to the service. */
    public void onStart() {
        // A second onStart before onStop does nothing.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass), connectionCallback, null);
            mediaBrowser.connect();
        }
    }

    /** Leaves the service: the callbacks are taken off the controller. */
    public void onStop() {
        // The callbacks come off before the disconnect. Setting the controller to null makes
        // getMediaController return null again.
        if (mediaController != null) {
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
        }
        // Cleared so that the next onStart makes a new browser.
        mediaBrowser = null;
    }

    /** The controller of the service's session, or null before the connection. */
    protected MediaControllerCompat getMediaController() {
        return mediaController;
    }

    /**
     * A hook that does nothing unless a subclass overrides it; onChildrenLoaded below works the
     * same way.
     */
    protected void onConnected(@NonNull MediaControllerCompat mediaController) {
    }

    protected void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {
    }
}
