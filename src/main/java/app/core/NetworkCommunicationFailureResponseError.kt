/*
 * Pairs a possibly null failure message with the request that failed.
 */
package app.core

data class NetworkCommunicationFailureResponseError(
    override val errorMessage: String?,
    val originalRequest: BrazeRequest
) : ResponseError
