package com.valdano.origin.belsario_block

import com.facebook.react.bridge.ReadableArray
import com.fenneto.app.MainApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.rn.ReactNativeExample
import tv.belsario.TestLoop
import tv.belsario.api.BelsarioContext
import tv.belsario.api.SdkHost
import tv.belsario.api.VideoMetadata
import tv.belsario.utils.BelsarioError
import tv.belsario.utils.ICommandCallback
import java.util.concurrent.CopyOnWriteArrayList

/** The host starts the casting SDK through the block's adapter; the SDK's questions go to JavaScript and come back through BelsarioController. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class BelsarioControllerTest {
    private val events = CopyOnWriteArrayList<Pair<String, ReadableArray>>()

    @After
    fun tearDown() = SdkHost.stop()

    @Test
    fun theSdkAsksJavaScriptForAVideoThroughTheBridgeAndGetsItsMetadata() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        SdkHost.prepare()
        BelsarioAppAdapter.getInstance().Start(app, "app1")
        assertTrue(TestLoop.await({ BelsarioContext.getInstance().isActive }, 20000))

        ReactNativeExample.start(app)
        val catalyst = app.reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        catalyst.setJSReceiver { _, method, args -> if (method == "emit") events.add(args[0] as String to args[1] as ReadableArray) }

        // the SDK asks its adapter for a video by id, as a deep link does
        var metadata: VideoMetadata? = null
        BelsarioAppAdapter.getInstance().getVideoInfoByGUID("ep-1", object : ICommandCallback<Any> {
            override fun onSuccess(video: Any) {
                BelsarioAppAdapter.getInstance().getMetadataFromVideo(video, object : ICommandCallback<VideoMetadata> {
                    override fun onSuccess(value: VideoMetadata) { metadata = value }
                    override fun onFailure(error: BelsarioError) {}
                })
            }
            override fun onFailure(error: BelsarioError) {}
        })
        val request = events.single { it.first == "VIDEO_INFO_REQUEST" }.second
        catalyst.callNativeMethod("BelsarioController", "RespondVideoInfoRequest",
            mapOf("guid" to request.toArrayList()[0], "title" to "Episode 1", "position" to 90.5))
        assertEquals("ep-1 Episode 1", metadata!!.guid + " " + metadata!!.title)

        catalyst.callNativeMethod("BelsarioController", "GetCurrentState")
        assertEquals("NO_DEVICES", events.last { it.first == "CASTING_STATE" }.second.toArrayList()[0])
    }
}
