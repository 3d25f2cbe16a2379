/*
 * Converts PrivacyData to and from a JSON object with seven keys. It reuses one string adapter for
 * five text fields, a boolean adapter for optOut and a nullable adapter for ids. Reading collects
 * each field into a nullable local and builds the object only after the whole JSON object is
 * consumed. As a result, an explicit null fails at once, while a missing required key is reported
 * at the end. Writing always emits all seven keys, including ids when it is null.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [PrivacyData].
 */
internal class PrivacyDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PrivacyData>() {

    /**
     * The order matters: selectName returns the index of the matched key, and the when branches in
     * fromJson rely on that index. The JSON key is spelled "wmukid" while the property is wmUkId.
     */
    private val options = JsonReader.Options.of(
        "wmukid",
        "appId",
        "taskType",
        "optOut",
        "brand",
        "platform",
        "ids",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "wmUkId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "optOut")
    /**
     * Nullable because ids may be absent or null; its value reaches the constructor without any
     * missing-property check.
     */
    private val nullableIdentityDataIdsAdapter: JsonAdapter<IdentityDataIds?> = moshi.adapter(IdentityDataIds::class.java, emptySet(), "ids")

    override fun fromJson(reader: JsonReader): PrivacyData {
        var wmUkId: String? = null
        var appId: String? = null
        var taskType: String? = null
        var optOut: Boolean? = null
        var brand: String? = null
        var platform: String? = null
        var ids: IdentityDataIds? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key throws here, so {"wmukid":null} fails
                // before construction is reached.
                0 -> wmUkId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wmUkId", "wmukid", reader)
                1 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
                2 -> taskType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("taskType", "taskType", reader)
                3 -> optOut = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("optOut", "optOut", reader)
                4 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand", reader)
                5 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform", "platform", reader)
                6 -> ids = nullableIdentityDataIdsAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra fields in the
                    // payload are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A required key that never appeared leaves its local null and throws missingProperty
        // here. A repeated key simply overwrites the earlier value.
        return PrivacyData(
            wmUkId = wmUkId ?: throw Util.missingProperty("wmUkId", "wmukid", reader),
            appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
            taskType = taskType ?: throw Util.missingProperty("taskType", "taskType", reader),
            optOut = optOut ?: throw Util.missingProperty("optOut", "optOut", reader),
            brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
            platform = platform ?: throw Util.missingProperty("platform", "platform", reader),
            ids = ids,
        )
    }

    override fun toJson(writer: JsonWriter, value: PrivacyData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wmukid")
        stringAdapter.toJson(writer, value.wmUkId)
        writer.name("appId")
        stringAdapter.toJson(writer, value.appId)
        writer.name("taskType")
        stringAdapter.toJson(writer, value.taskType)
        writer.name("optOut")
        booleanAdapter.toJson(writer, value.optOut)
        writer.name("brand")
        stringAdapter.toJson(writer, value.brand)
        writer.name("platform")
        stringAdapter.toJson(writer, value.platform)
        writer.name("ids")
        nullableIdentityDataIdsAdapter.toJson(writer, value.ids)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PrivacyData)"
}
