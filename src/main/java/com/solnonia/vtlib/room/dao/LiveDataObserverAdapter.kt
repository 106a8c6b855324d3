/*
 * Wraps a Kotlin function as a LiveData Observer that forwards each value to it. Equality and hash
 * depend only on the wrapped function. So two adapters around the same function compare equal, and
 * the adapter also equals any Observer that is a FunctionAdapter with that same delegate.
 */
package com.solnonia.vtlib.room.dao

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter<T>(private val function: Function1<T, Any?>) :
    Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
