package com.fenneto.app;

import com.facebook.react.ReactActivity;

/**
 * The app's React activity. CustomAppboyNavigator starts it for branch links, with the link in the extra "branch" and
 * "branch_force_new_session" set.
 */
public class MainActivity extends ReactActivity {
}
