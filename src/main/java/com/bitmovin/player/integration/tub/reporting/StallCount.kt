package com.bitmovin.player.integration.tub.reporting

/**
 * The `stallCount` property of the `StallMonitor` class.
 *
 * @param player The number of player stalls.
 * @param seeking The number of seeking stalls.
 * @property total The total number of stalls.
 */
internal data class StallCount(
  val player: Int = 0,
  val seeking: Int = 0,
) {
  /**
   * Computed on each read, so it always equals player plus seeking; e.g. 2 player and 3 seeking
   * stalls give 5.
   */
  val total: Int
    get() = player + seeking
}
