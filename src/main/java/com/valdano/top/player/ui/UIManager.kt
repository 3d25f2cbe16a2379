/*
 * Manages the player's default web UI. It creates the UI through the injected constructor and
 * attaches it to the container from the provider. It removes the UI when an ad creative needs its
 * own UI or when the config disables it. After initializeUI binds to the player's model-updated,
 * ad-creative-started and ad-finished signals, those events drive every attach, detach and config
 * update. View work is posted to the main looper, while the ui field and the attached flag record
 * what has been requested; destroy releases the bindings and the UI.
 */
package com.valdano.top.player.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.valdano.top.player.PlayerBlockImpl
import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.player.config.ResourcePaths
import com.valdano.top.player.config.UIConfig
import com.valdano.top.player.events.ModelUpdatedResult
import com.valdano.top.player.events.PlayerModelUpdatedListener
import com.valdano.top.std.events.SignalBinding
import java.util.concurrent.atomic.AtomicBoolean

internal class UIManager(
    private val player: PlayerBlockImpl,
    private val uiConstructor: (PlayerBlockImpl, UIConfig, ResourcePaths?, Context) -> PlayerUI,
    private val uiContainerProvider: () -> ViewGroup?
) : PlayerModelUpdatedListener {
    private var ui: PlayerUI? = null

    val webView get() = ui?.getWebView()

    fun initializeUI(resources: ResourcePaths? = null) {
        // A second call throws, so internal callers check ui == null or initialized before
        // calling.
        if (initializing || initialized) throw Exception("Already initializing")
        initializing = true

        // When the player has no UI config, the UI is built with a default UIConfig.
        val config = uiConfig ?: UIConfig()

        player.context?.let {
            ui = uiConstructor(player, config, resources, it)

            initializing = false

            bindEvents()
        }
    }

    fun destroy() {
        bindables?.forEach { it.detach() }
        bindables = null
        detachUI()
        ui = null
    }

    private var bindables: List<SignalBinding>? = null

    private var initializing = false
    private val attached = AtomicBoolean()
    private val uiConfig get() = player.config.uiConfig
    private var container: ViewGroup? = null

    private val mainLooper = Looper.getMainLooper()
    private val mainHandler = Handler(mainLooper)
    private val uiContainer get() = uiContainerProvider()

    /**
     * The UI counts as ready only after construction has finished and produced an instance.
     */
    private val initialized get() = !initializing && ui != null
    private val defaultUIEnabled get() = uiConfig?.enabled ?: false

    private fun initAndAttachUI() {
        if (ui == null) initializeUI()
        attachUI()
    }

    override fun onModelUpdated(result: ModelUpdatedResult) {
        val props = result.changed.map { it.property }
        if (props.contains(ModelKeys.CONFIG.key)) onConfigUpdate()
        if (props.contains(ModelKeys.SUB_CONTAINER.key)) attachUI()
    }

    private fun onConfigUpdate() {
        if (defaultUIEnabled) {
            // An existing UI gets the new config in place instead of being rebuilt.
            if (initializing || initialized) {
                uiConfig?.let { updateUIConfig(it) }
            } else {
                initializeUI()
                attachUI()
            }
        } else {
            detachUI()
        }
    }

    private fun bindEvents() {
        // Signals are bound only once; destroy clears the list, so a later initializeUI binds them
        // again.
        if (bindables != null) return
        bindables = player.events.run {
            listOf(
                modelUpdated.listen {
                    it?.apply { onModelUpdated(this) }
                },
                adCreativeStarted.listen {
                    it?.also {
                        // An ad that brings its own UI removes the default one; because detachUI
                        // clears ui, a later adFinished rebuilds it through initAndAttachUI.
                        if (player.model.currentAdCreative?.requiresUi == true) {
                            logger.debug("currentAdCreative ${player.model.currentAdCreative?.id} requires UI -- detaching")
                            detachUI()
                        } else {
                            if (defaultUIEnabled) {
                                initAndAttachUI()
                            }
                        }
                    }
                },
                adFinished.listen {
                    it?.also {
                        if (defaultUIEnabled) {
                            initAndAttachUI()
                        }
                    }
                }
            )
        }
    }

    private fun attachUI() {
        if (ui == null || uiContainer == null) return
        // getAndSet lets only the first caller since the last detachUI post an attach, so repeated
        // config or container updates never attach the UI twice.
        val alreadyAttached = attached.getAndSet(true)
        if (!alreadyAttached) {
            // Without a UI or a container the flag is left clear, so a later call can still
            // attach.
            container = uiContainer?.also { uiContainer ->
                mainHandler.post {
                    ui?.attachToContainer(uiContainer)
                }
            }
        }
    }

    private fun detachUI() {
        // The posted detach acts on the captured instance, since ui is set to null before the post
        // runs.
        ui?.also { detachedUI ->
            mainHandler.post {
                detachedUI.detach()
            }
        }
        // With ui cleared, the next attach has to build a new UI first, as initAndAttachUI does.
        ui = null
        initializing = false

        container = null

        attached.set(false)
    }

    private fun updateUIConfig(config: UIConfig) {
        // The update runs on the main thread and reads ui only when it runs, so a detach that
        // happens first turns it into a no-op.
        mainHandler.post {
            logger.info("Sending Update Config $config")
            ui?.updateConfig(config)
        }
    }
}
