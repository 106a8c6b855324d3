/*
 * Coordinates data-store access within one process through a single shared mutex, and holds the
 * version counter that writers increment and getVersion reads. The notification flow emits
 * nothing, so collectors complete without receiving an update.
 */
package androidx.datastore.core

import coil.memory.MemoryCacheService

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class SingleProcessCoordinator(fileName: String) {
    val mutex: Mutex = Mutex()
    @JvmField
    val version: MemoryCacheService = MemoryCacheService(14)
    val updateNotifications: Flow<Unit> = flow {}

    // The version counter is the AtomicInteger held by the cache service.
    fun getVersion(): Int = (version.imageLoader as AtomicInteger).get()

    suspend fun <T> lock(block: suspend () -> T): T = mutex.withLock { block() }

    suspend fun <T> tryLock(block: suspend (Boolean) -> T): T {
        val locked = mutex.tryLock()
        try {
            return block(locked)
        } finally {
            // Release only when tryLock succeeded, because otherwise the mutex is held by another
            // caller or by no one.
            if (locked) {
                mutex.unlock()
            }
        }
    }
}
