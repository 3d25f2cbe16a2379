/*
 * Calls ConvivaController as JavaScript does, from Init through a video session, attaching a
 * player, setting a bitrate and two player states, to CleanSession. It then compares the messages
 * logged under the Conviva tag, each cut after its first ": " so only the text after the log
 * prefix counts. Traced in the expected lines: stream type 2 is reported as VOD, and player states
 * 1 and 3 as PLAYING and PAUSED. The 3000 kbps bitrate is logged after the first state, even
 * though SetBitrate is called before it.
 */
package com.valdano.origin.conviva_block

import android.os.Looper
import com.fenneto.app.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.rn.ReactNativeExample

/** The host's ConvivaController, called as the JavaScript side calls it, reports a session to the QoS service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ConvivaControllerTest {
    @Test
    fun aSessionAndItsPlayerStatesAreReported() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        ReactNativeExample.start(app)
        val catalyst = app.reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        fun call(method: String, vararg args: Any) = catalyst.callNativeMethod("ConvivaController", method, *args)

        call("Init", mapOf("gatewayUrl" to "http://127.0.0.1/conviva", "customerKey" to "key"))
        call("InitializeVideoSession", mapOf("assetName" to "Pilot", "streamType" to 2, "streamUrl" to "http://127.0.0.1/hls/1001.m3u8"),
            mapOf("playerType" to "ExoPlayer", "playerVersion" to "2"))
        call("AttachVideoPlayer")
        call("SetBitrate", 3000)
        call("PlayerStateChange", 1)
        call("PlayerStateChange", 3)
        call("CleanSession")
        // Runs any work posted to the main thread, so every log line exists before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("created for Pilot (VOD, http://127.0.0.1/hls/1001.m3u8)", "player attached", "ExoPlayer 2 state PLAYING",
            "ExoPlayer 2 bitrate 3000 kbps", "ExoPlayer 2 state PAUSED", "ended"),
            ShadowLog.getLogsForTag("Conviva").map { it.msg.substringAfter(": ") })
    }
}
