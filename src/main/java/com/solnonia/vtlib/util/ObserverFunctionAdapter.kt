/*
 * Wraps a lambda as a LiveData Observer that forwards every value to it.
 */
package com.solnonia.vtlib.util

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate() = function

    /**
     * Equality and hash follow the wrapped function, so any Observer that is also a
     * FunctionAdapter and holds an equal function matches this one.
     */
    override fun equals(other: Any?) =
        other is Observer<*> &&
                other is FunctionAdapter &&
                function == other.getFunctionDelegate()

    override fun hashCode() = function.hashCode()

}
