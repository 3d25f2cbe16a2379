/*
 * Exposes an analytics event's name and optional data map.
 */
package com.valdano.top.auth.model

interface AuthAnalyticsEventRepresentable {
  val name: String
  val data: Map<String, Any?>?
}
