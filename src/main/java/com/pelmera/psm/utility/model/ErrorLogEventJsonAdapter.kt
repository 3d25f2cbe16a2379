/*
 * Reads and writes ErrorLogEvent as an object with one field, message, and hands that field to the
 * ErrorLogEventMessage adapter.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorLogEventJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ErrorLogEvent>() {
  /**
   * Index 0 of these options is message; selectName returns -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val errorLogEventMessageAdapter: JsonAdapter<ErrorLogEventMessage> =
      moshi.adapter(ErrorLogEventMessage::class.java, emptySet(), "message")

  override fun toString(): String = "GeneratedJsonAdapter(ErrorLogEvent)"

  override fun fromJson(reader: JsonReader): ErrorLogEvent {
    var message: ErrorLogEventMessage? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for message is rejected here.
        0 -> message = errorLogEventMessageAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "message", reader)
        -1 -> {
          // Unknown fields are skipped, so extra keys in the input are tolerated.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without message fails here; if message appears twice, the last value wins.
    return ErrorLogEvent(message = message ?: throw Util.missingProperty("message", "message", reader))
  }

  override fun toJson(writer: JsonWriter, value: ErrorLogEvent?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    errorLogEventMessageAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}
