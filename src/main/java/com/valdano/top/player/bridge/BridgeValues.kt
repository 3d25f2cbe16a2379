/*
 * Converts numbers and views into forms that can cross the JSON bridge, and back. Non-finite
 * doubles and floats become text, which unwrapDouble turns back into numbers. Each helper also
 * comes as an extension function.
 */
package com.valdano.top.player.bridge

/**
 * JSON has no infinite or NaN numbers, so such a value crosses the bridge as the text "Infinity",
 * "-Infinity" or "NaN" (what JavaScript's Number() reads back); other values pass unchanged.
 */
fun guardInfinity(value: Number?): Any? = when {
    value is Double && !value.isFinite() -> value.toString()
    // A Float is widened first so it prints the way a Double would; for example,
    // Float.NEGATIVE_INFINITY gives "-Infinity".
    value is Float && !value.isFinite() -> value.toDouble().toString()
    else -> value
}

/**
 * The JVM name keeps this extension from clashing with the top-level function, which has the same
 * name and parameter type on the JVM.
 */
@JvmName("guardInfinityOf")
fun Number?.guardInfinity(): Any? = guardInfinity(this)

/**
 * Reads a number from the bridge, including the texts that guardInfinity writes; anything else is null.
 */
fun unwrapDouble(value: Any?): Double? = when (value) {
    is Number -> value.toDouble()
    "Infinity" -> Double.POSITIVE_INFINITY
    "-Infinity" -> Double.NEGATIVE_INFINITY
    "NaN" -> Double.NaN
    else -> null
}

@JvmName("unwrapDoubleOf")
fun Any?.unwrapDouble(): Double? = unwrapDouble(this)

/**
 * Wraps a value that cannot cross the bridge (a view) so that it goes by id, as {"data": id}.
 */
fun wrapIDizable(value: Any?): IDizableContainer = IDizableContainer(value)

@JvmName("wrapIDizableOf")
fun Any?.wrapIDizable(): IDizableContainer = wrapIDizable(this)
