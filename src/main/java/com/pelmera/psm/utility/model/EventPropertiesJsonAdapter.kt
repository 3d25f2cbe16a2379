/*
 * Lets Moshi write any EventProperties subclass through the base type, by looking up the adapter
 * of the value's runtime class. Reading is refused.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Writes each EventProperties with the adapter of its own class. The JSON names no class, so it
 * cannot be read back as an EventProperties.
 */
class EventPropertiesJsonAdapter(
  private val moshi: Moshi,
) : JsonAdapter<EventProperties>() {
  override fun toString(): String = "GeneratedJsonAdapter(EventProperties)"

  override fun fromJson(reader: JsonReader): EventProperties =
      throw JsonDataException("EventProperties at ${reader.path} names no type to read")

  override fun toJson(writer: JsonWriter, value: EventProperties?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // EventProperties is abstract, so value.javaClass is always a concrete subclass, and this
    // lookup does not return this same adapter.
    moshi.adapter(value.javaClass).toJson(writer, value)
  }
}
