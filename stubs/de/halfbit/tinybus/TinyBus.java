// Stand-in for the TinyBus event bus library (no registry serves it), beside the tree's own
// Subscribe annotation: register, unregister (IllegalArgumentException for a receiver that is not
// registered), and post an event to the @Subscribe methods whose one parameter is the event's class,
// on the posting thread.
package de.halfbit.tinybus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TinyBus {
    private final Map<Object, List<Method>> receivers = new LinkedHashMap<>();

    public synchronized void register(Object receiver) {
        List<Method> methods = new ArrayList<>();
        for (Method method : receiver.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        receivers.put(receiver, methods);
    }

    public synchronized void unregister(Object receiver) {
        if (receivers.remove(receiver) == null) {
            throw new IllegalArgumentException("Not registered: " + receiver);
        }
    }

    public void post(Object event) {
        Map<Object, List<Method>> snapshot;
        synchronized (this) {
            snapshot = new LinkedHashMap<>(receivers);
        }
        for (Map.Entry<Object, List<Method>> entry : snapshot.entrySet()) {
            for (Method method : entry.getValue()) {
                // a receiver that an earlier one unregistered during this post gets nothing more
                if (method.getParameterTypes()[0] == event.getClass() && isRegistered(entry.getKey())) {
                    try {
                        method.invoke(entry.getKey(), event);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable cause = e.getCause();
                        throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                    }
                }
            }
        }
    }

    private synchronized boolean isRegistered(Object receiver) {
        return receivers.containsKey(receiver);
    }
}
