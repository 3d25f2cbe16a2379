/*
 * Converts a FlagConfiguration to and from a JSON object with Moshi. Reading matches each key
 * against a fixed name table and passes its value to a string adapter or to a list adapter for
 * Flag elements. Unknown keys are skipped, and the object is built only after the closing brace.
 * Both fields must be present and non-null. Writing emits both keys in a fixed order.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FlagConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<FlagConfiguration>() {
  /**
   * Position in this table is the index that fromJson matches: 0 is the version and 1 is the flag
   * list, so reordering names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("featureFlagLibraryVersion",
      "flags")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "featureFlagLibraryVersion")

  private val listOfFlagAdapter: JsonAdapter<List<Flag>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Flag::class.java), emptySet(),
      "flags")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("FlagConfiguration").append(')') }

  override fun fromJson(reader: JsonReader): FlagConfiguration {
    // These nullable locals record which keys were seen; if a key repeats, its last value wins.
    var featureFlagLibraryVersion: String? = null
    var flags: List<Flag>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> featureFlagLibraryVersion = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("featureFlagLibraryVersion", "featureFlagLibraryVersion",
                reader)
        1 -> flags = listOfFlagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flags",
            "flags", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, after the whole object is read, whereas an explicit JSON
    // null fails inside the loop.
    return FlagConfiguration(
        featureFlagLibraryVersion = featureFlagLibraryVersion ?:
            throw Util.missingProperty("featureFlagLibraryVersion", "featureFlagLibraryVersion",
                reader),
        flags = flags ?: throw Util.missingProperty("flags", "flags", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: FlagConfiguration?) {
    // A null value is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("featureFlagLibraryVersion")
    stringAdapter.toJson(writer, value.featureFlagLibraryVersion)
    writer.name("flags")
    listOfFlagAdapter.toJson(writer, value.flags)
    writer.endObject()
  }
}
