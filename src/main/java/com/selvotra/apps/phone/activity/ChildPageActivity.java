/*
 * Base for secondary screens. It applies Calligraphy fonts, sets one fixed layout with a toolbar
 * and frame_holder, locks orientation by device type, and then calls the subclass's setupPage. On
 * each resume it installs the toolbar as the action bar, with up navigation and a custom title
 * from pageTitle. The home button pops the fragment back stack, or finishes the activity when the
 * stack is empty. showFragment swaps fragments into frame_holder with slide animations.
 */
package com.selvotra.apps.phone.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.interfaces.ChildPageInterface;
import com.selvotra.apps.phone.network.R;
import com.selvotra.apps.phone.util.ToolbarUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base class for Child Page behavior.
 */
public abstract class ChildPageActivity extends BaseAnalyticsActivity implements ChildPageInterface {
    public static final String ARG_PAGE_TITLE = "page_title";
    protected Toolbar toolbar;
    
    @Override
    protected void attachBaseContext(Context newBase) {
       super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));      
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = R.layout.v2_activity_fragment_base;
        setContentView(layout);
        // Looked up before setupPage, so subclasses can already use the toolbar there.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (TENApp.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Runs after the layout and the orientation are set, so a subclass can place fragments in
        // frame_holder.
        setupPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar setup is applied again each time the screen returns
        // to the front.
        setupMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Shared action bar setup of child pages
     */
    protected void setupMenu() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                // We have a custom text view for the title, so don't show the default
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            }
            setUpToolbar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // With fragments on the back stack, Up pops one; otherwise it closes the screen, the same
        // as Back.
        if (android.R.id.home == id) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        } else {
            // Other items go to the superclass, whose result decides whether the item counts as
            // handled.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * standard toolbar config
     */
    @Override
    public void setUpToolbar() {
        if (toolbar != null) {
            int type = 3;
            ToolbarUtil.setToolBarType(toolbar, pageTitle(), type);
            // Profile and login flow screens get a different toolbar background drawable from the
            // other child pages.
            if (this instanceof MyProfileActivity || this instanceof LoginFlowActivity) {
                ToolbarUtil.colorToolbar(toolbar, R.drawable.header_child_profile);
            }
        }
    }

    /**
     * Method used to start a fragment
     * 
     * @param fragment
     */
    protected void showFragment(Fragment fragment) {
        showFragment(fragment, false);
    }
    
    /**
     * Method used to start a fragment
     * 
     * @param fragment
     */
    protected void showFragment(Fragment fragment, boolean addToBackStack) {
        try {
            // The four animations are the enter and exit used on replace, then the enter and exit
            // used when the entry is popped.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.v2_slide_in_left,
                            R.anim.v2_slide_out_right,
                            R.anim.v2_slide_in_right,
                            R.anim.v2_slide_out_left)
                    .replace(R.id.frame_holder, fragment);            
            // The single-argument form does not use the back stack, so Up then finishes the
            // activity instead of returning to the previous fragment.
            if (addToBackStack) {
                String fragClass = "Frag" + fragment.getClass().toString();
                ft.addToBackStack(fragClass);
            }
            ft.commit();
        } catch (IllegalStateException e) {
            // commit throws after the activity has saved its state; the exception is printed and
            // the fragment is not shown.
            e.printStackTrace();
        }
    }
}
