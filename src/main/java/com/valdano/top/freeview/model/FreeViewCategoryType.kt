package com.valdano.top.freeview.model

/**
 * Error category types to identify errors.
 */
enum class FreeViewCategoryType(val value: String) {
    /**
     * Default or unspecified error category type.
     */
    Unknown("UN"),

    /**
     * General category type for non-specified errors.
     */
    General("GN"),

    /**
     * Category type for errors related to the session controller.
     */
    SessionController("SC");

    companion object {
        /**
         * Maps a two-letter code such as "SC" to its type. Unrecognized codes and null return
         * null, and new constants must be listed here.
         */
        fun getValue(value: String?): FreeViewCategoryType? = when (value) {
            Unknown.value -> Unknown
            General.value -> General
            SessionController.value -> SessionController
            else -> null
        }
    }
}
