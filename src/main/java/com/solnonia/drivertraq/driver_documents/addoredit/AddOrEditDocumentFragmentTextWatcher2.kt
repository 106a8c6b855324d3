/*
 * Second text watcher for the fragment; its onTextChanged body is empty, so edits trigger nothing
 * here.
 */
package com.solnonia.drivertraq.driver_documents.addoredit

import com.solnonia.vtlib.util.extensions.VtTextWatcher

internal class AddOrEditDocumentFragmentTextWatcher2(private val fragment: AddOrEditDocumentFragment) :
    VtTextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
