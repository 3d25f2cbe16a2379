/*
 * Converts ErrorLogEventMessage to and from a JSON object using Moshi. fromJson reads keys in any
 * order into local nullable variables, matching each name to its position in the options table. It
 * then builds the message and throws if a required key never appeared. toJson writes all nine keys
 * in a fixed order. The Kotlin property wmUkId uses the JSON key "WMUKID", and only flagName and
 * enabled may be null or absent.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorLogEventMessageJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ErrorLogEventMessage>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so inserting
   * or reordering a name means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("eventType",
      "method",
      "WMUKID",
      "brand",
      "platform",
      "error",
      "errorMessage",
      "flagName",
      "enabled")

  /**
   * One non-null String adapter serves all seven required text fields; the last argument is the
   * property name Moshi uses in its error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventType")

  /**
   * The primitive boolean type is used for the required error flag, while the nullable adapters
   * below use the boxed type so that JSON null can come through as null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "flagName")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "enabled")

  /**
   * The capacity matches the finished text exactly: 21 characters for "GeneratedJsonAdapter(", 20
   * for the class name and 1 for ")" make 42.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ErrorLogEventMessage").append(')')
  }

  override fun fromJson(reader: JsonReader): ErrorLogEventMessage {
    // Every field starts as null, so a null left after the loop means the key was never seen.
    var eventType: String? = null
    var method: String? = null
    var wmUkId: String? = null
    var brand: String? = null
    var platform: String? = null
    var error: Boolean? = null
    var errorMessage: String? = null
    var flagName: String? = null
    var enabled: Boolean? = null
    reader.beginObject()
    // A key that appears twice is read twice, and the later value overwrites the earlier one.
    while (reader.hasNext()) {
      // Names match exactly, including case. "WMUKID" selects index 2, while "wmukid" gives -1, is
      // skipped, and later fails as a missing property.
      when (reader.selectName(options)) {
        0 -> {
          // A key that is present but holds JSON null fails here with unexpectedNull. A key that
          // is absent fails only after the loop, with missingProperty.
          eventType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventType",
              "eventType", reader)
        }
        1 -> {
          method = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("method", "method",
              reader)
        }
        2 -> {
          wmUkId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmUkId", "WMUKID",
              reader)
        }
        3 -> {
          brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand",
              reader)
        }
        4 -> {
          platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
              "platform", reader)
        }
        5 -> {
          error = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("error", "error",
              reader)
        }
        6 -> {
          errorMessage = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorMessage",
              "errorMessage", reader)
        }
        // For these optional keys, a JSON null and an absent key both leave null, and neither
        // raises an error.
        7 -> flagName = nullableStringAdapter.fromJson(reader)
        8 -> enabled = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also consumes a nested object or array, so the loop resumes at the next
          // name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values are checked in argument order, so when several are missing, only the first
    // one (starting with eventType) is reported.
    return ErrorLogEventMessage(
        eventType = eventType ?: throw Util.missingProperty("eventType", "eventType", reader),
        method = method ?: throw Util.missingProperty("method", "method", reader),
        wmUkId = wmUkId ?: throw Util.missingProperty("wmUkId", "WMUKID", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
        error = error ?: throw Util.missingProperty("error", "error", reader),
        errorMessage = errorMessage ?: throw Util.missingProperty("errorMessage", "errorMessage",
            reader),
        flagName = flagName,
        enabled = enabled,
    )
  }

  /**
   * This adapter is not null-safe; a caller that needs to write null must wrap it with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ErrorLogEventMessage?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both nullable fields always get a name. Whether a null value is written or the pair is
    // dropped depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("eventType")
    stringAdapter.toJson(writer, value.eventType)
    writer.name("method")
    stringAdapter.toJson(writer, value.method)
    // The uppercase key is written so the output reads back through fromJson, which accepts only
    // this exact spelling.
    writer.name("WMUKID")
    stringAdapter.toJson(writer, value.wmUkId)
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("error")
    booleanAdapter.toJson(writer, value.error)
    writer.name("errorMessage")
    stringAdapter.toJson(writer, value.errorMessage)
    writer.name("flagName")
    nullableStringAdapter.toJson(writer, value.flagName)
    writer.name("enabled")
    nullableBooleanAdapter.toJson(writer, value.enabled)
    writer.endObject()
  }
}
