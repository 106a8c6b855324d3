package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

/**
 * Holds a final reference to each view of one inflated layout. Each field is set once in the
 * constructor and never reassigned.
 */
public final class DialogAcceptHistoryBinding implements ViewBinding {
    /**
     * Public fields form this class's API, so names such as WorkShiftEndChangeTV and
     * workShifDurationChangeTV must stay as written. Renaming one breaks every reference to it.
     */
    public final TextView WorkShiftEndChangeTV;
    public final TextView actionMessageTV;
    public final AnnotationAutoCompleteTextView annotationOneATV;
    public final TextInputLayout annotationOneWrapper;
    public final TextView dialogTitle;
    public final TextView drivingDurationChangeTV;
    public final LinearLayout eventCoDriverNameLL;
    public final TextView eventCoDriverNameTV;
    public final LinearLayout eventDrivingDurationLL;
    public final LinearLayout eventEndTimeLL;
    public final TextView eventEndTimeTV;
    public final LinearLayout eventEquipmentIdLL;
    public final TextView eventEquipmentIdTV;
    public final TextView eventFromChangesTV;
    public final LinearLayout eventFromLL;
    public final TextView eventFromOriginalTV;
    public final LinearLayout eventHeaderLL;
    public final LinearLayout eventLocationFromLL;
    public final TextView eventLocationFromTV;
    public final LinearLayout eventLocationToLL;
    public final TextView eventLocationToTV;
    public final TextView eventNoteChangesTV;
    public final LinearLayout eventNoteLL;
    public final TextView eventNoteOriginalTV;
    public final TextView eventOdometerChangesTV;
    public final LinearLayout eventOdometerLL;
    public final TextView eventOdometerOriginalTV;
    public final LinearLayout eventOffDutyDurationLL;
    public final LinearLayout eventOnDutyDurationLL;
    public final TextView eventReasonChangesTV;
    public final LinearLayout eventReasonLL;
    public final TextView eventReasonOriginalTV;
    public final TextView eventSleeperDurationChangeTV;
    public final LinearLayout eventSleeperDurationLL;
    public final TextView eventStartTimeChangesTV;
    public final LinearLayout eventStartTimeLL;
    public final TextView eventStartTimeOriginalTV;
    public final TextView eventTypeChangesTV;
    public final LinearLayout eventTypeLL;
    public final TextView eventTypeOriginalTV;
    public final LinearLayout eventVehicleMilesLL;
    public final TextView eventVehicleMilesTV;
    public final LinearLayout eventVinLL;
    public final TextView eventVinTV;
    public final LinearLayout eventWorkShiftEndLL;
    public final LinearLayout eventWorkShiftStartLL;
    public final TextInputEditText locationET;
    public final TextInputLayout locationETWrapper;
    public final TextView offDutyDurationChangeTV;
    public final TextView onDutyDurationChangeTV;
    /**
     * Typed as ScrollView, which is narrower than the View that getRoot returns, so holders of the
     * binding can use scroll methods without a cast.
     */
    public final ScrollView rootView;
    public final TextView workShifDurationChangeTV;
    public final TextView workShiftStartChangeTV;

    /**
     * Arguments bind by position, and most share the TextView or LinearLayout type. Swapping two
     * still compiles but silently wires a field to the wrong view, so keep this order in step with
     * every call site.
     */
    public DialogAcceptHistoryBinding(
            ScrollView rootView,
            TextView WorkShiftEndChangeTV,
            TextView actionMessageTV,
            AnnotationAutoCompleteTextView annotationOneATV,
            TextInputLayout annotationOneWrapper,
            TextView dialogTitle,
            TextView drivingDurationChangeTV,
            LinearLayout eventCoDriverNameLL,
            TextView eventCoDriverNameTV,
            LinearLayout eventDrivingDurationLL,
            LinearLayout eventEndTimeLL,
            TextView eventEndTimeTV,
            LinearLayout eventEquipmentIdLL,
            TextView eventEquipmentIdTV,
            TextView eventFromChangesTV,
            LinearLayout eventFromLL,
            TextView eventFromOriginalTV,
            LinearLayout eventHeaderLL,
            LinearLayout eventLocationFromLL,
            TextView eventLocationFromTV,
            LinearLayout eventLocationToLL,
            TextView eventLocationToTV,
            TextView eventNoteChangesTV,
            LinearLayout eventNoteLL,
            TextView eventNoteOriginalTV,
            TextView eventOdometerChangesTV,
            LinearLayout eventOdometerLL,
            TextView eventOdometerOriginalTV,
            LinearLayout eventOffDutyDurationLL,
            LinearLayout eventOnDutyDurationLL,
            TextView eventReasonChangesTV,
            LinearLayout eventReasonLL,
            TextView eventReasonOriginalTV,
            TextView eventSleeperDurationChangeTV,
            LinearLayout eventSleeperDurationLL,
            TextView eventStartTimeChangesTV,
            LinearLayout eventStartTimeLL,
            TextView eventStartTimeOriginalTV,
            TextView eventTypeChangesTV,
            LinearLayout eventTypeLL,
            TextView eventTypeOriginalTV,
            LinearLayout eventVehicleMilesLL,
            TextView eventVehicleMilesTV,
            LinearLayout eventVinLL,
            TextView eventVinTV,
            LinearLayout eventWorkShiftEndLL,
            LinearLayout eventWorkShiftStartLL,
            MaterialTextView materialTextView,
            TextInputEditText locationET,
            TextInputLayout locationETWrapper,
            TextView offDutyDurationChangeTV,
            TextView onDutyDurationChangeTV,
            TextView workShifDurationChangeTV,
            TextView workShiftStartChangeTV
    ) {
        // No argument is checked for null. A null view shows up only when its field is first
        // dereferenced.
        this.rootView = rootView;
        this.WorkShiftEndChangeTV = WorkShiftEndChangeTV;
        this.actionMessageTV = actionMessageTV;
        this.annotationOneATV = annotationOneATV;
        this.annotationOneWrapper = annotationOneWrapper;
        this.dialogTitle = dialogTitle;
        this.drivingDurationChangeTV = drivingDurationChangeTV;
        this.eventCoDriverNameLL = eventCoDriverNameLL;
        this.eventCoDriverNameTV = eventCoDriverNameTV;
        this.eventDrivingDurationLL = eventDrivingDurationLL;
        this.eventEndTimeLL = eventEndTimeLL;
        this.eventEndTimeTV = eventEndTimeTV;
        this.eventEquipmentIdLL = eventEquipmentIdLL;
        this.eventEquipmentIdTV = eventEquipmentIdTV;
        this.eventFromChangesTV = eventFromChangesTV;
        this.eventFromLL = eventFromLL;
        this.eventFromOriginalTV = eventFromOriginalTV;
        this.eventHeaderLL = eventHeaderLL;
        this.eventLocationFromLL = eventLocationFromLL;
        this.eventLocationFromTV = eventLocationFromTV;
        this.eventLocationToLL = eventLocationToLL;
        this.eventLocationToTV = eventLocationToTV;
        this.eventNoteChangesTV = eventNoteChangesTV;
        this.eventNoteLL = eventNoteLL;
        this.eventNoteOriginalTV = eventNoteOriginalTV;
        this.eventOdometerChangesTV = eventOdometerChangesTV;
        this.eventOdometerLL = eventOdometerLL;
        this.eventOdometerOriginalTV = eventOdometerOriginalTV;
        this.eventOffDutyDurationLL = eventOffDutyDurationLL;
        this.eventOnDutyDurationLL = eventOnDutyDurationLL;
        this.eventReasonChangesTV = eventReasonChangesTV;
        this.eventReasonLL = eventReasonLL;
        this.eventReasonOriginalTV = eventReasonOriginalTV;
        this.eventSleeperDurationChangeTV = eventSleeperDurationChangeTV;
        this.eventSleeperDurationLL = eventSleeperDurationLL;
        this.eventStartTimeChangesTV = eventStartTimeChangesTV;
        this.eventStartTimeLL = eventStartTimeLL;
        this.eventStartTimeOriginalTV = eventStartTimeOriginalTV;
        this.eventTypeChangesTV = eventTypeChangesTV;
        this.eventTypeLL = eventTypeLL;
        this.eventTypeOriginalTV = eventTypeOriginalTV;
        this.eventVehicleMilesLL = eventVehicleMilesLL;
        this.eventVehicleMilesTV = eventVehicleMilesTV;
        this.eventVinLL = eventVinLL;
        this.eventVinTV = eventVinTV;
        this.eventWorkShiftEndLL = eventWorkShiftEndLL;
        this.eventWorkShiftStartLL = eventWorkShiftStartLL;
        this.locationET = locationET;
        this.locationETWrapper = locationETWrapper;
        this.offDutyDurationChangeTV = offDutyDurationChangeTV;
        this.onDutyDurationChangeTV = onDutyDurationChangeTV;
        this.workShifDurationChangeTV = workShifDurationChangeTV;
        this.workShiftStartChangeTV = workShiftStartChangeTV;
    }

    /**
     * Returns the ScrollView passed in, so repeated calls never create or look up views.
     */
    @Override
    public final View getRoot() {
        return rootView;
    }
}
