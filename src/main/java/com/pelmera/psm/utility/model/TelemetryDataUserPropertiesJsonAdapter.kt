/*
 * Converts TelemetryDataUserProperties to and from a JSON object keyed "wmhhid" and "wminid", both
 * nullable strings. fromJson never throws for a missing or null key; the local just stays null and
 * is passed through. Unknown keys are skipped.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TelemetryDataUserPropertiesJsonAdapter(moshi: Moshi) :
    JsonAdapter<TelemetryDataUserProperties>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("wmhhid", "wminid")

    /**
     * One nullable String adapter serves both fields and returns null for JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "wmHhId"
    )

    /**
     * 49 = 21 for the prefix + 27 for the class name + 1 for the paren.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("TelemetryDataUserProperties").append(')')
    }

    override fun fromJson(reader: JsonReader): TelemetryDataUserProperties {
        var wmHhId: String? = null
        var wmInId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> wmHhId = this.nullableStringAdapter.fromJson(reader)

                1 -> wmInId = this.nullableStringAdapter.fromJson(reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TelemetryDataUserProperties(
            wmHhId = wmHhId,
            wmInId = wmInId
        )
    }

    override fun toJson(writer: JsonWriter, value: TelemetryDataUserProperties?) {
        // Only a null top-level value is rejected; null fields inside it go to the nullable
        // adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
        writer.beginObject()
        writer.name("wmhhid")
        this.nullableStringAdapter.toJson(writer, value.wmHhId)
        writer.name("wminid")
        this.nullableStringAdapter.toJson(writer, value.wmInId)
        writer.endObject()
    }
}
