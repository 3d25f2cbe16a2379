package tv.belsario.api

/**
 * Holds bit flags; combine subflows with "or" and test them with "and".
 */
class SmartHelpOptions {
    /**
     * All subflows are enabled by default
     */
     @JvmField
     var enabledSubflows: Int = (SUBFLOW_CAST_INTRODUCTION or SUBFLOW_SMART_INSTALL)

    companion object {
        /**
         * Subflow for the Cast Introduction.
         */
        const val SUBFLOW_CAST_INTRODUCTION = 4

        /**
         * Subflow for the Smart Install.
         */
        const val SUBFLOW_SMART_INSTALL = 8
    }
}
