/*
 * Callback taking a ReservationEvent, which carries no data of its own.
 */
package com.adobe.mediacore;

public interface ReservationReachedEventListener extends EventListener {
    void onReservationReached(ReservationEvent event);
}
