/*
 * An ad break played through IMA, also its IMA break config.
 */
package com.bitmovin.player.api.advertising.ima

import com.bitmovin.player.api.advertising.AdBreak

interface ImaAdBreak : AdBreak, ImaAdBreakConfig
