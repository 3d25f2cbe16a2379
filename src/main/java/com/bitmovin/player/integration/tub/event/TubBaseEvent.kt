/*
 * Marker type that bounds which events an emitter accepts.
 */
package com.bitmovin.player.integration.tub.event

interface TubBaseEvent
