/*
 * Tests ClearKey DRM from the license answer through to playback. A DefaultDrmSessionManager is
 * built on FrameworkMediaDrmProvider and gets a key request, and a MediaDrmCallback answers it.
 * The tests then check the JSON license, the source error a refused request becomes, and an HLS
 * stream whose EXT-X-KEY tag carries the PSSH. Errors go from the manager's event listener through
 * DrmErrorListener into the DeficiencyService. The service dispatches them through a
 * PlayerEventDispatcher on the main looper, so the looper must be idled before the collected
 * events are read.
 */
package com.bitmovin.player.core.drm2

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.bitmovin.media3.common.C
import com.bitmovin.media3.datasource.DataSpec
import com.bitmovin.media3.datasource.HttpDataSource
import com.bitmovin.media3.exoplayer.drm.DefaultDrmSessionManager
import com.bitmovin.media3.exoplayer.drm.ExoMediaDrm
import com.bitmovin.media3.exoplayer.drm.FrameworkMediaDrm
import com.bitmovin.media3.exoplayer.drm.MediaDrmCallback
import com.bitmovin.media3.extractor.mp4.PsshAtomUtil
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.adplayer.playerBehindLicenseCheck
import com.bitmovin.player.core.adplayer.runUntil
import com.bitmovin.player.core.adplayer.startOrigin
import com.bitmovin.player.core.adplayer.writeHls
import com.bitmovin.player.core.deficiency.DeficiencyService
import com.bitmovin.player.core.events.PlayerEventDispatcher
import com.bitmovin.player.core.state.PlaybackSession
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ClearKeyDrmTest {
    /**
     * Events are handed to the main looper, so listeners see them only after that looper runs,
     * which is why the refusal test idles it before asserting.
     */
    private val events = PlayerEventDispatcher(Handler(Looper.getMainLooper()))
    private val deficiency = DeficiencyService(events, PlaybackSession())
    /**
     * The one configured ClearKey key, as 32 hex digits; the first test expects it back in the
     * license under k.
     */
    private val config = ClearKeyConfig(ClearKeyConfigEntry("00112233445566778899aabbccddeeff"))
    /**
     * A common-system PSSH with a single key id and no payload; it is the init data passed to
     * acquireSession and also the base64 body of the HLS key tag's data URI.
     */
    private val initData = PsshAtomUtil.buildPsshAtom(
        C.COMMON_PSSH_UUID,
        arrayOf(UUID.fromString("01234567-89ab-cdef-0123-456789abcdef")),
        null,
    )


    /**
     * Every test builds its manager this way, pairing the ClearKey UUID with a provider that
     * reports to the shared deficiency service; only the license callback differs.
     */
    private fun manager(callback: MediaDrmCallback): DefaultDrmSessionManager =
        CustomDrmSessionManager.SessionManagerBuilder()
            .setUuidAndExoMediaDrmProvider(ClearKeyConfig.UUID, FrameworkMediaDrmProvider(deficiency, config))
            .build(callback)

    @Test
    fun licenseAnswersTheRequestedKeyIdWithTheConfiguredKey() {
        val manager = manager(ClearKeyDrmCallback(config))
        val session = manager.acquireSession(initData)!!
        // The license is read back from the framework MediaDrm and parsed as JSON, so the cast
        // holds only while the manager's ExoMediaDrm is a FrameworkMediaDrm.
        val license = JSONObject(String((manager.exoMediaDrm as FrameworkMediaDrm).getKeys(session)))
        val key = license.getJSONArray("keys").getJSONObject(0)
        assertEquals("temporary", license.getString("type"))
        // kid and k are compared as unpadded base64url text, the form the license JSON uses for
        // the requested key id and the configured key.
        assertEquals("ASNFZ4mrze8BI0VniavN7w", key.getString("kid"))
        assertEquals("ABEiM0RVZneImaq7zN3u_w", key.getString("k"))
    }

    @Test
    fun refusedLicenseRequestIsReportedAsDrmRequestFailed() {
        val errors = mutableListOf<SourceEvent.Error>()
        events.on(SourceEvent.Error::class) { errors += it }
        val refusing = object : MediaDrmCallback {
            // Only the key request matters in this test; a provisioning request gets empty bytes.
            override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest) = ByteArray(0)
            // Every key request fails with HTTP 403, as a refusing license server would answer.
            override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray =
                throw HttpDataSource.InvalidResponseCodeException(403, emptyMap(), DataSpec(Uri.parse("http://127.0.0.1/license")), ByteArray(0))
        }
        val manager = manager(refusing)
        manager.addEventListener(Handler(Looper.getMainLooper()), DrmErrorListener(deficiency))
        // A failed license request makes acquireSession return null instead of throwing.
        assertNull(manager.acquireSession(initData))
        // The error reaches the dispatcher through a handler on the main looper, so it must be
        // idled before the list holds anything.
        ShadowLooper.idleMainLooper()
        assertEquals(SourceErrorCode.DrmRequestFailed, errors.single().code)
        // The error message carries just the HTTP status code of the refused request.
        assertEquals("403", errors.single().message)
    }

    @Test
    fun aClearKeyHlsSourceGetsItsKeysFromTheConfigAndPlays() {
        // startOrigin returns a local server and the directory it serves; writeHls puts a stream
        // of two one-second segments under /ck.
        val (server, root) = startOrigin()
        writeHls(root, "/ck", segments = 2, segmentSeconds = 1.0)
        val media = File(root, "/ck/media.m3u8")
        // The key tag points at the PSSH through a base64 data URI and names the ClearKey system
        // as KEYFORMAT, so the key must come from the source's drmConfig.
        val key = "#EXT-X-KEY:METHOD=SAMPLE-AES,URI=\"data:text/plain;base64,${Base64.encodeToString(initData, Base64.NO_WRAP)}\",KEYFORMAT=\"urn:uuid:${C.CLEARKEY_UUID}\""
        // The tag goes right after the version line of the media playlist, so it comes before
        // every segment.
        media.writeText(media.readText().replace("#EXT-X-VERSION:3\n", "#EXT-X-VERSION:3\n$key\n"))
        val player = playerBehindLicenseCheck()
        val events = mutableListOf<Event>()
        player.on(Event::class) { events += it }

        player.load(SourceConfig(server.url("/ck/master.m3u8"), SourceType.Hls).apply { drmConfig = config })
        // The wait ends on whichever comes first, readiness or a source error.
        runUntil { events.any { it is PlayerEvent.Ready || it is SourceEvent.Error } }

        // Readiness alone is not enough: any source error collected up to this point also fails
        // the test.
        assertTrue(events.any { it is PlayerEvent.Ready } && events.none { it is SourceEvent.Error })
        player.destroy()
        server.close()
    }
}
