/*
 * Pairs one InLine ad with a list of Wrapper entries.
 */
package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper

data class AdBundle(val ad: InLine, val wrappers: List<Wrapper>)
