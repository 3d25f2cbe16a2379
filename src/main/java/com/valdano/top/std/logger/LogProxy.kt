package com.valdano.top.std.logger

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

/**
 * The log proxy in connected between the logging source and the destination target.
 * It dispatches each log message to every output target.
 *
 * @param targets - List of all the output targets for the logger.
 *
 */
class LogProxy(
    var targets: MutableList<LogTarget>
) {
    /**
     * One worker thread runs every dispatch in submission order, so targets see messages in the
     * order they were pushed.
     */
    private var queue = Executors.newSingleThreadExecutor(
        ThreadFactory { r -> Thread(r, "com.wm.logger.proxy") }
    )

    /**
     * The log message is add to log queue for processing
     *
     * @param message - log message to be dispatched
     *
     */
    fun push(message: LogMessage) {
        // One task is queued per target, so a failing or slow target cannot stop the others from
        // being submitted, though it delays later tasks on the shared thread.
        this.targets.forEach { target -> queue.submit(Runnable { target.dispatch(message) }) }
    }
}
