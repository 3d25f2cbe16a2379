/*
 * Resolves the thumbnail for a playback time from the image adaptation set of one DASH manifest
 * period. getThumbnail checks the period index and the time, picks the image representation whose
 * per-tile resolution is nearest the requested one, and finds the segment covering the time. It
 * then passes the tile layout, the segment timing and the segment URL to the thumbnail factory.
 * Tile layout parsing and the period bounds check come from DashThumbnailUtils, and the outcome is
 * reported as a ThumbnailResult.
 */
package com.bitmovin.player.core.thumbnail

import com.bitmovin.media3.common.C
import com.bitmovin.media3.common.MimeTypes
import com.bitmovin.media3.exoplayer.dash.manifest.BaseUrl
import com.bitmovin.media3.exoplayer.dash.manifest.DashManifest
import com.bitmovin.media3.exoplayer.dash.manifest.Representation
import com.bitmovin.player.core.thumbnail.DashThumbnailUtils.getTileLayout
import com.bitmovin.player.core.thumbnail.DashThumbnailUtils.isTimeInPeriod
import com.bitmovin.player.core.thumbnailing.ThumbnailFactory
import com.bitmovin.player.core.thumbnailing.ThumbnailSegment
import com.bitmovin.player.core.thumbnailing.ThumbnailTileInfo
import com.bitmovin.player.core.util.MicrosToSeconds
import com.bitmovin.player.core.util.Resolution
import com.bitmovin.player.core.util.ResolutionUtils
import com.bitmovin.player.core.util.TimeConverter
import com.google.common.collect.ImmutableList

internal class DashThumbnailResolver(
    private val thumbnailFactory: ThumbnailFactory,
) {

    /**
     * Returns Failure for a bad period index, a time outside the period or no usable
     * representation, and Success with a null thumbnail when the period has no image adaptation
     * set. The caller's selectBaseUrl chooses the base URL that the segment URL is resolved
     * against.
     */
    fun getThumbnail(
        time: Double,
        requestedResolution: Resolution,
        manifest: DashManifest,
        periodIndex: Int,
        selectBaseUrl: (baseUrls: ImmutableList<BaseUrl>) -> String,
    ): ThumbnailResult {
        if (periodIndex !in 0 until manifest.periodCount) {
            return ThumbnailResult.Failure(
                message = "Unable to retrieve DASH image adaptation thumbnail: Invalid period index.",
            )
        }

        val period = manifest.getPeriod(periodIndex)
        val imageAdaptation = period.adaptationSets.firstOrNull { it.type == C.TRACK_TYPE_IMAGE }
            ?: return ThumbnailResult.Success(thumbnail = null)

        // Retrieve all representations that have an image mime type.
        val imageRepresentations = imageAdaptation.representations
            .filterIsInstance<Representation.MultiSegmentRepresentation>()
            .filter { MimeTypes.isImage(it.format.containerMimeType) }

        val periodDurationUs = manifest.getPeriodDurationUs(periodIndex)
        // An unset availability start counts as 0, so the period start becomes period.startMs in
        // seconds alone; for example, startMs 300000 gives 300.0.
        val presentationStartTimeSec = manifest.availabilityStartTimeMs
            .takeIf { it != C.TIME_UNSET }
            ?.let { TimeConverter.millisToSeconds(it) }
            ?: 0.0

        val periodStartSeconds = presentationStartTimeSec + TimeConverter.millisToSeconds(period.startMs)

        if (!isTimeInPeriod(time, periodStartSeconds, periodDurationUs)) {
            return ThumbnailResult.Failure(
                message = "Unable to retrieve DASH image adaptation thumbnail: " +
                    "Requested time $time is not within a period.",
            )
        }

        // Select the tile representation whose tile resolution (the representation resolution divided by its
        // tile layout) is closest to the requested resolution.
        val representationAndResolutions =
            imageRepresentations.map {
                // Tile size is the representation size divided by its columns and rows using
                // integer division, so 1600x900 with a 10x5 layout gives 160x180 tiles.
                val tileResolution = getTileLayout(it).let { layout ->
                    Resolution(width = it.format.width / layout.first, height = it.format.height / layout.second)
                }
                tileResolution to it
            }

        // minByOrNull returns null when there is no multi-segment image representation, and that
        // case is reported as Failure; on ties the earlier representation in list order wins.
        val (tileResolution, representationBestMatch) =
            representationAndResolutions.minByOrNull { (resolution, _) ->
                ResolutionUtils.absDifference(resolution, requestedResolution)
            }
                ?: return ThumbnailResult.Failure(
                    message = "Unable to retrieve DASH image adaptation thumbnail: " +
                        "No valid representation in image adaptation.",
                )

        // Compute the normalized time within the period to handle consecutive DASH periods. For example,
        // for the periods below, it is necessary to subtract the period start time (PT5M or 300s)
        // from the absolute PTS value to get the respective sprite tiles:
        // <Period id="0" start="PT0S">
        // <Period id="1" start="PT5M">
        val timeInPeriodUs = TimeConverter.secondsToMicros(time) - TimeConverter.secondsToMicros(periodStartSeconds)

        // Finds the segment number based on the provided time (timeUs) within the period and the set of representation
        val segmentNum = representationBestMatch.getSegmentNum(
            timeInPeriodUs,
            periodDurationUs,
        )

        // Segment duration and start are converted to seconds, and adding the period start moves
        // the segment start back onto the absolute timeline, undoing the normalization above.
        val duration = MicrosToSeconds.toSeconds(representationBestMatch.getDurationUs(segmentNum, periodDurationUs))
        val startTime = periodStartSeconds + MicrosToSeconds.toSeconds(representationBestMatch.getTimeUs(segmentNum))

        val tileLayout = getTileLayout(representationBestMatch)

        val segmentUrl = representationBestMatch.getSegmentUrl(segmentNum).resolveUriString(
            selectBaseUrl(
                representationBestMatch.baseUrls,
            ),
        )

        val tileInfo = ThumbnailTileInfo(
            tileResolution,
            columns = tileLayout.first,
            rows = tileLayout.second,
        )

        val thumbnailSegment = ThumbnailSegment(
            startTime = startTime,
            duration = duration,
            sourceUrl = segmentUrl,
        )

        // The absolute requested time is passed rather than the period-relative one, which matches
        // the absolute segment start time given to the factory.
        val thumbnail = thumbnailFactory.create(time, tileInfo, thumbnailSegment)

        return ThumbnailResult.Success(thumbnail = thumbnail)
    }
}
