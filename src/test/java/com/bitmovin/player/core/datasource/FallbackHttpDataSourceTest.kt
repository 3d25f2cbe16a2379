/*
 * Checks FallbackHttpDataSource against a MediaOriginServer serving one file, a.txt, containing
 * hello. A scheme-less URL is read over http after https fails and raises a General warning, a
 * plain http URL reports the server's response code, and an https URL fails without any fallback.
 * JUnit builds a fresh instance for each test, so every test gets its own folder, server and data
 * source, and stop closes the server afterwards.
 */
package com.bitmovin.player.core.datasource

import android.net.Uri
import com.bitmovin.media3.datasource.DataSpec
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.core.warning.WarningCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.bitmovin.MediaOriginServer
import java.io.File
import java.io.IOException
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FallbackHttpDataSourceTest {
    private val root: File = Files.createTempDirectory("origin").toFile().apply { File(this, "a.txt").writeText("hello") }
    private val server = MediaOriginServer(root, 0)
    private val warnings = mutableListOf<SourceWarningCode>()
    /**
     * The callback appends every warning code, so an empty list means no fallback happened.
     */
    private val dataSource = FallbackHttpDataSourceFactory(null, null, WarningCallback { code, _ -> warnings += code }, 1000, 1000).createDataSource()

    @After
    fun stop() = server.close()

    @Test
    fun `a protocol-relative URL that fails over https is read over http with a warning`() {
        dataSource.open(DataSpec(Uri.parse("//127.0.0.1:${server.port}/a.txt")))

        assertEquals("hello", String(dataSource.readAll()))
        assertEquals(listOf(SourceWarningCode.General), warnings)
        // The server recorded only the http request for /a.txt, so the failed https attempt leaves
        // no path behind.
        assertEquals(listOf("/a.txt"), server.requestedPaths)
    }

    @Test
    fun `the response code is the server's`() {
        dataSource.open(DataSpec(Uri.parse("http://127.0.0.1:${server.port}/a.txt")))

        assertEquals(200, dataSource.responseCode)
    }

    @Test
    fun `an https URL is not retried over http`() {
        // runCatching captures the failure from open so its type can be checked instead of the
        // test ending on the throw.
        val error = runCatching { dataSource.open(DataSpec(Uri.parse("https://127.0.0.1:${server.port}/a.txt"))) }.exceptionOrNull()

        assertTrue(error is IOException)
        // No warning and no recorded request show that the https failure was not retried over
        // http.
        assertTrue(warnings.isEmpty() && server.requestedPaths.isEmpty())
    }
}
