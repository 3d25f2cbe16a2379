/*
 * Converts TelemetryDataLibrary to and from a JSON object with the two string keys "name" and
 * "version". fromJson collects each key into a local while scanning and builds the object only
 * after the closing brace, so both keys are required and neither may be JSON null; toJson writes
 * the same two keys in fixed order.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TelemetryDataLibraryJsonAdapter(moshi: Moshi) :
    JsonAdapter<TelemetryDataLibrary>() {

    /**
     * Indices here match the branches in fromJson: 0 is name and 1 is version.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("name", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "name"
    )

    /**
     * Capacity 42 is the exact length: 21 for the prefix, 20 for the class name and 1 for the
     * paren.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("TelemetryDataLibrary").append(')')
    }

    override fun fromJson(reader: JsonReader): TelemetryDataLibrary {
        var name: String? = null
        var version: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(this.options)) {
                0 -> name =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )

                1 -> version =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version",
                        "version",
                        reader
                    )

                -1 -> {
                    // On an unknown name, selectName returns -1 without consuming it, so the name
                    // and its value are both skipped to keep the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TelemetryDataLibrary(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader)
    )
    }

    override fun toJson(writer: JsonWriter, value: TelemetryDataLibrary?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("version")
        this.stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }
}
