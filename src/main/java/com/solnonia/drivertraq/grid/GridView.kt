package com.solnonia.drivertraq.grid

import android.graphics.DashPathEffect

import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory

open class GridView {

    /**
     * A span from start to end drawn with strokeWidth for newEventType. The default dash has zero
     * intervals. A null paintColor means no color is set.
     */
    class XPoint(val start: Float, val end: Float, val strokeWidth: Float, val newEventType: REventType) {
        var paintPathEffect: DashPathEffect = DashPathEffect(floatArrayOf(0f, 0f), 0f)
        var paintColor: Int? = null
    }

    //region IGridViewListener

    interface IGridViewListener {
        /**
         * Callbacks for selecting, editing and creating history from the grid.
         */
        fun getSelectedHistory(): DriverHistory?
        fun onSelectedHistoryChanged(driverHistory: DriverHistory?)
        fun onEditingHistory(driverHistory: DriverHistory?)
        /**
         * Frame times are nullable, for example when the handles are hidden.
         */
        fun onEditingHandlesChanged(visible: Boolean, frameStartTime: RDateTime?, frameEndTime: RDateTime?)
        fun onCreatingCurrentEvent()
        fun isSelected(driverHistory: DriverHistory?): Boolean
    }

    //endregion
}
