/*
 * Window extensions that enter or leave fullscreen by hiding or showing the status and navigation
 * bars. They use WindowInsetsController on API 30 and above and the older system UI visibility
 * flags below it. Both public functions queue their work on the decor view, so the change runs
 * later on the view's thread instead of immediately.
 */
package com.valdano.top.player.utils

import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
import android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
import android.view.View.SYSTEM_UI_FLAG_VISIBLE
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController

private fun View.setOffFullscreen() {
    // Assigning this replaces the whole flag set, which clears every flag that setFullscreen sets.
    systemUiVisibility = SYSTEM_UI_FLAG_VISIBLE
}

fun Window.setOffFullscreen() {
    decorView.post {
        if (VERSION.SDK_INT >= VERSION_CODES.R) {  // Android 11 / API 30
            // Content is again laid out inside the system bars rather than behind them.
            setDecorFitsSystemWindows(true)
            insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            decorView.setOffFullscreen()
        }
    }
}

private fun View.setFullscreen() {
    // The layout flags keep content sized as if the bars were hidden, so it does not jump when
    // they reappear, and the sticky immersive flag lets a swipe reveal the bars only briefly.
    systemUiVisibility = (SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or SYSTEM_UI_FLAG_FULLSCREEN
            or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
}

fun Window.setFullscreen() {
    decorView.post {
        if (VERSION.SDK_INT >= VERSION_CODES.R) {  // Android 11 / API 30
            setDecorFitsSystemWindows(false)
            insetsController?.apply {
                // A swipe shows the bars temporarily without leaving fullscreen.
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            }
        } else {
            decorView.setFullscreen()
        }
    }
}
