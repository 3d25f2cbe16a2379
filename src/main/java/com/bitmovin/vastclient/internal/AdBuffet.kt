/*
 * Supplies ad bundles one per suspending call; null is possible.
 */
package com.bitmovin.vastclient.internal

interface AdBuffet {

    suspend fun next(): AdBundle?
}
