/*
 * Sets up kotlinx.serialization JSON for the player's API types by filling a JsonBuilder with one
 * SerializersModule and three format flags. Events, configs, ads, tracks, qualities and metadata
 * each get a hand-written serializer in up to two ways. Contextual entries are found by a value's
 * exact class. Polymorphic entries are found by a value's runtime class under an interface or base
 * type, and are written with a "jvmType" discriminator key. The registerSubclass calls pair
 * concrete classes with one or more base types at once. Nothing is kept between calls: each
 * invocation writes the same settings into the builder it is given.
 */
package com.bitmovin.player.core.json

import android.graphics.Bitmap
import android.net.Uri
import com.bitmovin.player.api.BandwidthMeterType
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.LicensingConfig
import com.bitmovin.player.api.LoadErrorFallbackConfig
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdBreakConfig
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdData
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagConfig
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.advertising.LinearAd
import com.bitmovin.player.api.advertising.LinearAdUiConfig
import com.bitmovin.player.api.advertising.OverlayAd
import com.bitmovin.player.api.advertising.ima.ImaAdBreak
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig
import com.bitmovin.player.api.advertising.ima.ImaAdTagConfig
import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.UniversalAdId
import com.bitmovin.player.api.advertising.vast.VastAdData
import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.buffer.BufferMediaTypeConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.data.AnalyticsLicenseData
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.live.LowLatencyConfig
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.api.live.SynchronizationConfigEntry
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.media.MediaTrackRole
import com.bitmovin.player.api.media.Quality
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.api.metadata.emsg.EventMessage
import com.bitmovin.player.api.metadata.id3.ApicFrame
import com.bitmovin.player.api.metadata.id3.BinaryFrame
import com.bitmovin.player.api.metadata.id3.ChapterFrame
import com.bitmovin.player.api.metadata.id3.ChapterTocFrame
import com.bitmovin.player.api.metadata.id3.CommentFrame
import com.bitmovin.player.api.metadata.id3.GeobFrame
import com.bitmovin.player.api.metadata.id3.Id3Frame
import com.bitmovin.player.api.metadata.id3.PrivFrame
import com.bitmovin.player.api.metadata.id3.TextInformationFrame
import com.bitmovin.player.api.metadata.id3.UrlLinkFrame
import com.bitmovin.player.api.metadata.scte.ScteMessage
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.ui.StyleConfig
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrViewingWindowConfig
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.core.adhandling.AdBreakHolder
import com.bitmovin.player.core.adhandling.AdDataVariant
import com.bitmovin.player.core.ads.AdDataBase
import com.bitmovin.player.core.ads.ImaAdBreakBase
import com.bitmovin.player.core.ads.ImaAdConfigBase
import com.bitmovin.player.core.advertising.AdBreakBase
import com.bitmovin.player.core.advertising.AdConfigBase
import com.bitmovin.player.core.advertising.LinearAdBase
import com.bitmovin.player.core.advertising.LinearAdVariant
import com.bitmovin.player.core.advertising.OverlayAdBase
import com.bitmovin.player.core.serializers.ActiveSerializer
import com.bitmovin.player.core.serializers.AdBreakFinishedSerializer
import com.bitmovin.player.core.serializers.AdBreakHolderSerializer
import com.bitmovin.player.core.serialization.AdBreakSerializer
import com.bitmovin.player.core.serialization.AdBreakStartedSerializer
import com.bitmovin.player.core.serialization.AdClickedSerializer
import com.bitmovin.player.core.serialization.AdConfigSerializer
import com.bitmovin.player.core.serializers.AdDataBaseSerializer
import com.bitmovin.player.core.serialization.AdDataSerializer
import com.bitmovin.player.core.serialization.AdErrorSerializer
import com.bitmovin.player.core.serialization.AdFinishedSerializer
import com.bitmovin.player.core.serialization.AdItemSerializer
import com.bitmovin.player.core.serialization.AdLinearityChangedSerializer
import com.bitmovin.player.core.serialization.AdManifestLoadSerializer
import com.bitmovin.player.core.serialization.AdManifestLoadedSerializer
import com.bitmovin.player.core.serialization.AdQuartileSerializer
import com.bitmovin.player.core.serialization.AdScheduledSerializer
import com.bitmovin.player.core.serialization.AdSkippedEventSerializer
import com.bitmovin.player.core.serialization.AdSourceSerializer
import com.bitmovin.player.core.serialization.AdStartedSerializer
import com.bitmovin.player.core.serialization.AdSurveySerializer
import com.bitmovin.player.core.serialization.AdSystemSerializer
import com.bitmovin.player.core.serialization.AdTagSerializer
import com.bitmovin.player.core.serialization.AdaptationConfigSerializer
import com.bitmovin.player.core.serialization.AdvertiserSerializer
import com.bitmovin.player.core.serialization.AdvertisingConfigSerializer
import com.bitmovin.player.core.serialization.AnalyticsLicenseDataSerializer
import com.bitmovin.player.core.serialization.ApicFrameSerializer
import com.bitmovin.player.core.serialization.AudioAddedSerializer
import com.bitmovin.player.core.serialization.AudioChangedSerializer
import com.bitmovin.player.core.serialization.AudioDownloadQualityChangedSerializer
import com.bitmovin.player.core.serialization.AudioPlaybackQualityChangedSerializer
import com.bitmovin.player.core.serialization.AudioQualitiesChangedSerializer
import com.bitmovin.player.core.serialization.AudioQualityAddedSerializer
import com.bitmovin.player.core.serialization.AudioQualityChangedSerializer
import com.bitmovin.player.core.serialization.AudioQualityRemovedSerializer
import com.bitmovin.player.core.serialization.AudioQualitySerializer
import com.bitmovin.player.core.serialization.AudioRemovedSerializer
import com.bitmovin.player.core.serialization.AudioTrackAddedSerializer
import com.bitmovin.player.core.serialization.AudioTrackChangedSerializer
import com.bitmovin.player.core.serialization.AudioTrackRemovedSerializer
import com.bitmovin.player.core.serialization.AudioTrackSerializer
import com.bitmovin.player.core.serialization.AudioTracksChangedSerializer
import com.bitmovin.player.core.serialization.BinaryFrameSerializer
import com.bitmovin.player.core.serialization.BitmapSerializer
import com.bitmovin.player.core.serialization.BufferConfigSerializer
import com.bitmovin.player.core.serialization.BufferMediaTypeConfigSerializer
import com.bitmovin.player.core.serialization.CastAvailableSerializer
import com.bitmovin.player.core.serialization.CastPausedSerializer
import com.bitmovin.player.core.serialization.CastPayloadSerializer
import com.bitmovin.player.core.serialization.CastPlaybackFinishedSerializer
import com.bitmovin.player.core.serialization.CastPlayingSerializer
import com.bitmovin.player.core.serialization.CastStartSerializer
import com.bitmovin.player.core.serialization.CastStartedSerializer
import com.bitmovin.player.core.serialization.CastStoppedSerializer
import com.bitmovin.player.core.serialization.CastTimeUpdatedSerializer
import com.bitmovin.player.core.serialization.CastWaitingForDeviceSerializer
import com.bitmovin.player.core.serialization.ChapterFrameSerializer
import com.bitmovin.player.core.serialization.ChapterTocFrameSerializer
import com.bitmovin.player.core.serialization.CommentFrameSerializer
import com.bitmovin.player.core.serialization.CreativeSerializer
import com.bitmovin.player.core.serialization.CueEnterEventSerializer
import com.bitmovin.player.core.serialization.CueExitSerializer
import com.bitmovin.player.core.serialization.CustomLoadErrorFallbackConfigSerializer
import com.bitmovin.player.core.serialization.DateRangeMetadataSerializer
import com.bitmovin.player.core.serialization.DefaultBandwidthMeterTypeSerializer
import com.bitmovin.player.core.serialization.DestroySerializer
import com.bitmovin.player.core.serialization.DeviceModelNameSerializer
import com.bitmovin.player.core.serialization.DeviceNameSerializer
import com.bitmovin.player.core.serialization.DownloadFinishedSerializer
import com.bitmovin.player.core.serialization.DrmDataParsedSerializer
import com.bitmovin.player.core.serialization.DrmDataSerializer
import com.bitmovin.player.core.serialization.DroppedVideoFramesSerializer
import com.bitmovin.player.core.serialization.DurationChangedSerializer
import com.bitmovin.player.core.serialization.DvrWindowExceededSerializer
import com.bitmovin.player.core.serialization.EventMessageSerializer
import com.bitmovin.player.core.serialization.ExperimentalBandwidthMeterTypeSerializer
import com.bitmovin.player.core.serialization.FullscreenDisabledSerializer
import com.bitmovin.player.core.serialization.FullscreenEnabledSerializer
import com.bitmovin.player.core.serialization.FullscreenEnterSerializer
import com.bitmovin.player.core.serialization.FullscreenExitSerializer
import com.bitmovin.player.core.serialization.GeobFrameSerializer
import com.bitmovin.player.core.serialization.HttpStatusCodeSerializer
import com.bitmovin.player.core.serializers.ImaAdBreakBaseSerializer
import com.bitmovin.player.core.serializers.ImaAdConfigBaseSerializer
import com.bitmovin.player.core.serialization.ImpressionSerializer
import com.bitmovin.player.core.serialization.InactiveSerializer
import com.bitmovin.player.core.serialization.LicenseValidatedSerializer
import com.bitmovin.player.core.serialization.LicensingConfigSerializer
import com.bitmovin.player.core.serializers.LinearAdBaseSerializer
import com.bitmovin.player.core.serialization.LinearAdUiConfigSerializer
import com.bitmovin.player.core.serialization.LiveConfigSerializer
import com.bitmovin.player.core.serialization.LoadSerializer
import com.bitmovin.player.core.serialization.LowLatencyConfigSerializer
import com.bitmovin.player.core.serialization.LowLatencySynchronizationConfigSerializer
import com.bitmovin.player.core.serialization.MediaTrackRoleSerializer
import com.bitmovin.player.core.serialization.MetadataParsedSerializer
import com.bitmovin.player.core.serialization.MetadataSerializer
import com.bitmovin.player.core.serialization.MutedSerializer
import com.bitmovin.player.core.serialization.OfflineSourceConfigSerializer
import com.bitmovin.player.core.serializers.OverlayAdBaseSerializer
import com.bitmovin.player.core.serialization.PausedSerializer
import com.bitmovin.player.core.serialization.PictureInPictureAvailabilityChangedSerializer
import com.bitmovin.player.core.serialization.PictureInPictureEnterSerializer
import com.bitmovin.player.core.serialization.PictureInPictureExitSerializer
import com.bitmovin.player.core.serialization.PlaySerializer
import com.bitmovin.player.core.serialization.PlaybackConfigSerializer
import com.bitmovin.player.core.serialization.PlaybackFinishedSerializer
import com.bitmovin.player.core.serialization.PlayerConfigSerializer
import com.bitmovin.player.core.serialization.PlayerErrorEventSerializer
import com.bitmovin.player.core.serialization.PlayerMetadataSerializer
import com.bitmovin.player.core.serialization.PlayerTimeShiftEventSerializer
import com.bitmovin.player.core.serialization.PlayerTimeShiftedEventSerializer
import com.bitmovin.player.core.serialization.PlayerWarningEventSerializer
import com.bitmovin.player.core.serialization.PlayingSerializer
import com.bitmovin.player.core.serialization.PlaylistTransitionSerializer
import com.bitmovin.player.core.serialization.PrivFrameSerializer
import com.bitmovin.player.core.serialization.ReadySerializer
import com.bitmovin.player.core.serialization.RemoteControlConfigSerializer
import com.bitmovin.player.core.serialization.RenderFirstFrameSerializer
import com.bitmovin.player.core.serialization.ScalingModeChangedSerializer
import com.bitmovin.player.core.serialization.ScteMessageSerializer
import com.bitmovin.player.core.serialization.SeekPositionSerializer
import com.bitmovin.player.core.serialization.SeekSerializer
import com.bitmovin.player.core.serialization.SeekedSerializer
import com.bitmovin.player.core.serialization.SourceAddedSerializer
import com.bitmovin.player.core.serializers.SourceBaseSerializer
import com.bitmovin.player.core.serialization.SourceConfigSerializer
import com.bitmovin.player.core.serialization.SourceEventErrorSerializer
import com.bitmovin.player.core.serialization.SourceLoadedSerializer
import com.bitmovin.player.core.serialization.SourceRemovedSerializer
import com.bitmovin.player.core.serialization.SourceWarningSerializer
import com.bitmovin.player.core.serialization.StallEndedSerializer
import com.bitmovin.player.core.serialization.StallStartedSerializer
import com.bitmovin.player.core.serialization.StyleConfigSerializer
import com.bitmovin.player.core.serialization.SubtitleAddedSerializer
import com.bitmovin.player.core.serialization.SubtitleChangedSerializer
import com.bitmovin.player.core.serialization.SubtitleRemovedSerializer
import com.bitmovin.player.core.serialization.SubtitleTrackAddedSerializer
import com.bitmovin.player.core.serialization.SubtitleTrackChangedSerializer
import com.bitmovin.player.core.serialization.SubtitleTrackRemovedSerializer
import com.bitmovin.player.core.serialization.SubtitleTrackSerializer
import com.bitmovin.player.core.serialization.SubtitleTracksChangedSerializer
import com.bitmovin.player.core.serialization.SynchronizationConfigEntrySerializer
import com.bitmovin.player.core.serialization.TextInformationFrameSerializer
import com.bitmovin.player.core.serialization.ThumbnailSerializer
import com.bitmovin.player.core.serialization.ThumbnailTrackSerializer
import com.bitmovin.player.core.serialization.TimeChangedSerializer
import com.bitmovin.player.core.serialization.TweaksConfigSerializer
import com.bitmovin.player.core.serialization.UniversalAdIdSerializer
import com.bitmovin.player.core.serialization.UnloadedSerializer
import com.bitmovin.player.core.serialization.UnmutedSerializer
import com.bitmovin.player.core.serialization.UriSerializer
import com.bitmovin.player.core.serialization.UrlLinkFrameSerializer
import com.bitmovin.player.core.serialization.VideoDownloadQualityChangedSerializer
import com.bitmovin.player.core.serialization.VideoPlaybackQualityChangedSerializer
import com.bitmovin.player.core.serialization.VideoQualitiesChangedSerializer
import com.bitmovin.player.core.serialization.VideoQualityAddedSerializer
import com.bitmovin.player.core.serialization.VideoQualityChangedSerializer
import com.bitmovin.player.core.serialization.VideoQualityRemovedSerializer
import com.bitmovin.player.core.serialization.VideoQualitySerializer
import com.bitmovin.player.core.serialization.VideoSizeChangedSerializer
import com.bitmovin.player.core.serialization.ViewingDirectionSerializer
import com.bitmovin.player.core.serialization.VrConfigSerializer
import com.bitmovin.player.core.serialization.VrStereoChangedSerializer
import com.bitmovin.player.core.serialization.VrViewingDirectionChangeSerializer
import com.bitmovin.player.core.serialization.VrViewingDirectionChangedSerializer
import com.bitmovin.player.core.serialization.VrViewingWindowConfigSerializer
import com.bitmovin.player.core.source.DrmRequest
import com.bitmovin.player.core.source.SourceBase

import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * The object is itself a (JsonBuilder) -> Unit function. Kotlin lets a function value with a plain
 * parameter stand in for one with a receiver, so this object can be passed wherever a
 * JsonBuilder.() -> Unit builder action is expected, for example to Json(...). Being an object,
 * there is one shared instance with no fields. Each call builds a fresh module, so two Json
 * instances configured through it get equal but separate modules.
 */
internal object JsonSerializersConfigurator : (JsonBuilder) -> Unit {
    /**
     * with(jsonBuilder) lets the body assign the builder's properties directly. The block ends in
     * an assignment, so it evaluates to Unit and matches the declared function type. Calling this
     * on a builder that already had a serializersModule replaces that module instead of merging
     * into it. The three flags at the end overwrite whatever the builder held. Settings the body
     * never touches, such as prettyPrint or isLenient, keep whatever value the caller gave them.
     */
    override fun invoke(jsonBuilder: JsonBuilder) = with(jsonBuilder) {
        // The module is assembled inside this block and cannot be changed once built. Within one
        // module a class has at most one contextual serializer. Under one polymorphic base, each
        // subclass and each serial name may appear only once. A second registration of the same
        // class with a different serializer makes the build throw
        // SerializerAlreadyRegisteredException, while repeating the identical serializer object is
        // accepted. Keep this in mind when adding entries, since most serializer objects here are
        // passed in more than one place.
        serializersModule = SerializersModule {

            // Allow the serialization of some JVM classes
            contextual(PlayerEvent.AdBreakStarted::class, AdBreakStartedSerializer)
            // A contextual entry is consulted when a property or type argument is marked
            // @Contextual, or when a serializer is looked up through the module by that class. It
            // matches the exact KClass only. Registering PlayerEvent.AdBreakFinished here does not
            // make it reachable when the static type is PlayerEvent or Event; that path goes
            // through the polymorphic registrations further down. A new event class therefore
            // needs both an entry here and a matching registerSubclass line.
            contextual(PlayerEvent.AdBreakFinished::class, AdBreakFinishedSerializer)
            contextual(PlayerEvent.AdError::class, AdErrorSerializer)
            contextual(PlayerEvent.AdStarted::class, AdStartedSerializer)
            contextual(PlayerEvent.AdClicked::class, AdClickedSerializer)
            contextual(PlayerEvent.AdFinished::class, AdFinishedSerializer)
            contextual(PlayerEvent.AdLinearityChanged::class, AdLinearityChangedSerializer)
            contextual(PlayerEvent.AdManifestLoad::class, AdManifestLoadSerializer)
            contextual(PlayerEvent.AdManifestLoaded::class, AdManifestLoadedSerializer)
            contextual(PlayerEvent.AdQuartile::class, AdQuartileSerializer)
            contextual(PlayerEvent.AdScheduled::class, AdScheduledSerializer)
            contextual(PlayerEvent.AdSkipped::class, AdSkippedEventSerializer)
            contextual(PlayerEvent.AudioPlaybackQualityChanged::class, AudioPlaybackQualityChangedSerializer)
            contextual(PlayerEvent.CastAvailable::class, CastAvailableSerializer)
            contextual(PlayerEvent.CastPaused::class, CastPausedSerializer)
            contextual(PlayerEvent.CastPlaybackFinished::class, CastPlaybackFinishedSerializer)
            contextual(PlayerEvent.CastPlaying::class, CastPlayingSerializer)
            contextual(PlayerEvent.CastStarted::class, CastStartedSerializer)
            contextual(PlayerEvent.CastStart::class, CastStartSerializer)
            contextual(PlayerEvent.CastStopped::class, CastStoppedSerializer)
            contextual(PlayerEvent.CastTimeUpdated::class, CastTimeUpdatedSerializer)
            contextual(PlayerEvent.CastWaitingForDevice::class, CastWaitingForDeviceSerializer)
            contextual(PlayerEvent.CueEnter::class, CueEnterEventSerializer)
            contextual(PlayerEvent.CueExit::class, CueExitSerializer)
            contextual(PlayerEvent.Destroy::class, DestroySerializer)
            contextual(PlayerEvent.DroppedVideoFrames::class, DroppedVideoFramesSerializer)
            contextual(PlayerEvent.DvrWindowExceeded::class, DvrWindowExceededSerializer)
            // PlayerEvent.Error and PlayerEvent.Warning are nested classes whose simple names also
            // occur under SourceEvent. As KClass keys they are distinct, so each is bound to its
            // own serializer without colliding with the SourceEvent entries.
            contextual(PlayerEvent.Error::class, PlayerErrorEventSerializer)
            contextual(PlayerEvent.Warning::class, PlayerWarningEventSerializer)
            contextual(PlayerEvent.FullscreenEnabled::class, FullscreenEnabledSerializer)
            contextual(PlayerEvent.FullscreenDisabled::class, FullscreenDisabledSerializer)
            contextual(PlayerEvent.FullscreenEnter::class, FullscreenEnterSerializer)
            contextual(PlayerEvent.FullscreenExit::class, FullscreenExitSerializer)
            contextual(PlayerEvent.Impression::class, ImpressionSerializer)
            contextual(PlayerEvent.LicenseValidated::class, LicenseValidatedSerializer)
            // PlayerEvent.Metadata is the event class, distinct from the Metadata class registered
            // later with MetadataSerializer. The two keys differ even though both classes are
            // called Metadata in source, and each keeps its own serializer.
            contextual(PlayerEvent.Metadata::class, PlayerMetadataSerializer)
            contextual(PlayerEvent.Muted::class, MutedSerializer)
            contextual(PlayerEvent.PictureInPictureAvailabilityChanged::class, PictureInPictureAvailabilityChangedSerializer)
            contextual(PlayerEvent.PictureInPictureEnter::class, PictureInPictureEnterSerializer)
            contextual(PlayerEvent.PictureInPictureExit::class, PictureInPictureExitSerializer)
            contextual(PlayerEvent.PlaybackFinished::class, PlaybackFinishedSerializer)
            contextual(PlayerEvent.Active::class, ActiveSerializer)
            contextual(PlayerEvent.Inactive::class, InactiveSerializer)
            contextual(PlayerEvent.SourceAdded::class, SourceAddedSerializer)
            contextual(PlayerEvent.SourceRemoved::class, SourceRemovedSerializer)
            contextual(PlayerEvent.Play::class, PlaySerializer)
            contextual(PlayerEvent.Playing::class, PlayingSerializer)
            contextual(PlayerEvent.Paused::class, PausedSerializer)
            contextual(PlayerEvent.PlaylistTransition::class, PlaylistTransitionSerializer)
            contextual(PlayerEvent.Ready::class, ReadySerializer)
            contextual(PlayerEvent.RenderFirstFrame::class, RenderFirstFrameSerializer)
            contextual(PlayerEvent.Seek::class, SeekSerializer)
            contextual(PlayerEvent.Seeked::class, SeekedSerializer)
            contextual(PlayerEvent.StallEnded::class, StallEndedSerializer)
            contextual(PlayerEvent.StallStarted::class, StallStartedSerializer)
            contextual(PlayerEvent.TimeChanged::class, TimeChangedSerializer)
            contextual(PlayerEvent.TimeShift::class, PlayerTimeShiftEventSerializer)
            contextual(PlayerEvent.TimeShifted::class, PlayerTimeShiftedEventSerializer)
            contextual(PlayerEvent.Unmuted::class, UnmutedSerializer)
            contextual(PlayerEvent.VideoPlaybackQualityChanged::class, VideoPlaybackQualityChangedSerializer)
            contextual(PlayerEvent.VideoSizeChanged::class, VideoSizeChangedSerializer)
            contextual(PlayerEvent.VrStereoChanged::class, VrStereoChangedSerializer)
            contextual(PlayerEvent.VrViewingDirectionChanged::class, VrViewingDirectionChangedSerializer)
            // VrViewingDirectionChange and VrViewingDirectionChanged are two separate classes with
            // two separate serializer objects. Swapping the serializers between the pair would
            // still build the module but would write each event with the other one's format.
            contextual(PlayerEvent.VrViewingDirectionChange::class, VrViewingDirectionChangeSerializer)
            contextual(PlayerEvent.ScalingModeChanged::class, ScalingModeChangedSerializer)

            // The SourceEvent entries follow the same exact-class rule as the PlayerEvent ones
            // above. There are 33 of them, against 65 PlayerEvent entries. The same 33 classes
            // appear again in the registerSubclass lines at the end, where Event and SourceEvent
            // are named as their bases.
            contextual(SourceEvent.AudioAdded::class, AudioAddedSerializer)
            contextual(SourceEvent.AudioTrackAdded::class, AudioTrackAddedSerializer)
            contextual(SourceEvent.AudioTrackChanged::class, AudioTrackChangedSerializer)
            contextual(SourceEvent.AudioChanged::class, AudioChangedSerializer)
            contextual(SourceEvent.AudioTracksChanged::class, AudioTracksChangedSerializer)
            contextual(SourceEvent.AudioDownloadQualityChanged::class, AudioDownloadQualityChangedSerializer)
            contextual(SourceEvent.AudioQualityChanged::class, AudioQualityChangedSerializer)
            contextual(SourceEvent.AudioQualityAdded::class, AudioQualityAddedSerializer)
            contextual(SourceEvent.AudioQualityRemoved::class, AudioQualityRemovedSerializer)
            contextual(SourceEvent.AudioQualitiesChanged::class, AudioQualitiesChangedSerializer)
            contextual(SourceEvent.AudioRemoved::class, AudioRemovedSerializer)
            contextual(SourceEvent.AudioTrackRemoved::class, AudioTrackRemovedSerializer)
            contextual(SourceEvent.DownloadFinished::class, DownloadFinishedSerializer)
            contextual(SourceEvent.DrmDataParsed::class, DrmDataParsedSerializer)
            contextual(SourceEvent.DurationChanged::class, DurationChangedSerializer)
            // SourceEvent.Error and SourceEvent.Warning share simple names with the PlayerEvent
            // classes registered earlier. Anywhere both families sit under the same polymorphic
            // base, their serializers' descriptors need different serial names, because the
            // discriminator value is the serial name rather than the Kotlin class.
            contextual(SourceEvent.Error::class, SourceEventErrorSerializer)
            contextual(SourceEvent.Warning::class, SourceWarningSerializer)
            contextual(SourceEvent.Load::class, LoadSerializer)
            contextual(SourceEvent.Loaded::class, SourceLoadedSerializer)
            contextual(SourceEvent.Unloaded::class, UnloadedSerializer)
            contextual(SourceEvent.MetadataParsed::class, MetadataParsedSerializer)
            contextual(SourceEvent.SubtitleTrackAdded::class, SubtitleTrackAddedSerializer)
            contextual(SourceEvent.SubtitleAdded::class, SubtitleAddedSerializer)
            contextual(SourceEvent.SubtitleTrackChanged::class, SubtitleTrackChangedSerializer)
            contextual(SourceEvent.SubtitleChanged::class, SubtitleChangedSerializer)
            contextual(SourceEvent.SubtitleTrackRemoved::class, SubtitleTrackRemovedSerializer)
            contextual(SourceEvent.SubtitleRemoved::class, SubtitleRemovedSerializer)
            contextual(SourceEvent.SubtitleTracksChanged::class, SubtitleTracksChangedSerializer)
            contextual(SourceEvent.VideoDownloadQualityChanged::class, VideoDownloadQualityChangedSerializer)
            contextual(SourceEvent.VideoQualityChanged::class, VideoQualityChangedSerializer)
            contextual(SourceEvent.VideoQualityAdded::class, VideoQualityAddedSerializer)
            contextual(SourceEvent.VideoQualityRemoved::class, VideoQualityRemovedSerializer)
            contextual(SourceEvent.VideoQualitiesChanged::class, VideoQualitiesChangedSerializer)

            // Registering a PolymorphicSerializer contextually for Event, PlayerEvent and
            // SourceEvent means a @Contextual property of one of these types is written through
            // polymorphic dispatch. The runtime class is looked up among the subclasses registered
            // for that base in this same module, and the JSON object gets a "jvmType" key holding
            // the subclass serializer's serial name. For example, a PlayerEvent.Paused held in an
            // Event-typed property encodes as an object whose "jvmType" is PausedSerializer's
            // serial name, followed by the fields that serializer writes.
            contextual(Event::class, PolymorphicSerializer(Event::class))
            contextual(PlayerEvent::class, PolymorphicSerializer(PlayerEvent::class))
            contextual(SourceEvent::class, PolymorphicSerializer(SourceEvent::class))
            // From here on, non-event API types are keyed by class. A lookup such as
            // serializersModule.getContextual(SourceBase::class) returns the serializer registered
            // here. For a class that has no entry, the same lookup returns null, and a
            // serializer<T>() request for such a class throws.
            contextual(SourceBase::class, SourceBaseSerializer)
            contextual(SubtitleTrack::class, SubtitleTrackSerializer)
            contextual(MediaTrackRole::class, MediaTrackRoleSerializer)
            contextual(VideoQuality::class, VideoQualitySerializer)
            contextual(AudioTrack::class, AudioTrackSerializer)
            contextual(Thumbnail::class, ThumbnailSerializer)
            contextual(ViewingDirection::class, ViewingDirectionSerializer)
            // The config classes are registered by their public API class, so any code holding
            // this module can resolve them without knowing which serializer object implements
            // them. Each config class has exactly one contextual serializer. Replacing one means
            // swapping the object here, and checking whether the same class also appears in a
            // polymorphic block further down.
            contextual(PlayerConfig::class, PlayerConfigSerializer)
            contextual(SourceConfig::class, SourceConfigSerializer)
            contextual(OfflineSourceConfig::class, OfflineSourceConfigSerializer)
            contextual(AudioQuality::class, AudioQualitySerializer)
            // android.net.Uri is a platform class and cannot carry @Serializable, so a module
            // entry is the only way to attach UriSerializer to it without wrapping the value in
            // another type.
            contextual(Uri::class, UriSerializer)
            contextual(StyleConfig::class, StyleConfigSerializer)
            contextual(PlaybackConfig::class, PlaybackConfigSerializer)
            contextual(LicensingConfig::class, LicensingConfigSerializer)
            contextual(AdvertisingConfig::class, AdvertisingConfigSerializer)
            contextual(RemoteControlConfig::class, RemoteControlConfigSerializer)
            contextual(AdaptationConfig::class, AdaptationConfigSerializer)
            contextual(LiveConfig::class, LiveConfigSerializer)
            contextual(TweaksConfig::class, TweaksConfigSerializer)
            contextual(BufferConfig::class, BufferConfigSerializer)
            contextual(ThumbnailTrack::class, ThumbnailTrackSerializer)
            contextual(VrConfig::class, VrConfigSerializer)
            contextual(AdItem::class, AdItemSerializer)
            contextual(LowLatencyConfig::class, LowLatencyConfigSerializer)
            contextual(SynchronizationConfigEntry::class, SynchronizationConfigEntrySerializer)
            // DeviceDescription.ModelName and DeviceName are registered here by exact class and
            // again as subclasses of DeviceDescription below. They can therefore be serialized
            // whether the static type is the concrete class or the DeviceDescription base. Only
            // the base path adds the "jvmType" key to the output.
            contextual(DeviceDescription.ModelName::class, DeviceModelNameSerializer)
            contextual(DeviceDescription.DeviceName::class, DeviceNameSerializer)
            // LoadErrorFallbackConfig and BandwidthMeterType follow a three-part pattern. The base
            // maps contextually to a PolymorphicSerializer, each concrete class maps contextually
            // to its own serializer, and the polymorphic blocks further down list the same
            // serializers under the base. A Custom value in a LoadErrorFallbackConfig-typed
            // @Contextual property goes through the PolymorphicSerializer, finds Custom in that
            // block, and is written by CustomLoadErrorFallbackConfigSerializer with the
            // discriminator added. The same value in a property typed Custom is written without
            // the discriminator.
            contextual(LoadErrorFallbackConfig::class, PolymorphicSerializer(LoadErrorFallbackConfig::class))
            contextual(LoadErrorFallbackConfig.HttpStatusCode::class, HttpStatusCodeSerializer)
            contextual(LoadErrorFallbackConfig.Custom::class, CustomLoadErrorFallbackConfigSerializer)
            contextual(BandwidthMeterType::class, PolymorphicSerializer(BandwidthMeterType::class))
            contextual(BandwidthMeterType.Default::class, DefaultBandwidthMeterTypeSerializer)
            contextual(BandwidthMeterType.Experimental::class, ExperimentalBandwidthMeterTypeSerializer)
            contextual(BufferMediaTypeConfig::class, BufferMediaTypeConfigSerializer)
            contextual(VrViewingWindowConfig::class, VrViewingWindowConfigSerializer)
            contextual(AdSource::class, AdSourceSerializer)
            contextual(LowLatencySynchronizationConfig::class, LowLatencySynchronizationConfigSerializer)
            // android.graphics.Bitmap is also a platform class. How pixels turn into JSON is
            // decided entirely by BitmapSerializer, and this entry only binds that serializer to
            // the class.
            contextual(Bitmap::class, BitmapSerializer)
            contextual(SeekPosition::class, SeekPositionSerializer)
            // AdBreakBase, ImaAdBreakBase, AdBreakHolder, AdConfigBase, ImaAdConfigBase,
            // AdDataBase, LinearAdBase and OverlayAdBase are keyed here by their core
            // implementation class. These entries only match when that exact implementation type
            // is requested contextually. Values seen through the public ad interfaces (AdBreak,
            // AdConfig, Ad, AdData) are covered by the registerSubclass calls and the AdData
            // blocks near the end.
            contextual(AdBreakBase::class, AdBreakSerializer)
            contextual(ImaAdBreakBase::class, ImaAdBreakBaseSerializer)
            contextual(AdBreakHolder::class, AdBreakHolderSerializer)
            contextual(AdTag::class, AdTagSerializer)
            contextual(AdConfigBase::class, AdConfigSerializer)
            contextual(ImaAdConfigBase::class, ImaAdConfigBaseSerializer)
            // AdDataBase has this contextual entry, and it is also listed under both AdData and
            // VastAdData in the polymorphic blocks below, always with AdDataBaseSerializer. One
            // object serves all three paths.
            contextual(AdDataBase::class, AdDataBaseSerializer)
            contextual(LinearAdBase::class, LinearAdBaseSerializer)
            contextual(OverlayAdBase::class, OverlayAdBaseSerializer)
            contextual(AdSystem::class, AdSystemSerializer)
            contextual(Advertiser::class, AdvertiserSerializer)
            contextual(AdvertisingConfig::class, AdvertisingConfigSerializer)
            contextual(Creative::class, CreativeSerializer)
            contextual(UniversalAdId::class, UniversalAdIdSerializer)
            contextual(AdSurvey::class, AdSurveySerializer)
            contextual(AnalyticsLicenseData::class, AnalyticsLicenseDataSerializer)
            contextual(DrmData::class, DrmDataSerializer)
            contextual(ApicFrame::class, ApicFrameSerializer)
            contextual(BinaryFrame::class, BinaryFrameSerializer)
            contextual(ChapterFrame::class, ChapterFrameSerializer)
            contextual(ChapterTocFrame::class, ChapterTocFrameSerializer)
            contextual(CommentFrame::class, CommentFrameSerializer)
            contextual(DateRangeMetadata::class, DateRangeMetadataSerializer)
            contextual(EventMessage::class, EventMessageSerializer)
            contextual(GeobFrame::class, GeobFrameSerializer)
            contextual(PrivFrame::class, PrivFrameSerializer)
            contextual(ScteMessage::class, ScteMessageSerializer)
            // Metadata, the container, is registered by class with MetadataSerializer. The
            // individual entries it holds are typed through the Metadata.Entry polymorphic base
            // set up just below, so a change to how entries are written belongs in the entry
            // serializers, not here.
            contextual(Metadata::class, MetadataSerializer)
            contextual(CastPayload::class, CastPayloadSerializer)
            contextual(LinearAdUiConfig::class, LinearAdUiConfigSerializer)
            // Values typed Metadata.Entry are encoded with "jvmType" holding the runtime
            // subclass's serial name, and decoding picks the subclass from that key. A
            // DateRangeMetadata therefore encodes as an object whose "jvmType" is
            // DateRangeMetadataSerializer's descriptor serial name, followed by that serializer's
            // fields. The discriminator is added as an extra property, so none of these
            // serializers may write a property named "jvmType" itself, or kotlinx.serialization
            // reports a clash with the class discriminator.
            polymorphic(Metadata.Entry::class) {
                subclass(DateRangeMetadata::class, DateRangeMetadataSerializer)
                subclass(EventMessage::class, EventMessageSerializer)
                subclass(ScteMessage::class, ScteMessageSerializer)
            }

            // Each ID3 frame class is passed to registerSubclass with its serializer and two
            // bases, Metadata.Entry and Id3Frame. ApicFrame through PrivFrame also have contextual
            // entries above. TextInformationFrame and UrlLinkFrame appear only in these calls, so
            // no exact-class contextual lookup exists for those two. With nine frames plus the
            // three classes in the block above, the serial names used under Metadata.Entry must
            // all differ.
            registerSubclass(ApicFrame::class, ApicFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(BinaryFrame::class, BinaryFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(ChapterFrame::class, ChapterFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(ChapterTocFrame::class, ChapterTocFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(CommentFrame::class, CommentFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(GeobFrame::class, GeobFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(PrivFrame::class, PrivFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(TextInformationFrame::class, TextInformationFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            registerSubclass(UrlLinkFrame::class, UrlLinkFrameSerializer, Metadata.Entry::class, Id3Frame::class)
            // Decoding a DeviceDescription chooses between ModelName and DeviceName by the
            // "jvmType" value. None of the polymorphic blocks here sets a default deserializer, so
            // a missing or unlisted discriminator value fails decoding with a
            // SerializationException instead of falling back.
            polymorphic(DeviceDescription::class) {
                subclass(DeviceDescription.ModelName::class, DeviceModelNameSerializer)
                subclass(DeviceDescription.DeviceName::class, DeviceNameSerializer)
            }

            // Register sub-classes of base implementations, so we can serialize them using the base-type
            registerSubclass(OverlayAdBase::class, OverlayAdBaseSerializer, Ad::class, OverlayAd::class)

            // LinearAdBase is paired with Ad, LinearAd and LinearAdVariant, and OverlayAdBase with
            // Ad and OverlayAd. Both name Ad as a base, so their two serializers need distinct
            // serial names wherever Ad is handled polymorphically. Otherwise the module cannot
            // tell a linear ad from an overlay ad by its "jvmType" value.
            registerSubclass(LinearAdBase::class, LinearAdBaseSerializer, Ad::class, LinearAd::class, LinearAdVariant::class)

            // AdBreakBase and AdBreakHolder name the same two bases, AdBreak and AdConfig, but use
            // different serializers. Under those bases the "jvmType" value is the only thing that
            // separates an AdBreakBase from an AdBreakHolder in the JSON.
            registerSubclass(AdBreakBase::class, AdBreakSerializer, AdBreak::class, AdConfig::class)

            registerSubclass(AdBreakHolder::class, AdBreakHolderSerializer, AdBreak::class, AdConfig::class)

            // ImaAdBreakBase is paired with eight base types: the generic AdConfig, AdBreak,
            // AdTagConfig and AdBreakConfig, and the IMA-specific ImaAdTagConfig,
            // ImaAdBreakConfig, ImaAdBreak and ImaAdConfigBase. Any property typed as one of these
            // eight may therefore hold an ImaAdBreakBase, and ImaAdBreakBaseSerializer writes it.
            registerSubclass(
                ImaAdBreakBase::class, ImaAdBreakBaseSerializer,
                AdConfig::class, AdBreak::class, AdTagConfig::class, AdBreakConfig::class,
                ImaAdTagConfig::class, ImaAdBreakConfig::class, ImaAdBreak::class, ImaAdConfigBase::class
            )

            // Across these calls, five classes name AdConfig as a base: AdBreakBase,
            // AdBreakHolder, ImaAdBreakBase, AdConfigBase and ImaAdConfigBase. Their five
            // serializers need five distinct serial names for an AdConfig value to round-trip to
            // the right class.
            registerSubclass(AdConfigBase::class, AdConfigSerializer, AdConfig::class)

            // ImaAdConfigBase is paired with six base types: AdConfig, AdTagConfig, AdBreakConfig,
            // ImaAdTagConfig, ImaAdBreakConfig and ImaAdConfigBase. Four of these are shared with
            // ImaAdBreakBase above, and the discriminator is what separates the two under those
            // shared types.
            registerSubclass(
                ImaAdConfigBase::class, ImaAdConfigBaseSerializer,
                AdConfig::class, AdTagConfig::class, AdBreakConfig::class,
                ImaAdTagConfig::class, ImaAdBreakConfig::class, ImaAdConfigBase::class
            )

            // AdData gets AdDataBase here and AdDataVariant in the second AdData block below.
            // VastAdData gets AdDataBase only.
            polymorphic(AdData::class) {
                subclass(AdDataBase::class, AdDataBaseSerializer)
            }
            polymorphic(VastAdData::class) {
                subclass(AdDataBase::class, AdDataBaseSerializer)
            }
            // Opening polymorphic(AdData) a second time adds to the same base instead of replacing
            // the earlier block, because every polymorphic block writes into one shared registry
            // per base class. AdData therefore ends up with two subclasses: AdDataBase written by
            // AdDataBaseSerializer, and AdDataVariant written by AdDataSerializer.
            polymorphic(AdData::class) {
                subclass(AdDataVariant::class, AdDataSerializer)
            }

            // SourceBase is paired with two bases, DrmRequest and Source, using the same
            // SourceBaseSerializer that its contextual entry above uses.
            registerSubclass(SourceBase::class, SourceBaseSerializer, DrmRequest::class, Source::class)

            // Under SourceConfig as a polymorphic base, only OfflineSourceConfig is listed. The
            // contextual entry above covers SourceConfig when it is looked up by its own class.
            polymorphic(SourceConfig::class) {
                subclass(OfflineSourceConfig::class, OfflineSourceConfigSerializer)
            }

            // Quality has two subclasses, AudioQuality and VideoQuality. In a List<Quality>
            // holding one of each, every element is written as an object whose "jvmType" is the
            // serial name of AudioQualitySerializer or VideoQualitySerializer respectively.
            // Decoding maps each element back by that name.
            polymorphic(Quality::class) {
                subclass(AudioQuality::class, AudioQualitySerializer)
                subclass(VideoQuality::class, VideoQualitySerializer)
            }

            polymorphic(DeviceDescription::class) {
                subclass(DeviceDescription.ModelName::class, DeviceModelNameSerializer)
                subclass(DeviceDescription.DeviceName::class, DeviceNameSerializer)
            }

            // A LoadErrorFallbackConfig read from JSON must carry a "jvmType" equal to the serial
            // name of HttpStatusCodeSerializer or CustomLoadErrorFallbackConfigSerializer. Any
            // other value has no matching subclass here and decoding throws.
            polymorphic(LoadErrorFallbackConfig::class) {
                subclass(LoadErrorFallbackConfig.HttpStatusCode::class, HttpStatusCodeSerializer)
                subclass(LoadErrorFallbackConfig.Custom::class, CustomLoadErrorFallbackConfigSerializer)
            }
            // BandwidthMeterType follows the same rule with its two subclasses, Default and
            // Experimental. The contextual PolymorphicSerializer for BandwidthMeterType registered
            // above resolves through this block.
            polymorphic(BandwidthMeterType::class) {
                subclass(BandwidthMeterType.Default::class, DefaultBandwidthMeterTypeSerializer)
                subclass(BandwidthMeterType.Experimental::class, ExperimentalBandwidthMeterTypeSerializer)
            }

            // Each PlayerEvent class is paired with Event and PlayerEvent as bases. There are 65
            // of these lines, covering the same classes in the same order as the contextual
            // PlayerEvent entries, and each reuses the same serializer object so the two
            // registrations cannot conflict.
            registerSubclass(PlayerEvent.AdBreakStarted::class, AdBreakStartedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdBreakFinished::class, AdBreakFinishedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdError::class, AdErrorSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdStarted::class, AdStartedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdClicked::class, AdClickedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdFinished::class, AdFinishedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdLinearityChanged::class, AdLinearityChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdManifestLoad::class, AdManifestLoadSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdManifestLoaded::class, AdManifestLoadedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdQuartile::class, AdQuartileSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdScheduled::class, AdScheduledSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AdSkipped::class, AdSkippedEventSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.AudioPlaybackQualityChanged::class, AudioPlaybackQualityChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastAvailable::class, CastAvailableSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastPaused::class, CastPausedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastPlaybackFinished::class, CastPlaybackFinishedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastPlaying::class, CastPlayingSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastStarted::class, CastStartedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastStart::class, CastStartSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastStopped::class, CastStoppedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastTimeUpdated::class, CastTimeUpdatedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CastWaitingForDevice::class, CastWaitingForDeviceSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CueEnter::class, CueEnterEventSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.CueExit::class, CueExitSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Destroy::class, DestroySerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.DroppedVideoFrames::class, DroppedVideoFramesSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.DvrWindowExceeded::class, DvrWindowExceededSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Error::class, PlayerErrorEventSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Warning::class, PlayerWarningEventSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.FullscreenEnabled::class, FullscreenEnabledSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.FullscreenDisabled::class, FullscreenDisabledSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.FullscreenEnter::class, FullscreenEnterSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.FullscreenExit::class, FullscreenExitSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Impression::class, ImpressionSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.LicenseValidated::class, LicenseValidatedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Metadata::class, PlayerMetadataSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Muted::class, MutedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.PictureInPictureAvailabilityChanged::class, PictureInPictureAvailabilityChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.PictureInPictureEnter::class, PictureInPictureEnterSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.PictureInPictureExit::class, PictureInPictureExitSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.PlaybackFinished::class, PlaybackFinishedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Active::class, ActiveSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Inactive::class, InactiveSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.SourceAdded::class, SourceAddedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.SourceRemoved::class, SourceRemovedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Play::class, PlaySerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Playing::class, PlayingSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Paused::class, PausedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.PlaylistTransition::class, PlaylistTransitionSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Ready::class, ReadySerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.RenderFirstFrame::class, RenderFirstFrameSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Seek::class, SeekSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Seeked::class, SeekedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.StallEnded::class, StallEndedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.StallStarted::class, StallStartedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.TimeChanged::class, TimeChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.TimeShift::class, PlayerTimeShiftEventSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.TimeShifted::class, PlayerTimeShiftedEventSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.Unmuted::class, UnmutedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.VideoPlaybackQualityChanged::class, VideoPlaybackQualityChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.VideoSizeChanged::class, VideoSizeChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.VrStereoChanged::class, VrStereoChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.VrViewingDirectionChanged::class, VrViewingDirectionChangedSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.VrViewingDirectionChange::class, VrViewingDirectionChangeSerializer, Event::class, PlayerEvent::class)
            registerSubclass(PlayerEvent.ScalingModeChanged::class, ScalingModeChangedSerializer, Event::class, PlayerEvent::class)
            // The 33 SourceEvent classes are paired with Event and SourceEvent. Together with the
            // 65 PlayerEvent lines, 98 classes share Event as a base. Each of them needs a unique
            // serial name so that an Event-typed "jvmType" value identifies exactly one class.
            registerSubclass(SourceEvent.AudioAdded::class, AudioAddedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioTrackAdded::class, AudioTrackAddedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioTrackChanged::class, AudioTrackChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioChanged::class, AudioChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioTracksChanged::class, AudioTracksChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioDownloadQualityChanged::class, AudioDownloadQualityChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioQualityChanged::class, AudioQualityChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioQualityAdded::class, AudioQualityAddedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioQualityRemoved::class, AudioQualityRemovedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioQualitiesChanged::class, AudioQualitiesChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioRemoved::class, AudioRemovedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.AudioTrackRemoved::class, AudioTrackRemovedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.DownloadFinished::class, DownloadFinishedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.DrmDataParsed::class, DrmDataParsedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.DurationChanged::class, DurationChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.Error::class, SourceEventErrorSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.Warning::class, SourceWarningSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.Load::class, LoadSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.Loaded::class, SourceLoadedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.Unloaded::class, UnloadedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.MetadataParsed::class, MetadataParsedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.SubtitleTrackAdded::class, SubtitleTrackAddedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.SubtitleAdded::class, SubtitleAddedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.SubtitleTrackChanged::class, SubtitleTrackChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.SubtitleChanged::class, SubtitleChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.SubtitleTrackRemoved::class, SubtitleTrackRemovedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.SubtitleRemoved::class, SubtitleRemovedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.SubtitleTracksChanged::class, SubtitleTracksChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.VideoDownloadQualityChanged::class, VideoDownloadQualityChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.VideoQualityChanged::class, VideoQualityChangedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.VideoQualityAdded::class, VideoQualityAddedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.VideoQualityRemoved::class, VideoQualityRemovedSerializer, Event::class, SourceEvent::class)
            registerSubclass(SourceEvent.VideoQualitiesChanged::class, VideoQualitiesChangedSerializer, Event::class, SourceEvent::class)
        }
        // With encodeDefaults on, properties whose value equals their declared default are still
        // written. For example, a field defaulting to 0 that holds 0 appears as a key with 0
        // instead of being omitted. The flag affects serializers that consult
        // shouldEncodeElementDefault, such as plugin-generated ones. A hand-written serializer
        // that always writes every element is not affected by it.
        encodeDefaults = true
        // This key name carries the type information of every polymorphic value written with this
        // configuration. Its value is the subclass serializer's serial name, which need not match
        // the JVM class name. Changing the key changes the output format of every polymorphic
        // value, and JSON written with the old key would then fail to decode.
        classDiscriminator = "jvmType"
        // With ignoreUnknownKeys on, object keys that the target serializer does not recognise are
        // skipped during decoding instead of raising an error, so JSON carrying extra fields still
        // decodes. The flag does not relax the discriminator: an unknown "jvmType" value still
        // fails polymorphic decoding.
        ignoreUnknownKeys = true
    }
}
