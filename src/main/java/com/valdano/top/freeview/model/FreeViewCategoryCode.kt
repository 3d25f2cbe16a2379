package com.valdano.top.freeview.model

/**
 * Error category codes representing various high-level failures in the FreeView system.
 */
enum class FreeViewCategoryCode(val value: String) {
    /**
     * Default or unspecified error category.
     */
    Unspecified("___"),

    /**
     * Category for network request related failures.
     */
    NetworkRequestFailure("000"),

    /**
     * Category for backend server related failures.
     */
    BackendFailure("001"),

    /**
     * Category for FreeView client initialization failures.
     */
    NexusInitFailure("002"),

    /**
     * Category for target (media service) side failures.
     */
    TargetFailure("003"),

    /**
     * Category for when a FreeView session was not available.
     */
    SessionUnavailable("102");

    companion object {
        /**
         * Reverse lookup by wire code, for example "003" gives TargetFailure. An unknown code or
         * null gives null, not Unspecified, so callers choose the fallback. Each new constant must
         * also be added here.
         */
        fun getValue(value: String?): FreeViewCategoryCode? = when (value) {
            Unspecified.value -> Unspecified
            NetworkRequestFailure.value -> NetworkRequestFailure
            BackendFailure.value -> BackendFailure
            NexusInitFailure.value -> NexusInitFailure
            TargetFailure.value -> TargetFailure
            SessionUnavailable.value -> SessionUnavailable
            else -> null
        }
    }
}
