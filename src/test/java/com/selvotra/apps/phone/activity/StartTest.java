/*
 * Tests the start flow. The splash screen sends the viewer to the terms screen or to home,
 * depending on the accepted-terms preference, and carries deep-link extras through to home.
 * Accepting the terms writes that preference. setUp keeps the app so that splash can read the next
 * started activity from its shadow.
 */
package com.selvotra.apps.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selvotra.apps.phone.TENApp;
import com.selvotra.apps.phone.TestApp;
import com.selvotra.apps.phone.network.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The start: splash, terms, then home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private TENApp app;

    @Before
    public void setUp() {
        app = TestApp.start();
    }

    /** Splash runs until the featured feed has come and two seconds more, then goes on. */
    private Intent splash(Intent intent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Waits until splash is either finishing or has a main-looper task due more than a second
        // ahead (the two-second hold after the feed); idleFor then runs that hold.
        TestApp.await(() -> splash.get().isFinishing() || shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.get().isFinishing());
        // getNextStartedActivity takes the intent off Robolectric's queue, so each splash call
        // reads only what its own run started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void splashAsksForTheTermsFirstAndThenGoesHomeWithTheDeepLink() {
        assertEquals(AcceptTermsActivity.class.getName(), splash(new Intent()).getComponent().getClassName());

        // commit writes synchronously, so the second splash run already sees the accepted terms.
        TENApp.getPreferences().edit().putBoolean("has_accepted_terms_july_2015", true).commit();
        Intent link = new Intent().putExtra("arg_has_deeplink", true).putExtra("arg_link_destination", 300);
        Intent home = splash(link);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The destination 300 from the incoming deep link must reach home unchanged.
        assertEquals(300, home.getIntExtra("arg_link_destination", 0));
    }

    @Test
    public void acceptingTheTermsKeepsItAndOpensHome() {
        AcceptTermsActivity terms = Robolectric.buildActivity(AcceptTermsActivity.class, new Intent()).setup().get();
        terms.findViewById(R.id.v2_accept_terms_button).performClick();
        assertTrue(TENApp.getPreferences().getBoolean("has_accepted_terms_july_2015", false));
        TestApp.started(HomeActivity.class);
        assertTrue(terms.isFinishing());
    }
}
