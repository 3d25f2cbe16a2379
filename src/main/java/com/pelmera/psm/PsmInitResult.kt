/*
 * The outcome of startup: a Success singleton, or a Failure carrying its cause.
 */
package com.pelmera.psm

sealed class PsmInitResult {
   object Success : PsmInitResult()
   data class Failure(val throwable: Throwable) : PsmInitResult()
}
