package com.bitmovin.player.core.platform;

import kotlin.Result;
import kotlin.ResultKt;

public final class ReactNativeDetector {
    public static final ReactNativeDetector INSTANCE = new ReactNativeDetector();

    private ReactNativeDetector() {
    }

    /**
     * True only if the class loads; any Throwable, including a LinkageError, counts as absent.
     */
    public final boolean isRNPlayerViewPresent() {
        Object result;
        try {
            // Class.forName also initializes the class, running its static initializers on
            // success.
            result = Result.constructor_impl(Class.forName("com.bitmovin.player.reactnative.RNPlayerView"));
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return Result.isSuccess_impl(result);
    }

    /**
     * Same check for the React root view class; a failure to load means false, never an exception.
     */
    public final boolean isReactRootViewPresent() {
        Object result;
        try {
            result = Result.constructor_impl(Class.forName("com.facebook.react.ReactRootView"));
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return Result.isSuccess_impl(result);
    }
}
