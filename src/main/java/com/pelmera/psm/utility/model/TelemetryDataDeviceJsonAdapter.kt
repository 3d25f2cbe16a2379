/*
 * Converts TelemetryDataDevice values to and from JSON objects holding five string fields, using
 * Moshi. Reading matches each key by index against a prebuilt options table, decodes every value
 * through one shared String adapter, and builds the object only after the closing brace. Writing
 * emits all five fields in a fixed order. Null values and missing keys raise exceptions instead of
 * falling back to defaults.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TelemetryDataDeviceJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TelemetryDataDevice>() {
  /**
   * The branch indices 0 to 4 in fromJson follow this name order, so reordering names means
   * reordering branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "name", "model", "osName",
      "osVersion")

  /**
   * Shared by all five fields for both reading and writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("TelemetryDataDevice").append(')')
  }

  override fun fromJson(reader: JsonReader): TelemetryDataDevice {
    var type: String? = null
    var name: String? = null
    var model: String? = null
    var osName: String? = null
    var osVersion: String? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, so the last occurrence wins.
    while (reader.hasNext()) {
      // selectName returns the matching index in options, or -1 for an unlisted key; for example,
      // "osName" yields 3.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails at once, while an absent key is caught only after the
          // loop.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
              reader)
        }
        2 -> {
          model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
              reader)
        }
        3 -> {
          osName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osName", "osName",
              reader)
        }
        4 -> {
          osVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersion",
              "osVersion", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value too keeps the reader aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A field that is still null never appeared in the input, and the first such field in this
    // order is the one reported.
    return TelemetryDataDevice(
        type = type ?: throw Util.missingProperty("type", "type", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        model = model ?: throw Util.missingProperty("model", "model", reader),
        osName = osName ?: throw Util.missingProperty("osName", "osName", reader),
        osVersion = osVersion ?: throw Util.missingProperty("osVersion", "osVersion", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TelemetryDataDevice?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("model")
    stringAdapter.toJson(writer, value.model)
    writer.name("osName")
    stringAdapter.toJson(writer, value.osName)
    writer.name("osVersion")
    stringAdapter.toJson(writer, value.osVersion)
    writer.endObject()
  }
}
