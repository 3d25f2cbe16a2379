/*
 * Single getter that returns a position as a Resolution, the same x-and-y type PointConverter
 * builds.
 */
package com.bitmovin.player.core.util;

public interface PositionSource {
    Resolution getPosition();
}
