/*
 * Checks how DashThumbnailResolver maps a playback time to one tile of a thumbnail sprite. It
 * finds the period holding the time, picks the image representation whose tile size is closest to
 * the requested resolution, and then works out the sprite number and the tile's offset inside it.
 * The manifest is built by hand from media3 DASH classes, so every expected number below can be
 * traced from it.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.Format
import com.bitmovin.media3.exoplayer.dash.manifest.AdaptationSet
import com.bitmovin.media3.exoplayer.dash.manifest.BaseUrl
import com.bitmovin.media3.exoplayer.dash.manifest.DashManifest
import com.bitmovin.media3.exoplayer.dash.manifest.Descriptor
import com.bitmovin.media3.exoplayer.dash.manifest.Period
import com.bitmovin.media3.exoplayer.dash.manifest.Representation
import com.bitmovin.player.core.thumbnailing.ThumbnailFactory
import com.bitmovin.player.core.util.Resolution
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashThumbnailResolverTest {
    /**
     * An image representation of 5x3 tiles, each segment one sprite of 75 s, numbered from 1; the
     * URL template puts the representation id and the sprite number into the path.
     */
    private fun sprite(id: String, width: Int, height: Int) = Representation.MultiSegmentRepresentation(
        Format.Builder().setId(id).setContainerMimeType("image/jpeg").setWidth(width).setHeight(height).build(),
        listOf(BaseUrl("http://127.0.0.1/thumbs/")),
        listOf(Descriptor("http://dashif.org/thumbnail_tile", "5x3", null)),
        1, 75, 1, "\$RepresentationID\$/tile_\$Number\$.jpg",
    )

    // Two periods (0 s and 300 s) of a 600 s presentation; the second has 1000x600 and 2000x1200 sprites
    // of 5x3 tiles, one sprite per 75 s.
    private val manifest = DashManifest(
        C.TIME_UNSET,
        600_000,
        listOf(
            Period("0", 0, listOf(AdaptationSet(0, C.TRACK_TYPE_VIDEO, emptyList()))),
            Period("1", 300_000, listOf(AdaptationSet(1, C.TRACK_TYPE_IMAGE, listOf(sprite("big", 2000, 1200), sprite("small", 1000, 600))))),
        ),
    )

    /**
     * The lambda picks the first base URL, so every tile URI is built from the /thumbs/ base.
     */
    private fun resolve(time: Double, periodIndex: Int) = DashThumbnailResolver(ThumbnailFactory())
        .getThumbnail(time, Resolution(180, 180), manifest, periodIndex) { it.first().url }

    @Test
    fun picksTheTileOfTheClosestSpriteWithinThePeriod() {
        // At 380 s, 80 s into period 1: 1000/5 by 600/3 gives 200x200 tiles, closer to 180x180
        // than the 400x400 of big; 80/75 gives sprite 2, and the 5 s left at 5 s per tile is tile
        // 1.
        val thumbnail = (resolve(380.0, 1) as ThumbnailResult.Success).thumbnail!!
        assertEquals("http://127.0.0.1/thumbs/small/tile_2.jpg", thumbnail.uri.toString())
        assertEquals(listOf(380.0, 385.0), listOf(thumbnail.start, thumbnail.end))
        // Tile 1 of the first row sits one 200-pixel tile in, at x 200 and y 0.
        assertEquals(listOf(200, 0, 200, 200), listOf(thumbnail.x, thumbnail.y, thumbnail.width, thumbnail.height))

        // Period 0 has no image adaptation set, so the result is a success without a thumbnail and
        // not a failure.
        assertEquals(ThumbnailResult.Success(null), resolve(10.0, 0))
        // 10 s lies before period 1's start at 300 s, so asking that period fails.
        assertTrue((resolve(10.0, 1) as ThumbnailResult.Failure).message.contains("not within a period"))
        // There is no period at index 2, so the call fails.
        assertTrue(resolve(10.0, 2) is ThumbnailResult.Failure)
    }
}
