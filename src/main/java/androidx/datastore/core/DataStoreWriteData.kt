/*
 * Writes a new value through the Okio write scope after incrementing the coordinator's shared
 * version counter, then optionally puts the value into the in-memory cache tagged with that
 * version.
 */
package androidx.datastore.core

import androidx.datastore.core.okio.OkioWriteScope

import java.util.concurrent.atomic.AtomicInteger

class DataStoreWriteData {
    suspend fun <T> DataStoreImpl<T>.writeWithVersion(
        scope: OkioWriteScope,
        newData: T,
        updateCache: Boolean
    ) {
        val nextVersion = (coordinator.version.imageLoader as AtomicInteger).incrementAndGet()

        scope.writeData(newData)

        if (updateCache) {
            // The cached entry takes the version just incremented, and a null value is stored with
            // hash code 0.
            inMemoryCache.tryUpdate(
                Data<T>(
                    value = newData,
                    hashCode = newData?.hashCode() ?: 0,
                    version = nextVersion
                )
            )
        }
    }
}
