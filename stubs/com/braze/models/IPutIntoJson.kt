// Stand-in for the Braze in-app messaging SDK's IPutIntoJson (the SDK is not on Maven Central): a
// model that gives its JSON form.
package com.braze.models

interface IPutIntoJson<T> {
    fun forJsonPut(): T
}
