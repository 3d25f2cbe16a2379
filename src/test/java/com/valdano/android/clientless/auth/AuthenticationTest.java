/*
 * Runs the whole registration-code sign-in against a local pass-auth server. The test fetches a
 * reg code, starts polling for authentication, then signs in with the code over plain HTTP as a
 * second screen would. It waits for the poll to publish an AuthNChangedEvent and finally fetches a
 * media token. Authentication is a singleton configured with the server URL and keys, and its
 * callbacks are driven by idling Robolectric's main looper.
 */
package com.valdano.android.clientless.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valdano.android.clientless.adobe.pass.config.AdobePassConfig;
import com.valdano.android.clientless.adobe.pass.data.AuthNToken;
import com.valdano.android.clientless.adobe.pass.data.MediaToken;
import com.valdano.android.clientless.adobe.pass.data.RegCode;
import com.valdano.android.clientless.adobe.pass.events.AuthNChangedEvent;
import com.squareup.otto.Subscribe;
import com.valdano.android.clientless.data.AsyncDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import standin.adobe.PassAuthServer;

/**
 * The clientless (second screen) sign-in against the pass-auth stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /**
     * Keeps whichever of success or failure arrives; the fields are volatile so the waiting loop
     * sees writes made on another thread.
     */
    private static class Result extends AsyncDataHandler {
        volatile Object data;
        volatile Throwable error;

        @Override
        public void onSucceeded(Object data) {
            this.data = data;
        }

        @Override
        public void onFailed(Throwable error) {
            this.error = error;
        }

        /**
         * Advances the main looper in 100 ms steps until an answer comes. It fails after ten
         * seconds of wall time, or when the answer is an error.
         */
        Object await() {
            long end = System.currentTimeMillis() + 10000;
            while (data == null && error == null) {
                assertTrue("no answer", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(null, error);
            return data;
        }
    }

    /** Hears the sign-in that the poll finds, as the application does. */
    public static class AuthNListener {
        volatile AuthNToken token;

        @Subscribe
        public void onAuthNChanged(AuthNChangedEvent event) {
            token = event.token;
        }
    }

    @Test
    public void regCodeSignInIsSeenByThePollAndGivesMediaTokens() throws Exception {
        PassAuthServer server = new PassAuthServer(0);
        AdobePassConfig config = new AdobePassConfig();
        config.serverUrl = server.getUrl();
        config.requestor = "TEN";
        config.deviceId = "living-room-tv";
        config.publicKey = PassAuthServer.PUBLIC_KEY;
        config.privateKey = PassAuthServer.PRIVATE_KEY;
        // A 200 ms poll interval lets several polls run within the short idles below.
        config.authNPollInterval = 200;
        Authentication auth = Authentication.getInstance();
        auth.configure(config);

        Result regCode = new Result();
        auth.getRegCode(regCode);
        String code = ((RegCode) regCode.await()).code;

        AuthNListener authN = new AuthNListener();
        auth.addListener(authN);
        auth.startAuthNPoll(new Result());
        // Half a second at a 200 ms interval allows two or three polls, and none of them may
        // report a sign-in before the code has been used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, authN.token);
        // the user signs in on a second screen with the code
        HttpURLConnection login = (HttpURLConnection) new URL(server.getUrl() + "/adobe-services/authenticate/saml?reg_code=" + code
                + "&mso_id=BetaSat").openConnection();
        assertEquals(200, login.getResponseCode());
        long end = System.currentTimeMillis() + 10000;
        // The poll, not the login request, delivers the token, so the looper is idled until a
        // later poll sees the sign-in.
        while (authN.token == null) {
            assertTrue("not signed in", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("BetaSat", authN.token.mvpd);

        Result media = new Result();
        auth.getMediaToken("TEN", media);
        String token = ((MediaToken) media.await()).serializedToken;
        // The media token is the server's XML naming resource TEN with a ttl of 420000.
        assertTrue(token, token.startsWith("<authToken>") && token.contains("<resourceID>TEN</resourceID><ttl>420000</ttl>"));
        server.stop();
    }
}
