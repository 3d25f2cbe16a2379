/*
 * Implements SettingsRepository on top of one private SharedPreferences file, looked up again on
 * every call. Writes use apply, so the new value is readable at once while the disk write finishes
 * asynchronously. Missing keys read as null, false or 0.
 */
package com.pelmera.psm.utility.data

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsSettingsRepository(private val context: Context) : SettingsRepository {
    /**
     * Each save opens its own editor and applies a single value, so no two saves are grouped into
     * one write.
     */
    override fun saveString(key: String, value: String) {
        getSharedPreferencesEditor()
            .putString(key, value)
            .apply();
    }

    override fun saveBoolean(key: String, value: Boolean) {
        getSharedPreferencesEditor()
            .putBoolean(key, value)
            .apply();
    }

    override fun saveInt(key: String, value: Int) {
        getSharedPreferencesEditor()
            .putInt(key, value)
            .apply();
    }

    override fun getString(key: String): String? {
        return getSharedPreferences().getString(key, null)
    }

    override fun getBoolean(key: String): Boolean {
        return getSharedPreferences().getBoolean(key, false)
    }

    override fun getInt(key: String): Int {
        return getSharedPreferences().getInt(key, 0)
    }

    companion object {
        /**
         * Every read and write goes through this single preferences file name.
         */
        private const val preferenceName = "psmSdk"
    }

    private fun getSharedPreferences(): SharedPreferences {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
    }

    private fun getSharedPreferencesEditor(): SharedPreferences.Editor {
        return getSharedPreferences().edit()
    }
}
