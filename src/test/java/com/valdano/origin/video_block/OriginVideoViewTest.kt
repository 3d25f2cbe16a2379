/*
 * Renders OriginVideoView through OriginVideoViewManager against a local MediaServer and follows
 * the events it sends to JavaScript. play builds the host, the main activity and the media session
 * service, binds that service for the view's media browser, sets a source prop and waits for the
 * first sign of playing or loading. The first two tests check the events whose names begin with
 * onPlay; the third calls the session as the system would and checks its playback state. The
 * server is started once for the class and stopped after all its tests.
 */
package com.valdano.origin.video_block

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.media.session.ISessionCallback
import android.os.Process
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.fenneto.app.MainActivity
import com.fenneto.app.MainApplication
import com.valdano.origin.video_block.service.OriginMediaSessionService
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.rn.ReactNativeExample
import standin.valdano.MediaServer
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The OriginVideoView that the host makes through its view manager plays the source of its props; its media session drives it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class OriginVideoViewTest {
    /**
     * Names of the events sent through RCTEventEmitter, in the order they arrive.
     */
    private val events = CopyOnWriteArrayList<String>()

    /**
     * Polls until event has been seen at least times times, over up to 200 rounds of 50 ms of
     * looper time plus 20 ms of sleep. The play-and-pause test passes 2 for its second onPlay,
     * because play() already waited for the first.
     */
    private fun await(event: String, times: Int = 1) {
        repeat(200) {
            if (events.count { it == event } >= times) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        error("No $event in $events")
    }

    /** Renders the component with a media id source, as the JavaScript side does, and waits until it plays. */
    private fun play(paused: Boolean = false): OriginMediaSessionService {
        // The server's media URL format and token URL are set as system properties before the host
        // starts.
        System.setProperty("origin.media.url", server.mediaUrlFormat)
        System.setProperty("origin.token.url", server.tokenUrl)
        val app = RuntimeEnvironment.getApplication() as MainApplication
        ReactNativeExample.start(app)
        val context = app.reactNativeHost.reactInstanceManager.currentReactContext as ReactApplicationContext
        // For RCTEventEmitter calls, args[1] is the event name, and only the name is kept.
        context.catalystInstance.setJSReceiver { module, _, args -> if (module == "RCTEventEmitter") events.add(args[1] as String) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the system makes the media session service and binds the view's media browser to it
        val service = Robolectric.setupService(OriginMediaSessionService::class.java)
        // Robolectric binds to a service only when told which binder to return; here that binder
        // is the service's own onBind result for the media browser interface.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OriginMediaSessionService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))

        // The package must declare exactly one view manager; single throws otherwise.
        val manager = RNOriginVideoBlockPackage().createViewManagers(context).single() as OriginVideoViewManager
        val view = manager.createView(ThemedReactContext(context, activity))
        // paused is added to the props only when asked for, so otherwise the key is absent from
        // the map.
        manager.updateProperties(view, Arguments.makeNativeMap(mapOf("source" to mapOf("mediaId" to "1001", "token" to "user-token", "type" to "vod")) + if (paused) mapOf("paused" to true) else emptyMap()))
        // A paused source only loads, so the wait is for onVideoLoadFinished; otherwise it is for
        // onPlay.
        await(if (paused) "onVideoLoadFinished" else "onPlay")
        return service
    }

    @Test
    fun aSourceSetThroughItsPropsPlays() {
        play()
        // The onPlay prefix also matches onPlaybackFinished and onPlaybackStarted, and the
        // expected order is finished, started, then play.
        assertEquals(listOf("onPlaybackFinished", "onPlaybackStarted", "onPlay"), events.filter { it.startsWith("onPlay") })
    }

    @Test
    fun aSourceSetWithThePausedPropLoadsButDoesNotPlay() {
        play(paused = true)
        // One more second of main-thread time, so any play event that would follow the load has a
        // chance to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Only onPlaybackFinished, which the prefix also matches, is expected; neither
        // onPlaybackStarted nor onPlay should appear.
        assertEquals(listOf("onPlaybackFinished"), events.filter { it.startsWith("onPlay") })
    }

    @Test
    fun theMediaSessionServiceAnswersPlayAndPause() {
        // play returns the service, and its private mediaSession field is read by reflection.
        val session = ReflectionHelpers.getField<MediaSessionCompat>(play(), "mediaSession")
        // the system's media session service, as a media button or a controller asks it, calls the session
        val system = ReflectionHelpers.getField<ISessionCallback>(session.mediaSession, "mCbStub")
        // The caller is given as this process's own pid and uid.
        system.onPause("com.android.systemui", Process.myPid(), Process.myUid())
        await("onPause")
        // By the time onPause reaches JavaScript, the session's playback state must be paused too.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, session.controller.playbackState.state)
        system.onPlay("com.android.systemui", Process.myPid(), Process.myUid())
        await("onPlay", 2)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.controller.playbackState.state)
    }

    companion object {
        /**
         * Assigned in startServer before any test runs, and read by play.
         */
        private lateinit var server: MediaServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // The media list is read from a path relative to the test's working directory.
            server = MediaServer(0, File("stubs/standin/valdano/media/media.json"))
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
