/*
 * Lets a grid item report how many spans it should occupy.
 */
package com.selvotra.apps.phone.ui.views.headerfooterrecyclerview;

public interface IGridItem {
    int getGridSpan();
}
