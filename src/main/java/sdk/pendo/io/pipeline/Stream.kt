package sdk.pendo.io.pipeline

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

interface Stream<Value> {
    suspend fun matches(value: Value?): Boolean = value != null

    suspend fun pull(): Value?

    // Concurrent pulls share a single in-flight request to this stream.
    fun shared(): Stream<Value> = object : Stream<Value> {
        private var pendingDeferred: Deferred<Value?>? = null

        override suspend fun matches(value: Value?) = this@Stream.matches(value)

        override suspend fun pull(): Value? {
            // Later callers reuse the pending deferred. Cancelling the caller that created it
            // cancels the request for everyone awaiting it.
            val deferred = coroutineScope {
                pendingDeferred ?: async { this@Stream.pull() }.also { created ->
                    pendingDeferred = created

                    // Cleared only once the request finishes, so the next pull starts a fresh one;
                    // a completion handler, so a failed or cancelled request is cleared as well.
                    created.invokeOnCompletion { pendingDeferred = null }
                }
            }
            return deferred.await()
        }

        override suspend fun emit(value: Value) = this@Stream.emit(value)
    }

    fun <MappedValue> map(transform: (Value) -> MappedValue): Stream<MappedValue> = object : Stream<MappedValue> {
        override suspend fun pull(): MappedValue? = this@Stream.pull()?.let { transform(it) }

        // Values emitted to a mapped stream are dropped.
        override suspend fun emit(value: MappedValue) {}
    }

    // Falls back to the other stream when this one has no matching value, and stores the fallback here.
    fun chain(other: Stream<Value>): Stream<Value> = object : Stream<Value> {
        override suspend fun matches(value: Value?) = this@Stream.matches(value)

        override suspend fun pull(): Value? {
            val candidate = this@Stream.pull()
            if (matches(candidate)) {
                return candidate
            }
            val next = other.pull()
            // A null fallback is returned without being stored.
            next ?: return null
            this@Stream.emit(next)
            return next
        }

        override suspend fun emit(value: Value) {
            coroutineScope {
                // If either emit throws, the scope cancels the other and rethrows.
                val first = async { this@Stream.emit(value) }
                val second = async { other.emit(value) }
                awaitAll(first, second)
            }
        }
    }

    suspend fun emit(value: Value)
}
