/*
 * Walks through pay-TV provider sign-in with the AccessEnabler against a local PassAuthServer,
 * both through the Authentication singleton and through TveAuthenticationManager's picker screens.
 * Callbacks from either route become strings in one synchronized events list. The tests wait for
 * exact strings or prefixes while idling the main looper in 50 ms steps. The first test covers
 * requestor setup, the signed-out check, provider choice, finishing login from the server's
 * redirect, tokenized URLs and logout; the second opens the picker activities.
 */
package com.valdano.android.adobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import com.adobe.adobepass.accessenabler.models.Event;
import com.adobe.adobepass.accessenabler.models.MetadataKey;
import com.adobe.adobepass.accessenabler.models.MetadataStatus;
import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageProvider;
import com.valdano.android.adobe.ui.TveAuthenticationManager;
import com.valdano.android.adobe.ui.TvePickerLoginActivity;
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity;
import com.valdano.android.adobe.ui.callbacks.ImplTveAuthenticationCallback;
import com.valdano.android.adobe.ui.callbacks.TveMvpdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import standin.adobe.PassAuthServer;

/**
 * Provider sign-in through the AccessEnabler against the pass-auth stand-in. Authentication and
 * the AccessEnabler are process-wide, so both tests share one stand-in and one requestor.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /**
     * One server for the whole class, obtained when the class loads.
     */
    private static final PassAuthServer SERVER;

    static {
        try {
            SERVER = PassAuthServer.shared();
        } catch (IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // rethrown unchecked and fails class loading.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Synchronized because callbacks may add to it from other threads while a test reads it. Each
     * test instance starts with an empty list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Configuration handed to TveAuthenticationManager.getInstance, with all of its endpoints
     * pointing at the local server.
     */
    private static final TveMvpdConfig CONFIG = new TveMvpdConfig() {
        public String getMvpdConfigUrl() {
            return SERVER.getUrl() + "/mvpds/config.json";
        }

        public String getAdobeProviderUrl() {
            return SERVER.getUrl();
        }

        public String getTurnerBrandName() {
            return "TEN";
        }

        public String getAdobeResourceId() {
            return "TEN";
        }

        public String getAdobeRequestorId() {
            return "TEN";
        }

        public String getMvpdConfigDeviceId() {
            return "android";
        }
    };

    private void await(String event) {
        long end = System.currentTimeMillis() + 10000;
        // Fails after 10 seconds. Until then it idles the main looper 50 ms at a time so posted
        // callbacks can run.
        while (!events.contains(event)) {
            assertTrue("no " + event + " in " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private String awaitPrefix(String prefix) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Iterating a synchronized list needs the list's own lock; otherwise an add from
            // another thread could break the loop.
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return event;
                    }
                }
            }
            assertTrue("no " + prefix + " in " + events, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** What the platform does at the start of the application: create the manifest's storage provider. */
    private static Application application() {
        // Registers GlobalStorageProvider under the authority the AccessEnabler storage is reached
        // through, before the application is handed out.
        Robolectric.setupContentProvider(GlobalStorageProvider.class, "com.selvotra.apps.phone.network.adobepass");
        return RuntimeEnvironment.getApplication();
    }

    private static String softwareStatement(Application application) {
        // Scanner.next reads the raw resource up to its first whitespace, and that token is what
        // setRequestor receives.
        return new Scanner(application.getResources().openRawResource(com.valdano.android.adobe.ui.R.raw.adobe)).next();
    }

    /** What the provider's login page does at its end: sign the reg code in and redirect. */
    private static String signIn(String loginUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read. That target
        // is then given to the web view client.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private final AuthenticationCallbackListener recorder = new AuthenticationCallbackListener() {
        public void setRequestorComplete(int status) {
            events.add("requestor " + status);
        }

        public void setMvpdConfigStatus(int status) {
            events.add("mvpdConfig " + status);
        }

        public void setAuthenticationStatus(int status, String errorCode) {
            events.add("authenticated " + status);
        }

        public void displayProviderDialog(ArrayList<Provider> providers) {
            StringBuilder names = new StringBuilder("providers");
            for (Provider provider : providers) {
                // Each provider's mvpd id, with * after primaries, so one string captures both the
                // order and the primary flags.
                names.append(' ').append(provider.getMvpd()).append(provider.isPrimary() ? "*" : "");
            }
            events.add(names.toString());
        }

        public void selectedProvider(Provider provider) {
            events.add("selected " + provider.getDisplayName());
        }

        public void navigateToUrl(String url) {
            events.add("navigate " + url);
        }

        public void showWebView() {
        }

        public void hideWebView() {
            events.add("hideWebView");
        }

        public void onWebViewProgressChanged(int progress) {
        }

        public void setToken(String token, String resourceId) {
            events.add("token " + token);
        }

        public void tokenRequestFailed(String resourceId, String errorCode, String errorDescription) {
            events.add("failed " + resourceId + " " + errorCode);
        }

        public void setMetadataStatus(MetadataKey key, MetadataStatus status) {
        }

        public void onSendTrackingData(Event event, ArrayList<String> data) {
        }

        @Override
        public void setTokenizedUrl(String url, String resourceId) {
            // This event carries the tokenized URL that the first test checks, prefixed by
            // "tokenizedUrl ".
            events.add("tokenizedUrl " + url);
        }
    };

    @Test
    public void signedInUserGetsATokenizedUrlAndThePickerWhenAsking() throws Exception {
        Application application = application();
        Authentication auth = Authentication.getInstance();
        // The listener and token URL are set before setRequestor, because setRequestor's
        // completion is reported through the listener as "requestor 1".
        auth.setAuthenticationCallbackListener(recorder);
        auth.setTurnerTokenUrl(SERVER.getUrl() + "/cdn/token");
        auth.setRequestor(application, SERVER.getUrl() + "/mvpds/config.json", "US", "android", "TEN", SERVER.getUrl(),
                softwareStatement(application), "com.selvotra.apps.phone.network", null);
        await("requestor 1");

        auth.checkAuthentication();
        // Status 0 here means nobody is signed in yet.
        await("authenticated 0");
        auth.getAuthentication();
        // The exact string checks both the order and which providers are primary.
        await("providers AlphaCable* BetaSat* GammaFiber");
        auth.setSelectedProvider("AlphaCable");
        // The login URL is the rest of the navigate event after its prefix.
        String loginUrl = awaitPrefix("navigate ").substring("navigate ".length());
        assertTrue(loginUrl, loginUrl.startsWith(SERVER.getUrl() + "/adobe-services/authenticate/saml?") && loginUrl.contains("mso_id=AlphaCable"));

        // the login page redirects the web view to adobepass://, which ends the login
        WebView webView = new WebView(application);
        auth.setWebView(webView);
        // The redirect target from signIn goes through the client that Authentication installed on
        // the web view, as if the page had just redirected.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, signIn(loginUrl));
        await("authenticated 1");
        await("hideWebView");

        auth.getTokenizedUrl("http://cdn.example/shows/pilot/master.m3u8", "TEN");
        String tokenized = awaitPrefix("tokenizedUrl ");
        assertTrue(tokenized, tokenized.startsWith("tokenizedUrl http://cdn.example/shows/pilot/master.m3u8?hdnts=exp="));
        // The token's acl covers the video's directory with a wildcard, not only the playlist
        // file.
        assertTrue(tokenized, tokenized.contains("~acl=/shows/pilot/*~hmac="));
        // a video URL that has a query string gets the token after "&"
        events.clear();
        auth.getTokenizedUrl("http://cdn.example/shows/pilot/master.m3u8?cc=1", "TEN");
        tokenized = awaitPrefix("tokenizedUrl ");
        assertTrue(tokenized, tokenized.startsWith("tokenizedUrl http://cdn.example/shows/pilot/master.m3u8?cc=1&hdnts=exp="));

        // a signed-in user who asks for the picker gets it
        manager(application).getAuthentication();
        assertEquals(TvePickerPrimaryListActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());

        // The recorder is registered again before logout so the logout navigation is recorded in
        // events.
        auth.setAuthenticationCallbackListener(recorder);
        auth.logout();
        await("navigate " + SERVER.getUrl() + "/adobe-services/logout?requestor_id=TEN&redirect_url=adobepass://com.selvotra.apps.phone.network");
    }

    @Test
    public void pickerShowsThePrimaryProvidersAndAPickOpensTheProviderLogin() throws Exception {
        Application application = application();
        // Registered on the class before the manager exists. It records only the authentication
        // status.
        TveAuthenticationManager.addCallback(new ImplTveAuthenticationCallback() {
            @Override
            public void setAuthenticationStatus(int status, String errorMessage) {
                events.add("authenticated " + status);
            }
        });
        TveAuthenticationManager manager = manager(application);
        manager.checkAuthentication();
        await("authenticated 0");

        // getAuthentication starts an activity here; awaitStartedActivity collects its intent.
        manager.getAuthentication();
        Intent picker = awaitStartedActivity();
        assertEquals(TvePickerPrimaryListActivity.class.getName(), picker.getComponent().getClassName());
        // The started intent is fed into a real activity so its views can be checked.
        TvePickerPrimaryListActivity primaryList = Robolectric.buildActivity(TvePickerPrimaryListActivity.class, picker).setup().get();
        GridView providers = primaryList.findViewById(com.valdano.android.adobe.ui.R.id.providersPrimarylist);
        // Only the two primary providers appear in this grid.
        assertEquals(2, providers.getAdapter().getCount());
        assertEquals("Alpha Cable", ((Provider) providers.getAdapter().getItem(0)).getDisplayName());

        // performItemClick with a null view still reaches the grid's item click listener.
        providers.performItemClick(null, 0, 0);
        Intent login = awaitStartedActivity();
        assertEquals(TvePickerLoginActivity.class.getName(), login.getComponent().getClassName());
        String loginUrl = login.getStringExtra("url");
        // The login intent's url extra names the chosen provider and carries a reg_code parameter.
        assertTrue(loginUrl, loginUrl.contains("mso_id=AlphaCable") && loginUrl.contains("&reg_code="));
    }

    /** The manager as the application's start makes it: the process's one, whatever another test's application left in it. */
    private static TveAuthenticationManager manager(Application application) throws ReflectiveOperationException {
        Field instance = TveAuthenticationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static mInstance makes getInstance build a new manager with the application
        // and CONFIG given here, instead of returning one another test made.
        instance.set(null, null);
        return TveAuthenticationManager.getInstance(application, CONFIG);
    }

    private static Intent awaitStartedActivity() {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // started activity. The loop idles the main looper until one appears or 10 seconds pass.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            assertTrue("no activity started", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return intent;
    }
}
