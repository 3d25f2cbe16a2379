/*
 * Persists objects as JSON files in app-private storage, with the key used as the file name and a
 * Moshi adapter for the given class doing the conversion. Both methods log failures instead of
 * throwing.
 */
package com.wm.featureflag.data

import android.content.Context
import com.squareup.moshi.Moshi
import java.io.File
import okio.buffer
import okio.sink
import okio.source
import timber.log.Timber

class JsonFileObjectPersistence(
    private val context: Context,
    private val moshi: Moshi
) : ObjectPersistence {
    override fun <T : Any> saveObject(uniqueKey: String, data: T, type: Class<T>) {
        try {
            // MODE_PRIVATE replaces any existing file under this key rather than appending to it.
            context.openFileOutput(uniqueKey, Context.MODE_PRIVATE).use { fileOutputStream ->
                fileOutputStream.sink().buffer().use { bufferedSink ->
                    moshi.adapter(type).toJson(bufferedSink, data)
                }
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Unable to save file named $uniqueKey")
        }
    }

    override fun <T> loadObject(uniqueKey: String, type: Class<T>): T? {
        try {
            val fileName = "${context.filesDir}/$uniqueKey"
            // A missing file returns null without an error log; when filesDir is null this check
            // is skipped and openFileInput decides.
            if (!File(fileName).exists() && context.filesDir != null) {
                Timber.i("No file found with name: $fileName")
                return null
            }

            context.openFileInput(uniqueKey).use { fileInputStream ->
                fileInputStream.source().buffer().use { bufferedSource ->
                    return moshi.adapter(type).fromJson(bufferedSource)
                }
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Unable to load file named $uniqueKey")
        }
        // Reached only after a caught failure, since the use block always returns.
        return null
    }
}
