/*
 * Implements the beacon SDK's core listener by logging each of its lifecycle callbacks through
 * BitLog, so they appear only while that log is enabled.
 */
package com.bitmovin.player.integration.tub

import com.branelio.blsdk.BLCore.BLCoreEventListener

/**
 * The wrapper's listener of the beacon SDK: while it is set, the SDK fetches its configuration and sends beacons.
 */
internal class BranelioEventHandler : BLCoreEventListener {
    /**
     * The method name must match the listener's exactly, because it is an override.
     */
    override fun BLManfiestRequested() = BitLog.d("Branelio manifest requested")

    override fun BLManifestLoaded() = BitLog.d("Branelio manifest loaded")

    override fun BLManifestUnavailable() = BitLog.d("Branelio manifest unavailable")

    override fun BLInitialize(version: String) = BitLog.d("Branelio initialized, version $version")
}
