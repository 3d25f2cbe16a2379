/*
 * Listens for PresentPicker actions on an AuthEvents channel and launches an activity carrying the
 * UI configuration as a serializable extra: RememberedProviderActivity when the configuration has
 * a remembered provider, otherwise PrimaryPickerActivity. The delegate and the dismiss-listener
 * registry live in the companion, so every coordinator instance shares them and each new instance
 * overwrites the delegate. Picker activities register themselves as dismiss listeners; dismiss
 * cancels authentication through the delegate, tells each registered listener and empties the
 * registry. After dispose the context is null, so later present requests launch nothing.
 */
package com.valdano.top.auth.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.valdano.top.auth.blocks.PickerDelegate
import com.valdano.top.auth.events.AuthAction
import com.valdano.top.auth.events.AuthEvents
import com.valdano.top.auth.model.UIConfiguration
import com.valdano.top.std.events.SignalBinding
import java.io.Serializable

class AuthPickerCoordinator(
    private var context: Context? = null,
    delegate: PickerDelegate? = null,
    events: AuthEvents? = null,
    var intentFlags: Int = Intent.FLAG_ACTIVITY_NEW_TASK
) {
    /**
     * Keeps only the application context, so the coordinator does not hold a reference to the
     * passed activity.
     */
    constructor(
        activity: Activity,
        delegate: PickerDelegate? = null,
        events: AuthEvents? = null,
        intentFlags: Int = Intent.FLAG_ACTIVITY_NEW_TASK
    ) : this(
        activity.applicationContext,
        delegate,
        events,
        intentFlags
    )

    private var binding: SignalBinding? = null

    companion object {
        const val REQUEST_SEARCH_PROVIDERS = 0
        const val UI_CONFIGURATION = "ui_configuration"
        const val EXTRA_PROVIDERS = "providers"
        const val EXTRA_PICKER_LOGIN_URL = "picker_login_url"
        const val EXTRA_PICKER_HELP_URL = "picker_help_url"
        const val EXTRA_REDIRECT_URI = "redirect_uri"
        /**
         * Returns the current version of AuthPicker
         */
        fun version(): String = AuthPickerVersion.toString()

        internal var delegate: PickerDelegate? = null
        /**
         * Keyed by the listener's class name, so a second instance of the same activity class
         * replaces the first, and removing any instance of that class removes whichever one is
         * stored.
         */
        private val onDismiss: MutableMap<String, OnDismissListener> = mutableMapOf()
        internal fun addOnDismiss(listener: OnDismissListener) {
            this.onDismiss[listener::class.java.name] = listener
        }
        internal fun removeOnDismiss(listener: OnDismissListener) {
            this.onDismiss.remove(listener::class.java.name)
        }
        private const val TAG: String = "AuthPickerCoordinator"
    }

    init {
        // Assigned even when null, which clears a delegate set by an earlier coordinator.
        Companion.delegate = delegate

        // Stays null when no events object is given, and then nothing ever calls presentPicker.
        binding = events?.listen(
            listOf(
                AuthAction.PresentPicker {
                    presentPicker(it.configuration)
                },
            )
        )
    }

    private fun onDispose() {
        binding?.detach()
    }

    private fun presentPicker(uiConfiguration: UIConfiguration) {
        Log.d(TAG, "presentPicker: $uiConfiguration")
        if (uiConfiguration.rememberedProvider != null) {
            presentRememberedProvider(uiConfiguration)
        } else {
            // A null context, as after dispose, makes the request a silent no-op.
            context?.let { context ->
                Intent(
                    context,
                    PrimaryPickerActivity::class.java
                ).apply {
                    // The cast requires UIConfiguration to be Serializable, otherwise it throws
                    // ClassCastException.
                    putExtra(UI_CONFIGURATION, uiConfiguration as Serializable)
                    addFlags(intentFlags)
                    context.startActivity(this)
                }
            }
        }
    }

    private fun presentRememberedProvider(uiConfiguration: UIConfiguration) {
        context?.let { context ->
            Intent(
                context,
                RememberedProviderActivity::class.java
            ).apply {
                putExtra(UI_CONFIGURATION, uiConfiguration as Serializable)
                // Always NEW_TASK here; the configurable intentFlags apply only to the primary
                // picker.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }

    /**
     * dispose must be called to release the event binding
     */
    fun dispose() {
        onDispose()
        // Clears the shared companion registry, so listeners registered through other coordinator
        // instances are dropped too.
        onDismiss.clear()
        context = null
        delegate = null
    }

    fun dismiss() {
        delegate?.cancelAuthentication()
        // Listeners only finish here and unregister later in onDestroy, so the map is emptied
        // explicitly right after the loop.
        for ((_, value) in onDismiss) {
            value.onDismiss()
        }
        onDismiss.clear()
    }
}
