/*
 * Exposes an Executor that posts each task to the main looper's queue.
 */
package com.melritec.core.concurrent

import java.util.concurrent.Executor

object ThreadUtils {
    /** Queues each task on the main thread. */
    val mainExecutor: Executor = Executor { UiExecutor.postDelayed(it, 0) }
}
