/*
 * Converts a Flag to and from a JSON object with Moshi. The name, id and type keys go through one
 * string adapter, defaultValue through a boolean adapter, and cohorts through a list adapter for
 * Cohort elements. Four fields are required and non-null, while cohorts may be absent or null.
 * Unknown keys are skipped, and the object is built only once the closing brace is consumed.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FlagJsonAdapter(moshi: Moshi) : JsonAdapter<Flag>() {
  /**
   * Index order here must match the when branches in fromJson: 0 name, 1 id, 2 type, 3
   * defaultValue, 4 cohorts.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "id", 
      "type", "defaultValue", "cohorts")

  /**
   * One adapter serves name, id and type, since all three are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "defaultValue")

  private val nullableListOfCohortAdapter: JsonAdapter<List<Cohort>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Cohort::class.java), emptySet(),
      "cohorts")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Flag").append(')') }

  override fun fromJson(reader: JsonReader): Flag {
    var name: String? = null
    var id: String? = null
    var type: String? = null
    // This is nullable only so that an unseen key can be told apart from false.
    var defaultValue: Boolean? = null
    var cohorts: List<Cohort>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                reader)
        3 -> defaultValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultValue",
            "defaultValue", reader)
        // Unlike the other keys, there is no null check here, so "cohorts": null and an absent key
        // both leave cohorts null.
        4 -> cohorts = nullableListOfCohortAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"name":"a","id":"1","type":"t"} passes the loop but throws here because
    // defaultValue is missing.
    return Flag(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        defaultValue = defaultValue ?: throw Util.missingProperty("defaultValue", "defaultValue",
                reader),
        cohorts = cohorts
    )
  }

  override fun toJson(writer: JsonWriter, value: Flag?) {
    // A null value is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("defaultValue")
    booleanAdapter.toJson(writer, value.defaultValue)
    // The key is named even when cohorts is null; in that case the list adapter receives null.
    writer.name("cohorts")
    nullableListOfCohortAdapter.toJson(writer, value.cohorts)
    writer.endObject()
  }
}
