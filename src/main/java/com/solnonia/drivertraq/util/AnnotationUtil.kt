/*
 * Sets up one or two annotation text fields for a log event, offers the enabled predefined reasons
 * for the event's duty status, and checks what was typed. context, acctPropUtils and devicePrefs
 * must be assigned before initAnnotations runs, because it reads all three. initAnnotations stores
 * the fields and the event type that setText and validateAnnotations use later. If a listener is
 * given, one shared watcher on both fields reports the current texts on every change.
 * validateAnnotations fills annotationOne and, when the second field is in use, annotationTwo, for
 * callers to read afterwards.
 */
package com.solnonia.drivertraq.util

import android.content.Context
import com.solnonia.hosrules.extensions.isDutyStatusType
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.hosrules.model.OffDuty
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.REventType
import com.solnonia.hosrules.model.Sleeper
import com.solnonia.hosrules.model.YardMoves
import com.solnonia.vtlib.model.impl.EditReason
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.util.AccountPropertyUtil
import com.solnonia.vtlib.util.LocaleHelper
import com.solnonia.vtlib.util.extensions.VtTextWatcher
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView

class AnnotationUtil {
    lateinit var context: Context
    lateinit var acctPropUtils: AccountPropertyUtil
    lateinit var devicePrefs: VtDevicePreferences
    private val annotationTextWatcher: AnnotationTextWatcher = AnnotationTextWatcher(this)
    private var annotationTextListener: AnnotationTextChangedListener? = null
    var visibility: Int = 0
    private var eventType: REventType? = null
    var annotationOneATV: AnnotationAutoCompleteTextView? = null
    var annotationTwoATV: AnnotationAutoCompleteTextView? = null
    lateinit var annotationOne: String
    var annotationTwo = mutableListOf<String>()
    private var annotationTwoWrapper: TextInputLayout? = null

    interface AnnotationTextChangedListener {
        fun onTextChanged(annotationOne: String, annotationTwo: List<String>)
    }

    private class AnnotationTextWatcher(private val util: AnnotationUtil) : VtTextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The second annotation is sent trimmed as a one-element list, or as an empty list
            // when its field is blank or absent; for example "  ab " becomes ["ab"]. The first
            // text is sent untrimmed.
            val annotationTwo = if (!util.annotationTwoATV?.text?.toString().isNullOrBlank()) {
                listOf(util.annotationTwoATV!!.text.toString().trim())
            } else {
                listOf()
            }

            util.annotationTextListener?.onTextChanged(
                util.annotationOneATV?.text.toString(),
                annotationTwo
            )
        }
    }

    private fun configureSingleAnnotation(
        autoCompleteTextView: AnnotationAutoCompleteTextView,
        adapter: AnnotationArrayAdapter,
    ) {
        // Suggestions are attached only when the account allows predefined annotations.
        if (this.acctPropUtils.useHistoryPredefinedAnnotation) {
            autoCompleteTextView.setAdapter(adapter)
        }

        // If free text is not allowed, clearing the input type and key listener stops typing, so
        // the field can only be filled from the list.
        if (!this.acctPropUtils.useHistoryFreeAnnotation) {
            with(autoCompleteTextView) {
                inputType = 0
                keyListener = null
            }
        }

        with(autoCompleteTextView) {
            // When onResponse fires, the open drop-down is closed and the list is filtered by the
            // field's current text.
            onResponse = {
                dismissDropDown()
                adapter.filter.filter(text.toString())
            }

            setOnItemClickListener(onItemClickListener)
        }
    }

    fun initAnnotations(
        eventType: REventType?,
        annotationOneATV: AnnotationAutoCompleteTextView,
        annotationTwoATV: AnnotationAutoCompleteTextView? = null,
        annotationTwoWrapper: TextInputLayout? = null,
        annotationTextListener: AnnotationTextChangedListener? = null
    ) {
        this.eventType = eventType
        this.annotationOneATV = annotationOneATV
        this.annotationTwoATV = annotationTwoATV
        this.annotationTwoWrapper = annotationTwoWrapper

        annotationTextListener?.let {
            this.annotationTextListener = it
            // The watcher is a single instance, so removing it before adding it keeps one
            // registration per field when this runs again. If no listener is passed, any earlier
            // listener and watchers stay in place.
            annotationOneATV.removeTextChangedListener(annotationTextWatcher)
            this.annotationTwoATV?.removeTextChangedListener(annotationTextWatcher)
            this.annotationOneATV?.addTextChangedListener(annotationTextWatcher)
            this.annotationTwoATV?.addTextChangedListener(annotationTextWatcher)
        }

        // Only OffDuty, Sleeper and OnDuty get predefined reasons, and disabled ones are dropped.
        // Any other type, including null, gets an empty list, so the fields offer no suggestions.
        val allPredefinedAnnotations = when (eventType) {
            OffDuty -> acctPropUtils.historyListOffDuty.filter { it.isEnabled }.toMutableList<EditReason>()
            Sleeper ->  acctPropUtils.historyListSleeper.filter { it.isEnabled }.toMutableList<EditReason>()
            OnDuty ->  acctPropUtils.historyListOnDuty.filter { it.isEnabled }.toMutableList<EditReason>()
            else -> emptyList()
        }

        // Both fields share this one adapter, so filtering from either field's onResponse narrows
        // the list for both.
        var adapter =
            AnnotationArrayAdapter(context, allPredefinedAnnotations, devicePrefs)

        configureSingleAnnotation(annotationOneATV, adapter)

        // A maximum of 1 hides the second field and clears its text. A maximum of 2 shows it and
        // configures it like the first. Any other value leaves the wrapper's visibility as it was.
        when (acctPropUtils.historyMaxNumber) {
            1 -> {
                annotationTwoWrapper?.visibility = View.GONE
                annotationTwoATV?.setText("")
            }
            2 -> {
                annotationTwoWrapper?.visibility = View.VISIBLE
                annotationTwoATV?.let{ configureSingleAnnotation(it, adapter) }
            }
        }
    }

    fun setText(note: String, note2: List<String>) {
        annotationOneATV?.setText(note)
        // Only the first element of note2 is shown. Any further elements are ignored.
        annotationTwoATV?.setText(if (note2.isNotEmpty()) note2[0] else "")
    }

    fun validateAnnotations(truncateAndShowDurationNotNext: Boolean): Boolean {
        annotationOne = annotationOneATV?.text.toString().trim()

        when (eventType) {
            // Duty statuses read the second field only when it exists and the maximum is 2.
            // Otherwise annotationTwo keeps whatever value it had before.
            OnDuty, OffDuty, Sleeper -> {
                //only do this if the field has been shown.
                if (annotationTwoATV != null && this.acctPropUtils.historyMaxNumber == 2) annotationTwo =
                    mutableListOf(annotationTwoATV!!.text.toString().trim())
            }
            YardMoves, PersonalConveyance -> {
                // Yard moves and personal conveyance need at least four characters after trimming:
                // "abc" fails and "abcd" passes. A failure puts the error on the first field and
                // moves focus there.
                if (annotationOne.length < 4) {
                    annotationOneATV?.error = LocaleHelper.getLocalizedString(context, R.string.scd_annotation_error)
                    annotationOneATV?.requestFocus()
                    return false
                }
            }
            else -> {
            }
        }

        // With the flag set, any type whose isDutyStatusType is true is held to the same
        // four-character minimum.
        if (truncateAndShowDurationNotNext && eventType != null && eventType!!.isDutyStatusType && annotationOne.length < 4) {
            annotationOneATV?.error = LocaleHelper.getLocalizedString(context, R.string.scd_annotation_error)
            annotationOneATV?.requestFocus()
            return false
        }

        return true
    }
}
