/*
 * Switches a Player between foreground, focus-lost and background modes based on three inputs: how
 * much of its view is visible inside the nearest scrolling ancestor, window focus changes (applied
 * 250 ms later on a timer thread), and the host activity's lifecycle callbacks. subscribe attaches
 * the scroll and focus listeners to the view stored under "data" in the model's root container,
 * and moves them whenever that container changes. It also registers this observer with the
 * activity lifecycle. The player is held weakly, and clearing it on destroy or unsubscribe turns
 * later callbacks into no-ops.
 */
package com.valdano.top.player.lifecycle

import android.graphics.Rect
import android.view.Display
import android.view.View
import android.view.ViewParent
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ScrollingView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import com.valdano.top.player.Player
import com.valdano.top.player.common.PlayerState
import com.valdano.top.player.common.ViewState
import com.valdano.top.player.common.model.ModelKeys
import com.valdano.top.std.events.SignalBinding
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sets the player's mode based on its visible area inside a scrolling parent, the window focus
 * and the lifecycle of the activity it is subscribed to.
 */
internal class PlayerLifecycleObserver(playerInstance: Player) : DefaultLifecycleObserver {
    private var playerStateChangedEvent: SignalBinding? = null
    private var modelUpdatedEvent: SignalBinding? = null
    /**
     * Holds only the most recently scheduled focus task, so cancel acts on that one alone.
     */
    private var timerTask: TimerTask? = null

    /**
     * A weak reference keeps the observer from holding the player alive; get() returns null after
     * clear() or collection.
     */
    val player = WeakReference(playerInstance)

    /**
     * Each focus change creates a new Timer. The mode change runs 250 ms later off the main
     * thread, using the hasFocus value captured when the event fired.
     */
    private val onWindowFocusChangeListener =
        ViewTreeObserver.OnWindowFocusChangeListener { hasFocus ->
            val timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    if (!hasFocus) {
                        player.get()?.let { player ->
                            val currentView = player.model.viewState
                            // Losing focus while entering, in or leaving picture-in-picture leaves
                            // the mode unchanged.
                            if (currentView == ViewState.ENTERING_PICTURE_IN_PICTURE ||
                                currentView == ViewState.PICTURE_IN_PICTURE ||
                                currentView == ViewState.EXITING_PICTURE_IN_PICTURE
                            ) {
                                return
                            }
                            player.setPlayerMode(PlayerLifecycleState.FocusLost)
                        }
                    } else {
                        player.get()?.setPlayerMode(PlayerLifecycleState.Foreground)
                    }
                }
            }
            timer.schedule(task, 250)
            timerTask = task
        }

    private fun onScrollListener(playerView: View) {
        // walk up the parents until a scrolling container is found
        var parent: ViewParent? = runCatching { playerView.parent }.getOrNull()
        while (parent !is ScrollingView && parent != null) {
            parent = runCatching { parent?.parent }.getOrNull()
        }
        val view = parent as? View
        view?.setOnScrollChangeListener { _: View, _: Int, _: Int, _: Int, _: Int ->
            // assumes top of scrollview is at 0
            val scrollBounds = Rect()

            // The drawing rect is in scrolled content coordinates; with a scroll of 300 and a
            // height of 800 it spans top 300 to bottom 1100.
            view.getDrawingRect(scrollBounds)

            var playerOffsetY = 0f
            var currentView: View? = playerView
            // Sums the y of the player view and each ancestor below the container to get its
            // offset in the container's content. The walk stops early if a parent is not a View.
            while (currentView !is ScrollingView && currentView != null) {
                playerOffsetY += currentView.y

                currentView = currentView.parent as? View
            }

            val playerHeightOffset = playerOffsetY + playerView.height

            // Foreground requires the whole view to be visible. With offset 400 and height 300
            // (bottom 700), bounds 300..1100 give Foreground, but scrolling to top 500 gives
            // FocusLost.
            if (scrollBounds.top <= playerOffsetY && scrollBounds.bottom >= playerHeightOffset) {
                player.get()?.setPlayerMode(PlayerLifecycleState.Foreground)
            } else {
                player.get()?.setPlayerMode(PlayerLifecycleState.FocusLost)
            }
        }
    }

    fun subscribe(activity: ComponentActivity) {
        // If no view is under "data" yet, no listeners are attached here; the modelUpdated handler
        // attaches them once the root container is set.
        val rootContainer = player.get()?.model?.rootContainer as? Map<*, *>
        val playerView = rootContainer?.get("data") as View?

        if (playerView != null) {
            onScrollListener(playerView)
            playerView.viewTreeObserver?.addOnWindowFocusChangeListener(onWindowFocusChangeListener)
        }

        // On DESTROYED, this cancels the pending focus task, removes the focus listener and clears
        // the reference. The bindings stay attached until unsubscribe.
        playerStateChangedEvent = player.get()?.events?.playerStateChanged?.listen {
            if (player.get()?.playerState == PlayerState.DESTROYED) {
                timerTask?.cancel()

                val rootContainer = player.get()?.model?.rootContainer as? Map<*, *>
                val playerView = rootContainer?.get("data") as View?
                playerView?.viewTreeObserver?.removeOnWindowFocusChangeListener(onWindowFocusChangeListener)
                player.clear()
            }
        }

        // On a root container change, the focus listener moves from the previous view to the new
        // one, and a scroll listener is set on the new view's container.
        modelUpdatedEvent = player.get()?.events?.modelUpdated?.listen {
            it.changed.find { it.property == ModelKeys.ROOT_CONTAINER.key }?.let {
                val previousValue = it.previousValue as? Map<*, *>
                val previousRootContainer = previousValue?.get("data") as View?

                previousRootContainer?.let {
                    it.viewTreeObserver?.removeOnWindowFocusChangeListener(onWindowFocusChangeListener)
                }

                val currentValue = it.currentValue as? Map<*, *>
                val currentPlayerView = currentValue?.get("data") as View?

                currentPlayerView?.let {
                    onScrollListener(it)
                    it.viewTreeObserver?.addOnWindowFocusChangeListener(onWindowFocusChangeListener)
                }
            }
        }

        // Dispatchers.Main runs the registration later on the main thread. When added, the
        // observer receives the callbacks up to the current lifecycle state, so onResume fires if
        // the activity is already resumed.
        activity.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            activity.lifecycle.addObserver(this@PlayerLifecycleObserver)
        }
    }

    fun unsubscribe(activity: ComponentActivity) {
        modelUpdatedEvent?.detach()
        playerStateChangedEvent?.detach()

        activity.lifecycle.coroutineScope.launch(Dispatchers.Main) {
            activity.lifecycle.removeObserver(this@PlayerLifecycleObserver)
        }

        timerTask?.cancel()

        // This has to run before player.clear(), because the player is needed to find the view
        // that holds the focus listener.
        player.get()?.let { player ->
            val playerView = (player.model.rootContainer as? Map<*, *>)?.get("data") as View?
            playerView?.viewTreeObserver?.removeOnWindowFocusChangeListener(onWindowFocusChangeListener)
        }

        player.clear()
    }

    override fun onResume(owner: LifecycleOwner) {
        logger.debug("[onResume] called...")
        val player = player.get()
        if (player != null) {
            try {
                // A RuntimeException from the player is logged rather than thrown into the
                // lifecycle dispatch.
                player.setPlayerMode(PlayerLifecycleState.Foreground)
            } catch (e: RuntimeException) {
                logger.debug("Issue with onResume: $e")
            }
        }

        super.onResume(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        logger.debug("[onPause] called...")
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        logger.debug("[onStop] called...")
        val player = player.get()
        if (player != null) {
            try {
                player.setPlayerMode(PlayerLifecycleState.Background)
                // The cast assumes the player's context is an AppCompatActivity; a
                // ClassCastException is a RuntimeException and is caught below.
                val display = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    (player.context as AppCompatActivity).display
                } else {
                    @Suppress("DEPRECATION")
                    (player.context as AppCompatActivity).windowManager.defaultDisplay
                }
                val initialState = display?.state
                logger.debug("[onStop] initial state: \"${player.displayStateAsString()}\"")
                if (initialState == Display.STATE_OFF) {
                    logger.debug("[onStop] pausing, due to screen being off")
                    player.pause()
                }
                // Guard for the screen turning off shortly after the lifecycle event
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        val delayedState = display?.state
                        logger.debug("[onStop] delayed state: \"${player.displayStateAsString()}\"")
                        if (delayedState == Display.STATE_OFF && delayedState != initialState) {
                            logger.debug("[onStop] pausing, guard caught that the screen state changed after lifecycle event")
                            player.pause()
                        }
                    }
                }, 750L)
            } catch (e: RuntimeException) {
                logger.debug("Issue with onStop of the Lifecycle Observer: $e")
            }
        }
        super.onStop(owner)
    }

    /**
     * Used only for logging: STATE_OFF maps to "off", STATE_ON to "on", and any other state or a
     * null display to "unknown".
     */
    private fun Player.displayStateAsString(): String {
        val display = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            (this.context as AppCompatActivity).display
        } else {
            @Suppress("DEPRECATION")
            (this.context as AppCompatActivity).windowManager.defaultDisplay
        }
        return when (display?.state) {
            Display.STATE_OFF -> "off"
            Display.STATE_ON -> "on"
            else -> "unknown"
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        logger.debug("[onDestroy] called...")
        // Destroys the player when the activity is destroyed, then cancels the latest pending
        // focus task.
        player.get()?.destroy()
        timerTask?.cancel()
        super.onDestroy(owner)
    }
}
