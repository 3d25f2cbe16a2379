/*
 * Connects the video player's ad events to an Open Measurement ad session so verification scripts
 * can track viewability and playback of each ad. Each ad start opens a new session that carries
 * the partner, the OMID JavaScript, the ad's verification scripts and referenceData, then reports
 * loaded and impression. Later player events become media events, but only while a session exists.
 * Ad finish, ad error and player error close the session. Friendly obstructions are stored in the
 * adapter so each new session re-registers them. After construction, activate must be called
 * before any events are tracked, and destroy detaches the listeners and closes any open session.
 */
package com.bitmovin.player.integration.openmeasurement

import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.integration.openmeasurement.utils.omidJs
import com.bitmovin.player.integration.openmeasurement.utils.parseVerificationScripts
import com.bitmovin.player.integration.tub.BitLog
import com.bitmovin.player.integration.yospace.AdBreakPosition
import com.iab.omid.library.wbd.Omid
import com.iab.omid.library.wbd.adsession.AdEvents
import com.iab.omid.library.wbd.adsession.AdSession
import com.iab.omid.library.wbd.adsession.AdSessionConfiguration
import com.iab.omid.library.wbd.adsession.AdSessionContext
import com.iab.omid.library.wbd.adsession.CreativeType
import com.iab.omid.library.wbd.adsession.ImpressionType
import com.iab.omid.library.wbd.adsession.Owner
import com.iab.omid.library.wbd.adsession.Partner
import com.iab.omid.library.wbd.adsession.media.InteractionType
import com.iab.omid.library.wbd.adsession.media.MediaEvents
import com.iab.omid.library.wbd.adsession.media.PlayerState
import com.iab.omid.library.wbd.adsession.media.Position
import com.iab.omid.library.wbd.adsession.media.VastProperties

/**
 * Receives an error code and the underlying exception, so obstruction failures are reported to the
 * caller instead of being thrown.
 */
private typealias OnErrorCallback = (OMErrorCode, Exception) -> Unit

internal class OMBitmovinAdapter(private val config: OMAnalyticsConfiguration, private val onErrorCallback: OnErrorCallback) {

    /**
     * Passed as custom reference data to each new session context, so a change only affects
     * sessions started after it.
     */
    var referenceData: String = ""

    /**
     * Kept across sessions so startAdSession can register every stored obstruction again;
     * duplicate detection relies on OMFriendlyObstruction equality.
     */
    private val friendlyObstructions: MutableSet<OMFriendlyObstruction> = mutableSetOf()
    /**
     * Both lateinit fields are set by initOMSDK from init, so they are ready before any listener
     * can run.
     */
    private lateinit var omidJs: String
    private lateinit var partner: Partner
    /**
     * Non-null only between startAdSession and finishAdSession; dispatchEvent uses it as the gate
     * for all media events.
     */
    private var adSession: AdSession? = null
    /**
     * Not cleared on finish, but dispatchEvent's adSession check keeps it from being called once
     * the session is gone.
     */
    private var mediaEvents: MediaEvents? = null

    init {
        // Sets the logging switch before anything in this adapter logs.
        BitLog.enabled = config.debug
        initOMSDK()
    }

    private fun initOMSDK() {
        this.omidJs = omidJs(config.context)
        // The partner name comes from the configuration and is paired with a fixed version string.
        this.partner = Partner.createPartner(config.partner, "0.321.4")
    }

    /**
     * When isOMListenerLoaded is true, no player listeners are added here, so these callbacks
     * never open a session.
     */
    fun activate(isOMListenerLoaded: Boolean) {
        Omid.activate(config.context.applicationContext)
        if (!isOMListenerLoaded) {
            addPlayerListeners()
        }
    }

    /**
     * The callbacks are stored properties, so removePlayerListeners passes the exact same
     * instances when it detaches them.
     */
    private fun addPlayerListeners() {
        config.player.apply {
            addListener(PlayerEvent.AdStarted::class.java, onAdStarted)
            addListener(PlayerEvent.AdFinished::class.java, onAdFinished)
            addListener(PlayerEvent.AdClicked::class.java, onAdClicked)
            addListener(PlayerEvent.AdError::class.java, onAdError)
            addListener(PlayerEvent.Error::class.java, onError)
            addListener(PlayerEvent.AdQuartile::class.java, onAdQuartile)
            addListener(PlayerEvent.Paused::class.java, onPaused)
            addListener(PlayerEvent.Playing::class.java, onPlaying)
            addListener(PlayerEvent.StallStarted::class.java, onStallStarted)
            addListener(PlayerEvent.StallEnded::class.java, onStallEnded)
            addListener(PlayerEvent.Muted::class.java, onMuted)
            addListener(PlayerEvent.Unmuted::class.java, onUnmuted)
            addListener(PlayerEvent.FullscreenEnter::class.java, onFullscreenEnter)
            addListener(PlayerEvent.FullscreenExit::class.java, onFullscreenExit)
            addListener(PlayerEvent.AdSkipped::class.java, onAdSkipped)
        }
    }

    private fun removePlayerListeners() {
        config.player.apply {
            removeListener(PlayerEvent.AdStarted::class.java, onAdStarted)
            removeListener(PlayerEvent.AdFinished::class.java, onAdFinished)
            removeListener(PlayerEvent.AdClicked::class.java, onAdClicked)
            removeListener(PlayerEvent.AdError::class.java, onAdError)
            removeListener(PlayerEvent.Error::class.java, onError)
            removeListener(PlayerEvent.AdQuartile::class.java, onAdQuartile)
            removeListener(PlayerEvent.Paused::class.java, onPaused)
            removeListener(PlayerEvent.Playing::class.java, onPlaying)
            removeListener(PlayerEvent.StallStarted::class.java, onStallStarted)
            removeListener(PlayerEvent.StallEnded::class.java, onStallEnded)
            removeListener(PlayerEvent.Muted::class.java, onMuted)
            removeListener(PlayerEvent.Unmuted::class.java, onUnmuted)
            removeListener(PlayerEvent.FullscreenEnter::class.java, onFullscreenEnter)
            removeListener(PlayerEvent.FullscreenExit::class.java, onFullscreenExit)
            removeListener(PlayerEvent.AdSkipped::class.java, onAdSkipped)
        }
    }

    /**
     * Runs the event only while a session is open. An IllegalStateException from sending on a
     * finished session is logged and swallowed, and other exceptions propagate.
     */
    private fun dispatchEvent(event: () -> Unit) {
        adSession?.let {
            try {
                event()
            } catch (e: IllegalStateException) {
                BitLog.e("Failed to send media event because ad session is finished")
            }
        }
    }

    /**
     * The session is started first so that mediaEvents belongs to the new session before start is
     * sent.
     */
    private val onAdStarted: OnAdStartedEventCallback = {
        startAdSession()

        dispatchEvent {
            try {
                // A negative duration becomes 0. The player volume, on a 0 to 100 scale, is mapped
                // to 0..1, so 75 gives 0.75 and 150 is capped at 1.0.
                val duration = it.duration.toFloat().coerceAtLeast(0f)
                val volume = (config.player.volume / 100f).coerceIn(0f, 1f)

                BitLog.d("Sending media event - start: duration=$duration, volume:$volume")

                mediaEvents?.start(duration, volume)
            } catch (e: Exception) {
                BitLog.d("Invalid media event data - duration=${config.player.duration.toFloat()}")
            }
        }
    }

    /**
     * Complete is sent before the session finishes, because once adSession is null dispatchEvent
     * would drop it.
     */
    private val onAdFinished: OnAdFinishedEventCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - complete")

            mediaEvents?.complete()
        }

        finishAdSession()
    }

    /**
     * Error paths only close the session and send no media event.
     */
    private val onAdError: OnAdErrorEventCallback = {
        finishAdSession()
    }

    private val onError: OnErrorEventCallback = {
        finishAdSession()
    }

    private val onAdQuartile: OnAdQuartileEventCallback = {
        dispatchEvent {
            when (it.quartile) {
                AdQuartile.FirstQuartile -> {
                    BitLog.d("Sending media event - firstQuartile")
                    mediaEvents?.firstQuartile()
                }
                AdQuartile.MidPoint -> {
                    BitLog.d("Sending media event - midpoint")
                    mediaEvents?.midpoint()
                }
                AdQuartile.ThirdQuartile -> {
                    BitLog.d("Sending media event - thirdQuartile")
                    mediaEvents?.thirdQuartile()
                }
            }
        }
    }

    private val onPaused: OnPausedEventCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - pause")
            mediaEvents?.pause()
        }
    }

    private val onPlaying: OnPlayingEventCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - resume")

            mediaEvents?.resume()
        }
    }

    private val onStallStarted: OnStallStartedEventCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - bufferStart")
            mediaEvents?.bufferStart()
        }
    }

    private val onStallEnded: OnStallEndedEventCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - bufferFinish")
            mediaEvents?.bufferFinish()
        }
    }

    private val onMuted: OnMutedEventCallback = {
        dispatchEvent {
            // Muting always reports 0 without reading the player volume.
            BitLog.d("Sending media event - volumeChange: 0")
            mediaEvents?.volumeChange(0f)
        }
    }

    private val onUnmuted: OnUnmutedEventCallback = {
        dispatchEvent {
            // Uses the same scaling as start, so a player volume of 80 gives 0.8.
            val volume = config.player.volume / 100f
            BitLog.d("Sending media event - volumeChange: $volume")
            mediaEvents?.volumeChange(volume)
        }
    }

    private val onFullscreenEnter: OnFullscreenEnterCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - playerStateChange: FULLSCREEN")

            mediaEvents?.playerStateChange(PlayerState.FULLSCREEN)
        }
    }

    private val onFullscreenExit: OnFullscreenExitCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - playerStateChange: NORMAL")
            mediaEvents?.playerStateChange(PlayerState.NORMAL)
        }
    }

    private val onAdSkipped: OnAdSkippedEventCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - skipped")
            mediaEvents?.skipped()
        }
    }

    private val onAdClicked: OnAdClickedEventCallback = {
        dispatchEvent {
            BitLog.d("Sending media event - adClicked")
            mediaEvents?.adUserInteraction(InteractionType.CLICK)
        }
    }

    /**
     * Duplicates are ignored. A new obstruction is registered at once if a session is open, and
     * otherwise at the next startAdSession.
     */
    fun addFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) {
        if (friendlyObstruction !in friendlyObstructions) {
            BitLog.d("Adding friendly obstruction ${friendlyObstruction.view?.id}")
            friendlyObstructions.add(friendlyObstruction)
            addFriendlyObstructionToAdSession(friendlyObstruction)
        }
    }

    /**
     * Does nothing when no session exists. Registration failures go to onErrorCallback with the
     * register code, and the view's detailedReason is added when a view is present.
     */
    private fun addFriendlyObstructionToAdSession(friendlyObstruction: OMFriendlyObstruction) {
        try {
            adSession?.addFriendlyObstruction(
                friendlyObstruction.view,
                friendlyObstruction.purpose.purpose,
                friendlyObstruction.detailedReason
            )
        } catch (e: Exception) {
            onErrorCallback(
                OMErrorCode.FRIENDLY_OBSTRUCTION_REGISTER_FAIL,
                Exception(
                    "Failed to register obstruction [${friendlyObstruction.id}]. " +
                        "Reason [${e.message}${if (friendlyObstruction.view == null) "" else ": ${friendlyObstruction.detailedReason}"}]}"
                )
            )
        }
    }

    /**
     * Each item goes through addFriendlyObstruction, so duplicates are skipped one by one.
     */
    fun addFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        friendlyObstructions.map {
            addFriendlyObstruction(it)
        }

    /**
     * The local set is updated before the session call, so a failure there leaves the obstruction
     * already dropped from the set and reported with the unregister code.
     */
    fun removeFriendlyObstruction(friendlyObstruction: OMFriendlyObstruction) {
        return try {
            BitLog.d("Removing friendly obstruction ${friendlyObstruction.view?.id}")
            friendlyObstructions.remove(friendlyObstruction)
            adSession?.removeFriendlyObstruction(friendlyObstruction.view)
            // Clears the view reference held by the obstruction after it leaves the session.
            friendlyObstruction.view = null
        } catch (e: Exception) {
            onErrorCallback(OMErrorCode.FRIENDLY_OBSTRUCTION_UNREGISTER_FAIL, e)
        }
    }

    fun removeFriendlyObstructions(friendlyObstructions: List<OMFriendlyObstruction>) =
        friendlyObstructions.map {
            removeFriendlyObstruction(it)
        }

    /**
     * Clears both the stored set and the current session's registrations, so future sessions start
     * with none.
     */
    fun removeAllFriendlyObstructions() {
        BitLog.d("Removing friendly obstructions ${friendlyObstructions.map { it.view?.id }}")
        friendlyObstructions.clear()
        adSession?.removeAllFriendlyObstructions()
    }

    private fun startAdSession() {
        // With no active ad, no session is created, and dispatchEvent then skips every media event
        // until the next start.
        val activeAd = config.player.activeAd ?: return

        // Verification scripts come from the active ad; when the ad has none, null is passed to
        // the context.
        val verificationScripts = activeAd.velnodexAdVerifications?.let {
            it.parseVerificationScripts()
        }

        // A video creative with a viewable impression, where native code owns both impression and
        // media events, and verification scripts are not isolated.
        val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
            CreativeType.VIDEO,
            ImpressionType.VIEWABLE,
            Owner.NATIVE,
            Owner.NATIVE,
            false
        )

        // The content URL is null; partner and omidJs come from initOMSDK, and referenceData is
        // read at this moment.
        val adSessionContext = AdSessionContext.createNativeAdSessionContext(
            partner,
            omidJs,
            verificationScripts,
            null,
            referenceData
        )

        // If createAdSession returns null, adSession stays null and the apply block is skipped.
        adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext)?.apply {
            registerAdView(config.playerView)

            // Re-registers the obstructions stored before this session existed.
            friendlyObstructions.forEach { addFriendlyObstructionToAdSession(it) }

            // Created from this session so later media events attach to it.
            mediaEvents = MediaEvents.createMediaEvents(this)

            BitLog.d(
                "Starting ad session: verification scripts: ${verificationScripts?.map { it.resourceUrl }}, referenceData=$referenceData, friendlyObstructions=${friendlyObstructions.joinToString { obstruction -> "viewId=${obstruction.view?.id}, purpose=${obstruction.purpose}, reason=${obstruction.detailedReason}" }}"
            )
            start()

            // Only a midroll break maps to MIDROLL; any other position, or no active break, is
            // reported as PREROLL.
            val position = if (config.player.activeAdBreak?.position == AdBreakPosition.MIDROLL) {
                Position.MIDROLL
            } else {
                Position.PREROLL
            }

            AdEvents.createAdEvents(this).apply {
                // The ad is reported as non-skippable with autoplay true, and loaded is sent
                // before impressionOccurred.
                loaded(VastProperties.createVastPropertiesForNonSkippableMedia(true, position))
                impressionOccurred()
                BitLog.d("Ad events loaded")
                BitLog.d("Ad events impressionOccurred")
            }
        }
    }

    /**
     * Calling this again with no session only nulls the field and logs.
     */
    private fun finishAdSession() {
        adSession?.finish()
        adSession = null
        BitLog.d("Ad session finished")
    }

    /**
     * Listeners are removed first so no callback can open a new session after the current one is
     * finished.
     */
    fun destroy() {
        removePlayerListeners()
        finishAdSession()
    }
}
