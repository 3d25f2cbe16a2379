/*
 * Builds a Player from a PlayerConfig in three steps. It resolves a license key, derives playback
 * settings, and then picks one of five component factories based on ad mode, cast availability and
 * IMA availability. The resulting holder is handed back to the player it contains. Helper
 * extensions read the license key from the app manifest, map the background-disabled track tweaks
 * to media track types, and cast playlist sources to the internal source type.
 */
package com.bitmovin.player.core.adplayer

import android.content.Context
import android.content.pm.PackageManager
import com.bitmovin.media3.common.C
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.casting.BitmovinCastManager
import com.bitmovin.player.core.ads.ImaAvailability
import com.bitmovin.player.core.buffering.PlaybackSettings
import com.bitmovin.player.core.components.AdPlayerFactory
import com.bitmovin.player.core.components.CastPlayerFactory
import com.bitmovin.player.core.components.CastSoftwarePlayerFactory
import com.bitmovin.player.core.components.DefaultPlayerFactory
import com.bitmovin.player.core.components.SoftwareDecodingPlayerFactory
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.PlayerLicense

internal object PlayerFactory {
    fun createPlayer(context: Context, playerConfig: PlayerConfig, forAds: Boolean = false): Player {
        val applicationContext = context.applicationContext

        // Ad players always use a fixed key. Otherwise the config key wins, then the manifest
        // entry, and if both are null the call throws LicenseKeyMissingException.
        val licenseKey = if (forAds) "advertising" else playerConfig.key ?: applicationContext.readLicenseKeyFromManifest() ?: throw LicenseKeyMissingException()
        val license = PlayerLicense(licenseKey)

        // Cast counts only when the cast manager is initialized and the config also enables it.
        val isCastEnabled = BitmovinCastManager.isInitialized() && playerConfig.remoteControlConfig.isCastEnabled
        val isImaIntegrationEnabled = ImaAvailability.isImaAvailable()

        // Ad players read the separate software-decoding preference for ads, while every other
        // setting is copied directly from the config.
        val settings = PlaybackSettings(
            devicesThatRequireSurfaceWorkaround = playerConfig.tweaksConfig.devicesThatRequireSurfaceWorkaround,
            preferSoftwareDecoding = if (forAds) playerConfig.tweaksConfig.preferSoftwareDecodingForAds else playerConfig.tweaksConfig.preferSoftwareDecoding,
            handleAudioFocus = playerConfig.playbackConfig.handleAudioFocus,
            handleAudioBecomingNoisy = playerConfig.playbackConfig.handleAudioBecomingNoisy,
            enableMainContentVideoCodecInitializationFallback = playerConfig.tweaksConfig.enableMainContentVideoCodecInitializationFallback,
            enableMainContentAudioCodecInitializationFallback = playerConfig.tweaksConfig.enableMainContentAudioCodecInitializationFallback,
            forceReuseVideoCodecReasons = playerConfig.tweaksConfig.forceReuseVideoCodecReasons,
            releasePlayerTimeout = playerConfig.tweaksConfig.releasePlayerTimeout,
            detachSurfaceTimeout = playerConfig.tweaksConfig.detachSurfaceTimeout,
        )

        // forAds takes precedence over both flags. For example, with cast enabled and IMA
        // available, neither of the three earlier conditions holds, so the else branch picks the
        // cast software factory.
        val playerHolder = when {
            forAds -> AdPlayerFactory.factory().create(applicationContext, playerConfig, license, settings)
            !isCastEnabled && !isImaIntegrationEnabled -> DefaultPlayerFactory.factory().create(applicationContext, playerConfig, license, settings)
            isCastEnabled && !isImaIntegrationEnabled -> CastPlayerFactory.factory().create(applicationContext, playerConfig, license, settings)
            !isCastEnabled && isImaIntegrationEnabled -> SoftwareDecodingPlayerFactory.factory().create(applicationContext, playerConfig, license, settings)
            else -> CastSoftwarePlayerFactory.factory().create(applicationContext, playerConfig, license, settings)
        }

        // The cast requires every factory's player to be a DefaultPlayer and throws
        // ClassCastException otherwise. The holder is injected before the player is returned.
        return playerHolder.player.also { (it as DefaultPlayer).injectPlayerHolder(playerHolder) }
    }

    /**
     * Any failure, such as the package not being found, yields null instead of an exception, as
     * does a missing meta-data bundle or a missing key.
     */
    fun Context.readLicenseKeyFromManifest(): String? {
        return runCatching {
            // API 33 and above use the flags-object overload of getApplicationInfo, and older
            // levels use the int-flag overload.
            val applicationInfo = if (EnvironmentUtil.getBuildSdkInt() >= 33) {
                packageManager.getApplicationInfo(
                    applicationContext.packageName,
                    PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()),
                )
            } else {
                packageManager.getApplicationInfo(applicationContext.packageName, PackageManager.GET_META_DATA)
            }
            applicationInfo.metaData?.getString("BITMOVIN_PLAYER_LICENSE_KEY")
        }.getOrNull()
    }

    /**
     * Returns an empty set when neither background tweak is enabled.
     */
    fun collectBackgroundTracks(tweaksConfig: TweaksConfig): Set<Int> = buildSet {
        if (tweaksConfig.disableAudioTracksWhileInBackground) add(C.TRACK_TYPE_AUDIO)
        if (tweaksConfig.disableVideoTracksWhileInBackground) add(C.TRACK_TYPE_VIDEO)
    }

    /**
     * Throws ClassCastException if any source is not an InternalSource.
     */
    fun PlaylistConfig.toInternalSources(): List<InternalSource> = sources.map { it as InternalSource }
}
