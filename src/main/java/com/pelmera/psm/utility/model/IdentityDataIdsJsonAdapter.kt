/*
 * Converts IdentityDataIds to and from JSON objects with Moshi, using one shared nullable-string
 * adapter for all three keys. fromJson accepts keys in any order, leaves absent or null keys as
 * null and skips unknown keys. toJson writes all three keys in a fixed order.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IdentityDataIdsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IdentityDataIds>() {
  /**
   * selectName returns a key's index in this list, so the order here must match the 0, 1 and 2
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("kruxid", "maid", "ctv_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "kruxid")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("IdentityDataIds").append(')')
      }

  override fun fromJson(reader: JsonReader): IdentityDataIds {
    var kruxid: String? = null
    var maid: String? = null
    var ctvid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value overwrites the earlier one.
      when (reader.selectName(this.options)) {
        0 -> kruxid = this.nullableStringAdapter.fromJson(reader)
        1 -> maid = this.nullableStringAdapter.fromJson(reader)
        2 -> ctvid = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return IdentityDataIds(
        kruxid = kruxid,
        maid = maid,
        ctvid = ctvid
    )
  }

  override fun toJson(writer: JsonWriter, value: IdentityDataIds?) {
    // A null top-level value is refused, so callers that need to write null must wrap this adapter
    // with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("kruxid")
    this.nullableStringAdapter.toJson(writer, value.kruxid)
    writer.name("maid")
    this.nullableStringAdapter.toJson(writer, value.maid)
    writer.name("ctv_id")
    this.nullableStringAdapter.toJson(writer, value.ctvid)
    writer.endObject()
  }
}
