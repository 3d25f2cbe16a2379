/*
 * Converts CohortCriteria objects to and from JSON objects through Moshi, and all three keys are
 * required. Each key is looked up in the options table, and fromJson switches on the index it
 * returns. Each value is read through a delegate adapter taken from the Moshi instance at
 * construction and stored in a local variable. Missing keys are checked only after the whole
 * object is consumed. toJson writes the same three keys in a fixed order.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CohortCriteriaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CohortCriteria>() {
  /**
   * The position of each name here is the index that selectName returns, and the branches in
   * fromJson depend on it: 0 is cohortCriteriaId, 1 is requiredFieldName and 2 is
   * requiredFieldValues.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cohortCriteriaId",
      "requiredFieldName", "requiredFieldValues")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "cohortCriteriaId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requiredFieldName")

  /**
   * The element type is String::class.javaObjectType, so this delegate reads and writes a JSON
   * array of strings.
   */
  private val listOfNullableStringAdapter:
      JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.javaObjectType),
      emptySet(), "requiredFieldValues")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CohortCriteria").append(')') }

  public override fun fromJson(reader: JsonReader): CohortCriteria {
    var cohortCriteriaId: Int? = null
    var requiredFieldName: String? = null
    var requiredFieldValues: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key that is not in options, such as an extra "note" key, and
      // that key is dropped together with its value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // If a key is present with an explicit JSON null, reading fails at once through
          // unexpectedNull, while an absent key fails only after endObject.
          cohortCriteriaId = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cohortCriteriaId", "cohortCriteriaId", reader)
        }
        1 -> {
          requiredFieldName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("requiredFieldName", "requiredFieldName", reader)
        }
        2 -> {
          requiredFieldValues = listOfNullableStringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("requiredFieldValues", "requiredFieldValues", reader)
        }
      }
    }
    reader.endObject()
    // Missing keys are reported through missingProperty in this order. If a key appears twice, the
    // later value wins because each branch overwrites the local variable.
    return CohortCriteria(
        cohortCriteriaId = cohortCriteriaId ?: throw
            Util.missingProperty("cohortCriteriaId", "cohortCriteriaId", reader),
        requiredFieldName = requiredFieldName ?: throw
            Util.missingProperty("requiredFieldName", "requiredFieldName", reader),
        requiredFieldValues = requiredFieldValues ?: throw
            Util.missingProperty("requiredFieldValues", "requiredFieldValues", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: CohortCriteria?) {
    // A null value is rejected here instead of being written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cohortCriteriaId")
    intAdapter.toJson(writer, value.cohortCriteriaId)
    writer.name("requiredFieldName")
    stringAdapter.toJson(writer, value.requiredFieldName)
    writer.name("requiredFieldValues")
    listOfNullableStringAdapter.toJson(writer, value.requiredFieldValues)
    writer.endObject()
  }
}
