/*
 * Converts TelemetryDataContext to and from a JSON object with one sourceIp string. Reading
 * matches keys against a prebuilt options table, passes values to a String adapter and skips
 * unknown keys. Writing emits only that one key.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TelemetryDataContextJsonAdapter(moshi: Moshi) : JsonAdapter<TelemetryDataContext>() {
    /**
     * Index 0 in selectName results corresponds to sourceIp.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sourceIp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "sourceIp")

    public override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TelemetryDataContext").append(')')
    }

    public override fun fromJson(reader: JsonReader): TelemetryDataContext {
        var sourceIp: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for sourceIp throws at once rather than leaving the field unset.
                0 -> sourceIp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceIp",
                    "sourceIp", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, sourceIp is still null here, so missingProperty is thrown.
        return TelemetryDataContext(
            sourceIp = sourceIp ?: throw Util.missingProperty("sourceIp", "sourceIp", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value: TelemetryDataContext?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sourceIp")
        stringAdapter.toJson(writer, value.sourceIp)
        writer.endObject()
    }
}
