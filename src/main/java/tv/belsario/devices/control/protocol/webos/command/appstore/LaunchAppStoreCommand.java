/*
 * Bridges the generic Command flow to the webOS socket queue: action wraps the stored app id and
 * the caller's callback in a socket-level launch command.
 */
package tv.belsario.devices.control.protocol.webos.command.appstore;

import tv.belsario.app.websocket.WebSocketCommandQueue;
import tv.belsario.utils.Command;
import tv.belsario.utils.ICommandCallback;

/**
 * Launches the app store
 *
 */
public class LaunchAppStoreCommand extends Command {

    private WebSocketCommandQueue commandQueue;
    private String appId;

    public LaunchAppStoreCommand(WebSocketCommandQueue commandQueue, String appId) {
        super();
        this.commandQueue = commandQueue;
        this.appId = appId;
    }
    
    @Override
    protected void action(final ICommandCallback callback) {
        tv.belsario.webos.command.LaunchAppStoreCommand launchAppStoreCommand = new tv.belsario.webos.command.LaunchAppStoreCommand(appId, callback);
        // action returns as soon as the command is queued; the outcome reaches the caller only
        // through the callback handed to the queued command.
        commandQueue.addCommand(launchAppStoreCommand);
    }
}
