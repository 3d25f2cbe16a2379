/*
 * Pairs each environment with a lowercase string for lookup.
 */
package com.valdano.top.freeview.model

enum class FreeViewEnvironment(val value: String) {
    REF("ref"),
    ITE("ite"),
    PROD("prod");

    companion object {
        /**
         * Matching is case-sensitive: "prod" gives PROD, while "PROD" or null gives null.
         */
        fun getValue(value: String?): FreeViewEnvironment? {
            return when (value) {
                REF.value -> REF
                ITE.value -> ITE
                PROD.value -> PROD
                else -> null
            }
        }
    }
}
