/*
 * The status is an untyped Object, so its shape is up to the host; the Activity lets the host
 * start its own sign-in from it.
 */
package tv.belsario.api;

import android.app.Activity;

/**
 * Host adapter that tells the SDK whether the app's user is signed in, and starts the app's own
 * sign-in when a flow needs it.
 */
public interface IAuthenticationAdapter {

    /**
     * @return the user's authentication status, or null when no user is signed in
     */
    Object getUserAuthenticationStatus();

    void startUserAuthentication(Activity activity);
}
