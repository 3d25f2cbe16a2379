/*
 * Event with no data of its own, passed to CookiesUpdatedEventListener.
 */
package com.adobe.mediacore;

public class CookiesUpdatedEvent extends Event {
}
