/*
 * Exercises ReactViewManager on a container it creates. In the first test, a view serialized
 * through a block bridge leaves as a numeric id, and setting that id as the container's viewID
 * prop puts the view inside it. In the second, a named ref set on the container is handed to that
 * ref's observers. Field order matters: the example host starts before nexusPlatform is read for
 * the view manager, and the container is made once per test instance.
 */
package com.valdano.nexus.react

import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.valdano.nexus.BlockBridge
import com.valdano.nexus.IDizable
import com.valdano.nexus.Serializable
import com.valdano.nexus.nexusPlatform
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.rn.ReactNativeExample

@RunWith(RobolectricTestRunner::class)
class ReactViewManagerTest {
    /**
     * Because the field is marked IDizable, the view goes out as a number under data.view, which
     * the first test reads back.
     */
    @Serializable
    private class Holder(@IDizable val view: View)

    private val application = RuntimeEnvironment.getApplication()
    private val js = ReactNativeExample.start(application)
    private val viewManager = nexusPlatform.viewManager as ReactViewManager
    private val container = viewManager.createView(ThemedReactContext(ReactApplicationContext(application), application))

    @Test
    fun viewSentByIdShowsInTheNexusViewOfThatId() {
        val bridge = nexusPlatform.createBlock("Probe", null) {} as BlockBridge
        // Drops the message that creating the block sends, so the next read is the attach message.
        js.nextMessage()
        val view = View(application)

        bridge.send("attach", Holder(view))
        // JSON numbers come out of the parsed message as Double, so the id is read and passed to
        // viewID as a Double.
        val viewId = (js.nextMessage().second["data"] as Map<*, *>)["view"] as Double
        viewManager.updateProperties(container, Arguments.makeNativeMap(mapOf("viewID" to viewId)))

        assertSame(view, container.getChildAt(0))
    }

    @Test
    fun viewRefObserversGetTheContainerOfTheirRef() {
        var observed: FrameLayout? = null
        // The observer only stores what it is given; the assert below expects it to be the
        // container whose ref was set.
        viewManager.observeViewRef("player") { observed = it }

        viewManager.setViewRef(container, "player")

        assertSame(container, observed)
    }
}
