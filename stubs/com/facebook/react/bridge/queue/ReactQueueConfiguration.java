// Stand-in for React Native's com.facebook.react.bridge.queue.ReactQueueConfiguration: the bridge's threads.
package com.facebook.react.bridge.queue;

/**
 * Holds only the native-modules queue, unlike React Native's, which also has the UI and JavaScript
 * queues.
 */
public class ReactQueueConfiguration {
    private final MessageQueueThread nativeModulesQueueThread;

    public ReactQueueConfiguration(MessageQueueThread nativeModulesQueueThread) {
        this.nativeModulesQueueThread = nativeModulesQueueThread;
    }

    public MessageQueueThread getNativeModulesQueueThread() {
        return nativeModulesQueueThread;
    }
}
