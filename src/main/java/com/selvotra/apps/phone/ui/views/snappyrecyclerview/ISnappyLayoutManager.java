/*
 * Lets a layout manager pick the adapter position a fling should settle on.
 */
package com.selvotra.apps.phone.ui.views.snappyrecyclerview;

public interface ISnappyLayoutManager {

    int getPositionForVelocity(int velocityX, int velocityY);
}
