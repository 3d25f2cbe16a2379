/*
 * Lets VAST steps chain without exceptions: each step returns Success or Failure, and flatMap runs
 * the next step only after a success.
 */
package com.bitmovin.vastclient.internal.util

/**
 * The outcome of a VAST operation: a value, or the error that stopped it.
 */
sealed class Result<out T, out E> {
    data class Success<out T>(val value: T) : Result<T, Nothing>()

    data class Failure<out E>(val error: E) : Result<Nothing, E>()
}

/**
 * Hands a success on to [transform]; a failure stays as it is.
 */
internal inline fun <T, E, R> Result<T, E>.flatMap(transform: (T) -> Result<R, E>): Result<R, E> = when (this) {
    is Result.Success -> transform(value)
    is Result.Failure -> this
}
