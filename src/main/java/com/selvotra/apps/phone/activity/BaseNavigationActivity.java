/*
 * Base activity for screens with a toolbar and a slide-out navigation drawer. It registers an
 * authentication callback for the whole lifetime of the activity, and on login or logout shows or
 * hides provider branding. Views are looked up in onStart, and the toolbar and drawer are rebuilt
 * on each resume, so subclasses must set a content view with the expected ids before then. Drawer
 * taps go through doAction, which maps an action constant either to a fragment swapped into
 * frame_holder or to a separate activity.
 */
package com.selvotra.apps.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.adapter.AdapterGeneric;
import com.selvotra.apps.phone.fragment.HomeFragment;
import com.selvotra.apps.phone.fragment.LiveTVFragment;
import com.selvotra.apps.phone.fragment.LiveTVPhoneFragment;
import com.selvotra.apps.phone.fragment.MoviesFragment;
import com.selvotra.apps.phone.fragment.ScheduleGridPhoneFragment;
import com.selvotra.apps.phone.fragment.ScheduleGridTabletFragment;
import com.selvotra.apps.phone.fragment.ShowsFragment;
import com.selvotra.apps.phone.interfaces.MainViewInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.ui.items.ListItemInterface;
import com.selvotra.apps.phone.ui.items.MenuUpNextVideo;
import com.selvotra.apps.phone.ui.items.SlideMenuItem;
import com.valdano.android.adobe.Image;
import com.valdano.android.adobe.Provider;
import com.valdano.android.adobe.ui.TveAuthenticationManager;
import com.valdano.android.adobe.ui.callbacks.ImplTveAuthenticationCallback;
import com.valdano.android.adobe.ui.callbacks.TveAuthenticationCallback;
import com.valdano.android.vectorform.gigya.ProfileError;
import com.valdano.android.vectorform.gigya.ProfileErrorHandler;
import com.valdano.android.vectorform.rest.AsyncCallback;

import java.util.ArrayList;
import java.util.List;

public class BaseNavigationActivity extends BaseAnalyticsActivity {

    private static final String TAG = BaseNavigationActivity.class.getSimpleName();
    Toolbar mToolbar;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    private RelativeLayout drawerWrapper;
    GridView drawerList;
    private List<ListItemInterface> menuItems;
    /**
     * menuItems is still null when this initializer runs; setupMenu replaces this adapter with one
     * built over a filled list.
     */
    AdapterGeneric mAdapter = new AdapterGeneric(menuItems);
    Context context;
    MenuUpNextVideo upNextVideo;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // callbacks for auth
        TENApp.getAuthenticationManager();
        // Registered here and removed in onDestroy, so branding updates reach this activity for as
        // long as it exists.
        TveAuthenticationManager.addCallback(mCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after the subclass has set its content view in onCreate. If the layout has no
        // drawer_layout, the field stays null and setupMenu builds no drawer.
        drawerWrapper = (RelativeLayout) findViewById(R.id.drawer_wrapper);
        drawerList = (GridView) findViewById(R.id.menu_slide);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    }

    // Manage our callbacks to respond to logged in and logged out state
     TveAuthenticationCallback mCallback = new ImplTveAuthenticationCallback() {

        @Override
        public void setAuthenticatedProvider(Provider provider) {
            super.setAuthenticatedProvider(provider);
            checkPartnershipState(provider);
        }

        @Override
        public void setLogoutState(TveAuthenticationManager.LogoutState status) {
            super.setLogoutState(status);
            if (status == TveAuthenticationManager.LogoutState.DONE) {
                checkPartnershipState(null);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Both run on every resume, so the toolbar, the menu list and the drawer listeners are
        // recreated each time the activity returns to the front.
        setupToolbar();
        setupMenu();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TENApp.getAuthenticationManager();
        TveAuthenticationManager.removeCallback(mCallback);
    }

    /**
     * Helper to set up the toolbar
     */
    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        // Needs an action bar, either the toolbar set just above or one supplied by the theme.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


    }

    private void setupMenu() {
        // Both the toolbar and the drawer layout must exist; screens without a drawer skip menu
        // building entirely.
        if (mToolbar != null && drawerLayout != null) {
            // Seven entries in fixed order. Each SlideMenuItem carries the action constant that
            // the click listener passes to doAction.
            menuItems = new ArrayList<>();
            menuItems.add(new SlideMenuItem(this, getString(R.string.v2_menu_home), MainViewInterface.ACTION_HOME));
            menuItems.add(new SlideMenuItem(this, getString(R.string.v2_menu_shows), MainViewInterface.ACTION_SHOWS));
            menuItems.add(new SlideMenuItem(this, getString(R.string.v2_menu_live_tv), MainViewInterface.ACTION_LIVE_TV));
            menuItems.add(new SlideMenuItem(this, getString(R.string.v2_menu_movies), MainViewInterface.ACTION_MOVIES));
            menuItems.add(new SlideMenuItem(this, getString(R.string.v2_menu_schedule), MainViewInterface.ACTION_SCHEDULE));
            menuItems.add(new SlideMenuItem(this, getString(R.string.v2_menu_my_provider), MainViewInterface.ACTION_MY_PROVIDER));
            menuItems.add(new SlideMenuItem(this, getString(R.string.v2_menu_settings), MainViewInterface.ACTION_SETTINGS));
            mAdapter = new AdapterGeneric(menuItems);
            drawerList.setAdapter(mAdapter);
            // Ties the drawer to the toolbar's navigation icon; the two strings are the
            // accessibility descriptions for opening and closing.
            actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                    mToolbar, R.string.v2_menu_open, R.string.v2_menu_closed) {

                /** Called when a drawer has settled in a completely closed state. */
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    // After each full close or open, the options menu is rebuilt and the indicator
                    // is synced to the drawer's new state.
                    invalidateOptionsMenu();
                    syncState();
                }

                /** Called when a drawer has settled in a completely open state. */
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    invalidateOptionsMenu();
                    syncState();
                }
            };

            // Set the drawer toggle as the DrawerListener
            drawerLayout.setDrawerListener(actionBarDrawerToggle);
            drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The cast holds because setupMenu fills the adapter only with SlideMenuItem
                    // entries.
                    SlideMenuItem navDrawerItem = (SlideMenuItem) parent.getItemAtPosition(position);
                    doAction(navDrawerItem.getAction());
                    if (drawerLayout != null) {
                        // The drawer is closed after the action has run, so the new screen is
                        // already in place when it slides away.
                        drawerLayout.closeDrawer(drawerWrapper);
                    }
                }
            });
            // Syncs the indicator with the drawer's current state right after setup, for example
            // when the drawer is already open.
            actionBarDrawerToggle.syncState();

        }
    }

    /**
     * Shows the provider partnership branding when a provider is given, hides it otherwise.
     *
     * @param provider
     */
    private void checkPartnershipState(Provider provider) {
        // Nothing happens without a toolbar, so screens that never resumed with one ignore
        // authentication changes.
        if (mToolbar != null) {
            if (provider != null) {
                // On the login path the branding block is optional in the layout; without it,
                // nothing is shown.
                if (findViewById(R.id.partnership) != null) {
                    findViewById(R.id.partnership).setVisibility(View.VISIBLE);
                    ImageView partnershipLogo = (ImageView) findViewById(R.id.partnership_logo);
                    ImageView coBrand = (ImageView) findViewById(R.id.co_brand);
                    // URL choice: the cobrand image for true, then the cobrand image for false,
                    // then the provider's logo URL. For example, with only a false-variant image,
                    // that image's URL replaces getLogoURL.
                    Image image = provider.getCobrandImage(true);
                    String url = provider.getLogoURL();
                    if (image == null) {
                        image = provider.getCobrandImage(false);
                    }
                    if (image != null) {
                        url = image.getUrl();
                    }
                    // Glide loads the image asynchronously and scales it to fit inside the view.
                    Glide.with(partnershipLogo.getContext()).load(url).fitCenter().into(partnershipLogo);
                    // Only show on cobrand on tablet
                    if (!TENApp.isPhone()) {
                        Glide.with(coBrand.getContext()).load(url).fitCenter().into(coBrand);
                        coBrand.setVisibility(View.VISIBLE);
                    }
                    // Logout shows a toast, logs out through the authentication manager, closes
                    // the drawer and hides the branding at once, without waiting for the DONE
                    // callback.
                    findViewById(R.id.partnership_log_out).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(BaseNavigationActivity.this, getString(R.string.logging_out), Toast.LENGTH_SHORT).show();
                            TENApp.getAuthenticationManager().logout();
                            if (drawerLayout != null) {
                                drawerLayout.closeDrawer(drawerWrapper);
                            }
                            try {
                                findViewById(R.id.partnership).setVisibility(View.GONE);
                                findViewById(R.id.co_brand).setVisibility(View.GONE);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // On the logout path, both views are hidden so no stale provider logo stays
                // visible.
                findViewById(R.id.partnership).setVisibility(View.GONE);
                findViewById(R.id.co_brand).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default doAction will add to backstack
     *
     * @param action
     */
    public void doAction(int action) {
        // Drawer taps use this form, so each screen change can be undone with Back.
        doAction(action, true);
    }

    /**
     * @param action
     */
    public void doAction(int action, boolean backstack) {

        // Live TV and schedule pick phone or tablet fragments. My provider, settings and feedback
        // start activities and ignore backstack. An action with no case does nothing.
        switch (action) {
            case MainViewInterface.ACTION_HOME:
                doFragment(new HomeFragment(), backstack);
                break;
            case MainViewInterface.ACTION_SHOWS:
                doFragment(new ShowsFragment(), backstack);
                break;
            case MainViewInterface.ACTION_LIVE_TV:
                if (TENApp.isPhone()) {
                    doFragment(new LiveTVPhoneFragment(), backstack);
                } else {
                    doFragment(new LiveTVFragment(), backstack);
                }
                break;
            case MainViewInterface.ACTION_MOVIES:
                doFragment(new MoviesFragment(), backstack);
                break;
            case MainViewInterface.ACTION_SCHEDULE:
                if (TENApp.isPhone()) {
                    doFragment(new ScheduleGridPhoneFragment(), backstack);
                } else {
                    doFragment(new ScheduleGridTabletFragment(), backstack);
                }
                break;
            case MainViewInterface.ACTION_MY_PROVIDER:
                Intent intent = new Intent(this, MyProfileActivity.class);
                startActivity(intent);
                break;
            case MainViewInterface.ACTION_SETTINGS:
                Intent intentSettings = new Intent(this, SettingsActivity.class);
                startActivity(intentSettings);
                break;
            case MainViewInterface.ACTION_FEEDBACK:
                Intent aboutIntent = new Intent(this, FeedbackActivity.class);
                startActivity(aboutIntent);
                break;
        }
    }

    /**
     * Method used to start a fragment
     *
     * @param fragment
     */
    public void doFragment(Fragment fragment) {
        // Same as doAction: the fragment is added to the back stack by default.
        doFragment(fragment, true);

    }

    /**
     * Method used to start a fragment
     *
     * @param fragment
     */
    public void doFragment(Fragment fragment, boolean backstack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragment != null) {
            // getClass().toString() includes the "class " prefix, so HomeFragment gets the tag
            // "Fragclass com.selvotra.apps.phone.fragment.HomeFragment".
            String fragClass = "Frag" + fragment.getClass().toString();
            Fragment frag = fragmentManager.findFragmentByTag(fragClass);
            // If a fragment of the same class is already visible, no transaction is made, so
            // choosing the current screen again leaves it and the back stack unchanged.
            if (frag == null || !frag.isVisible()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (backstack) {
                    // The back stack entry is named with the same tag as the fragment.
                    ft.addToBackStack(fragClass);
                }
                ft.replace(R.id.frame_holder, fragment, fragClass);
                try {
                    // commit throws IllegalStateException once the activity has saved its state;
                    // the exception is swallowed and the swap does not happen.
                    ft.commit();
                }catch (IllegalStateException ise) {

                }
            }
        } else {
            // A null fragment is only logged; the current screen stays as it is.
            Log.e("MainViewActivity", "Error in creating fragment: null");
        }
    }

    /**
     * Null until the first resume has run setupToolbar, or when the layout has no toolbar.
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void signOut() {
        // Logs out of the user profile through the user manager, which is separate from the
        // provider logout above. Success shows a toast, a failure goes to ProfileErrorHandler, and
        // start and complete do nothing.
        TENApp.getUserManager().logOut(new AsyncCallback<Void, ProfileError>() {
            @Override
            public void start() {

            }

            @Override
            public void success(Void result) {
                Toast.makeText(BaseNavigationActivity.this, "You have logged out of " + getString(R.string.v2_my_provider), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(ProfileError error) {
                ProfileErrorHandler.handleProfileError(BaseNavigationActivity.this, error);
            }

            @Override
            public void complete() {

            }
        });
    }


}
