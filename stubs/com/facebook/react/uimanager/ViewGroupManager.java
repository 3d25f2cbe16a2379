// Stand-in for React Native's com.facebook.react.uimanager.ViewGroupManager: a view manager whose views hold children.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, ReactShadowNode> {
    /** True when the view lays out its children itself rather than by the JavaScript layout. */
    public boolean needsCustomLayoutForChildren() {
        return false;
    }
}
