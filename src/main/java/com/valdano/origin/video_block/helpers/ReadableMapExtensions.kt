package com.valdano.origin.video_block.helpers

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

/**
 * This acts as a safe function that doesn't throw an exception, it simply returns the provided
 * default value as String.
 */
fun ReadableMap.getStringOrDefault(key: String, default: String = ""): String =
   try {
      // A missing key or a JSON null both fall back to the default, so callers never see null.
      getString(key) ?: default
   } catch (e: Exception) {
      default
   }

/**
 * This acts as a safe function that doesn't throw an exception, it simply returns null
 * when it encounters an exception.
 */
fun ReadableMap.getMapOrNull(key: String): ReadableMap? =
   try {
      // A missing key or a value of another type yields null instead of an exception.
      getMap(key)
   } catch (e: Exception) {
      null
   }

/**
 * This acts as a safe function that doesn't throw an exception, it simply returns null
 * when it encounters an exception.
 */
fun ReadableArray.getMapOrNull(index: Int): ReadableMap? =
   try {
      // An out-of-range index yields null rather than throwing.
      getMap(index)
   } catch (e: Exception) {
      null
   }
