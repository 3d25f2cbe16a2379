/*
 * Runs MainApplication under Robolectric and checks what it sets up: the React Native host and its
 * native modules, the Volume and VideoAccessModule bridge methods, and the search-suggestion
 * provider. It also checks the Appboy navigator's link routing and the Helpshift messaging
 * service. Most tests call native modules through a CatalystInstance built straight from
 * AppPackage, so no JavaScript runs. The rows sent to VideoAccessModule.setVideoData are what the
 * content provider later answers a search with.
 */
package com.fenneto.app

import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import com.appboy.ui.AppboyNavigator
import com.appboy.ui.actions.UriAction
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.ReactApplicationContext
import com.google.firebase.messaging.RemoteMessage
import com.helpshift.Core
import com.valdano.nexus.nexusPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.rn.ReactNativeExample

@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainApplicationTest {
    /**
     * The Config annotation makes Robolectric create MainApplication and run its onCreate before
     * each test, so start-up work is already done here.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /** The app's own modules on a bridge of their own, as React Native calls them. */
    private val bridge = CatalystInstance(AppPackage().createNativeModules(ReactApplicationContext(app)))

    @Test
    fun theAppStartsTheHostWithEveryPackageAndInitializesNexus() {
        // Nexus must already hold this very application object, which shows start-up handed it
        // over.
        assertSame(app, nexusPlatform.applicationContext)
        ReactNativeExample.start(app)

        // The !! fails the test at once if starting the host left no current React context.
        val catalyst = app.reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        // The module name doubles as the failure message, so a missing module is named in the
        // report.
        for (module in listOf("EventEmitter", "RNPsmBridge", "VideoAccessModule", "Volume")) {
            assertNotNull(module, catalyst.getNativeModule(module))
        }
    }

    @Test
    fun volumeModuleAnswersTheMusicVolumeAsARatio() {
        val audio = app.getSystemService(AudioManager::class.java)!!
        // Sets the music stream to step 5 with no flags. The expected ratio is 5 over the stream's
        // maximum, for example 5/15 ≈ 0.333 when the maximum is 15.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        var answer: Array<out Any?>? = null

        // The callback keeps every argument it is called with, and the ratio is asserted at index
        // 1.
        bridge.callNativeMethod("Volume", "getSystemVolume", Callback { answer = it })

        assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), answer!![1])
    }

    @Test
    fun theSeriesAndMoviesRowsBecomeSearchSuggestions() {
        // link and item build the map shape setVideoData reads: a title, a shortDescription, and
        // an actions list whose first entry has itemUrl.
        fun link(url: String) = mapOf("actions" to listOf(mapOf("itemUrl" to url)))
        fun item(title: String, url: String, vararg more: Pair<String, Any>) = mapOf("title" to title, "shortDescription" to "About $title") + link(url) + more
        // Three rows are sent: a series row, a Featured row and a movies row. Only the series and
        // movie items come back, so the Featured item is left out even though its title matches.
        bridge.callNativeMethod("VideoAccessModule", "setVideoData", listOf(
            mapOf("label" to "All Series", "collection" to mapOf("items" to listOf(item("Tiger Kings", "app://series/1", "duration" to 59.9)))),
            mapOf("label" to "Featured", "collection" to mapOf("items" to listOf(item("Tiger Featured", "app://featured/3")))),
            mapOf("label" to "All Movies", "collection" to mapOf("items" to listOf(
                item("Paper Tigers", "app://trailer/9", "type" to "video", "items" to listOf(link("app://movie/2"))))))))

        // The last path segment is the search text. The provider's authority is the package name
        // plus .provider.
        val cursor = app.contentResolver.query(Uri.parse("content://${app.packageName}.provider/search/search_suggest_query/Tiger"), null, null, null, null)!!
        // Column 0 is skipped and each other column is read as a string, giving one list per row
        // until moveToNext returns false.
        val rows = generateSequence { if (cursor.moveToNext()) (1 until cursor.columnCount).map { cursor.getString(it) } else null }.toList()
        // The movie's link is its nested item's itemUrl, not its own trailer link. Durations come
        // back as millisecond strings: 59.9 becomes 59000, so the seconds are truncated before
        // multiplying. The movie with no duration gets 600000.
        assertEquals(listOf(listOf("Paper Tigers", "About Paper Tigers", "app://movie/2", "600000"),
            listOf("Tiger Kings", "About Tiger Kings", "app://series/1", "59000")), rows)
    }

    @Test
    fun theNavigatorOpensAppLinksInMainActivityAndHandsOtherLinksOn() {
        // gotoUri needs a started activity to launch from, so a full MainActivity is built and
        // resumed.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val navigator = AppboyNavigator.getAppboyNavigator()

        // A link on the app's link domain stays inside the app. It goes back to MainActivity, with
        // the URL in the branch extra and branch_force_new_session set to true.
        navigator.gotoUri(activity, UriAction(Uri.parse("https://fenneto.app.link/abc")))
        val branch = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, branch.component!!.className)
        assertEquals("https://fenneto.app.link/abc", branch.getStringExtra("branch"))
        assertEquals(true, branch.getBooleanExtra("branch_force_new_session", false))

        // Any other URL leaves as an ACTION_VIEW intent whose flags are exactly new-task,
        // clear-top and single-top.
        navigator.gotoUri(activity, UriAction(Uri.parse("https://example.com/news")))
        val other = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://example.com/news"), other.action to other.data)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, other.flags)
    }

    @Test
    fun theTokenAndOnlyHelpshiftPushesGoToTheSupportSdk() {
        // setupService creates the service and runs its onCreate, as the system would.
        val service = Robolectric.setupService(HelpshiftFirebaseMessagingService::class.java)
        service.onNewToken("fcm-token-2")
        // A new push token is passed on to Helpshift's Core.
        assertEquals("fcm-token-2", Core.getDeviceToken())
        fun push(origin: String, alert: String) = RemoteMessage(Bundle().apply { putString("origin", origin); putString("alert", alert) })
        // Core may still hold pushes from earlier tests, so only those handled after this count
        // are compared.
        val before = Core.getHandledPushes().size

        service.onMessageReceived(push("helpshift", "New reply"))
        // Only the push whose origin is helpshift reaches Core. The marketing one leaves the
        // handled list unchanged.
        service.onMessageReceived(push("marketing", "Sale"))

        assertEquals(listOf("New reply"), Core.getHandledPushes().drop(before).map { it["alert"] })
    }
}
