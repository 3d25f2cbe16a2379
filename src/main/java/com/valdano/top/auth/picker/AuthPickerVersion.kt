package com.valdano.top.auth.picker

import com.valdano.top.auth.blocks.AuthBlock

/**
 * The build artifacts for the current library.
 * Please use AuthPickerVersion.libVersion (or
 * AuthPickerCoordinator.version()) to get the current library version.
 */
object AuthPickerVersion {
    /**
     * Reported first by toString and by AuthPickerCoordinator.version().
     */
    val libVersion = "2.18.1-4"
    const val buildTime = ""
    const val commitSHA = ""
    const val buildTimeISO = ""
    internal val depVersions = arrayOf(
        DependencyVersion("Auth", AuthBlock.version())
    )

    /**
     * depVersions is an array, so string interpolation prints the array reference, not the
     * DependencyVersion entries.
     */
    override fun toString(): String = """
            $libVersion
            BuildTime: $buildTime
            CommitSHA: $commitSHA
            Dependency Versions: $depVersions
        """.trimIndent()
}
