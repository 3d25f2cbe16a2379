// Stand-in for React Native's com.facebook.react.ReactActivity: the activity of the app's JavaScript UI. It has the
// host of its ReactApplication build the React context if none is built yet (running the JavaScript that renders the
// UI is the host's part here), and passes new intents and activity results on to React.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class ReactActivity extends Activity {
    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike React Native's activity, this stub sets no content view, starts no component in a
        // ReactRootView, and passes on no resume, pause or back press.
        if (getReactInstanceManager().getCurrentReactContext() == null) {
            getReactInstanceManager().createReactContextInBackground();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getReactInstanceManager().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }
}
