/*
 * Tests UserManager through a full account lifecycle, checks that ProfileErrorHandler turns
 * profile errors into AlertActivity launches, and checks that FavoritesManager keeps favourites
 * across instances. UserManager is a singleton shared by all tests; setUp clears and rebuilds it,
 * then logs out if a session came back with it. Every asynchronous call reports into a Result
 * callback and is followed by idle(), because the sign-in service answers as later main-looper
 * tasks. Assertions read a Result only after that idle.
 */
package com.valdano.android.vectorform.gigya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gigya.socialize.android.GSAPI;
import com.valdano.android.vectorform.rest.AsyncCallback;
import com.valdano.android.vectorform.rest.activities.AlertActivity;
import com.valdano.android.vectorform.rest.data.VideoData;
import com.valdano.android.vectorform.rest.data.v2.Favorite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Accounts through UserManager on the sign-in service stand-in, and favourites. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private Application app;
    private UserManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static instance makes getInstance build a new manager with these arguments
        // instead of returning the one an earlier test left behind.
        UserManager.mInstance = null;
        manager = UserManager.getInstance(app, GSAPI.getInstance(), "test-key", "http://127.0.0.1/", "tnt");
        idle();
        // The check comes after an idle, so a session the new manager picks up asynchronously is
        // already visible; logging it out gives every test the same logged-out start.
        if (manager.isLoggedIn()) manager.logOut(null);
        idle();
    }

    @Test
    public void signUpEditProfileLogOutAndLogInAgain() {
        User user = new User();
        user.getProfile().firstName = "Ann";
        user.getProfile().lastName = "Lee";
        user.getProfile().email = "ann@example.test";
        Result<User> registered = new Result<>();
        manager.register(user, "secret1", registered);
        idle();
        assertEquals("ann@example.test", registered.value.getProfile().email);
        assertTrue(manager.isLoggedIn());
        // the brand is written to a new account
        assertEquals("tnt", manager.getUser().getData().getTurnerBrand());

        // Only the first name is set. The later assertion that the last name is still Lee shows
        // that fields left unset in the edit keep their stored values.
        User edit = new User();
        edit.getProfile().firstName = "Anna";
        Result<Void> updated = new Result<>();
        // The first password is the current one and the second the new one. The later logins
        // confirm this: the first password then fails with USER_PASS_INVALID, and the second
        // succeeds.
        manager.updateProfile(edit, "secret1", "secret2", updated);
        idle();
        assertTrue(updated.completed && updated.error == null);
        assertEquals("Anna", manager.getUser().getProfile().getFirstName());
        assertEquals("Lee", manager.getUser().getProfile().getLastName());

        VideoData video = new VideoData("Low Tide", "Harbor Lights", null, null, null, null, 5001, 101, 2, false, false, true);
        // The playhead is derived from the duration and the percentage: 600 × 25 / 100 = 150,
        // which is the value asserted below.
        manager.updateCurrentVideo(video, 600, false, "episode", 25f);
        assertEquals(150.0, manager.getCurrentVideo().getPlayhead(), 0.001);

        Result<Void> loggedOut = new Result<>();
        manager.logOut(loggedOut);
        idle();
        assertTrue(loggedOut.completed && loggedOut.error == null);
        assertFalse(manager.isLoggedIn());
        assertNull(manager.getUser());
        // Progress reads 0 while logged out, yet 25 returns after the next login, so the viewed
        // percentage is held with the account and not on the device.
        assertEquals(0f, manager.getPercentageViewed(5001), 0f);

        Result<User> wrongPassword = new Result<>();
        manager.loginWithSite("ann@example.test", "secret1", wrongPassword);
        idle();
        assertEquals(ProfileError.USER_PASS_INVALID, wrongPassword.error.getCode());

        Result<User> loggedIn = new Result<>();
        manager.loginWithSite("ann@example.test", "secret2", loggedIn);
        idle();
        assertTrue(manager.isLoggedIn());
        assertEquals("Anna", loggedIn.value.getProfile().getFirstName());
        // the progress saved with the account comes back with it
        assertEquals(25f, manager.getPercentageViewed(5001), 0f);
        assertEquals(5001, manager.getCurrentVideo().getVid());

        Result<Void> deleted = new Result<>();
        // The account is deleted and the session then ended, so a reset for the same email must
        // fail with USER_NOT_FOUND.
        manager.deleteUser(deleted);
        idle();
        assertTrue(deleted.completed && deleted.error == null);
        manager.logOut(null);
        idle();
        Result<Void> reset = new Result<>();
        manager.resetPassword("ann@example.test", reset);
        idle();
        assertEquals(ProfileError.USER_NOT_FOUND, reset.error.getCode());
    }

    @Test
    public void profileErrorsAreShownByTheHandler() {
        User user = new User();
        user.getProfile().email = "taken@example.test";
        // A null callback is accepted here; the account only needs to exist so the second register
        // below hits the duplicate-email case.
        manager.register(user, "pw", null);
        idle();
        manager.logOut(null);
        idle();

        Result<User> again = new Result<>();
        manager.register(user, "pw", again);
        idle();
        assertEquals(ProfileError.USER_ALREADY_EXISTS, again.error.getCode());
        // handleProfileError returns true when it has shown an alert, and the alert carries the
        // error's text in KEY_MESSAGE.
        assertTrue(ProfileErrorHandler.handleProfileError(app, again.error));
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("An account with that email address already exists.", alert.getStringExtra(AlertActivity.KEY_MESSAGE));

        // writes need a logged-in user
        Result<Void> terms = new Result<>();
        manager.updateTermsAccepted(true, terms);
        idle();
        // This error has no cause and a plain message, and the handler uses that message as the
        // alert title (KEY_TITLE) rather than the body.
        assertTrue(terms.error.getCause() == null && terms.error.getMessage().contains("not logged in"));
        assertTrue(ProfileErrorHandler.handleProfileError(app, terms.error));
        assertEquals(terms.error.getMessage(), shadowOf(app).getNextStartedActivity().getStringExtra(AlertActivity.KEY_TITLE));
        // An exception that is not a ProfileError is left unhandled, and the handler returns
        // false.
        assertFalse(ProfileErrorHandler.handleProfileError(app, new IllegalStateException()));
    }

    @Test
    public void anErrorWithoutAMessageIsShownAsAGenericDialog() {
        // A ProfileError that wraps an exception without a message still produces an
        // AlertActivity.
        assertTrue(ProfileErrorHandler.handleProfileError(app, new ProfileError(new IllegalStateException())));
        assertEquals(AlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesAreAddedRemovedAndKept() throws Exception {
        // The singleton field is private, so reflection resets it; the second reset below forces
        // getInstance to reload from storage, so the assertions check persisted favourites rather
        // than memory.
        Field instance = FavoritesManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        FavoritesManager favorites = FavoritesManager.getInstance(app);
        favorites.addFavorite(new Favorite("Harbor Lights", "img", 101, false, false));
        favorites.addFavorite(new Favorite("Desert Court", "img", 102, false, false));
        // Favourites are keyed by show title, both for the on-air flag and for removal.
        favorites.setNotificationOnAir("Harbor Lights", true);
        favorites.removeFavorite("Desert Court");
        assertTrue(favorites.isFavorited("Harbor Lights"));
        assertFalse(favorites.isFavorited("Desert Court"));

        instance.set(null, null);
        FavoritesManager restored = FavoritesManager.getInstance(app);
        assertEquals(1, restored.getFavorites().size());
        assertTrue(restored.getFavorites().get("Harbor Lights").isOnAirAlerts());
    }

    /** The sign-in service answers on a later turn of the main looper. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records a callback's outcome in plain fields; start is ignored, and complete sets completed
     * whether the call succeeded or failed.
     */
    static class Result<T> implements AsyncCallback<T, ProfileError> {
        T value;
        ProfileError error;
        boolean completed;

        @Override public void start() { }
        @Override public void success(T result) { value = result; }
        @Override public void failure(ProfileError e) { error = e; }
        @Override public void complete() { completed = true; }
    }
}
