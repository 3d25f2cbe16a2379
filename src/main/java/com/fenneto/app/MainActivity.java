/*
 * Forwards every permission result to the sign-on service after the React activity's own handling.
 */
package com.fenneto.app;

import com.facebook.react.ReactActivity;
import com.valdano.top.auth.services.SSOService;

/**
 * The app's React activity. CustomAppboyNavigator starts it for branch links, with the link in the extra "branch" and
 * "branch_force_new_session" set.
 */
public class MainActivity extends ReactActivity {

    /**
     * The auth block's single sign-on asks for its permission from the host activity, which hands the answer on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All request codes are forwarded, so the service must tell its own requests apart by
        // code.
        SSOService.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
