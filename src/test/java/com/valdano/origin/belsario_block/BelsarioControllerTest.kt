/*
 * Starts the casting SDK through BelsarioAppAdapter, then the React host, and checks the round
 * trips between them. An SDK lookup of a video becomes a VIDEO_INFO_REQUEST event and is answered
 * through RespondVideoInfoRequest. Playback on the phone is requested with the position converted
 * to seconds. SmartPlay on a connected TV makes the TV's sync receiver see start_video and sends
 * JavaScript a playing status. startHost waits for the SDK context to become active before
 * starting React, and tearDown disconnects, stops the SDK and any TV server, and detaches the
 * session manager, because all of this state is process-wide.
 */
package com.valdano.origin.belsario_block

import android.content.BroadcastReceiver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.CatalystInstance
import com.facebook.react.bridge.ReadableArray
import com.fenneto.app.MainActivity
import com.fenneto.app.MainApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.belsario.SyncReceiver
import standin.belsario.TvDeviceServer
import standin.rn.ReactNativeExample
import tv.belsario.TestLoop
import tv.belsario.api.BelsarioContext
import tv.belsario.api.SdkHost
import tv.belsario.api.VideoMetadata
import tv.belsario.api.session.BelsarioSessionManager
import tv.belsario.device.connection.CurrentDeviceModelFactory
import tv.belsario.device.remote.controller.SyncDeviceController
import tv.belsario.devicecache.DeviceCache
import tv.belsario.discovery.instances.SsdpInstance
import tv.belsario.ssdp.SsdpSocket
import tv.belsario.sync.SyncFixture
import tv.belsario.ui.UIConfigHolder
import tv.belsario.utils.BelsarioError
import tv.belsario.utils.ICommandCallback
import java.util.concurrent.CopyOnWriteArrayList

/** The host starts the casting SDK through the block's adapter; the SDK's questions go to JavaScript and come back through BelsarioController. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class BelsarioControllerTest {
    /**
     * Copy-on-write, since the SDK's threads may emit events while a test's await predicate reads
     * the list.
     */
    private val events = CopyOnWriteArrayList<Pair<String, ReadableArray>>()
    /**
     * Only the TV test sets it, so tearDown stops a server only when one was started.
     */
    private var tv: TvDeviceServer? = null

    @After
    fun tearDown() {
        // Disconnects the current device first, so stopping the SDK does not leave a live
        // connection behind.
        CurrentDeviceModelFactory.getModel().disconnectCurrent()
        SdkHost.stop()
        tv?.stop()
        // The next test starts another SDK; this one's session manager, which the React module (made once a JVM) may
        // observe, would still hear the process-wide device broadcasts: it stops listening.
        BelsarioContext.getInstance().sessionManager?.let { manager ->
            for (name in listOf("cacheChangeReceiver", "selectedDeviceReceiver")) LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .unregisterReceiver(BelsarioSessionManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(manager) as BroadcastReceiver)
        }
    }

    /** The host app starts the SDK, then React; the modules' events to JavaScript are kept. */
    private fun startHost(): CatalystInstance {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        SdkHost.prepare()
        BelsarioAppAdapter.getInstance().Start(app, "app1")
        // Waits up to 20 s for the SDK context to become active; the assert fails the test
        // otherwise.
        assertTrue(TestLoop.await({ BelsarioContext.getInstance().isActive }, 20000))

        ReactNativeExample.start(app)
        val catalyst = app.reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        // Only emit calls are kept: args[0] is the event name and args[1] its argument array.
        catalyst.setJSReceiver { _, method, args -> if (method == "emit") events.add(args[0] as String to args[1] as ReadableArray) }
        return catalyst
    }

    @Test
    fun theSdkAsksJavaScriptForAVideoThroughTheBridgeAndGetsItsMetadata() {
        val catalyst = startHost()

        // the SDK asks its adapter for a video by id, as a deep link does
        var metadata: VideoMetadata? = null
        // The callbacks chain: the video object from the first lookup is handed back to the
        // adapter to read its metadata. Failures are ignored, so a lookup that never succeeds
        // leaves metadata null, and the !! below then throws.
        BelsarioAppAdapter.getInstance().getVideoInfoByGUID("ep-1", object : ICommandCallback<Any> {
            override fun onSuccess(video: Any) {
                BelsarioAppAdapter.getInstance().getMetadataFromVideo(video, object : ICommandCallback<VideoMetadata> {
                    override fun onSuccess(value: VideoMetadata) { metadata = value }
                    override fun onFailure(error: BelsarioError) {}
                })
            }
            override fun onFailure(error: BelsarioError) {}
        })
        // single fails unless exactly one VIDEO_INFO_REQUEST was emitted; its first argument is
        // the guid the SDK asked for.
        val request = events.single { it.first == "VIDEO_INFO_REQUEST" }.second
        // The answer echoes that guid with a title and a position. The assert right after expects
        // both callbacks to have run by the time callNativeMethod returns.
        catalyst.callNativeMethod("BelsarioController", "RespondVideoInfoRequest",
            mapOf("guid" to request.toArrayList()[0], "title" to "Episode 1", "position" to 90.5))
        assertEquals("ep-1 Episode 1", metadata!!.guid + " " + metadata!!.title)

        catalyst.callNativeMethod("BelsarioController", "GetCurrentState")
        // No device has been discovered, so the last CASTING_STATE emitted names NO_DEVICES.
        assertEquals("NO_DEVICES", events.last { it.first == "CASTING_STATE" }.second.toArrayList()[0])
    }

    @Test
    fun theSdkPlaysAVideoOnThePhoneFromItsResumePosition() {
        startHost()
        // the user picks the phone on smartPlay's card: the SDK hands the video back with its position in milliseconds
        BelsarioAppAdapter.getInstance().playOnLocalDevice(RuntimeEnvironment.getApplication(),
            OriginVideoMetadata(Arguments.makeNativeMap(mapOf("guid" to "ep-3", "position" to 10.0))), 90500, true)
        // The request's second argument holds videoInfo. Its position is the 90500 ms given to
        // playOnLocalDevice divided by 1000, so 90.5 s, and not the 10.0 from the metadata.
        val request = events.single { it.first == "VIDEO_PLAYBACK_ON_PHONE_REQUEST" }.second.getMap(1)!!
        assertEquals(90.5, request.getMap("videoInfo")!!.getDouble("position"), 0.0)
    }

    private fun roku(searchTarget: String, url: String) =
        SsdpInstance(searchTarget, "127.0.0.61", "server", "uuid:roku-61::$searchTarget", url + "dd.xml").apply {
            manufacturer = "Roku"; friendlyName = "Den"; modelName = "3930X"; controlUrl = url; markOn()
        }

    @Test
    fun smartPlayFromJavaScriptPlaysTheVideoOnTheConnectedTvAndItsStatusComesBack() {
        val catalyst = startHost()
        // The pub-sub fixture started here is the channel that SyncReceiver listens on below.
        val pubSub = SyncFixture.start()
        // an earlier test's RemoteActivity, never destroyed, would still hold the SDK's cards
        UIConfigHolder.getUiState().releaseReferences()
        Robolectric.buildActivity(MainActivity::class.java).setup()

        // the user has cast to the Roku in the room: its receiver app answers on the sync channel
        tv = TvDeviceServer("127.0.0.61").addApp("12345", "belsario", true)
        // Both services are registered, the DIAL one under the apps/ path of the same server. The
        // cache then counts a single allowed device, which the next line waits up to 5 s for.
        DeviceCache.getInstance().updateService(roku(SsdpSocket.SEARCH_ROKU_ECP, tv!!.url), false)
        DeviceCache.getInstance().updateService(roku(SsdpSocket.SEARCH_DIAL, tv!!.url + "apps/"), false)
        assertTrue(TestLoop.await({ DeviceCache.getInstance().allowedDeviceCount == 1 }, 5000))
        val device = DeviceCache.getInstance().allowedDevices[0]
        // The receiver subscribes to the channel id of the device's sync configuration, so the
        // device must already be in the cache before the receiver is made.
        val receiver = SyncReceiver(pubSub, (device.session as SyncDeviceController).currentSyncConfig.channelId)
        // The device is selected and then connected, and the test waits up to 20 s for the session
        // manager to report the connection before SmartPlay is called.
        CurrentDeviceModelFactory.getModel().selectDevice(device)
        CurrentDeviceModelFactory.getModel().connect(device)
        assertTrue(TestLoop.await({ BelsarioContext.getInstance().sessionManager.isConnected }, 20000))

        // SmartPlay takes one map describing the video, with its position given in seconds.
        catalyst.callNativeMethod("BelsarioController", "SmartPlay",
            mapOf("guid" to "ep-2", "title" to "Episode 2", "imageUrl" to "http://127.0.0.1/ep-2.png", "sourceUrl" to "http://127.0.0.1/ep-2.m3u8", "position" to 30.0))
        // Waits for the TV's sync channel to receive start_video, then for a VIDEO_STATUS_CHANGE
        // whose only argument is PLAYER_STATE_PLAYING, each for up to 10 s.
        assertTrue(TestLoop.await({ receiver.received.contains("start_video") }, 10000))
        assertTrue(TestLoop.await({ events.any { it.first == "VIDEO_STATUS_CHANGE" && it.second.toArrayList() == listOf("PLAYER_STATE_PLAYING") } }, 10000))
    }
}
