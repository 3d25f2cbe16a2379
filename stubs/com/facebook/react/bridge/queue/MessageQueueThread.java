// Stand-in for React Native's com.facebook.react.bridge.queue.MessageQueueThread: one thread that runs the queued
// tasks in order.
package com.facebook.react.bridge.queue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageQueueThread {
    private final ExecutorService executor;

    public MessageQueueThread(String name) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    public void runOnQueue(Runnable runnable) {
        executor.execute(runnable);
    }
}
