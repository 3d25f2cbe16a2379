/*
 * Maps each subscription state to the lowercase string that forJsonPut writes into JSON.
 */
package app.core

import com.braze.models.IPutIntoJson

enum class SubscriptionStatus : IPutIntoJson<String> {
    SUBSCRIBED {
        override fun forJsonPut() = "subscribed"
    },
    UNSUBSCRIBED {
        override fun forJsonPut() = "unsubscribed"
    };
}
