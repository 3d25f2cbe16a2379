/*
 * Wraps a flow's JSON config and exposes it as a Maybe.
 */
package tv.belsario.config.api.ui.flows

import org.json.JSONObject
import tv.belsario.utils.Maybe

class GuidedAppInstallFlowConfig(config: JSONObject) {
    val config: JSONObject

    /**
     * An object with length 0 gives Maybe.of(null), and any other object is passed through
     * unchanged.
     */
    val guidedAppInstall: Maybe<JSONObject>
        get() = if (config.length() == 0) Maybe.of(null) else Maybe.of(
            config
        )

    init {
        this.config = config
    }
}
