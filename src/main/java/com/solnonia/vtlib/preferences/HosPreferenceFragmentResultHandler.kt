/*
 * Passes a loaded result to the fragment according to classId: 0 passes it as a User, and any
 * other id passes it as the carrier list.
 */
package com.solnonia.vtlib.preferences

import com.solnonia.vtlib.model.impl.User

class HosPreferenceFragmentResultHandler(
    private val fragment: HosPreferenceFragment,
    private val classId: Int,
) :
    (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        return when (classId) {
            0 -> fragment.onUserChanged(result as User?)
            else -> fragment.onCarrierListChanged(result as List<*>)
        }
    }
}
