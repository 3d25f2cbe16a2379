/*
 * Carries the result of WrapperResolver: either a resolved inline ad or an error, each with the
 * wrapper chain walked to reach it.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.AdBundle
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.model.InLine
import com.bitmovin.vastclient.internal.model.Wrapper

/**
 * The outcome of resolving one ad through its wrappers; [wrappers] lists the wrappers passed, outermost first.
 */
sealed class AdStep {
    abstract val wrappers: List<Wrapper>

    data class AdStepSuccess(val ad: InLine, override val wrappers: List<Wrapper>) : AdStep() {
        // The bundle is built from the inline ad and the same chain.
        fun toAdBundle() = AdBundle(ad, wrappers)
    }

    /**
     * The chain is gathered even on failure, so errors can be reported to every wrapper passed.
     */
    data class AdStepError(val error: VastError, override val wrappers: List<Wrapper>) : AdStep() {
        /**
         * The Error URLs of the wrappers passed, which are told of this error.
         */
        fun toErrorList(): List<String> = wrappers.flatMap { it.errors }
    }
}

