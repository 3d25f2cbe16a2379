/*
 * Drives the picker flow from a presentPicker command on the JavaScript side through to the login
 * screen. The coordinator is built over an AuthBlock and its events. The test reads the block's
 * create message to learn its bridge id, registers an answer for Auth::didSelectProvider, then
 * sends the command. Each activity is built from the intent the one before it started:
 * PrimaryPickerActivity lists the providers, a click starts SelectingProviderActivity with the
 * chosen Provider, and that activity starts PickerLoginActivity with the URL the JavaScript side
 * answered.
 */
package com.valdano.top.auth.picker

import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.valdano.top.auth.blocks.AuthBlock
import com.valdano.top.auth.blocks.AuthBlockTest.Companion.onMain
import com.valdano.top.auth.model.AuthConfigBuilder
import com.valdano.top.auth.model.Provider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.rn.ReactNativeExample

@RunWith(RobolectricTestRunner::class)
class AuthPickerTest {
    private val application = RuntimeEnvironment.getApplication()
    private val js = ReactNativeExample.start(application)

    private fun provider(id: String, name: String) =
        mapOf("country" to "us", "displayName" to name, "id" to id, "hashedId" to "h-$id", "visible" to true)

    @Test
    fun presentPickerOpensThePickerAndTheChosenProviderGoesBackAsDidSelectProvider() {
        val block = AuthBlock.create(AuthConfigBuilder().withPlatform("android").withMVPDConfigURL("http://127.0.0.1/mvpd")
            .withBrand("brand").withServiceAppId("app").withSoftwareStatement("statement").build(), null)!!
        AuthPickerCoordinator(application, block, block.events)
        // The first message after the coordinator is built is the block's create message, and its
        // bridge id addresses the events sent back to that block.
        val bridgeId = js.nextMessage().first
        js.answer("Auth::didSelectProvider") { mapOf("url" to "https://login.test/${(it as Map<*, *>)["id"]}", "handler" to "WebView") }

        js.sendEvent(bridgeId, "Auth::command", mapOf("method" to "presentPicker", "argMap" to mapOf(
            "mvpdConfiguration" to mapOf("brand" to "Brand TV", "mvpd" to listOf(provider("cable1", "Cable One"), provider("sat2", "Sat Two"))),
            "sortedProviderListData" to mapOf("enabledProviderIds" to listOf("cable1", "sat2"),
                "visibleProviderIds" to listOf("cable1", "sat2"), "primaryProviderIds" to listOf("sat2")),
            "helpURL" to "https://help.test")))
        // The command is handled on the main looper, so the picker activity is only started once
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val pickerIntent = shadowOf(application).nextStartedActivity
        assertEquals(PrimaryPickerActivity::class.java.name, pickerIntent.component?.className)

        val picker = Robolectric.buildActivity(PrimaryPickerActivity::class.java, pickerIntent).setup().get()
        assertEquals("Brand TV", picker.title)
        val recycler = picker.findViewById<RecyclerView>(R.id.primary_picker_recycler_view)!!
        // Measuring and laying out the recycler by hand gives it a size, so its rows are bound and
        // getChildAt(0) exists.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 480, 800)
        // The assertion below expects the first row to be Sat Two, the only id listed in
        // primaryProviderIds, even though Cable One comes first in the mvpd list.
        recycler.getChildAt(0).performClick()
        val selectIntent = shadowOf(picker).nextStartedActivity
        assertEquals("Sat Two", (selectIntent.getSerializableExtra(SelectingProviderActivity.SELECTED_PROVIDER) as Provider).displayName)

        val selecting = Robolectric.buildActivity(SelectingProviderActivity::class.java, selectIntent).setup().get()
        // The login intent is only started after the JavaScript answer arrives, so it is awaited
        // on the main thread rather than read at once.
        val loginIntent = onMain { shadowOf(selecting).nextStartedActivity }
        assertEquals(PickerLoginActivity::class.java.name, loginIntent.component?.className)
        assertEquals("https://login.test/sat2", loginIntent.getStringExtra(AuthPickerCoordinator.EXTRA_PICKER_LOGIN_URL))
        // Building the login activity from a copy of the intent checks that it starts with the URL
        // extra in place.
        Robolectric.buildActivity(PickerLoginActivity::class.java, Intent(loginIntent)).setup()
    }
}
