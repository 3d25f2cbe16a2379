/*
 * Joins a receiver application that is already running on the Cast device, using the stored app ID
 * and the shared GoogleApiClient held by the GoogleCastFacade singleton. The client must exist and
 * be connected when action runs. Otherwise the callback fails at once with GENERIC_ERROR and no
 * Cast call is made. On success the callback receives only the session ID, and a failed status
 * becomes a COMMAND_FAILED error carrying the status message.
 */
package tv.belsario.cast.command;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Command to join a cast app
 */
public class JoinAppCommand extends Command<String> {

    /**
     * Receiver application ID, handed unchanged to Cast.CastApi.joinApplication.
     */
    private String appId;

    public JoinAppCommand(String appId) {
        this.appId = appId;
    }

    @Override
    protected void action(final ICommandCallback<String> commandCallback) {

        // The client is fetched on each run, so whatever the facade holds at that moment is used.
        GoogleApiClient googleApiClient = GoogleCastFacade.getInstance().getGoogleApiClient();

        if (googleApiClient == null) {
            Logger.w(LOG_TAG, "Trying to Join Google Cast App when GoogleApiClient is null!");
            commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "GoogleApiClient is null"));
            return;
        }
        if (!googleApiClient.isConnected()) {
            Logger.w(LOG_TAG, "Trying to Join Google Cast App when GoogleApiClient is not connected!");
            commandCallback.onFailure(BelsarioError.newError("GENERIC_ERROR", "GoogleApiClient is not connected"));
            return;
        }

        Logger.d(LOG_TAG, "Joining app with appStoreID=" + appId);

        // The call returns at once and onResult runs later when the join completes, so action
        // returns before the callback is invoked.
        Cast.CastApi.joinApplication(googleApiClient, appId).setResultCallback(
                new ResultCallback<Cast.ApplicationConnectionResult>() {
                    @Override
                    public void onResult(Cast.ApplicationConnectionResult result) {
                        Status status = result.getStatus();
                        if (status.isSuccess()) {
                            ApplicationMetadata applicationMetadata = result.getApplicationMetadata();
                            // The session ID is the only value passed on to the caller; metadata,
                            // app status and the launched flag only go to the log.
                            String sessionId = result.getSessionId();
                            String applicationStatus = result.getApplicationStatus();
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
                            Logger.e(LOG_TAG, "Error joining app: error = " + statusMessage);
                            if (commandCallback != null) {
                                // A failed join maps to COMMAND_FAILED with the status message,
                                // which stays empty when no status is present.
                                commandCallback.onFailure(BelsarioError.newError("COMMAND_FAILED", statusMessage));
                            }
                        }
                    }
                }
        );
    }
}
