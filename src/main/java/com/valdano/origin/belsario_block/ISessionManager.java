/*
 * Contract for watching cast session state and reading the current state.
 */
package com.valdano.origin.belsario_block;

public interface ISessionManager {
    boolean startObserving(ISessionObserver observer);

    void stopObserving();

    String getCurrentState();

    boolean isObserving();
}
