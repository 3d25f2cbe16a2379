/*
 * Empty sealed class with no members or nested subtypes.
 */
package com.valdano.top.freeview.events

sealed class ResponseType {

}
