/*
 * Declares launching with deep-link parameters, an auto-launch switch and a launched notification.
 * LaunchCallback separates success, failure, warning and an error carrying a busy package's name
 * and version.
 */
package tv.belsario.device.remote.controller;

import java.util.HashMap;

import tv.belsario.utils.BelsarioError;

public interface LaunchHandler {

    interface LaunchCallback {
        void onSuccess();
        void onFailure(BelsarioError belsarioError);
        void onWarning(BelsarioError belsarioError);
        void onError(int errorCode, String busyPackageName, int busyPackageVersion);

    }

    void launch(HashMap<String, String> deepLink, LaunchCallback callback);
    void setAutoLaunch(boolean autoLaunch);
    void onLaunched();
}
