package tv.belsario.device.remote.controller;

import tv.belsario.utils.ICommandCallback;

/**
 * App store install flow; each can* method tells whether the matching action is supported.
 */
public interface AppInstallHandler {
    void launchAppStore2(ICommandCallback<Boolean> callback);
    void confirmAppInstall2(ICommandCallback<Boolean> callback);
    boolean canConfirmInstall();
    void cancelAppInstall2(ICommandCallback<Boolean> callback);
    boolean canCancelInstall();
    void pollAppInstalled2(ICommandCallback<Boolean> callback);
}
