/*
 * Pairs a dependency name with its version for readable version output.
 */
package com.valdano.top.auth.picker

data class DependencyVersion(val name: String, val version: String) {
    override fun toString(): String {
        return "name: $name, version: $version"
    }
}
