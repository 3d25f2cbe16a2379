/*
 * Converts Cohort objects to and from JSON through Moshi. fromJson walks the object's keys,
 * matches each one against options and reads its value through a delegate adapter. One Int
 * delegate serves cohortId, cohortPriority and rolloutValue. The four scalar fields are required
 * and must not be null, while cohortCriteria may be absent or null and is read by the adapter
 * Moshi resolves for List<CohortCriteria>. toJson writes all five keys in a fixed order.
 */
package com.wm.featureflag.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class CohortJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Cohort>() {
  /**
   * The position in this list is the index that selectName returns, from cohortId at 0 to
   * cohortCriteria at 4, and the branches in fromJson depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cohortId", "cohortPriority",
      "stickinessProperty", "rolloutValue", "cohortCriteria")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "cohortId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "stickinessProperty")

  /**
   * List elements are converted by whatever adapter this Moshi instance supplies for
   * CohortCriteria.
   */
  private val nullableListOfCohortCriteriaAdapter:
      JsonAdapter<List<CohortCriteria>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CohortCriteria::class.java),
      emptySet(), "cohortCriteria")

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Cohort").append(')') }

  public override fun fromJson(reader: JsonReader): Cohort {
    var cohortId: Int? = null
    var cohortPriority: Int? = null
    var stickinessProperty: String? = null
    var rolloutValue: Int? = null
    var cohortCriteria: List<CohortCriteria>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys that are not in options return -1, and both the key and its value are skipped, so
      // extra fields do not cause a failure.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cohortId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cohortId", "cohortId",
              reader)
        }
        1 -> {
          cohortPriority = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cohortPriority", "cohortPriority", reader)
        }
        2 -> {
          stickinessProperty = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("stickinessProperty", "stickinessProperty", reader)
        }
        3 -> {
          rolloutValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rolloutValue",
              "rolloutValue", reader)
        }
        // This branch has no null check, so an explicit null and a missing key both leave
        // cohortCriteria null in the result.
        4 -> cohortCriteria = nullableListOfCohortCriteriaAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    // Required fields are checked after endObject in this order, so an input of {"cohortId":1}
    // fails on cohortPriority, the first missing field checked.
    return Cohort(
        cohortId = cohortId ?: throw Util.missingProperty("cohortId", "cohortId", reader),
        cohortPriority = cohortPriority ?: throw Util.missingProperty("cohortPriority",
            "cohortPriority", reader),
        stickinessProperty = stickinessProperty ?: throw
            Util.missingProperty("stickinessProperty", "stickinessProperty", reader),
        rolloutValue = rolloutValue ?: throw Util.missingProperty("rolloutValue", "rolloutValue",
            reader),
        cohortCriteria = cohortCriteria
    )
  }

  public override fun toJson(writer: JsonWriter, value: Cohort?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cohortId")
    intAdapter.toJson(writer, value.cohortId)
    writer.name("cohortPriority")
    intAdapter.toJson(writer, value.cohortPriority)
    writer.name("stickinessProperty")
    stringAdapter.toJson(writer, value.stickinessProperty)
    writer.name("rolloutValue")
    intAdapter.toJson(writer, value.rolloutValue)
    writer.name("cohortCriteria")
    // The cohortCriteria key is written even when the list is null, and the null is passed to the
    // delegate.
    nullableListOfCohortCriteriaAdapter.toJson(writer, value.cohortCriteria)
    writer.endObject()
  }
}
