package com.bitmovin.player.integration.openmeasurement

/**
 * OM SDK specific error codes.
 */
enum class OMErrorCode(val value: Int) {
    /**
     * Error code regarding [FriendlyObstruction] registration.
     */
    FRIENDLY_OBSTRUCTION_REGISTER_FAIL(6006),
    /**
     * Error code regarding [FriendlyObstruction] unregistration.
     */
    FRIENDLY_OBSTRUCTION_UNREGISTER_FAIL(6007)
}
