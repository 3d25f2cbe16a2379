// Stand-in for the Mux Data SDK (com.mux.stats.sdk), an analytics service that is not served: see muxstats/MuxStats.java.
package com.mux.stats.sdk.core;

public enum MuxSDKViewOrientation { PORTRAIT, LANDSCAPE }
