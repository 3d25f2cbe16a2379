/*
 * Converts IdentityData to and from JSON with Moshi, mapping the property wmUkId to the key
 * wmukid. The nested ids object is handed to the IdentityDataIds adapter that the same Moshi
 * instance supplies. fromJson gathers each key into a nullable local and builds IdentityData only
 * after the object closes. Nine keys must be present and non-null, while ids may be absent or
 * null. toJson writes all ten keys in the same fixed order.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdentityDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IdentityData>() {
  /**
   * Positions in this list drive the when branches in fromJson; for example, the key zips matches
   * index 5, and a key not in the list yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wmukid", "appId", "ip", "city",
      "state", "zips", "country", "platform", "brand", "ids")

  /**
   * This adapter is typed as non-nullable, but it can still return null for a JSON null, which the
   * elvis checks below turn into errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "wmUkId")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "zips")

  private val nullableIdentityDataIdsAdapter: JsonAdapter<IdentityDataIds?> =
      moshi.adapter(IdentityDataIds::class.java, emptySet(), "ids")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("IdentityData").append(')') }

  override fun fromJson(reader: JsonReader): IdentityData {
    var wmUkId: String? = null
    var appId: String? = null
    var ip: String? = null
    var city: String? = null
    var state: String? = null
    var zips: List<String>? = null
    var country: String? = null
    var platform: String? = null
    var brand: String? = null
    var ids: IdentityDataIds? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit JSON null for a required key fails at once with unexpectedNull, which names
        // both the Kotlin property and its JSON key.
        0 -> wmUkId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmUkId",
            "wmukid", reader)
        1 -> appId = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId",
            "appId", reader)
        2 -> ip = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ip", "ip", reader)
        3 -> city = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("city", "city",
            reader)
        4 -> state = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state",
            "state", reader)
        // Only a null array is rejected here; an empty array passes and yields an empty list.
        5 -> zips = this.listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zips",
            "zips", reader)
        6 -> country = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
            "country", reader)
        7 -> platform = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
            "platform", reader)
        8 -> brand = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand",
            "brand", reader)
        // ids is the only key whose JSON null is stored as null rather than rejected.
        9 -> ids = this.nullableIdentityDataIdsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that is missing entirely is caught here rather than in the loop. For example, an
    // object without city reaches this point with city still null, so missingProperty is thrown,
    // while a missing ids is simply left null.
    return IdentityData(
        wmUkId = wmUkId ?: throw Util.missingProperty("wmUkId", "wmukid", reader),
        appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
        ip = ip ?: throw Util.missingProperty("ip", "ip", reader),
        city = city ?: throw Util.missingProperty("city", "city", reader),
        state = state ?: throw Util.missingProperty("state", "state", reader),
        zips = zips ?: throw Util.missingProperty("zips", "zips", reader),
        country = country ?: throw Util.missingProperty("country", "country", reader),
        platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
        brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
        ids = ids
    )
  }

  override fun toJson(writer: JsonWriter, value: IdentityData?) {
    // A null value is refused here, so writing a null IdentityData needs a nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wmukid")
    this.stringAdapter.toJson(writer, value.wmUkId)
    writer.name("appId")
    this.stringAdapter.toJson(writer, value.appId)
    writer.name("ip")
    this.stringAdapter.toJson(writer, value.ip)
    writer.name("city")
    this.stringAdapter.toJson(writer, value.city)
    writer.name("state")
    this.stringAdapter.toJson(writer, value.state)
    writer.name("zips")
    this.listOfStringAdapter.toJson(writer, value.zips)
    writer.name("country")
    this.stringAdapter.toJson(writer, value.country)
    writer.name("platform")
    this.stringAdapter.toJson(writer, value.platform)
    writer.name("brand")
    this.stringAdapter.toJson(writer, value.brand)
    // The ids key is always written, and a null ids is passed on to the nested adapter.
    writer.name("ids")
    this.nullableIdentityDataIdsAdapter.toJson(writer, value.ids)
    writer.endObject()
  }
}
