/*
 * Groups the progress bar and live button settings and converts them to and from string-keyed
 * maps. Each key holds a nested map that its own config type parses or produces.
 */
package com.valdano.top.player.config

data class UIControlConfig(
    val progressBar: UIControlProgressBarConfig? = null,
    val liveButton: UIControlLiveConfig? = null
) {
    /**
     * Keys are capitalised, unlike the camel-case keys used in UIConfig.
     */
    enum class UIControlConfigKey(val value: String) {
        PROGRESS_BAR("ProgressBar"),
        LIVE_BUTTON("LiveButton")
    }

    companion object {
        /**
         * A key that is absent or not a map leaves its field null.
         */
        fun fromMap(data: Map<*, *>): UIControlConfig {
            return UIControlConfig(
                progressBar = (data[UIControlConfigKey.PROGRESS_BAR.value] as? Map<*, *>)?.let {
                    UIControlProgressBarConfig.fromMap(it)
                },
                liveButton = (data[UIControlConfigKey.LIVE_BUTTON.value] as? Map<*, *>)?.let {
                    UIControlLiveConfig.fromMap(it)
                }
            )
        }
    }

    /**
     * Returns an empty map when both fields are null.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        
        progressBar?.let {
            map[UIControlConfigKey.PROGRESS_BAR.value] = it.toMap()
        }
        liveButton?.let {
            map[UIControlConfigKey.LIVE_BUTTON.value] = it.toMap()
        }
        
        return map
    }
}
