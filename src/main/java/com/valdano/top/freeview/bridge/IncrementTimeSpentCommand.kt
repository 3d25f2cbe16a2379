/*
 * Marker command for adding time spent, sent without any arguments.
 */
package com.valdano.top.freeview.bridge

class IncrementTimeSpentCommand: CommandType()
