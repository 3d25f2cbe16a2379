// Stand-in for React Native's com.facebook.react.uimanager.ReactShadowNode: the layout node of a view (no layout runs
// here).
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
