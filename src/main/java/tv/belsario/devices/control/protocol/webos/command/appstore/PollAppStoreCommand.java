/*
 * Asks the TV for its foreground app id and reports whether it matches a fixed app store id.
 * action queues a foreground-app query whose own callback compares the returned id. A match ends
 * in onSuccess(true), while a mismatch, a null id or a failed query all end in onFailure on the
 * caller's callback.
 */
package tv.belsario.devices.control.protocol.webos.command.appstore;

import tv.belsario.app.websocket.WebSocketCommandQueue;
import tv.belsario.webos.command.GetForegroundAppCommand;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

/**
 * Checks whether the app store is the app running in the foreground
 *
 */
public class PollAppStoreCommand extends Command {

    private WebSocketCommandQueue commandQueue;
    /**
     * Compared case-insensitively with the foreground app id; being static, every instance checks
     * the same id.
     */
    private static String appStoreId = "com.webos.app.discovery";

    public PollAppStoreCommand(WebSocketCommandQueue commandQueue) {
        super();
        this.commandQueue = commandQueue;
    }
    
    @Override
    protected void action(final ICommandCallback callback) {

        GetForegroundAppCommand getFgAppCommand =
                new GetForegroundAppCommand(new ICommandCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The cast assumes the query reports the app id as a String; any other
                        // type would throw ClassCastException here.
                        String currentRunningAppId = (String) object;
                        checkRunningApp(currentRunningAppId);
                    }

                    @Override
                    public void onFailure(BelsarioError err) {
                        // A null error still yields a log line; the same, possibly null, error is
                        // then passed on unchanged.
                        String errMsg = (err != null) ? err.getLocalizedMessage() : "Unknown error";
                        Logger.e(LOG_TAG, "Failed to verify running state of the app store. Error = " + errMsg);
                        callback.onFailure(err);
                    }

                    public void checkRunningApp(String currentRunningAppId) {
                        // Null or "NONE" counts as not running; for example
                        // "COM.WEBOS.APP.DISCOVERY" matches the store id, while "NONE" ends in
                        // onFailure.
                        if (currentRunningAppId != null &&
                                !currentRunningAppId.equalsIgnoreCase("NONE") &&
                                currentRunningAppId.equalsIgnoreCase(appStoreId)) {
                            Logger.d(LOG_TAG, "App store is running");
                            callback.onSuccess(true);
                        } else {
                            Logger.d(LOG_TAG, "App store is not running");
                            callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "App store is not running"));
                        }
                    }
                });

        commandQueue.addCommand(getFgAppCommand);
    }
}
