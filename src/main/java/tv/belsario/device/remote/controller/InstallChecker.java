/*
 * Declares an asynchronous installed-app check with a Boolean callback and a query for whether
 * installation is required.
 */
package tv.belsario.device.remote.controller;

import tv.belsario.utils.ICommandCallback;

public interface InstallChecker {
    void checkAppInstalled(ICommandCallback<Boolean> callback);
    boolean requiresAppInstall();
}
