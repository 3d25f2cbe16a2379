/*
 * Checks how PlayerResultFactory.createPlayerResult turns a player event type and its loosely
 * typed data map into a result object. One test walks every signal in PlayerEvents with empty
 * data. The others trace single events to their typed results, including nested maps for audio
 * tracks and error codes, and the fallbacks used when fields are missing.
 */
package com.valdano.top.player.events

import com.valdano.top.player.bridge.MediaAudioTrackData as AudioTrack
import com.valdano.top.player.errors.ErrorSeverity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerResultFactoryTest {
    @Test
    fun everySignalsEventGetsAResult() {
        // Empty data is used on purpose: every signal type must still give a real result rather
        // than the ignore marker, so a signal with no factory case fails here under its own type
        // name.
        PlayerEvents().each { signal ->
            val result = PlayerResultFactory.createPlayerResult(signal.type, emptyMap())
            assertNotNull(signal.type.toString(), result)
            assertNotSame(signal.type.toString(), PlayerIgnoreEvent, result)
        }
    }

    @Test
    fun eventsMapToTheirTypedResults() {
        assertEquals(AdResult("b1"), PlayerResultFactory.createPlayerResult(PlayerEventType.AD_STARTED, mapOf("adBreakId" to "b1")))
        assertEquals(CCTrackResult("en"), PlayerResultFactory.createPlayerResult(PlayerEventType.CAPTION_TRACK_DESELECTED, mapOf("id" to "en")))
        // Timed metadata maps to the shared PlayerIgnoreEvent object even when it carries data,
        // hence assertSame rather than assertEquals.
        assertSame(PlayerIgnoreEvent, PlayerResultFactory.createPlayerResult(PlayerEventType.MEDIA_TIMED_METADATA_PARSED, mapOf("start" to 1.0)))
        assertEquals(
            MediaAudioTrackSelectedResult(AudioTrack("a2", false, true, "main", "Deutsch", "de")),
            PlayerResultFactory.createPlayerResult(PlayerEventType.MEDIA_AUDIO_TRACK_SELECTED, mapOf("track" to mapOf(
                "id" to "a2", "isDefault" to false, "enabled" to true, "kind" to "main", "label" to "Deutsch", "lang" to "de")))
        )
        // The string "Infinity" becomes Double.POSITIVE_INFINITY, and with no requested time in
        // the map the result holds -1.0.
        val seek = PlayerResultFactory.createPlayerResult(PlayerEventType.MEDIA_SEEKING_FINISHED, mapOf("time" to "Infinity")) as MediaSeekingFinishedResult
        assertEquals(Double.POSITIVE_INFINITY to -1.0, seek.time to seek.requestedTime)
    }

    @Test
    fun errorsParseTheirNestedCodeAndFallBackToAFatalUnknownError() {
        val error = (PlayerResultFactory.createPlayerResult(PlayerEventType.MEDIA_ERROR, mapOf("error" to mapOf(
            "message" to "Segment failed", "severity" to "error",
            "code" to mapOf("category" to "VE", "platform" to "03", "domain" to "NS", "code" to "000")
        ))) as MediaErrorResult).error
        // The nested code parts are joined in order, "VE" + "03" + "NS" + "000" giving
        // "VE03NS000", and the severity "error" maps to ErrorSeverity.Error.
        assertEquals("VE03NS000" to ErrorSeverity.Error, error.getCode() to error.severity)

        // With no "error" entry at all, the factory builds an unknown error with the code
        // "UN00UN___" and a fatal severity.
        val unknown = (PlayerResultFactory.createPlayerResult(PlayerEventType.PLAYER_ERROR, emptyMap()) as PlayerErrorResult).error
        assertEquals("UN00UN___" to ErrorSeverity.Fatal, unknown.getCode() to unknown.severity)
    }
}
