/*
 * Drives the clientless sign-in of Authentication against a local pass-auth HTTP server, and
 * separately checks the URL one service builds on its own. The first test configures the singleton
 * with the server's URL and keys, gets a registration code, registers a listener and starts
 * polling, signs in with that code by calling the server's authenticate URL directly, waits until
 * the listener hears the token, and then asks for a media token. Callbacks and bus events arrive
 * through the main looper, so every wait advances Robolectric's main looper in 100 ms steps until
 * an answer comes or ten real seconds pass.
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
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Subscribe;
import com.valdano.android.clientless.adobe.pass.services.GetRegCodeService;
import com.valdano.android.clientless.adobe.pass.services.params.GetRegCodeParams;
import com.valdano.android.clientless.adobe.pass.services.utils.AuthHeaderFactory;
import com.valdano.android.clientless.data.AsyncDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.adobe.PassAuthServer;

/**
 * The clientless (second screen) sign-in against the pass-auth stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /**
     * Keeps the single success or failure a request reports; the fields are volatile so a value
     * set on another thread is seen by the waiting loop.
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
         * Advances the main looper until either field is set and fails with "no answer" after ten
         * seconds; it then fails if the answer was an error, so a caller only ever gets the data
         * of a success.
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

        /**
         * Subscribe marks this method for the Otto bus, which calls it with each
         * AuthNChangedEvent; the field keeps the latest token.
         */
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
        // A 200 ms interval lets several polls fall within the half second of looper time advanced
        // below.
        config.authNPollInterval = 200;
        Authentication auth = Authentication.getInstance();
        auth.configure(config);

        Result regCode = new Result();
        auth.getRegCode(regCode);
        String code = ((RegCode) regCode.await()).code;

        AuthNListener authN = new AuthNListener();
        auth.addListener(authN);
        auth.startAuthNPoll(new Result());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Before anyone has signed in, the polls must not report a token.
        assertEquals(null, authN.token);
        // the user signs in on a second screen with the code
        HttpURLConnection login = (HttpURLConnection) new URL(server.getUrl() + "/adobe-services/authenticate/saml?reg_code=" + code
                + "&mso_id=BetaSat").openConnection();
        // A 200 answer means the server has tied the code to a sign-in with the BetaSat MVPD,
        // which a later poll should find.
        assertEquals(200, login.getResponseCode());
        long end = System.currentTimeMillis() + 10000;
        // Each pass advances the looper so the poll can run and post its event; the limit is ten
        // seconds of real time.
        while (authN.token == null) {
            assertTrue("not signed in", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("BetaSat", authN.token.mvpd);

        Result media = new Result();
        auth.getMediaToken("TEN", media);
        String token = ((MediaToken) media.await()).serializedToken;
        // The serialized media token must be XML that starts with authToken and names the TEN
        // resource with a ttl of 420000.
        assertTrue(token, token.startsWith("<authToken>") && token.contains("<resourceID>TEN</resourceID><ttl>420000</ttl>"));
        server.stop();
    }

    @Test
    public void regCodeServiceOfTheClientAloneAsksTheRequestorsRegCodeUrl() throws Exception {
        final BlockingQueue<String> urls = new ArrayBlockingQueue<>(1);
        OkHttpClient client = new OkHttpClient();
        // The interceptor records the request's URL and then throws, so nothing is sent over the
        // network and the test sees only the address the service builds from the requestor.
        client.interceptors().add(chain -> {
            urls.add(chain.request().urlString());
            throw new IOException("not sent");
        });
        GetRegCodeService service = new GetRegCodeService(client);
        service.authHeaderFactory(new AuthHeaderFactory("TEN", PassAuthServer.PUBLIC_KEY, PassAuthServer.PRIVATE_KEY));
        GetRegCodeParams params = new GetRegCodeParams();
        params.requestor = "TEN";
        params.deviceId = "living-room-tv";
        service.get(params, new Result());
        assertEquals("https://api.auth.adobe.com/reggie/v1/TEN/regcode", urls.poll(10, TimeUnit.SECONDS));
    }
}
