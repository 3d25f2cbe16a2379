// Stand-in for the Mux Data SDK's event listener (see muxstats/MuxStats.java).
package com.mux.stats.sdk.core.events;

public interface IEventListener {
    void handle(IEvent event);
}
