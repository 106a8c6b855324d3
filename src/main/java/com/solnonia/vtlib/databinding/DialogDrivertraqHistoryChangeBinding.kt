/*
 * Holds typed references to the views of the history-change dialog layout, so callers reach its
 * controls without repeated lookups. The companion bind takes a root that is already inflated,
 * looks up each view by id and passes them all to the constructor. getRoot returns that same root
 * to satisfy the ViewBinding contract. Create the binding only after inflation, and keep it no
 * longer than the view hierarchy it points into.
 */
package com.solnonia.vtlib.databinding

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.solnonia.evvivan.R

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView

/**
 * Constructor parameters follow the same order as bind's arguments, so adding or removing a view
 * means changing both in step. Property names match their ids except the two spinners, whose ids
 * use underscores.
 */
class DialogDrivertraqHistoryChangeBinding(
    val rootView: ScrollView,
    val CancelBtn: MaterialButton,
    val NeutralBtn: MaterialButton,
    val PositiveBtn: MaterialButton,
    val annotationOneATV: AnnotationAutoCompleteTextView,
    val annotationTwoATV: AnnotationAutoCompleteTextView,
    val annotationTwoWrapper: TextInputLayout,
    val arrowLeftIB: Button,
    val arrowRightIB: Button,
    val distSinceLastGpsFixET: TextView,
    val editOnGridDurationHandleTV: TextInputAutoCompleteTextView,
    val editReasonFieldWrapper: LinearLayout,
    val eventTimeTV: TextView,
    val historyChangeReasonSP: Spinner,
    val historyChangeSP: Spinner,
    val historyChangeTitle: TextView,
    val latitudeET: TextView,
    val latlonLL: LinearLayout,
    val locationET: TextInputAutoCompleteTextView,
    val longitudeET: TextView,
    val odometerET: TextInputAutoCompleteTextView,
    val odometerWrapper: TextInputLayout,
    val personalConveyanceCB: CheckBox,
    val yardMoves: CheckBox
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        /** Binds the inflated layout; a missing view throws NullPointerException naming its id. */
        @JvmStatic
        fun bind(rootView: View): DialogDrivertraqHistoryChangeBinding {
            // T is inferred from each constructor parameter's type, so a view of the wrong class
            // fails with ClassCastException at the call site rather than with the
            // NullPointerException below.
            fun <T : View> find(id: Int): T = rootView.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
            // The ScrollView cast is the first argument and is evaluated first, so a root of
            // another type throws ClassCastException before any id lookup runs.
            return DialogDrivertraqHistoryChangeBinding(
                rootView as ScrollView, find(R.id.CancelBtn), find(R.id.NeutralBtn), find(R.id.PositiveBtn),
                find(R.id.annotationOneATV), find(R.id.annotationTwoATV), find(R.id.annotationTwoWrapper),
                find(R.id.arrowLeftIB), find(R.id.arrowRightIB), find(R.id.distSinceLastGpsFixET),
                find(R.id.editOnGridDurationHandleTV), find(R.id.editReasonFieldWrapper), find(R.id.eventTimeTV),
                find(R.id.history_change_reasonSP), find(R.id.history_changeSP), find(R.id.historyChangeTitle),
                find(R.id.latitudeET), find(R.id.latlonLL), find(R.id.locationET), find(R.id.longitudeET),
                find(R.id.odometerET), find(R.id.odometerWrapper), find(R.id.personalConveyanceCB), find(R.id.yardMoves)
            )
        }
    }
}
