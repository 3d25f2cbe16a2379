/*
 * Reads and writes PrivacyTelemetryData as a one-key JSON object such as {"optOut": true}. Reading
 * collects the value into a nullable local, skips unknown keys, and then constructs the object.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [PrivacyTelemetryData].
 */
internal class PrivacyTelemetryDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PrivacyTelemetryData>() {

    private val options = JsonReader.Options.of(
        "optOut",
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "optOut")

    override fun fromJson(reader: JsonReader): PrivacyTelemetryData {
        var optOut: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, and an absent key is caught at construction below,
                // so both {} and {"optOut":null} are rejected.
                0 -> optOut = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optOut", "optOut", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return PrivacyTelemetryData(
            optOut = optOut ?: throw Util.missingProperty("optOut", "optOut", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: PrivacyTelemetryData?) {
        if (value == null) {
            // A null value is refused rather than written as JSON null; wrapping the adapter with
            // nullSafe() is how a caller gets null written.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("optOut")
        booleanAdapter.toJson(writer, value.optOut)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrivacyTelemetryData)"
}
