/*
 * Checks that TOPLog passes only the levels its config allows to the EventLogTarget's log events,
 * each message tagged with the logger name as its context.
 */
package com.valdano.top.std.logger

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TOPLogTest {
    @After
    fun restore() = TOPLog.updateConfig(enabled = false, allowedLevels = LogMessage.Level.default)

    @Test
    fun loggerSendsItsAllowedLevelsToTheLogEvents() {
        TOPLog.updateConfig(enabled = true, allowedLevels = mapOf(LogMessage.Level.Debug to false))
        val events = LogManagerImpl.shared.getTargets().filterIsInstance<EventLogTarget>().single().logEvents
        val received = LinkedBlockingQueue<LogMessage>()
        val binding = events.listen(listOf(LogEventAction.Debug { received.add(it.message) }, LogEventAction.Info { received.add(it.message) }))
        val logger = TOPLog.getLogger("Probe")

        logger.debug("hidden")
        logger.info("shown")

        // Debug is off, so the first message to arrive must be the info one; poll waits up to five
        // seconds for it.
        val message = received.poll(5, TimeUnit.SECONDS)
        binding.detach()
        assertEquals("shown", message.text)
        assertEquals("Probe", message.context)
    }
}
