/*
 * Holds an array of auth services plus an optional enabled flag, and converts both to and from a
 * string-keyed map. Each service appears in the map in its own AuthService map form.
 */
package com.valdano.top.player.config

data class AuthCDNConfig(val services: Array<AuthService>) {
    var enabled: Boolean? = null

    /**
     * Disabled the config
     */
    constructor(disabled: Boolean): this(arrayOf()) {
        enabled = !disabled
    }

    /**
     * Only services counts toward hashing and equality; enabled is ignored by both.
     */
    override fun hashCode(): Int {
        return services.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is AuthCDNConfig && services == other.services
    }

    enum class AuthCDNKey(val value: String) {
        ENABLED("enabled"),
        SERVICES("services")
    }

    /**
     * Unlike the other configs' toMap, this one always writes enabled, even when it is null.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            AuthCDNKey.ENABLED.value to enabled,
            AuthCDNKey.SERVICES.value to services.map { it.toMap() }
        )
    }

    companion object {
        fun fromMap(data: Map<*,*>): AuthCDNConfig {
            val enabled = data[AuthCDNKey.ENABLED.value] as? Boolean
            // An array keeps only its AuthService elements, and a list keeps only its map elements
            // and decodes each one. A list of two maps and a string gives two services; any other
            // value gives none.
            val servicesList = when (val raw = data[AuthCDNKey.SERVICES.value]) {
                is Array<*> -> raw.filterIsInstance<AuthService>().toTypedArray()
                is List<*> -> raw.filterIsInstance<Map<*, *>>().map { AuthService.fromMap(it) }.toTypedArray()
                else -> emptyArray<AuthService>()
            }
            return AuthCDNConfig(services = servicesList).apply {
                this.enabled = enabled
            }
        }
    }
}
