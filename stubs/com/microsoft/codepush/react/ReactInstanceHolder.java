// Stand-in for the CodePush React Native plugin's com.microsoft.codepush.react.ReactInstanceHolder (not served): what
// holds the React instance that the plugin reloads after an update.
package com.microsoft.codepush.react;

import com.facebook.react.ReactInstanceManager;

public interface ReactInstanceHolder {
    ReactInstanceManager getReactInstanceManager();
}
