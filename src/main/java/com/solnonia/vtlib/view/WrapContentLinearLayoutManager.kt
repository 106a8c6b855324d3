/*
 * A LinearLayoutManager whose layout pass catches and logs any IndexOutOfBoundsException thrown by
 * the base layout, so the exception never reaches the caller and the rest of that pass is skipped.
 */
package com.solnonia.vtlib.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnonia.vtlib.util.extensions.getTAG
import timber.log.Timber

class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Timber.tag(this.getTAG()).e(e)
        }
    }
}
