/*
 * Converts IdentityTelemetryData to and from a JSON object that must hold four keys, using Moshi.
 * Reading matches each key name to an index in the options table and passes the value to one of
 * two shared adapters. An explicit JSON null fails at once, and an absent key fails after the
 * object closes. Writing always emits all four keys in a fixed order and rejects a null value.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IdentityTelemetryDataJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityTelemetryData>() {

    /**
     * The index order here (city 0, state 1, zips 2, country 3) must match the when branches in
     * fromJson, or values land in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("city", "state", "zips", "country")

    /**
     * Shared by city, state and country despite the "city" label.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "city")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java, String::class.java
        ), emptySet(), "zips"
    )

    override fun fromJson(reader: JsonReader): IdentityTelemetryData {
        // Null after the loop means the key never appeared.
        var city: String? = null
        var state: String? = null
        var zips: List<String>? = null
        var country: String? = null

        reader.beginObject()
        // A repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            // selectName returns the matching option index, or -1 for an unknown name.
            when (reader.selectName(options)) {
                0 -> {
                    city = stringAdapter.fromJson(reader)
                    // This catches an explicit null here, so it is never reported later as a
                    // missing key.
                    if (city == null) throw Util.unexpectedNull("city", "city", reader)
                }

                1 -> {
                    state = stringAdapter.fromJson(reader)
                    if (state == null) throw Util.unexpectedNull("state", "state", reader)
                }

                2 -> {
                    zips = listOfStringAdapter.fromJson(reader)
                    if (zips == null) throw Util.unexpectedNull("zips", "zips", reader)
                }

                3 -> {
                    country = stringAdapter.fromJson(reader)
                    if (country == null) throw Util.unexpectedNull(
                        "country",
                        "country",
                        reader
                    )
                }

                -1 -> {
                    // Unknown keys are dropped, name and value together, so extra fields such as
                    // "ip" are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run after endObject, so key order in the input never matters.
        if (city == null) throw Util.missingProperty("city", "city", reader)
        if (state == null) throw Util.missingProperty("state", "state", reader)
        if (zips == null) throw Util.missingProperty("zips", "zips", reader)
        if (country == null) throw Util.missingProperty("country", "country", reader)

        return IdentityTelemetryData(city, state, zips, country)
    }

    override fun toJson(writer: JsonWriter, value: IdentityTelemetryData?) {
        if (value == null) {
            // Callers needing null must wrap this adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("zips")
        listOfStringAdapter.toJson(writer, value.zips)
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.endObject()
    }

    /**
     * The capacity of 43 is the exact length of the built string.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("IdentityTelemetryData").append(')')
    }
}
