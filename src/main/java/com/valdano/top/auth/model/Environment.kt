/*
 * Names the two environments by their lowercase string value.
 */
package com.valdano.top.auth.model

enum class Environment(val value: String) {
  PRODUCTION("production"),
  STAGING("staging");

  companion object {
    /**
     * Null or unmatched input yields null rather than a default.
     */
    fun getValue(value: String?) = when (value) {
      PRODUCTION.value      -> PRODUCTION
      STAGING.value         -> STAGING
      else                  -> null
    }
  }
}
