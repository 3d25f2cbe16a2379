/*
 * Copies TCF key-value pairs from a metadata map into the app's default shared preferences.
 * processTCFKvps keeps only entries whose keys start with the tcf. prefix. The private store step
 * then strips that prefix and writes each value with a type chosen by getDataType: strings as
 * strings, whole doubles as ints and other doubles as floats, while nulls and any other type
 * become removals. All writes go through one editor that is applied once at the end.
 */
package com.valdano.top.player.helpers

import android.app.Application

import androidx.preference.PreferenceManager

class KvpsHelper {

    enum class SharedPreferencesDataType(val type: String) {
        INTEGER("Integer"),
        DECIMAL("Decimal"),
        STRING("String"),
        NULL("null")
    }

    companion object {

        const val gdprKvpsPrefix = "tcf."

        fun processTCFKvps(metadata:Map<String, Any?>, application: Application?){
            val gdprKvps = mutableMapOf<String, Any?>()
            for ((key, value) in metadata) {
                if (key.startsWith(gdprKvpsPrefix)) {
                    gdprKvps[key] = value
                }
            }
            // Nothing is written when no key matches or the application is null, so the
            // preferences are left untouched.
            if(gdprKvps.isNotEmpty() && application != null){
                storeTCDFKvpsInSharedPreferences(gdprKvps, application)
            }

        }

        private fun storeTCDFKvpsInSharedPreferences(gdprKvps:Map<String, Any?>, application: Application) {
            val editor = PreferenceManager.getDefaultSharedPreferences(application.applicationContext).edit()
            for ((key, value) in gdprKvps) {
                when (getDataType(value)) {
                    SharedPreferencesDataType.STRING -> editor.putString(getGDPRkey(key), value as String)
                    // INTEGER is only chosen for Double values, so this cast holds; for example,
                    // 2.0 is stored as the int 2.
                    SharedPreferencesDataType.INTEGER -> editor.putInt(getGDPRkey(key), (value as Double).toInt())
                    SharedPreferencesDataType.DECIMAL -> editor.putFloat(getGDPRkey(key), (value as Double).toFloat())
                    SharedPreferencesDataType.NULL -> editor.remove(getGDPRkey(key))
                }
            }
            // apply queues the whole batch of puts and removes together and writes it to disk
            // asynchronously.
            editor.apply()
        }

        private fun getGDPRkey(userKey: String):String{
            // Only a leading prefix is removed, so tcf.foo is stored under the key foo.
            return userKey.removePrefix(gdprKvpsPrefix)
        }

        private fun isInt(number:Float):Boolean{
            // Tests for a whole number using the remainder: 3.0f % 1 is 0, giving true, and 2.5f %
            // 1 is 0.5, giving false.
            return number % 1 == 0.0f
        }

        private fun getDataType(value: Any?):SharedPreferencesDataType{
            return when {
                value is String -> SharedPreferencesDataType.STRING
                value is Double -> {
                    // The whole-number test runs on the Float form of the value. Doubles such as
                    // 1.0 map to INTEGER, and doubles such as 0.5 map to DECIMAL.
                    if (isInt(value.toFloat())) SharedPreferencesDataType.INTEGER else SharedPreferencesDataType.DECIMAL
                }
                value == null -> SharedPreferencesDataType.NULL
                // Any other type, such as a boolean, is treated as NULL and removed
                else -> SharedPreferencesDataType.NULL
            }
        }
    }


}
