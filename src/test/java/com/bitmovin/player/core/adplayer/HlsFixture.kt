/*
 * Shared helpers for the player tests. writeHls lays out an HLS stream on disk, startOrigin pairs
 * a MediaOriginServer with a new temporary folder it serves, runUntil advances Robolectric's main
 * looper until a condition holds, and playerBehindLicenseCheck builds a player ready to load
 * sources. Tests call startOrigin, write streams under the returned folder, then poll with
 * runUntil after each player call.
 */
package com.bitmovin.player.core.adplayer

import android.os.Looper
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.bitmovin.MediaOriginServer
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Writes an HLS stream (a multivariant playlist, its media playlist and segments of [segmentSeconds]
 * each) under [path] in a folder that a MediaOriginServer serves.
 */
internal fun writeHls(root: File, path: String, segments: Int, segmentSeconds: Double) {
    val dir = File(root, path).apply { mkdirs() }
    File(dir, "master.m3u8").writeText(
        "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e\"\nmedia.m3u8\n",
    )
    // TARGETDURATION must be an integer no smaller than any EXTINF, so the segment length is
    // truncated and 1 is added: 2.0 gives 3 and 1.5 gives 2.
    val media = StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:${segmentSeconds.toInt() + 1}\n")
    repeat(segments) {
        media.append("#EXTINF:$segmentSeconds,\nseg$it.ts\n")
        // Each segment file is 2048 filler bytes counting up from 0, with toByte wrapping every
        // 256 values.
        File(dir, "seg$it.ts").writeBytes(ByteArray(2048) { b -> b.toByte() })
    }
    // ENDLIST closes the playlist, so the stream has a fixed duration equal to the sum of its
    // segments, for example 4 segments of 2.0 give 8.0.
    File(dir, "media.m3u8").writeText(media.append("#EXT-X-ENDLIST\n").toString())
}

internal fun startOrigin(): Pair<MediaOriginServer, File> {
    val root = Files.createTempDirectory("origin").toFile()
    // The folder is returned with the server so callers can write the content it serves.
    return MediaOriginServer(root, 0) to root
}

/**
 * Runs the main looper in 10 ms steps of the fake clock, giving the loader threads time, until
 * [condition] holds; fails after [timeoutSeconds] of real time.
 */
internal fun runUntil(timeoutSeconds: Long = 10, condition: () -> Boolean) {
    // The deadline is measured in real time, because idleFor advances only the looper's fake
    // clock.
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds)
    while (!condition()) {
        check(System.nanoTime() < deadline) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS)
        Thread.sleep(2)
    }
}

/**
 * Tests begin behind the license check, which the licensing stand-in always refuses: the player that Player.create
 * makes (a key must be present; this one is never validated), entered at the step that a granted validation runs.
 */
internal fun playerBehindLicenseCheck(config: PlayerConfig = PlayerConfig()): Player =
    Player.create(RuntimeEnvironment.getApplication(), config.copy(key = "unvalidated")).also { (it as DefaultPlayer).onLicenseValidated() }
