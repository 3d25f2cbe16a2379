/*
 * Converts TelemetryData to and from a JSON object with seventeen keys. Each string field goes
 * through one shared String adapter, and each nested object goes through its own adapter taken
 * from the Moshi instance at construction. Reading walks the object once, filling local nullable
 * variables by key position, and builds TelemetryData only after the object closes. The order of
 * keys in options, the branch numbers in fromJson and the constructor argument order must stay
 * aligned.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TelemetryDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TelemetryData>() {
  /**
   * Key table for selectName: each name's position is its branch number in fromJson, so inserting
   * or reordering a name here shifts every later branch. The JSON key is spelled wmukid while the
   * property is wmUkId.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("wmukid", "appId", "eventId",
      "timestamp", "eventType", "eventName", "userId", "companyName", "brand", "productName",
      "applicationName", "library", "device", "userProperties", "eventProperties", "context",
      "platform")

  /**
   * One String adapter is shared by all twelve string fields, from wmUkId through platform.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "wmUkId")

  private val telemetryDataLibraryAdapter: JsonAdapter<TelemetryDataLibrary> =
      moshi.adapter(TelemetryDataLibrary::class.java, emptySet(), "library")

  private val telemetryDataDeviceAdapter: JsonAdapter<TelemetryDataDevice> =
      moshi.adapter(TelemetryDataDevice::class.java, emptySet(), "device")

  private val telemetryDataUserPropertiesAdapter: JsonAdapter<TelemetryDataUserProperties> =
      moshi.adapter(TelemetryDataUserProperties::class.java, emptySet(), "userProperties")

  private val eventPropertiesAdapter: JsonAdapter<EventProperties> =
      moshi.adapter(EventProperties::class.java, emptySet(), "eventProperties")

  private val telemetryDataContextAdapter: JsonAdapter<TelemetryDataContext> =
      moshi.adapter(TelemetryDataContext::class.java, emptySet(), "context")

  /**
   * Preallocates 35 chars, exactly the length of GeneratedJsonAdapter(TelemetryData): 21 for the
   * prefix with its parenthesis, 13 for the type name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TelemetryData").append(')')
    }

  override fun fromJson(reader: JsonReader): TelemetryData {
    // Each field starts as null, so a null after the loop means the key never appeared; a key that
    // is present with a JSON null value is rejected earlier, inside the loop.
    var wmUkId_: String? = null
    var appId: String? = null
    var eventId: String? = null
    var timestamp: String? = null
    var eventType: String? = null
    var eventName: String? = null
    var userId: String? = null
    var companyName: String? = null
    var brand: String? = null
    var productName: String? = null
    var applicationName: String? = null
    var library: TelemetryDataLibrary? = null
    var device: TelemetryDataDevice? = null
    var userProperties: TelemetryDataUserProperties? = null
    var eventProperties: EventProperties? = null
    var context: TelemetryDataContext? = null
    var platform: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key. If a key is
      // repeated in the input, the later value overwrites the earlier one, so the last occurrence
      // wins.
      when (reader.selectName(options)) {
        // A present key whose value is JSON null throws at once via unexpectedNull, naming both
        // the property wmUkId and the JSON key wmukid along with the reader's path.
        0 -> wmUkId_ = stringAdapter.fromJson(reader) ?: throw unexpectedNull("wmUkId", "wmukid",
            reader)
        1 -> appId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("appId", "appId",
            reader)
        2 -> eventId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("eventId",
            "eventId", reader)
        3 -> timestamp = stringAdapter.fromJson(reader) ?: throw unexpectedNull("timestamp",
            "timestamp", reader)
        4 -> eventType = stringAdapter.fromJson(reader) ?: throw unexpectedNull("eventType",
            "eventType", reader)
        5 -> eventName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("eventName",
            "eventName", reader)
        6 -> userId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("userId", "userId",
            reader)
        7 -> companyName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("companyName",
            "companyName", reader)
        8 -> brand = stringAdapter.fromJson(reader) ?: throw unexpectedNull("brand", "brand",
            reader)
        9 -> productName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("productName",
            "productName", reader)
        10 -> applicationName = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
            "applicationName", "applicationName", reader)
        // Nested objects are handed to their own adapters, which consume the whole sub-object, so
        // the loop resumes at the next key.
        11 -> library = telemetryDataLibraryAdapter.fromJson(reader) ?: throw unexpectedNull(
            "library", "library", reader)
        12 -> device = telemetryDataDeviceAdapter.fromJson(reader) ?: throw unexpectedNull("device",
            "device", reader)
        13 -> userProperties = telemetryDataUserPropertiesAdapter.fromJson(reader) ?:
            throw unexpectedNull("userProperties", "userProperties", reader)
        14 -> eventProperties = eventPropertiesAdapter.fromJson(reader) ?: throw unexpectedNull(
            "eventProperties", "eventProperties", reader)
        15 -> context = telemetryDataContextAdapter.fromJson(reader) ?: throw unexpectedNull(
            "context", "context", reader)
        16 -> platform = stringAdapter.fromJson(reader) ?: throw unexpectedNull("platform",
            "platform", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned on the next key,
          // whatever shape the unknown value has.
          reader.skipValue()
        }
      }
    }
    // The object is closed before any required-field check, so an error for a missing key is
    // raised only after the whole object has been read; for an empty object {} the first failure
    // is wmUkId.
    reader.endObject()
    // Arguments are positional, so their order must match the TelemetryData constructor's
    // parameters.
    return TelemetryData(
        wmUkId_ ?: throw missingProperty("wmUkId", "wmukid", reader),
        appId ?: throw missingProperty("appId", "appId", reader),
        eventId ?: throw missingProperty("eventId", "eventId", reader),
        timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
        eventType ?: throw missingProperty("eventType", "eventType", reader),
        eventName ?: throw missingProperty("eventName", "eventName", reader),
        userId ?: throw missingProperty("userId", "userId", reader),
        companyName ?: throw missingProperty("companyName", "companyName", reader),
        brand ?: throw missingProperty("brand", "brand", reader),
        productName ?: throw missingProperty("productName", "productName", reader),
        applicationName ?: throw missingProperty("applicationName", "applicationName", reader),
        library ?: throw missingProperty("library", "library", reader),
        device ?: throw missingProperty("device", "device", reader),
        userProperties ?: throw missingProperty("userProperties", "userProperties", reader),
        eventProperties ?: throw missingProperty("eventProperties", "eventProperties", reader),
        context ?: throw missingProperty("context", "context", reader),
        platform ?: throw missingProperty("platform", "platform", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TelemetryData?) {
    // A null top-level value is refused rather than written as JSON null; callers that want a JSON
    // null must wrap the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("wmukid")
    stringAdapter.toJson(writer, value.wmUkId)
    writer.name("appId")
    stringAdapter.toJson(writer, value.appId)
    writer.name("eventId")
    stringAdapter.toJson(writer, value.eventId)
    writer.name("timestamp")
    stringAdapter.toJson(writer, value.timestamp)
    writer.name("eventType")
    stringAdapter.toJson(writer, value.eventType)
    writer.name("eventName")
    stringAdapter.toJson(writer, value.eventName)
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.name("companyName")
    stringAdapter.toJson(writer, value.companyName)
    writer.name("brand")
    stringAdapter.toJson(writer, value.brand)
    writer.name("productName")
    stringAdapter.toJson(writer, value.productName)
    writer.name("applicationName")
    stringAdapter.toJson(writer, value.applicationName)
    writer.name("library")
    telemetryDataLibraryAdapter.toJson(writer, value.library)
    writer.name("device")
    telemetryDataDeviceAdapter.toJson(writer, value.device)
    writer.name("userProperties")
    telemetryDataUserPropertiesAdapter.toJson(writer, value.userProperties)
    writer.name("eventProperties")
    eventPropertiesAdapter.toJson(writer, value.eventProperties)
    writer.name("context")
    telemetryDataContextAdapter.toJson(writer, value.context)
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.endObject()
  }
}
