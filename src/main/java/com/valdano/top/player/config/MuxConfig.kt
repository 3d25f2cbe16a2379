package com.valdano.top.player.config

/**
 * MuxConfig
 * Used to configure Mux
 */
data class MuxConfig(
    /**
     * @param environmentKey (required): A String representing the environment key for Mux configuration.
     * This key is essential for the proper functioning of Mux in your app.
     */
    val environmentKey: String,
    /**
     * @param playerName (optional): A String representing the name of the player.
     * If provided, it will be used to identify the player.
     */
    internal val playerName: String? = null,
    /**
     * @param playerVersion (optional): A String representing the version of the player.
     * If provided, it will be used to provide version information for the player.
     */
    internal val playerVersion: String? = null,
    /**
     * @param viewerUserId (optional): A String representing the user ID of the viewer.
     * If provided, it will be used to identify the viewer in Mux Video Analytics.
     */
    val viewerUserId: String? = null,
    /**
     * @param experimentName (optional): A String representing the name of the experiment video in Mux's UI. Normally the title of video
     */
    val experimentName: String? = null,
    /**
     * @param metadata (optional): A MuxMetadata instance containing additional metadata for the stream.
     * If provided, it will be used to report custom data in Mux Video Analytics.
     */
    val metadata: MuxMetadata? = null,
    /**
     * @param playerCaptionsEnabled (optional): A boolean flag to control whether player captions are enabled.
     * If provided, it will be used to set the player's captions setting.
     * If null, the player's default captions setting will be used.
     */
    val playerCaptionsEnabled: Boolean? = null,
    /**
     * @param playerPipEnabled (optional): A boolean flag to control whether picture-in-picture (PiP) mode is enabled.
     * If null, the player's default PiP setting will be used.
     */
    val playerPipEnabled: Boolean? = null,
    /**
     * @param enabled (optional): A boolean flag to control whether Mux is enabled.
     * If set to true, Mux will be active.
     */
    var enabled: Boolean? = true
) {
    /**
     * Putting enabled first keeps this signature apart from the primary one. A null passed here is
     * stored as is, so enabled stays null instead of taking the primary default of true.
     */
    constructor(
        enabled: Boolean?,
        environmentKey: String,
        playerName: String?,
        playerVersion: String?,
        viewerUserId: String?,
        experimentName: String?,
        metadata: MuxMetadata?,
        playerCaptionsEnabled: Boolean?,
        playerPipEnabled: Boolean?
    ) : this(
        environmentKey = environmentKey,
        playerName = playerName,
        playerVersion = playerVersion,
        viewerUserId = viewerUserId,
        experimentName = experimentName,
        metadata = metadata,
        playerCaptionsEnabled = playerCaptionsEnabled,
        playerPipEnabled = playerPipEnabled,
    ) {
        // Set after delegation because the primary constructor has already given enabled its
        // default of true.
        this.enabled = enabled
    }

    /**
     * viewerUserId is written under "viewerId" and experimentName under "assetName". playerName
     * and playerVersion are always written, even when null. enabled is left out when null.
     */
    fun toMap(): Map<String, Any?> {
        val configMap: MutableMap<String, Any?> = mutableMapOf();
        enabled?.let { configMap["enabled"] = it };
        configMap["environmentKey"] = environmentKey;
        configMap["playerName"] = playerName;
        configMap["playerVersion"] = playerVersion;
        viewerUserId?.let { configMap["viewerId"] = it };
        experimentName?.let { configMap["assetName"] = it }
        // The captions and PiP flags are emitted only inside the metadata map. If metadata is
        // null, both flags are dropped from the output.
        metadata?.let { configMap["metadata"] = it.toMap(playerCaptionsEnabled,playerPipEnabled) }
        return configMap
    }

    companion object {
        fun fromMap(data: Map<*, *>): MuxConfig {
            val enabled = data["enabled"] as? Boolean // stays null when absent
            // A missing or non-String environmentKey becomes an empty string, because the property
            // cannot be null.
            val environmentKey = data["environmentKey"] as? String ?: ""
            val playerName = data["playerName"] as? String
            val playerVersion = data["playerVersion"] as? String
            val viewerUserId = data["viewerUserId"] as? String
            val experimentName = data["experimentName"] as? String
            val metadata = (data["metadata"] as? Map<*, *>)?.let { MuxMetadata.fromMap(it) }
            // The captions and PiP flags are read from inside the metadata map, the same place
            // toMap nests them.
            val playerCaptionsEnabled = (data["metadata"] as? MutableMap<*, *>)?.get("playerCaptionsEnabled") as? Boolean
            val playerPipEnabled = (data["metadata"] as? MutableMap<*, *>)?.get("playerPipEnabled") as? Boolean

            // enabled is applied afterwards so that an absent key leaves it null, rather than the
            // default true.
            return MuxConfig(
                environmentKey = environmentKey,
                playerName = playerName,
                playerVersion = playerVersion,
                viewerUserId = viewerUserId,
                experimentName = experimentName,
                metadata = metadata,
                playerCaptionsEnabled = playerCaptionsEnabled,
                playerPipEnabled = playerPipEnabled,
            ).apply { this.enabled = enabled }
        }
    }
}
