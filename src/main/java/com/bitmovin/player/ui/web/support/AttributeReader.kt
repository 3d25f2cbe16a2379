/*
 * Reads PlayerView styleable values from XML attributes and the given default style attribute,
 * either into a ConfigAttributes or as a single initialize flag. Each method obtains its own
 * TypedArray and recycles it in finally, so no array outlives the call even when a read throws.
 */
package com.bitmovin.player.ui.web.support

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.bitmovin.player.api.ui.SurfaceType
import com.bitmovin.player.core.ResourceIds as R

/**
 * Reads the PlayerView styleable attributes.
 */
internal object AttributeReader {
    fun readConfigAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ConfigAttributes {
        // A defStyleRes of 0 means no fallback style resource, so only attrs and the theme's
        // defStyleAttr supply values.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.PlayerView,
            defStyleAttr,
            0,
        )
        return try {
            val playerUiCss = array.getString(R.styleable.PlayerView_style_playerUiCss)
            val playerUiJs = array.getString(R.styleable.PlayerView_style_playerUiJs)
            val supplementalPlayerUiCss = array
                .getString(R.styleable.PlayerView_style_supplementalPlayerUiCss)
            val isAutoplayEnabled = array.getOptionalBoolean(
                R.styleable.PlayerView_playback_isAutoPlay,
                default = false,
            )
            val isTimeShiftEnabled = array.getOptionalBoolean(
                R.styleable.PlayerView_playback_isTimeShiftEnabled,
                default = true,
            )
            val isMuted = array.getOptionalBoolean(
                R.styleable.PlayerView_playback_isMuted,
                default = false,
            )

            // Maps the enum integer to a surface type: 1 gives SurfaceView and 2 gives
            // TextureView, while 0 (the unset default) or any other number gives null.
            val surfaceType = when (array.getInt(R.styleable.PlayerView_surface_type, 0)) {
                1 -> SurfaceType.SurfaceView
                2 -> SurfaceType.TextureView
                else -> null
            }

            ConfigAttributes(
                isAutoplayEnabled,
                isTimeShiftEnabled,
                isMuted,
                playerUiCss,
                playerUiJs,
                supplementalPlayerUiCss,
                surfaceType,
            )
        } finally {
            array.recycle()
        }
    }

    fun isInitializePlayerEnabled(context: Context, attrs: AttributeSet?, defStyleAttr: Int): Boolean {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.PlayerView,
            defStyleAttr,
            0,
        )

        return try {
            // Unlike the playback flags, an unset attribute here yields true rather than null.
            array.getBoolean(
                R.styleable.PlayerView_initialize_player,
                true,
            )
        } finally {
            array.recycle()
        }
    }

    /**
     * Returns null when the attribute is absent, so the passed default is read only when a value
     * exists; for example, an unset isTimeShiftEnabled gives null, not true.
     */
    private fun TypedArray.getOptionalBoolean(index: Int, default: Boolean) =
        if (hasValue(index)) getBoolean(index, default) else null
}
