/*
 * Tests PlayerModel.handleUpdates, fed through update(), which wraps change maps into a
 * ModelUpdatedResult under the "changed" key. Each change names a property, its currentValue and
 * an optional mode. With no mode the value is overwritten; "extend", "arrayAppend" and
 * "arrayRemoveByPosition" modify what is already stored. Results are read back through the model's
 * properties and its toMap() form.
 */
package com.valdano.top.player.common.model

import android.widget.FrameLayout
import com.valdano.nexus.services.idizedReferencePool
import com.valdano.top.player.captions.CCTrack
import com.valdano.top.player.common.AdState
import com.valdano.top.player.common.MediaState
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.thumbnail.Thumbnail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlayerModelTest {
    private val model = PlayerModel()

    private fun update(vararg changes: Map<String, Any?>) =
        model.handleUpdates(ModelUpdatedResult.fromMap(mapOf("changed" to changes.toList())))

    private fun change(property: String, value: Any?, mode: String? = null) =
        mapOf("property" to property, "currentValue" to value, "mode" to mode)

    @Test
    fun overwriteParsesValuesAndKeepsScalarsThatComeAsNull() {
        update(change("playerState", "ready"), change("mediaState", "bogus"), change("volume", 0.25), change("muted", true))
        // A null volume keeps 0.25, a number for playerState keeps READY, and an unknown property
        // is ignored without failing. Earlier, "bogus" for mediaState is expected to leave
        // PENDING.
        update(change("volume", null), change("playerState", 3.0), change("unknownProperty", 1.0))

        assertEquals(PlayerState.READY, model.playerState)
        assertEquals(MediaState.PENDING, model.mediaState)
        assertEquals(0.25, model.volume, 0.0)
        assertEquals(true, model.toMap()["muted"])

        update(change("thumbnail", mapOf("start" to 10.0, "end" to 20.0, "url" to "https://img.example/t.jpg", "width" to 160.0)))
        // The missing height, x and y become 0, and text becomes null. The width 160.0 becomes the
        // integer 160.
        assertEquals(Thumbnail(20.0, 0, 10.0, null, "https://img.example/t.jpg", 160, 0, 0), model.thumbnail)
        // In the map form, the incoming "url" key appears as "uri".
        assertEquals(mapOf("end" to 20.0, "height" to 0, "start" to 10.0, "text" to null, "uri" to "https://img.example/t.jpg", "width" to 160, "x" to 0, "y" to 0), model.toMap()["thumbnail"])
        // Unlike the scalars above, a null for this object property clears it.
        update(change("currentAdBreak", null))
        assertNull(model.currentAdBreak)
    }

    @Test
    fun extendAppendAndRemoveChangeTheStoredValuesInPlace() {
        update(change("currentAdBreak", mapOf("id" to "b1", "scheduleTime" to 0.0, "state" to "loaded", "duration" to 30.0, "ads" to emptyList<Any>())))
        val adBreak = model.currentAdBreak!!
        // "extend" merges into the stored ad break: the same instance is kept and only its state
        // changes.
        update(change("currentAdBreak", mapOf("state" to "started", "position" to "midroll"), "extend"))
        assertSame(adBreak, model.currentAdBreak)
        assertEquals(AdState.STARTED, adBreak.state)

        update(change("captionTracks", mapOf("id" to "en", "lang" to "en", "label" to "English"), "arrayAppend"))
        update(change("captionTracks", mapOf("id" to "fr", "lang" to "fr", "label" to "Français", "selected" to true), "arrayAppend"))
        // Position 0 arrives as a double and removes "en". The selected "fr" track becomes the
        // active one, and toMap adds kind "captions".
        update(change("captionTracks", 0.0, "arrayRemoveByPosition"))
        assertEquals(listOf("fr"), model.captionTracks.map(CCTrack::id))
        assertEquals("fr", model.activeCaptionTrack?.id)
        assertEquals(listOf(mapOf("id" to "fr", "lang" to "fr", "label" to "Français", "kind" to "captions", "selected" to true)), model.toMap()["captionTracks"])
    }

    @Test
    fun configTakesTheViewsThatItsViewReferencesStandFor() {
        val view = FrameLayout(RuntimeEnvironment.getApplication())
        // The view is put into idizedReferencePool, and the number returned is passed as a double
        // under "data", as bridge payloads carry numbers.
        val companions = mapOf("containers" to listOf(mutableMapOf("id" to "side", "container" to mutableMapOf("data" to idizedReferencePool.put(view).toDouble()))))
        update(change("config", mutableMapOf("ads" to mutableMapOf("companions" to companions), "ui" to mapOf("enabled" to false))))

        // Parsing the config turns that number back into the very same view instance.
        assertSame(view, model.config.adsConfig!!.companions!!.containers!![0].container)
        assertEquals(false, model.config.uiConfig!!.enabled)
    }
}
