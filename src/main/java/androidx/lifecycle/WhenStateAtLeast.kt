@file:JvmName("PausingDispatcherKt")

package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Runs block on a dispatcher that holds its work while lifecycle is below minState, and returns
 * the block's result.
 */
internal suspend fun <T> whenStateAtLeast(
        lifecycle: Lifecycle,
        minState: Lifecycle.State,
        block: suspend CoroutineScope.() -> T
    ): T = coroutineScope {
    // The job comes from the coroutineScope here; it is handed to the controller so that
    // cancelling it finishes the dispatch queue.
    val job = checkNotNull(coroutineContext[Job]) {
        "when[State] methods should have a parent job"
    }

    // We can't call here immediately since we want to pause the coroutine until the lifecycle
    // is correct. For that, we dispatch with PausingDispatcher until lifecycle's state reaches
    // to the given state
    // if the provided state is not reached yet, it will wait without dispatching.

    // if not, it'll dispatch the runnable.
    val pausingDispatcher = PausingDispatcher()

    // wire the lifecycle observer to the dispatcher.
    // Normally, when it is paused, the dispatchQueue won't progress.
    // it will process work if:
    //   - lifecycle onState >= state => resume the dispatch queue
    //   - lifecycle onState < state => pause the dispatch queue
    //   - job.cancelled => finish the dispatch queue, cancel everything
    val controller = LifecycleController(
        lifecycle, minState, pausingDispatcher.dispatchQueue, job
    )
    // The finally makes finish run whether the block returns, throws or is cancelled.
    try {
        // now that lifecycle controller is registered, we can call the block. The block will be
        // executed
        // depending on the lifecycle events.
        withContext(pausingDispatcher, block)
    } finally {
        // if the cancellation worked, calling this is redundant but harmless
        // if the block has thrown, the exception is re-thrown after this
        controller.finish()
    }
}
