/*
 * Wraps a function as a LiveData Observer and passes each emitted value to it.
 */
package com.solnonia.vtlib.preferences

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class HosPreferenceFragmentObserver(private val function: (Any?) -> Unit) :
    Observer<Any?>, FunctionAdapter {

    override fun onChanged(t: Any?) {
        this.function(t)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two wrappers are equal when they hold the same function, so a fresh wrapper around that
     * function matches an observer that was registered earlier.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
