// Stand-in for the Fire TV (WhisperPlay) remote install service of a device SDK that no registry
// serves: a found device by name. installByASIN completes at once; an empty ASIN fails.
package com.amazon.whisperplay.install;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class RemoteInstallService {
    public interface FutureListener<V> {
        void futureIsNow(Future<V> future);
    }

    public static class AsyncFuture<V> extends CompletableFuture<V> {
        public void getAsync(FutureListener<V> listener) {
            whenComplete((value, error) -> listener.futureIsNow(this));
        }
    }

    private final String name;

    public RemoteInstallService(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AsyncFuture<Void> installByASIN(String asin) {
        AsyncFuture<Void> future = new AsyncFuture<>();
        if (asin == null || asin.isEmpty()) {
            future.completeExceptionally(new IllegalArgumentException("No ASIN to install"));
        } else {
            future.complete(null);
        }
        return future;
    }
}
