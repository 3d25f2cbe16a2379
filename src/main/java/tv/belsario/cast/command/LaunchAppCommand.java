/*
 * Starts a receiver application on the Cast device through the shared GoogleApiClient from the
 * GoogleCastFacade singleton and hands the resulting session ID to the caller. It follows the same
 * steps as joining. A missing or disconnected client fails the callback at once with
 * GENERIC_ERROR. Otherwise launchApplication is called, and its asynchronous result decides
 * between onSuccess with the session ID and onFailure with COMMAND_FAILED. The only extra input is
 * a flag copied into the LaunchOptions sent with the request.
 */
package tv.belsario.cast.command;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Command to launch a cast app
 */
public class LaunchAppCommand extends Command<String> {
    /**
     * Receiver application ID passed to Cast.CastApi.launchApplication.
     */
    private String appId;
    /**
     * Copied into LaunchOptions through setAndroidReceiverCompatible; it affects only the launch
     * request.
     */
    private boolean androidReceiverCompatible;

    public LaunchAppCommand(String appId, boolean androidReceiverCompatible) {
        this.appId = appId;
        this.androidReceiverCompatible = androidReceiverCompatible;
    }

    @Override
    protected void action(final ICommandCallback<String> commandCallback) {

        GoogleApiClient googleApiClient = GoogleCastFacade.getInstance().getGoogleApiClient();

        if (googleApiClient == null) {
            Logger.w(LOG_TAG, "Trying to launch Google Cast App when GoogleApiClient is null!");
            commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "GoogleApiClient is null"));
            return;
        }
        if (!googleApiClient.isConnected()) {
            Logger.w(LOG_TAG, "Trying to launch Google Cast App when GoogleApiClient is not connected!");
            commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "GoogleApiClient is not connected"));
            return;
        }

        Logger.d(LOG_TAG, "Launching app with appStoreID=" + appId + "appType " + androidReceiverCompatible);

            // Options are built fresh on each action from a field set only in the constructor, so
            // a different flag value needs a new command instance.
            LaunchOptions launchOptions = new LaunchOptions.Builder().setAndroidReceiverCompatible(androidReceiverCompatible).build();
            // launchApplication returns immediately, and onResult fires later when the result is
            // delivered, after action has returned.
            Cast.CastApi.launchApplication(googleApiClient, appId, launchOptions).setResultCallback(
                    new ResultCallback<Cast.ApplicationConnectionResult>() {
                        @Override
                        public void onResult(Cast.ApplicationConnectionResult result) {
                            Status status = result.getStatus();
                            if (status.isSuccess()) {
                                ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
                                String sessionId = result.getSessionId();
                                String applicationStatus = result.getApplicationStatus();
                                // wasLaunched is only logged, so callers cannot tell from
                                // onSuccess whether the app was newly started.
                                boolean wasLaunched = result.getWasLaunched();
                                Logger.d(LOG_TAG, "Received sessionID =" + sessionId + " wasLaunched=" + wasLaunched + " appStatus=" + applicationStatus + " appData=" + applicationMetadata.toString());
                                if (commandCallback != null) {
                                    commandCallback.onSuccess(sessionId);
                                }
                            } else {
                                String statusMessage = "";
                                if (result != null && result.getStatus() != null) {
                                    statusMessage = result.getStatus().getStatusMessage();
                                }
                                // Launch failures become COMMAND_FAILED with the status message,
                                // which is empty if no status is present.
                                Logger.e(LOG_TAG, "error launching app: error = " + statusMessage);
                                if (commandCallback != null) {
                                    commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", statusMessage));
                                }
                            }
                        }
                    }
            );
    }
}
