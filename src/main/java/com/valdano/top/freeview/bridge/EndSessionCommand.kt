/*
 * Marker command that ends a session and carries no arguments.
 */
package com.valdano.top.freeview.bridge

class EndSessionCommand: CommandType()
