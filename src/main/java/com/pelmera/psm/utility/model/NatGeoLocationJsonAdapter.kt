/*
 * Converts between a JSON object and NatGeoLocation through Moshi, mapping keys such as
 * country_alpha2, lat, lon and ip_address onto the Kotlin property names. The options table fixes
 * the order of the names, so selectName returns an index from 0 to 8 that picks the branch in
 * fromJson. Eight fields share one String adapter, and states goes through a list adapter obtained
 * from the same Moshi instance. Reading fills nullable locals and builds the object only after the
 * closing brace, so all nine keys must be present and none may be JSON null. Writing emits the
 * same nine keys in a fixed order.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NatGeoLocationJsonAdapter(moshi: Moshi) : JsonAdapter<NatGeoLocation>() {
    /**
     * Each name's position is the index selectName returns, so reordering or inserting a name
     * means renumbering the when-branches in fromJson; a name not in this list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("country", "country_alpha2",
        "country_alpha3", "lat", "lon", "continent", "continentName", "states", "ip_address")

    /**
     * Shared by all eight string properties, so lat and lon are held and written as strings, not
     * as numbers.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "country")

    /**
     * Decodes the states array element by element into NatGeoLocationStateModel values; the
     * adapter is looked up once here, not on every call.
     */
    private val listOfNatGeoLocationStateModelAdapter:
            JsonAdapter<List<NatGeoLocationStateModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NatGeoLocationStateModel::class.java),
            emptySet(), "states")

    /**
     * The builder is sized exactly: "GeneratedJsonAdapter(" is 21 characters, "NatGeoLocation" is
     * 14 and ")" is 1, which gives 36.
     */
    override fun toString(): String {
        return (StringBuilder(36)
            .append("GeneratedJsonAdapter("))
            .append("NatGeoLocation")
            .append(')')
            .toString()
    }

    /**
     * Each local stays null until its key is read. A key that is present with a JSON null value
     * throws unexpectedNull at once, while a missing key throws missingProperty only after the
     * whole object has been consumed. If a key repeats, the later value overwrites the earlier
     * one.
     */
    override fun fromJson(reader: JsonReader): NatGeoLocation? {
        var country: String? = null
        var countryAlphaTwo: String? = null
        var countryAlphaThree: String? = null
        var latitude: String? = null
        var longitude: String? = null
        var continent: String? = null
        var continentName: String? = null
        var states: List<NatGeoLocationStateModel>? = null
        var ipAddress: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // A matched name is consumed here. On -1 the unmatched name is still pending, which is
            // why that branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    country =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country",
                                "country", reader)
                }
                1 -> {
                    countryAlphaTwo =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "countryAlphaTwo", "country_alpha2", reader)
                }
                2 -> {
                    countryAlphaThree =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "countryAlphaThree", "country_alpha3", reader)
                }
                3 -> {
                    latitude =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "latitude", "lat", reader)
                }
                4 -> {
                    longitude =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "longitude", "lon", reader)
                }
                5 -> {
                    continent =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "continent", "continent", reader)
                }
                6 -> {
                    continentName =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "continentName", "continentName", reader)
                }
                7 -> {
                    // An empty array is accepted and yields an empty list; only a JSON null or a
                    // missing key fails.
                    states = listOfNatGeoLocationStateModelAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("states", "states", reader)
                }
                8 -> {
                    ipAddress =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "ipAddress", "ip_address", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue steps over a nested object or array in full, so extra keys of any
                    // shape are ignored rather than rejected.
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace before any missing-field check, so the checks below run
        // with the reader already past the object.
        reader.endObject()
        // For example, input with every key except "lon" ends here with missingProperty naming
        // both longitude and lon, and no partial NatGeoLocation is returned.
        return NatGeoLocation(
            country = country ?: throw Util.missingProperty("country", "country", reader),
            countryAlphaTwo = countryAlphaTwo ?: throw Util.missingProperty("countryAlphaTwo",
                    "country_alpha2", reader),
            countryAlphaThree = countryAlphaThree ?: throw Util.missingProperty(
                    "countryAlphaThree", "country_alpha3", reader),
            latitude = latitude ?: throw Util.missingProperty("latitude", "lat", reader),
            longitude = longitude ?: throw Util.missingProperty("longitude", "lon", reader),
            continent = continent ?: throw Util.missingProperty("continent", "continent",
                    reader),
            continentName = continentName ?: throw Util.missingProperty("continentName",
                    "continentName", reader),
            states = states ?: throw Util.missingProperty("states", "states", reader),
            ipAddress = ipAddress ?: throw Util.missingProperty("ipAddress", "ip_address",
                    reader)
        )
    }

    /**
     * Null is refused rather than written as JSON null; callers that need nulls wrap this adapter
     * with nullSafe(), as the message says.
     */
    override fun toJson(writer: JsonWriter, value: NatGeoLocation?) {
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to " +
                    "write nullable values.")
        }
        // The keys written are the JSON names from options, not the property names, so fromJson
        // can read this output back.
        writer.beginObject()
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.name("country_alpha2")
        stringAdapter.toJson(writer, value.countryAlphaTwo)
        writer.name("country_alpha3")
        stringAdapter.toJson(writer, value.countryAlphaThree)
        writer.name("lat")
        stringAdapter.toJson(writer, value.latitude)
        writer.name("lon")
        stringAdapter.toJson(writer, value.longitude)
        writer.name("continent")
        stringAdapter.toJson(writer, value.continent)
        writer.name("continentName")
        stringAdapter.toJson(writer, value.continentName)
        writer.name("states")
        listOfNatGeoLocationStateModelAdapter.toJson(writer, value.states)
        writer.name("ip_address")
        stringAdapter.toJson(writer, value.ipAddress)
        writer.endObject()
    }
}
