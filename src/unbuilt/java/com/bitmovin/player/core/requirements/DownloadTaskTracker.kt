/*
 * Keeps a download manager state and two counters, completed task count and completed task weight,
 * in memory and mirrors each change to its own file. The values are read from the files once at
 * construction. Setters and increments update memory first and then write, and IO failures are
 * logged or printed instead of thrown, so memory can run ahead of disk. reload clears all three
 * files and re-reads them.
 */
package com.bitmovin.player.core.requirements

import android.util.Log
import com.bitmovin.player.core.persistence.DownloadManagerState
import com.bitmovin.player.core.persistence.ManagerStateFile
import com.bitmovin.player.core.persistence.PersistentCounterFile
import java.io.File
import java.io.IOException

/**
 * Tracks and persists the number and weight of completed download tasks
 * and the download manager state.
 */
internal class DownloadTaskTracker(
    completedTasksFile: File,
    completedTaskWeightFile: File,
    offlineStateFile: File,
) {
    /**
     * Separate locks let count and weight updates run concurrently, while each read-modify-write
     * and its file write stay atomic against updates of the same kind.
     */
    private val completedTasksLock = Any()
    private val completedTaskWeightLock = Any()
    private val offlineStateFile = ManagerStateFile(offlineStateFile)
    private val completedTasksFile = PersistentCounterFile(completedTasksFile)
    private val completedTaskWeightFile = PersistentCounterFile(completedTaskWeightFile)

    // Holds the state without writing it back to the file.
    private var currentState: DownloadManagerState = this.offlineStateFile.read()

    var state: DownloadManagerState
        get() = currentState
        set(value) {
            // Memory is updated before the write, so a failed write still leaves the new state
            // visible to readers.
            currentState = value
            try {
                offlineStateFile.write(value)
            } catch (e: IOException) {
                Log.d("Bitmovin", "Could not store download manager state")
                e.printStackTrace()
            }
        }

    var completedTaskCount: Int = this.completedTasksFile.read()
        private set

    var completedTaskWeight: Int = this.completedTaskWeightFile.read()
        private set

    /**
     * Held under the lock so that two concurrent calls cannot both read the same value and lose an
     * increment.
     */
    fun incrementCompletedTaskCount() = synchronized(completedTasksLock) {
        completedTaskCount += 1
        persistCompletedTaskCount()
    }

    fun addCompletedTaskWeight(weight: Int) = synchronized(completedTaskWeightLock) {
        completedTaskWeight += weight
        persistCompletedTaskWeight()
    }

    /**
     * The files are cleared before re-reading, so the values afterwards are whatever each file's
     * read returns once cleared.
     */
    fun reload() {
        offlineStateFile.clear()
        completedTasksFile.clear()
        completedTaskWeightFile.clear()
        currentState = offlineStateFile.read()
        completedTaskCount = completedTasksFile.read()
        completedTaskWeight = completedTaskWeightFile.read()
    }

    private fun persistCompletedTaskWeight() {
        try {
            completedTaskWeightFile.write(completedTaskWeight)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun persistCompletedTaskCount() {
        try {
            completedTasksFile.write(completedTaskCount)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
