/*
 * Marker for tag configs handled by IMA; adds no members.
 */
package com.bitmovin.player.api.advertising.ima

import com.bitmovin.player.api.advertising.AdTagConfig

interface ImaAdTagConfig : AdTagConfig
