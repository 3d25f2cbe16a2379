/*
 * Converts TelemetryFlagData to and from JSON with six keys. flagId, flagName, enabled and
 * warnings are required and must not be null, while userId and userIdType are optional. fromJson
 * records in a bitmask which optional keys appeared and passes it, with the values, to the
 * default-arguments constructor found by reflection. Absent optional keys therefore take the class
 * defaults. toJson writes all six keys in the order listed in options.
 */
package com.pelmera.psm.utility.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TelemetryFlagDataJsonAdapter(moshi: Moshi) : JsonAdapter<TelemetryFlagData>() {

    /**
     * This order fixes the selectName indices in fromJson. Indices 4 and 5 are also the mask bits
     * and constructor parameter positions of userId and userIdType.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("flagId", "flagName", "enabled", "warnings", "userId", "userIdType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
        String::class.java, emptySet(), "flagId"
    )

    /**
     * The primitive boolean type matches the constructor parameter, which is looked up below with
     * Boolean::class.javaPrimitiveType.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType, emptySet(), "enabled"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ), emptySet(), "warnings"
    )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "userId")

    /**
     * Caches the reflective constructor lookup; Volatile makes a reference cached by one thread
     * visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<TelemetryFlagData>? = null

    /**
     * 39 = 21 for the prefix + 17 for the class name + 1 for the paren.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TelemetryFlagData").append(')')
    }

    override fun fromJson(reader: JsonReader): TelemetryFlagData {
        var flagId: String? = null
        var flagName: String? = null
        var enabled: Boolean? = null
        var warnings: List<String?>? = null
        var userId: String? = null
        var userIdType: String? = null
        // -1 sets every bit, so every parameter uses its default; reading an optional key clears
        // its bit so the read value is used instead.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> flagId =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "flagId",
                        "flagId",
                        reader
                    )

                1 -> flagName =
                    this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "flagName",
                        "flagName",
                        reader
                    )

                2 -> enabled =
                    this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "enabled", "enabled",
                        reader
                    )

                3 -> warnings =
                    this.listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "warnings", "warnings",
                        reader
                    )

                4 -> {
                    userId = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 4 (0x10). With only userId read, mask becomes 0xffffffef, so the
                    // constructor keeps userId and still defaults userIdType.
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    userIdType = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 5 (0x20). With both optional keys read, mask is 0xffffffcf and
                    // neither default is applied.
                    mask = mask and 0xffffffdf.toInt()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
            }
        }
        }
        reader.endObject()

        // The parameter list is the six declared types, then the Int mask and the
        // default-constructor marker. This matches the constructor Kotlin adds for classes with
        // default arguments.
        @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<TelemetryFlagData> =
            this.constructorRef ?: TelemetryFlagData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                List::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Required values are checked only after the whole object is read, so an absent key is
        // reported as missing rather than null; the marker argument is passed as null.
        return localConstructor.newInstance(
            flagId ?: throw Util.missingProperty("flagId", "flagId", reader),
            flagName ?: throw Util.missingProperty("flagName", "flagName", reader),
            enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
            warnings ?: throw Util.missingProperty("warnings", "warnings", reader),
            userId,
            userIdType,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: TelemetryFlagData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
        writer.beginObject()
        writer.name("flagId")
        this.stringAdapter.toJson(writer, value.flagId)
        writer.name("flagName")
        this.stringAdapter.toJson(writer, value.flagName)
        writer.name("enabled")
        this.booleanAdapter.toJson(writer, value.enabled)
        writer.name("warnings")
        this.listOfStringAdapter.toJson(writer, value.warnings)
        writer.name("userId")
        this.nullableStringAdapter.toJson(writer, value.userId)
        writer.name("userIdType")
        this.nullableStringAdapter.toJson(writer, value.userIdType)
        writer.endObject()
    }
}
