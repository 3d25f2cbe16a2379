/*
 * Copies an Android Point into a new Resolution, x first and y second. A null point throws
 * NullPointerException on the field access.
 */
package com.bitmovin.player.core.util;

import android.graphics.Point;

public abstract class PointConverter {
    public static final Resolution convert(Point point) {
        return convertPoint(point);
    }

    private static final Resolution convertPoint(Point point) {
        return new Resolution(point.x, point.y);
    }
}
