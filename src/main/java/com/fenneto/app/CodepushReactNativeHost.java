/*
 * Abstract React Native host that also acts as the ReactInstanceHolder CodePush uses; subclasses
 * supply the React configuration.
 */
package com.fenneto.app;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.microsoft.codepush.react.ReactInstanceHolder;

abstract class CodepushReactNativeHost extends ReactNativeHost implements ReactInstanceHolder {


    CodepushReactNativeHost(Application application) {
        super(application);
    }

}
