/*
 * Connects the picture-in-picture window's button to a player. generatePipDefaultOptions builds a
 * single play or pause action whose PendingIntent broadcasts an app-local action. The receiver
 * that register creates turns that broadcast into play or pause. The buttons do nothing until
 * register has run. The returned receiver stays registered until the caller unregisters it with
 * the same context.
 */
package com.bitmovin.player.integration.tub.pip

import android.app.PendingIntent
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.RequiresApi
import com.bitmovin.player.api.Player

/**
 * Carries out the play and pause actions of the picture-in-picture window on the player.
 */
class PipActionBroadcast private constructor(private val player: Player) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, and a null intent, are ignored.
        when (intent?.action) {
            ACTION_PLAY -> player.play()
            ACTION_PAUSE -> player.pause()
        }
    }

    companion object {
        const val ACTION_PLAY = "com.bitmovin.player.integration.tub.pip.PLAY"
        const val ACTION_PAUSE = "com.bitmovin.player.integration.tub.pip.PAUSE"

        /**
         * The only way to create the receiver: it is built around the given player and registered
         * for both actions before being returned.
         */
        fun register(context: Context, player: Player): PipActionBroadcast = PipActionBroadcast(player).also {
            val filter = IntentFilter().apply {
                addAction(ACTION_PLAY)
                addAction(ACTION_PAUSE)
            }
            // From Android 13 on, a registration must state whether the receiver is exported;
            // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(it, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                // Earlier versions register without the flag.
                context.registerReceiver(it, filter)
            }
        }
    }
}

/**
 * The picture-in-picture window's action: pause while [playing], else play.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun generatePipDefaultOptions(context: Context, playing: Boolean): List<RemoteAction> {
    // The action always sends the opposite of the current state: while playing, the button sends
    // pause.
    val action = if (playing) PipActionBroadcast.ACTION_PAUSE else PipActionBroadcast.ACTION_PLAY
    val intent = PendingIntent.getBroadcast(
        context,
        action.hashCode(),
        Intent(action).setPackage(context.packageName),
        PendingIntent.FLAG_IMMUTABLE,
    )
    val icon = Icon.createWithResource(context, if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    val title = if (playing) "Pause" else "Play"
    // One-element list; the title is used both as the title and as the content description.
    return listOf(RemoteAction(icon, title, title, intent))
}
