/*
 * Callback receiving each reported session state name with extra information.
 */
package com.valdano.origin.belsario_block;

public interface ISessionObserver {
    void onState(String state, String information);
}
