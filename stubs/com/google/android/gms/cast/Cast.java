// Stand-in for com.google.android.gms.cast.Cast of the Google Cast SDK (play-services-cast, not
// served; a device SDK). The receiver application is kept in the client: launching or joining it
// succeeds, messages sent on a namespace are accepted, and the volume is remembered.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class Cast {

    public static final Api<CastOptions> API = new Api<>("Cast.API");

    public static final CastApi CastApi = new CastApi();

    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }

    /**
     * No code in this stub ever calls these methods, unlike the Cast SDK, which reports receiver
     * disconnects, status and volume changes through them.
     */
    public static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }

        public void onApplicationStatusChanged() {
        }

        public void onVolumeChanged() {
        }
    }

    public interface ApplicationConnectionResult extends Result {
        ApplicationMetadata getApplicationMetadata();

        String getApplicationStatus();

        String getSessionId();

        boolean getWasLaunched();
    }

    public static final class CastOptions {
        final CastDevice castDevice;
        final Listener listener;

        private CastOptions(Builder builder) {
            castDevice = builder.castDevice;
            listener = builder.listener;
        }

        public static final class Builder {
            private final CastDevice castDevice;
            private final Listener listener;

            public Builder(CastDevice castDevice, Listener listener) {
                this.castDevice = castDevice;
                this.listener = listener;
            }

            /**
             * The flag is ignored here, unlike the Cast SDK, which turns verbose logging on or
             * off.
             */
            public Builder setVerboseLoggingEnabled(boolean enabled) {
                return this;
            }

            public CastOptions build() {
                return new CastOptions(this);
            }
        }
    }

    /** The receiver side as one client sees it. */
    private static final class Receiver {
        String applicationId;
        String sessionId;
        double volume = 1.0;
        boolean mute;
        final Map<String, MessageReceivedCallback> callbacks = new java.util.HashMap<>();
    }

    public static final class CastApi {
        private final Map<GoogleApiClient, Receiver> receivers = new WeakHashMap<>();

        private synchronized Receiver receiver(GoogleApiClient client) {
            Receiver receiver = receivers.get(client);
            if (receiver == null) {
                receiver = new Receiver();
                receivers.put(client, receiver);
            }
            return receiver;
        }

        private PendingResult<ApplicationConnectionResult> connect(GoogleApiClient client, String appId, boolean launch) {
            Receiver receiver = receiver(client);
            final boolean wasLaunched = launch && !appId.equals(receiver.applicationId);
            if (wasLaunched || receiver.sessionId == null) {
                receiver.applicationId = appId;
                receiver.sessionId = UUID.randomUUID().toString();
            }
            final ApplicationMetadata metadata = new ApplicationMetadata(appId);
            final String sessionId = receiver.sessionId;
            return new PendingResult<ApplicationConnectionResult>(new ApplicationConnectionResult() {
                public ApplicationMetadata getApplicationMetadata() { return metadata; }
                public String getApplicationStatus() { return "Ready"; }
                public String getSessionId() { return sessionId; }
                public boolean getWasLaunched() { return wasLaunched; }
                public Status getStatus() { return Status.SUCCESS; }
            });
        }

        /**
         * The launch options are ignored here, unlike the Cast SDK, which sends them with the
         * launch.
         */
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String appId, LaunchOptions options) {
            return connect(client, appId, true);
        }

        public PendingResult<ApplicationConnectionResult> joinApplication(GoogleApiClient client, String appId) {
            return connect(client, appId, false);
        }

        public PendingResult<Status> leaveApplication(GoogleApiClient client) {
            Receiver receiver = receiver(client);
            receiver.sessionId = null;
            return new PendingResult<>(Status.SUCCESS);
        }

        public ApplicationMetadata getApplicationMetadata(GoogleApiClient client) {
            return new ApplicationMetadata(receiver(client).applicationId);
        }

        /**
         * The callback is only stored and is never called, since no receiver message ever arrives
         * in this stub, unlike the Cast SDK.
         */
        public void setMessageReceivedCallbacks(GoogleApiClient client, String namespace, MessageReceivedCallback callback) {
            receiver(client).callbacks.put(namespace, callback);
        }

        public void removeMessageReceivedCallbacks(GoogleApiClient client, String namespace) {
            receiver(client).callbacks.remove(namespace);
        }

        public PendingResult<Status> sendMessage(GoogleApiClient client, String namespace, String message) {
            boolean open = client.isConnected() && receiver(client).sessionId != null;
            return new PendingResult<>(open ? Status.SUCCESS : new Status(2005, "Not connected to an application"));
        }

        /**
         * Only stores the level: the call never throws and sends nothing, and no Listener callback
         * follows.
         */
        public void setVolume(GoogleApiClient client, double volume) throws IOException {
            receiver(client).volume = volume;
        }

        public double getVolume(GoogleApiClient client) {
            return receiver(client).volume;
        }

        public void setMute(GoogleApiClient client, boolean mute) {
            receiver(client).mute = mute;
        }

        public boolean isMute(GoogleApiClient client) {
            return receiver(client).mute;
        }
    }
}
