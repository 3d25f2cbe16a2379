/*
 * Tests AuthBlock against the example host. Block calls become messages named Auth::<method>,
 * answered either by canned js.answer handlers or by hand through js.sendToNative, and events sent
 * from JavaScript drive the log target and the AuthEngine::command channel. Callbacks arrive on
 * the main looper, so call and onMain idle it and poll for a result. The last test runs engine
 * commands through AccessEnabler against the PassAuthServer, and both it and the logging test
 * restore process-wide state (the delegate, the log switch) in finally.
 */
package com.valdano.top.auth.blocks

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.adobe.adobepass.accessenabler.api.AccessEnabler
import com.adobe.adobepass.accessenabler.services.storage.android.global.GlobalStorageProvider
import com.fenneto.app.MainActivity
import com.fenneto.app.MainApplication
import com.valdano.top.auth.model.AuthConfigBuilder
import com.valdano.top.auth.model.AuthContext
import com.valdano.top.auth.model.AuthError
import com.valdano.top.auth.model.AuthenticatedState
import com.valdano.top.auth.model.AuthorizationTokenResponse
import com.valdano.top.auth.model.Content
import com.valdano.top.auth.model.ContentMetadata
import com.valdano.top.auth.model.Environment
import com.valdano.top.auth.model.Severity
import com.valdano.top.std.logger.EventLogTarget
import com.valdano.top.std.logger.LogEventAction
import com.valdano.top.std.logger.LogManagerImpl
import com.valdano.top.std.logger.LogMessage
import com.valdano.top.std.logger.TOPLog
import org.junit.Assert.assertEquals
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
import java.util.Scanner
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class AuthBlockTest {
    /**
     * Started per test instance, before any block is created, so every block has a host to send
     * its messages to.
     */
    private val js = ReactNativeExample.start(RuntimeEnvironment.getApplication())
    private val config = AuthConfigBuilder().withPlatform("Android").withMVPDConfigURL("http://127.0.0.1/mvpd").withBrand("brand")
        .withServiceAppId("app").withSoftwareStatement("statement").withEnvironment(Environment.STAGING).build()

    /**
     * One provider in the shape the JavaScript side returns it, used inside the signed-in answers.
     */
    private val provider = mapOf("country" to "us", "displayName" to "Cable One", "id" to "cable1", "hashedId" to "h1", "visible" to true)

    @Test
    fun anAuthBlockPreparesLogsInFetchesItsContextAndAuthorizes() {
        val signedOut = mapOf("authenticatedState" to "unauthenticated")
        val signedIn = mapOf("authenticatedProvider" to provider, "authenticatedState" to "authenticated", "adobeHashId" to "a1")
        // Canned answers, keyed by message name, for the calls the block makes to the JavaScript
        // side.
        js.answer("Auth::prepare") { signedOut }
        js.answer("Auth::login") { signedIn }
        js.answer("Auth::fetchAuthContext") { signedIn }
        // The authorize answer echoes the requested channel and derives the token from it: channel
        // news gives token t-news, as asserted below.
        js.answer("Auth::authorize") { mapOf("channel" to (it as Map<*, *>)["channel"], "token" to "t-${it["channel"]}") }
        val block = AuthBlock.create(config, null)!!
        // The first message is the block's creation, named Auth, carrying the config's brand and
        // its environment in lower case, so STAGING becomes staging.
        val create = js.nextMessage().second
        assertEquals(listOf("Auth", "brand", "staging"), listOf(create["name"], (create["data"] as Map<*, *>)["brand"], (create["data"] as Map<*, *>)["environment"]))

        // Each call waits for its callback on the main looper, and the four steps run in order
        // against the answers above.
        assertEquals(AuthenticatedState.UNAUTHENTICATED, call<AuthContext?> { block.prepare(it) }?.authenticatedState)
        assertEquals("Cable One", call<AuthContext?> { block.login(it) }?.authenticatedProvider?.displayName)
        assertEquals(true, call<AuthContext?> { block.fetchAuthContext(it) }?.isAuthenticated)
        assertEquals(AuthorizationTokenResponse("news", "t-news"),
            call<AuthorizationTokenResponse?> { block.authorize(Content("news", ContentMetadata(title = "Evening news")), it) })
    }

    @Test
    fun aFailureOfTheJavaScriptSideReachesTheCallbackAsAnAuthError() {
        val block = AuthBlock.create(config, null)!!
        var result: Result<AuthContext?>? = null
        block.logout { result = it }
        // Skips messages until the Auth::logout invoke; its bridge id and callback id address the
        // response.
        val (bridgeId, invoke) = generateSequence { js.nextMessage() }.first { it.second["name"] == "Auth::logout" }
        // The response carries only failureData, which the test expects the block to surface as an
        // AuthError with that message and code, and with severity fatal as Severity.FATAL.
        js.sendToNative(bridgeId, "response", (invoke["data"] as Map<*, *>)["callbackId"] as String,
            mapOf("successData" to null, "failureData" to mapOf("message" to "not signed in", "code" to "LOANAE0203", "severity" to "fatal")))

        // onMain waits for the callback, and the failure is taken out of the Result and cast to
        // AuthError.
        val error = onMain { result }.exceptionOrNull() as AuthError
        assertEquals(listOf("not signed in", "LOANAE0203", Severity.FATAL), listOf(error.message, error.code, error.severity))
    }

    @Test
    fun theScriptsLogMessagesFollowTheLogSwitchAndLevels() {
        AuthBlock.create(config, null)!!
        val bridgeId = js.nextMessage().first
        val received = LinkedBlockingQueue<String>()
        // Listens on the single EventLogTarget for Debug and Info messages and queues their texts
        // in received.
        val binding = LogManagerImpl.shared.getTargets().filterIsInstance<EventLogTarget>().single().logEvents
            .listen(listOf(LogEventAction.Debug { received.add(it.message.text) }, LogEventAction.Info { received.add(it.message.text) }))
        // Sends one log::events entry from the script side, with a fixed time and the Auth
        // context.
        fun log(type: String, text: String) = js.sendEvent(bridgeId, "log::events",
            mapOf("payload" to mapOf("time" to 1.0, "type" to type, "context" to "Auth", "contextDetail" to "", "message" to text)))
        try {
            // Sent while logging is still switched off, so it must not be queued.
            log("info", "while logging is off")
            // Logging is switched on with Debug disallowed, so the info text gets through and the
            // debug text does not.
            TOPLog.updateConfig(enabled = true, allowedLevels = mapOf(LogMessage.Level.Debug to false))
            log("debug", "not an allowed level")
            log("info", "shown")
            // poll returns null while the queue is empty, so onMain keeps idling until a text
            // arrives. It must be "shown", which proves the two earlier messages were dropped.
            assertEquals("shown", onMain { received.poll() })
        } finally {
            binding.detach()
            // Switches logging back off with the default levels, whether or not the test passed.
            TOPLog.updateConfig(enabled = false, allowedLevels = LogMessage.Level.default)
        }
    }

    @Test
    @Config(application = MainApplication::class)
    fun theSsoCommandAsksForTheStoragePermissionAndAnswersTheEngine() {
        val block = AuthBlock.create(config, null)!!
        val bridgeId = js.nextMessage().first
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Registers the activity for the permission request; the empty callback ignores the
        // outcome.
        block.checkSSOPermission(activity) {}
        // The engine's checkPermission command makes the block ask the activity for the storage
        // permission.
        js.sendEvent(bridgeId, "AuthEngine::command", mapOf("method" to "checkPermission"))
        val request = onMain { shadowOf(activity).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())

        // Granting the permission must send AuthEngine::response with didReceiveSSOStatus and
        // status granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val response = generateSequence { js.nextMessage().second }.first { it["name"] == "AuthEngine::response" }
        assertEquals(mapOf("method" to "didReceiveSSOStatus", "argMap" to mapOf("status" to "granted")), response["data"])
    }

    @Test
    fun theEngineCommandsDriveTheAccessEnablerAndItsResultsGoBackToTheEngine() {
        System.setProperty("adobepass.sp.url", PassAuthServer.shared().url)
        Robolectric.setupContentProvider(GlobalStorageProvider::class.java, "com.selvotra.apps.phone.network.adobepass")
        val app = RuntimeEnvironment.getApplication()
        val statement = Scanner(app.resources.openRawResource(com.valdano.android.adobe.ui.R.raw.adobe)).next()
        // The application's AccessEnabler delegate is kept and restored in finally, because the
        // delegate is process-wide.
        val applicationDelegate = AccessEnabler.getDelegate()
        AuthBlock.create(AuthConfigBuilder().withPlatform("Android").withMVPDConfigURL("http://127.0.0.1/mvpd").withBrand("TEN").withServiceAppId("app")
            .withSoftwareStatement(statement).withRedirectUri("com.selvotra.apps.phone.network").withEnvironment(Environment.PRODUCTION).build(), null)!!
        val bridgeId = js.nextMessage().first
        // Sends one engine command, runs the main looper, then reads messages until one whose data
        // method equals answer, and returns its argMap. A message whose data is not a map ends the
        // sequence, and first then throws.
        fun engine(method: String, argMap: Map<String, Any>?, answer: String): Map<*, *> {
            js.sendEvent(bridgeId, "AuthEngine::command", mapOf("method" to method, "argMap" to argMap))
            shadowOf(Looper.getMainLooper()).idle()
            return generateSequence { js.nextMessage().second["data"] as? Map<*, *> }.first { it["method"] == answer }["argMap"] as Map<*, *>
        }

        try {
            assertEquals(true, engine("setRequestor", mapOf("brand" to "TEN", "environment" to "production"), "didSetRequestorComplete")["status"])
            // Asking for authentication with shouldForce makes the engine show the provider dialog
            // with these three provider ids.
            assertEquals(listOf("AlphaCable", "BetaSat", "GammaFiber"),
                engine("getAuthentication", mapOf("shouldForce" to true), "didReceiveDisplayProviderDialog")["mvpdIds"])
            // Choosing a provider is answered with a URL to open and the handler to open it in.
            val login = engine("setSelectedProvider", mapOf("providerId" to "AlphaCable"), "didReceiveNavigateToURL")
            assertEquals("WebView", login["handler"])
            // the provider's login page, opened in the picker's web view, signs the device in and redirects
            assertEquals(302, (URL(login["url"] as String).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }.responseCode)
            assertEquals(true, engine("checkAuthenticationStatus", null, "didSetAuthenticationStatus")["isAuthenticated"])
            assertEquals("TEN", engine("authorize", mapOf("channel" to "TEN"), "didSetToken")["channel"])
            // Logout also answers with didReceiveNavigateToURL, and only its arrival is checked.
            engine("logout", null, "didReceiveNavigateToURL")
        } finally {
            AccessEnabler.setDelegate(applicationDelegate)
        }
    }

    /**
     * Starts an operation with a callback that stores its Result, waits on the main looper for
     * that Result, then unwraps it, so a failure is rethrown.
     */
    private fun <T> call(start: ((Result<T>) -> Unit) -> Unit): T {
        var result: Result<T>? = null
        start { result = it }
        return onMain { result }.getOrThrow()
    }

    companion object {
        /**
         * Idles the main looper and then checks result, up to 100 times with 50 ms sleeps, so
         * about 5 s. Idling first lets posted callbacks run before each check; if none returns a
         * value, it fails.
         */
        fun <T> onMain(result: () -> T?): T {
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                result()?.let { return it }
                Thread.sleep(50)
            }
            error("No result on the main thread")
        }
    }
}
