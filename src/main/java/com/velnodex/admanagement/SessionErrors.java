/*
 * Keeps a synchronized list of errors of one subtype, each stamped with a UTC time when
 * constructed and able to render itself as JSON. Callers add, clear, count and index into the
 * list, and copy returns a snapshot for iteration while other threads may still add.
 */
package com.velnodex.admanagement;

import androidx.annotation.NonNull;

import com.velnodex.admanagement.util.ConversionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SessionErrors<T extends SessionErrors.Error> {

    public abstract static class Error {

        private final String utcTimestamp;

        protected Error() {
            this.utcTimestamp = ConversionUtils.millisToUTCTimestamp(System.currentTimeMillis());
        }

        public String getUtcTimestamp() {
            return utcTimestamp;
        }

        public abstract String toJsonString();
    }

    private final List<T> listOfErrors = Collections.synchronizedList(new ArrayList<>());

    public void add(@NonNull final T error) {
        listOfErrors.add(error);
    }

    @NonNull
    public List<T> copy() {
        // Copying iterates the list, which needs the list's own lock; the synchronized wrapper
        // locks single calls only.
        synchronized (listOfErrors) {
            return new ArrayList<>(listOfErrors);
        }
    }

    public void clear() {
        listOfErrors.clear();
    }

    public boolean isEmpty() {
        return listOfErrors.isEmpty();
    }

    public int size() {
        return listOfErrors.size();
    }

    public T get(final int index) {
        return listOfErrors.get(index);
    }
}
