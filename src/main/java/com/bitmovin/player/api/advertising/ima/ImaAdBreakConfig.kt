/*
 * Break config for IMA that is also an IMA tag config.
 */
package com.bitmovin.player.api.advertising.ima

import com.bitmovin.player.api.advertising.AdBreakConfig

interface ImaAdBreakConfig : AdBreakConfig, ImaAdTagConfig
