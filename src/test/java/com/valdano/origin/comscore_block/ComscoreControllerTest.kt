/*
 * Calls the React module ComscoreController in the order JavaScript uses it for one player session
 * (Init, start session, content playing, stopped, end session) and compares what it logs under the
 * comScore tag. Only messages starting with the publisher id 1000 are kept, so other lines under
 * that tag don't affect the comparison. In the expected lines, consent value 1 appears as
 * cs_ucfr=1, and the content id and genre appear as ns_st_ci and ns_st_ge; the rating does not.
 */
package com.valdano.origin.comscore_block

import com.fenneto.app.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standin.rn.ReactNativeExample

/** The host's ComscoreController, called as the JavaScript side calls it, measures a player session. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ComscoreControllerTest {
    @Test
    fun aPlayerSessionStartsAndStops() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        ReactNativeExample.start(app)
        val catalyst = app.reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        // A local helper that passes a method name and its arguments straight to callNativeMethod
        // on this module.
        fun call(method: String, vararg args: Any) = catalyst.callNativeMethod("ComscoreController", method, *args)

        call("Init", mapOf("publisherId" to "1000", "publisherSecret" to "secret", "applicationName" to "TEN", "consentValue" to "1"))
        call("StartNewPlayerSession")
        call("StartedPlayingVideoContent", mapOf("uniqueContentID" to "ep-1", "genre" to "Drama", "rating" to "M"), 1)
        call("StoppedPlayingVideo")
        call("StopPlayerSession")

        assertEquals(listOf("1000 start {cs_ucfr=1}", "1000 play content 1 {cs_ucfr=1} {ns_st_ci=ep-1, ns_st_ge=Drama}", "1000 stop {cs_ucfr=1}"),
            ShadowLog.getLogsForTag("comScore").map { it.msg }.filter { it.startsWith("1000 ") })
    }
}
