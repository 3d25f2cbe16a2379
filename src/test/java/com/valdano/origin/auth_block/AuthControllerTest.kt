/*
 * Robolectric tests that call the AuthController native module through
 * CatalystInstance.callNativeMethod, as JavaScript would, and capture its "emit" calls into the
 * events list through a JS receiver. The first test boots the app's React host and MainActivity,
 * then walks the phone sign-in: Init, CheckAuthentication, the provider picker and login
 * activities started for result, the token fetch and logout. The second runs the module on a React
 * context of its own in television mode. There sign-in goes through a registration code that is
 * answered over HTTP against the local pass-auth server. Each test clears a process-wide client
 * singleton by reflection so it starts from a new client.
 */
package com.valdano.origin.auth_block

import android.app.Activity
import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.GridView
import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageProvider
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.fenneto.app.MainActivity
import com.fenneto.app.MainApplication
import com.valdano.android.adobe.Authentication
import com.valdano.android.adobe.ui.R
import com.valdano.android.adobe.ui.TvePickerLoginActivity
import com.valdano.android.adobe.ui.TvePickerPrimaryListActivity
import com.valdano.android.clientless.adobe.pass.config.AdobePassConfig
import com.valdano.android.clientless.auth.Authentication as ClientlessAuthentication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.adobe.PassAuthServer
import standin.rn.ReactNativeExample
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Scanner
import java.util.concurrent.CopyOnWriteArrayList

/** The host's AuthController, called as the JavaScript side calls it, signs in through the picker against the pass-auth stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class AuthControllerTest {
    /**
     * A copy-on-write list lets emits added from module threads be read safely by the polling test
     * thread. Each entry pairs the event name with its argument array.
     */
    private val events = CopyOnWriteArrayList<Pair<String, ReadableArray>>()

    /**
     * Tries value up to 200 times. Between tries it advances the main looper by 50 ms and sleeps
     * 50 ms of real time, about 10 s in all. It returns the first non-null value, otherwise
     * error() fails with every event seen so far.
     */
    private fun <T> await(what: String, value: () -> T?): T {
        repeat(200) {
            // Because repeat and let are inline, this return leaves await itself, not just the
            // lambda.
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        error("No $what in $events")
    }

    /**
     * Gives the arguments of the first event with that name, so an earlier emit of the same name
     * wins over later ones.
     */
    private fun event(name: String) = await(name) { events.firstOrNull { it.first == name }?.second }

    @Test
    fun initThenCheckAuthenticationSignsInAndFetchAuthorizationTokenAnswersWithAToken() {
        val server = PassAuthServer.shared()
        // Points the pass-auth SDK at the local server through a system property set before the
        // client is created below.
        System.setProperty("adobepass.sp.url", server.url)
        // Robolectric serves a content provider only once it is set up, so the global storage
        // provider is registered here under its authority.
        Robolectric.setupContentProvider(GlobalStorageProvider::class.java, "com.selvotra.apps.phone.network.adobepass")
        val app = RuntimeEnvironment.getApplication() as MainApplication
        ReactNativeExample.start(app)
        val catalyst = app.reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        // Only "emit" calls are kept. The first argument is the event name, the second its payload
        // array.
        catalyst.setJSReceiver { _, method, args -> if (method == "emit") events.add(args[0] as String to args[1] as ReadableArray) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the pass-auth client is the process's one: a new one, as at the app's start, whatever other tests left in it
        Authentication::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

        // The software statement is the first whitespace-delimited token of the raw "adobe"
        // resource, as read by Scanner.next().
        catalyst.callNativeMethod("AuthController", "Init", mapOf("requestor" to "TEN", "mvpdConfigURL" to server.url + "/mvpds/config.json",
            "softwareStatement" to Scanner(app.resources.openRawResource(R.raw.adobe)).next(),
            "redirectURI" to "com.selvotra.apps.phone.network", "isLastAuthProviderEnable" to false))
        shadowOf(Looper.getMainLooper()).idle()
        // CheckAuthentication waits until requestor setup completes. takeIf turns false into null
        // so await keeps polling.
        await("requestor") { Authentication.getInstance().isRequestorComplete.takeIf { it } }
        catalyst.callNativeMethod("AuthController", "CheckAuthentication")

        // the provider picker: the first primary provider is chosen
        val picker = await("picker") { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(TvePickerPrimaryListActivity::class.java.name, picker.intent.component!!.className)
        // Robolectric records started activities without running them. The test builds the picker
        // from the recorded intent and sets the calling activity so the picker can return a
        // result. It then clicks the first grid item and hands that result back to MainActivity.
        val list = Robolectric.buildActivity(TvePickerPrimaryListActivity::class.java, picker.intent).setup().get()
        shadowOf(list).setCallingActivity(activity.componentName)
        list.findViewById<GridView>(R.id.providersPrimarylist)!!.performItemClick(null, 0, 0)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(list).resultIntent)

        // the provider's login page signs the device in and redirects to adobepass://, which ends the login screen
        val login = await("login") { shadowOf(activity).nextStartedActivityForResult }
        val loginScreen = Robolectric.buildActivity(TvePickerLoginActivity::class.java, login.intent).setup().get()
        shadowOf(loginScreen).setCallingActivity(activity.componentName)
        val webView = loginScreen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        // Redirects are not followed, so the page's Location header can be fed to the WebView
        // client as the navigation the page would make.
        val page = URL(login.intent.getStringExtra("url")).openConnection() as HttpURLConnection
        page.instanceFollowRedirects = false
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, page.getHeaderField("Location"))
        // The login screen's own result code and intent are relayed back, completing the second
        // activity-for-result round.
        shadowOf(activity).receiveResult(login.intent, shadowOf(loginScreen).resultCode, shadowOf(loginScreen).resultIntent)
        assertEquals("Alpha Cable", event("AUTHENTICATION_STATUS").getMap(0)!!.getString("displayName"))

        catalyst.callNativeMethod("AuthController", "FetchAuthorizationToken", emptyMap<String, Any>())
        // Destructures the first two emitted values: the token, then the resource id.
        val (token, resource) = event("AUTHORIZATION_TOKEN_RECEIVED").toArrayList()
        assertEquals("TEN", resource)
        assertTrue(token.toString(), (token as String).isNotEmpty())

        catalyst.callNativeMethod("AuthController", "Logout")
        event("LOGOUT_REQUESTED")
    }

    @Test
    fun onATvWhoseProviderConfigFailedToLoadTheRegCodeSignInStillEndsWithAStatus() {
        val server = PassAuthServer.shared()
        val app = RuntimeEnvironment.getApplication()
        // The registration-code sign-in this test expects comes with the television UI mode set
        // here.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // the auth module on a React context of its own, with the host's activity resumed
        val context = ReactApplicationContext(app)
        // The catalyst is built straight from the package's native modules, with no app host
        // involved.
        val catalyst = CatalystInstance(context, RNOriginAuthBlockPackage().createNativeModules(context))
        catalyst.setJSReceiver { _, method, args -> if (method == "emit") events.add(args[0] as String to args[1] as ReadableArray) }
        // Resuming the host gives the module a current activity.
        context.onHostResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        // the process's clientless client, which the host has set up for the pass-auth stand-in
        val client = ClientlessAuthentication::class.java.getDeclaredField("instance").apply { isAccessible = true }
        client.set(null, null)
        // The singleton is cleared, then the next getInstance() is configured with the server URL,
        // requestor, device id, key pair and a 200 authentication poll interval.
        ClientlessAuthentication.getInstance().configure(AdobePassConfig().apply {
            serverUrl = server.url; requestor = "TEN"; deviceId = "living-room-tv"; authNPollInterval = 200
            publicKey = PassAuthServer.PUBLIC_KEY; privateKey = PassAuthServer.PRIVATE_KEY
        })

        // This config URL points at a provider config that is expected to fail to load, yet
        // INITIALIZED is still awaited.
        catalyst.callNativeMethod("AuthController", "Init", mapOf("requestor" to "TEN", "mvpdConfigURL" to server.url + "/mvpds/none.json"))
        event("INITIALIZED")
        catalyst.callNativeMethod("AuthController", "CheckAuthentication")
        // The first element of the emitted arguments is the registration code.
        val code = event("REGISTRATION_CODE_RECEIVED").toArrayList()[0]
        // the viewer signs in with the code on a second screen
        val login = URL(server.url + "/adobe-services/authenticate/saml?reg_code=$code&mso_id=BetaSat").openConnection() as HttpURLConnection
        assertEquals(200, login.responseCode)
        event("AUTHENTICATION_STATUS")
        // later users of the process's client start it anew
        client.set(null, null)
    }
}
