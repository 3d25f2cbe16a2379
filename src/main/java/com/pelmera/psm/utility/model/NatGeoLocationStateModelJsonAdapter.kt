/*
 * Converts between a JSON object and NatGeoLocationStateModel. It follows the same pattern as the
 * NatGeoLocation adapter: an options table indexes the three names, and two shared adapters decode
 * the values. Reading buffers the values in nullable locals and builds the model only after the
 * closing brace, so state, cities and zipcodes must all be present and non-null.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NatGeoLocationStateModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<NatGeoLocationStateModel>() {
    /**
     * The positions 0, 1 and 2 are the when-branch numbers in fromJson, so the order here and the
     * branches must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("state", "cities",
        "zipcodes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "state")

    /**
     * Serves both cities and zipcodes; each must be an array of strings.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "cities")

    /**
     * The builder is sized exactly: 21 characters for the prefix, 24 for
     * "NatGeoLocationStateModel" and 1 for the parenthesis, which gives 46.
     */
    override fun toString(): String {
        return (StringBuilder(46)
            .append("GeneratedJsonAdapter("))
            .append("NatGeoLocationStateModel")
            .append(')')
            .toString()
    }

    /**
     * A JSON null for any of the three keys fails at once with unexpectedNull, while an absent key
     * fails after the loop with missingProperty. Empty arrays pass.
     */
    override fun fromJson(reader: JsonReader): NatGeoLocationStateModel? {
        var state: String? = null
        var cities: List<String>? = null
        var zipCodes: List<String>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    state =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("state",
                                "state", reader)
                }
                1 -> {
                    cities =
                        listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cities",
                                "cities", reader)
                }
                // The JSON key is zipcodes, but the error reports the property as zipCodes, so
                // messages name both forms.
                2 -> {
                    zipCodes =
                        listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "zipCodes", "zipcodes", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped along with their whole value, nested or not.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NatGeoLocationStateModel(
            state = state ?: throw Util.missingProperty("state", "state", reader),
            cities = cities ?: throw Util.missingProperty("cities", "cities", reader),
            zipCodes = zipCodes ?: throw Util.missingProperty("zipCodes", "zipcodes",
                    reader)
        )
    }

    /**
     * Null input throws instead of writing JSON null, and the three keys are written in the order
     * state, cities, zipcodes.
     */
    override fun toJson(writer: JsonWriter, value: NatGeoLocationStateModel?) {
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }
        writer.beginObject()
        writer.name("state")
        stringAdapter.toJson(writer, value.state)
        writer.name("cities")
        listOfStringAdapter.toJson(writer, value.cities)
        writer.name("zipcodes")
        listOfStringAdapter.toJson(writer, value.zipCodes)
        writer.endObject()
    }
}
