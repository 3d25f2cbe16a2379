/*
 * Lists the domains used in error codes, each tagged with a two-letter value that forms one
 * segment of the code.
 */
package com.valdano.top.auth.model

import java.io.Serializable

enum class Domain(val value: String): Serializable {
  UNKNOWN("UN"),
  TARGET("TA"),
  SHARED("SH"),
  NATIVE_SERVICE("NS"),
  NEXUS("NX"),
  ADOBE("AE"),
  RUNTIME("RT");

  companion object {
    /**
     * Maps a two-letter value back to its entry; null or unmatched input gives UNKNOWN.
     */
    fun getValue(value: String?) = when (value) {
      TARGET.value          -> TARGET
      SHARED.value          -> SHARED
      NATIVE_SERVICE.value  -> NATIVE_SERVICE
      NEXUS.value           -> NEXUS
      ADOBE.value           -> ADOBE
      RUNTIME.value         -> RUNTIME
      else                  -> UNKNOWN
    }
  }
}
