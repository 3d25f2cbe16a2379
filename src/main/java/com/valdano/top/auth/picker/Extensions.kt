package com.valdano.top.auth.picker

import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat

//<editor-fold desc="AppCompatActivity">
internal fun View.doOnApplyWindowInsets(
    f: (
        view: View,
        insets: WindowInsets,
        initialPadding: InitialPadding
    ) -> Unit
) {
    // Create a snapshot of the view's padding state
    val initialPadding = recordInitialPaddingForView(this)
    // Set an actual OnApplyWindowInsetsListener which proxies to the given
    // lambda, also passing in the original padding state
    setOnApplyWindowInsetsListener { v, insets ->
        f(v, insets, initialPadding)
        // Always return the insets, so that children can also use them
        insets
    }
    // request some insets
    requestApplyInsetsWhenAttached()
}

/**
 * requestApplyInsets before attachment has no effect, so the request waits for the first attach.
 */
internal fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        // We're already attached, just request as normal
        requestApplyInsets()
    } else {
        // We're not attached to the hierarchy, add a listener to
        // request when we are
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // One-shot: removed before requesting, so later re-attachments do not request
                // again.
                v.removeOnAttachStateChangeListener(this)
                v.requestApplyInsets()
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}

/**
 * Replaces left and right padding with 0 and top and bottom with the system bar heights; the
 * recorded initial padding is ignored.
 */
fun AppCompatActivity.updateWindowInsets(view: View) {
    view.doOnApplyWindowInsets { _, insets, _ ->
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Below API 30 (R) the listener leaves padding unchanged.
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(
                0,
                systemBars.top,
                0,
                systemBars.bottom
            )
        }
    }
}
//</editor-fold>

//<editor-fold desc="Private">
private fun recordInitialPaddingForView(view: View) = InitialPadding(
    view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom
)
//</editor-fold>
