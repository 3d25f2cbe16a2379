package com.bitmovin.player.integration.tub.reporting

/**
 * Each constant carries the string value used for its category; Network is the only one.
 */
enum class Category(
  /**
   * The value of the category.
   */
  val value: String,
) {
  /**
   * Network category.
   */
  Network("network");
}
