/*
 * Survey link of a VAST ad; both fields may be null.
 */
package com.bitmovin.player.api.advertising.vast

data class AdSurvey(val uri: String?, val type: String?)
