/*
 * The default addObserver reassigns observers to a new list with the observer appended.
 */
package com.bitmovin.player.core.advertising

internal interface AdObserverHolder {
    var observers: List<AdViewAttacher>

    fun addObserver(observer: AdViewAttacher) {
        observers += observer
    }
}
