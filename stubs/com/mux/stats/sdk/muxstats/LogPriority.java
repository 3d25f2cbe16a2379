// Stand-in for the Mux Data SDK's log priorities (see MuxStats.java).
package com.mux.stats.sdk.muxstats;

public enum LogPriority { VERBOSE, DEBUG, INFO, WARN, ERROR }
