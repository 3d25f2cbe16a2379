// Stand-in for the Mux Data SDK's events (see muxstats/MuxStats.java).
package com.mux.stats.sdk.core.events;

public interface IEvent {
    String getType();
}
