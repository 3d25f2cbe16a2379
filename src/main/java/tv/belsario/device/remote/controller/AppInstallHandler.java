/*
 * Declares store launch and confirm, cancel and poll install operations with Boolean callbacks,
 * plus queries for whether confirm and cancel are offered.
 */
package tv.belsario.device.remote.controller;

import tv.belsario.utils.ICommandCallback;

public interface AppInstallHandler {
    void launchAppStore(ICommandCallback<Boolean> callback);
    void confirmAppInstall(ICommandCallback<Boolean> callback);
    boolean canConfirmInstall();
    void cancelAppInstall(ICommandCallback<Boolean> callback);
    boolean canCancelInstall();
    void pollAppInstall(ICommandCallback<Boolean> callback);
}
