/*
 * Checks EventSignal and EventCollection dispatch. Listen handlers get every dispatch and once
 * handlers only the first. A collection forwards each member's results together with that member's
 * type until its binding is removed.
 */
package com.valdano.top.std.events

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventSignalTest {
    @Test
    fun dispatchReachesListenersAlwaysAndOnceListenersOnce() {
        val signal = EventSignal.create<String, Int>("tick")
        val always = mutableListOf<Int>()
        val once = mutableListOf<Int>()
        signal.listen { always += it }
        signal.once { once += it }

        signal.dispatch(1)
        signal.dispatch(2)

        assertEquals(listOf(1, 2), always)
        assertEquals(listOf(1), once)
    }

    @Test
    fun collectionHandlersGetTheSignalTypeUntilUnlistened() {
        val a = EventSignal.create<String, Int>("a")
        val b = EventSignal.create<String, Int>("b")
        val events = EventCollection.create(mapOf("a" to a, "b" to b))
        val seen = mutableListOf<Pair<String, Int>>()
        val first = mutableListOf<String>()
        val binding = events.listen { type, result -> seen += type to result }
        // The collection-wide once handler fires for whichever member dispatches first, here "b",
        // and never again, even for "a".
        events.once { type, _ -> first += type }

        b.dispatch(1)
        a.dispatch(2)
        // Unlistening the binding returned by listen stops it, so the dispatch of 3 never reaches
        // seen.
        events.unlisten(binding)
        a.dispatch(3)

        assertEquals(listOf("b" to 1, "a" to 2), seen)
        assertEquals(listOf("b"), first)
    }
}
