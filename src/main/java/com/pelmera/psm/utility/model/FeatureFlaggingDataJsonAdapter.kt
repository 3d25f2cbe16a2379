/*
 * Reads and writes FeatureFlaggingData as a JSON object with a single featureFlags array. Each
 * element is handed to whatever adapter Moshi resolves for TelemetryFlagData. Other keys are
 * skipped, and a missing or null array throws.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FeatureFlaggingDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeatureFlaggingData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("featureFlags")

  /**
   * The list type is built with Types.newParameterizedType so Moshi can find the element adapter;
   * an empty JSON array gives an empty list rather than an error.
   */
  private val listOfTelemetryFlagDataAdapter: JsonAdapter<List<TelemetryFlagData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TelemetryFlagData::class.java),
      emptySet(), "featureFlags")

  /**
   * 21 characters for "GeneratedJsonAdapter(", 19 for the class name and 1 for ")" make 41.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("FeatureFlaggingData").append(')')
  }

  override fun fromJson(reader: JsonReader): FeatureFlaggingData {
    var featureFlags: List<TelemetryFlagData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          featureFlags = listOfTelemetryFlagDataAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("featureFlags", "featureFlags", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If the key never appeared, missingProperty is thrown here, after the object has already been
    // consumed.
    return FeatureFlaggingData(
        featureFlags = featureFlags ?: throw Util.missingProperty("featureFlags", "featureFlags",
            reader),
    )
  }

  override fun toJson(writer: JsonWriter, value: FeatureFlaggingData?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("featureFlags")
    listOfTelemetryFlagDataAdapter.toJson(writer, value.featureFlags)
    writer.endObject()
  }
}
