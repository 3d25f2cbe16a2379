/*
 * Shared set-up for the phone app's Robolectric tests. start launches the content and pass-auth
 * servers once, keeping them in static fields, and points TENApp's settings at them through system
 * properties. It then resets the singleton managers and returns the application. await and started
 * let a test wait for work that finishes on other threads by pumping the main looper, and started
 * picks out the next launched activity of one class.
 */
package com.selvotra.apps.phone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageProvider;
import com.valdano.android.ConfigLoaderTest;
import com.valdano.android.adobe.ui.TveAuthenticationManager;
import com.valdano.android.vectorform.ApiManager;
import com.valdano.android.vectorform.gigya.FavoritesManager;
import com.valdano.android.vectorform.gigya.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.adobe.PassAuthServer;
import standin.valdano.ContentServer;

/** The phone app under test: TENApp with its settings pointed at the content (and comment stream), pass-auth and CVP stand-ins. */
public final class TestApp {
    /**
     * Static, so later tests in the same process reuse these servers instead of starting new ones.
     */
    private static ContentServer content;
    private static PassAuthServer auth;

    private TestApp() {
    }

    /**
     * Starts the stand-ins once, points TENApp's settings at them and drops the process-wide managers that an
     * earlier test made, so that TENApp makes them anew for this test's application.
     */
    public static TENApp start() {
        try {
            // auth is only created together with content, so checking content covers both.
            if (content == null) {
                content = new ContentServer(0, new File("stubs/standin/valdano/content"));
                auth = new PassAuthServer(0);
            }
            // The properties are set again on every start, even when the servers are reused.
            System.setProperty("ten.content.url", content.getContentUrl());
            System.setProperty("ten.auth.url", auth.getUrl());
            System.setProperty("arktan.url", content.getArktanUrl());
            // the player's config, video and token services (the player reads their settings once, at its first use)
            ConfigLoaderTest.server();
            // a spinner tells its listener of a selection once it has laid out the selected view, as on a device
            System.setProperty("robolectric.useRealSpinnerSelection", "true");
            // Each manager keeps its instance in a static mInstance field. Clearing that field
            // makes the next getter build a new manager for this test's application instead of
            // reusing one tied to an earlier one.
            for (Class<?> manager : new Class<?>[]{ApiManager.class, UserManager.class, FavoritesManager.class, TveAuthenticationManager.class}) {
                Field instance = manager.getDeclaredField("mInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (IOException | ReflectiveOperationException e) {
            // Set-up failures become AssertionError, so callers need no checked exceptions.
            throw new AssertionError(e);
        }
        // Registered on every start, since Robolectric gives each test a fresh set of content
        // providers.
        Robolectric.setupContentProvider(GlobalStorageProvider.class, "com.selvotra.apps.phone.network.adobepass");
        return TENApp.getInstance();
    }

    /** Runs the main looper until the condition holds (content requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        // Gives up after 20000 ms. Each turn advances the main looper by 20 ms and sleeps 10 ms of
        // real time, so other threads can post their results.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Fails with "timed out" once the deadline passes and the condition is still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity of the given class that the app starts, skipping the others; waits for it. */
    public static Intent started(Class<?> activity) {
        // The one-element array lets the lambda hand back the intent it found.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent;
            // Drains started activities in order and drops those of other classes. A dropped
            // intent is gone for any later call.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (activity.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // await only returns once the lambda found an intent, so found[0] is set here.
        return found[0];
    }
}
