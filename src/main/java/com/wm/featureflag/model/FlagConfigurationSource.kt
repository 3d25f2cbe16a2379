/*
 * Any source other than REMOTE adds a warning to every evaluated flag.
 */
package com.wm.featureflag.model

/**
 * Where the loaded configuration came from: the config URL, the copy persisted from an earlier
 * fetch, or the fallback asset.
 */
enum class FlagConfigurationSource {
    REMOTE,
    PERSISTED,
    FALLBACK_ASSET
}
