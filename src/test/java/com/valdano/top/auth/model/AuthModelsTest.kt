/*
 * Checks that the auth models come back unchanged after a trip through their bridge maps, and how
 * their deserializers treat incomplete input. Each model is serialized to a map and passed through
 * Gson JSON, which turns numbers into Double the way the JavaScript side returns them. It is then
 * rebuilt and compared with the original by equality. The second test covers maps that lack
 * required fields, which give null for the config types, and a null map for AuthError, which gives
 * the default error.
 */
package com.valdano.top.auth.model

import com.google.gson.Gson
import com.valdano.top.auth.engine.events.SortedProviderListData
import com.valdano.top.freeview.model.ErrorMetadata
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthModelsTest {
    /**
     * The map as the JavaScript side sends it back: through JSON, with numbers as Double.
     */
    @Suppress("UNCHECKED_CAST")
    private fun overTheBridge(map: Map<String, Any?>) = Gson().run { fromJson(toJson(map), Map::class.java) as Map<String, Any?> }

    @Test
    fun modelsKeepTheirFieldsThroughTheBridgeMaps() {
        val config = AuthConfigBuilder().withPlatform("android").withMVPDConfigURL("http://127.0.0.1/mvpd").withBrand("brand")
            .withServiceAppId("app").withSoftwareStatement("statement").withPollingInterval(5.0).withRedirectUri("adobepass://app")
            .withDebugConfig(DebugConfig(true, DebugLogConfig(true))).withDeviceInfo(DeviceInfo("maker", "model", "15")).build()
        assertEquals(config, AuthConfig.deserialized(overTheBridge(config.serialized())))

        // This provider holds an Int, booleans and a nested Darkphase, so its deserializer has to
        // accept a Double where an Int was sent.
        val cable = Provider("us", "Cable One", "cable1", "h1", 1, true, true, "webView", null, Darkphase("Back soon"))
        val ui = UIConfiguration(MvpdConfiguration("Brand TV", listOf(cable)), cable,
            SortedProviderListData(arrayListOf("cable1"), arrayListOf("cable1"), arrayListOf()), null)
        assertEquals(ui, UIConfiguration.deserialized(overTheBridge(ui.serialized())))

        val error = AuthError("no token", "AZ03AE0501", Severity.FATAL, ErrorMetadata("retry", "7", null, null))
        assertEquals(error, AuthError.deserialized(overTheBridge(error.serialized())))

        val decisions = PreAuthorizationResponse(listOf(PreAuthorizationDecision("news", true), PreAuthorizationDecision("sports", false)))
        assertEquals(decisions, PreAuthorizationResponse.deserialized(overTheBridge(decisions.serialized())))
        assertEquals(AuthContext(cable, AuthenticatedState.AUTHENTICATED, "a1"),
            AuthContext.deserialized(overTheBridge(AuthContext(cable, AuthenticatedState.AUTHENTICATED, "a1").serialized())))
    }

    @Test
    fun incompleteMapsGiveNoModelOrTheDefaults() {
        // A brand alone is not enough for AuthConfig, so deserialized returns null rather than a
        // partly filled config.
        assertNull(AuthConfig.deserialized(mapOf("brand" to "brand")))
        assertNull(UIConfiguration.deserialized(mapOf("helpURL" to "https://help.test")))
        // A null map gives the default AuthError, whose code the next line pins.
        assertEquals(AuthError(), AuthError.deserialized(null))
        assertEquals("IT03NX0000", AuthError().code)
    }
}
