/*
 * Gives each environment its host prefix; PROD adds none.
 */
package com.pelmera.psm.utility.model

/**
 * Each environment prefixes the hosts of the service endpoints.
 */
enum class Environment(val endpointPrefix: String) {
    PROD(""),
    TEST("test."),
    DEV("dev.")
}
