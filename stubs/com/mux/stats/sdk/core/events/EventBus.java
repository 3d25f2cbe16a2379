// Stand-in for the Mux Data SDK's event bus (see muxstats/MuxStats.java): dispatches each event to its listeners.
package com.mux.stats.sdk.core.events;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private final CopyOnWriteArrayList<IEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(IEventListener listener) { listeners.add(listener); }

    public void removeListener(IEventListener listener) { listeners.remove(listener); }

    public void dispatch(IEvent event) {
        for (IEventListener listener : listeners) listener.handle(event);
    }
}
