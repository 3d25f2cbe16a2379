package com.valdano.top.auth.utils

import com.adobe.adobepass.accessenabler.api.AccessEnabler
import com.valdano.top.auth.picker.DependencyVersion
import kotlin.text.trimIndent

/**
 * AuthVersion is a singleton object that provides versioning information for the authentication module.
 * It includes the library version, build time, commit SHA, and versions of dependencies.
 */
internal object AuthVersion {
    /**
     * @return The current library version.
     */
    const val libVersion = "2.18.1-4"

    /**
     * @return The Nexus version.
     */
    const val nexusVersion = "2.2.27"

    /**
     * @return The build time of the library.
     */
    const val buildTime = ""

    /**
     * @return The build time in ISO format.
     */
    const val buildTimeISO = ""

    /**
     * @return The Git commit SHA of the library build.
     */
    const val commitSHA = ""

    /**
     * An array of DependencyVersion objects representing the versions of dependencies used by the library.
     */
    val dependencyVersions =
        arrayOf(
            DependencyVersion(
                name = "AccessEnabler",
                version = AccessEnabler.getVersion(),
            ),
        )

    /**
     * Returns a formatted string containing all versioning information for the authentication module.
     *
     * @return A string representing the version information of the auth library.
     */
    override fun toString(): String =
        """
            $libVersion
            BuildTime: $buildTime
            CommitSHA: $commitSHA
            Dependency Versions: ${dependencyVersions.contentToString()}
        """.trimIndent()
}
