package com.bitmovin.player.core.platform;

import kotlin.Result;
import kotlin.ResultKt;

public final class FlutterDetector {
    public static final FlutterDetector INSTANCE = new FlutterDetector();

    private FlutterDetector() {
    }

    /**
     * True only if the class loads; any Throwable, including a LinkageError, counts as absent.
     */
    public final boolean isFlutterPluginPresent() {
        Object result;
        try {
            // Class.forName also initializes the class, running its static initializers on
            // success.
            result = Result.constructor_impl(Class.forName("com.bitmovin.player.flutter.PlayerPlugin"));
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return Result.isSuccess_impl(result);
    }

    /**
     * Same check for the Flutter view class; a failure to load means false, never an exception.
     */
    public final boolean isFlutterViewPresent() {
        Object result;
        try {
            result = Result.constructor_impl(Class.forName("io.flutter.embedding.android.FlutterView"));
        } catch (Throwable e) {
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }
        return Result.isSuccess_impl(result);
    }
}
