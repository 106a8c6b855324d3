/*
 * Holds direct references to the views of the dialog_accept_history layout so callers reach them
 * as fields instead of by id lookups. The usual path is inflate, which builds the view tree and
 * then calls bind; bind can also be called on its own for a tree inflated elsewhere. bind fetches
 * every listed id under the root through find, which throws on the first missing id, and then
 * passes the results to the constructor in one fixed order. The constructor only stores what it
 * gets, so each field's non-null guarantee comes from bind, not from the constructor.
 */
package com.solnonia.vtlib.databinding;

import com.solnonia.evvivan.R;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.view.LayoutInflater;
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
 * Every field is public, final and set only in the constructor, so a binding always points at the
 * one view tree it was built from; a new inflation needs a new binding.
 */
public final class DialogAcceptHistoryBinding implements ViewBinding {
    /**
     * Keeps the capital first letter of its id R.id.WorkShiftEndChangeTV; renaming either the
     * field or the id means updating both bind and the constructor call to match.
     */
    public final TextView WorkShiftEndChangeTV;
    public final TextView actionMessageTV;
    /**
     * Typed as the app's AnnotationAutoCompleteTextView, so the view under annotationOneATV in the
     * layout must be that class or a subclass, or the assignment in bind throws
     * ClassCastException.
     */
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
    /**
     * locationET is a TextInputEditText and locationETWrapper a TextInputLayout; both are typed to
     * the Material classes, so the layout must use those classes for these ids.
     */
    public final TextInputEditText locationET;
    public final TextInputLayout locationETWrapper;
    public final TextView offDutyDurationChangeTV;
    public final TextView onDutyDurationChangeTV;
    /**
     * The ScrollView root. bind casts the view it is handed to ScrollView only when building the
     * binding, after every lookup, so a root of another type fails with ClassCastException once
     * all ids were found.
     */
    public final ScrollView rootView;
    /**
     * Uses the id name R.id.workShifDurationChangeTV exactly as it is written there.
     */
    public final TextView workShifDurationChangeTV;
    public final TextView workShiftStartChangeTV;

    /**
     * Assigns each argument to the field of the same name without checks. Arguments must arrive in
     * exactly the order bind uses, because many neighbouring parameters share a type such as
     * TextView or LinearLayout, so a swapped pair still compiles and silently binds the wrong
     * views. materialTextView sits between eventWorkShiftStartLL and locationET in that order.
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
     * Returns the stored ScrollView widened to View, as the ViewBinding interface requires; it is
     * the top of the tree that bind searched.
     */
    @Override
    public final View getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent: the layout's root gets no layout params from a container and is
     * not attached anywhere, so the caller must place getRoot() itself.
     */
    public static DialogAcceptHistoryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent, since parent.addView is then called on it; a
     * null parent with false behaves like the one-argument inflate.
     */
    public static DialogAcceptHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the inflater build layout params for the root from
        // parent while leaving the attach step to the lines below, so the binding is created only
        // after the root is in place.
        View root = inflater.inflate(R.layout.dialog_accept_history, parent, false);
        if (attachToParent) {
            // addView keeps the layout params generated during inflation, so the root retains the
            // sizes from its XML attributes.
            parent.addView(root);
        }
        // bind runs after the optional attach, so a missing id throws with the root already added
        // to parent.
        return bind(root);
    }

    /** Looks up each bound view by its id; a missing one fails with its id name. */
    public static DialogAcceptHistoryBinding bind(View rootView) {
        // Lookups run top to bottom in this order, so when several ids are missing the exception
        // names the first one here, for example WorkShiftEndChangeTV when it and dialogTitle are
        // both absent.
        TextView WorkShiftEndChangeTV = find(rootView, R.id.WorkShiftEndChangeTV);
        TextView actionMessageTV = find(rootView, R.id.actionMessageTV);
        AnnotationAutoCompleteTextView annotationOneATV = find(rootView, R.id.annotationOneATV);
        TextInputLayout annotationOneWrapper = find(rootView, R.id.annotationOneWrapper);
        TextView dialogTitle = find(rootView, R.id.dialogTitle);
        TextView drivingDurationChangeTV = find(rootView, R.id.drivingDurationChangeTV);
        LinearLayout eventCoDriverNameLL = find(rootView, R.id.eventCoDriverNameLL);
        TextView eventCoDriverNameTV = find(rootView, R.id.eventCoDriverNameTV);
        LinearLayout eventDrivingDurationLL = find(rootView, R.id.eventDrivingDurationLL);
        LinearLayout eventEndTimeLL = find(rootView, R.id.eventEndTimeLL);
        TextView eventEndTimeTV = find(rootView, R.id.eventEndTimeTV);
        LinearLayout eventEquipmentIdLL = find(rootView, R.id.eventEquipmentIdLL);
        TextView eventEquipmentIdTV = find(rootView, R.id.eventEquipmentIdTV);
        TextView eventFromChangesTV = find(rootView, R.id.eventFromChangesTV);
        LinearLayout eventFromLL = find(rootView, R.id.eventFromLL);
        TextView eventFromOriginalTV = find(rootView, R.id.eventFromOriginalTV);
        LinearLayout eventHeaderLL = find(rootView, R.id.eventHeaderLL);
        LinearLayout eventLocationFromLL = find(rootView, R.id.eventLocationFromLL);
        TextView eventLocationFromTV = find(rootView, R.id.eventLocationFromTV);
        LinearLayout eventLocationToLL = find(rootView, R.id.eventLocationToLL);
        TextView eventLocationToTV = find(rootView, R.id.eventLocationToTV);
        TextView eventNoteChangesTV = find(rootView, R.id.eventNoteChangesTV);
        LinearLayout eventNoteLL = find(rootView, R.id.eventNoteLL);
        TextView eventNoteOriginalTV = find(rootView, R.id.eventNoteOriginalTV);
        TextView eventOdometerChangesTV = find(rootView, R.id.eventOdometerChangesTV);
        LinearLayout eventOdometerLL = find(rootView, R.id.eventOdometerLL);
        TextView eventOdometerOriginalTV = find(rootView, R.id.eventOdometerOriginalTV);
        LinearLayout eventOffDutyDurationLL = find(rootView, R.id.eventOffDutyDurationLL);
        LinearLayout eventOnDutyDurationLL = find(rootView, R.id.eventOnDutyDurationLL);
        TextView eventReasonChangesTV = find(rootView, R.id.eventReasonChangesTV);
        LinearLayout eventReasonLL = find(rootView, R.id.eventReasonLL);
        TextView eventReasonOriginalTV = find(rootView, R.id.eventReasonOriginalTV);
        TextView eventSleeperDurationChangeTV = find(rootView, R.id.eventSleeperDurationChangeTV);
        LinearLayout eventSleeperDurationLL = find(rootView, R.id.eventSleeperDurationLL);
        TextView eventStartTimeChangesTV = find(rootView, R.id.eventStartTimeChangesTV);
        LinearLayout eventStartTimeLL = find(rootView, R.id.eventStartTimeLL);
        TextView eventStartTimeOriginalTV = find(rootView, R.id.eventStartTimeOriginalTV);
        TextView eventTypeChangesTV = find(rootView, R.id.eventTypeChangesTV);
        LinearLayout eventTypeLL = find(rootView, R.id.eventTypeLL);
        TextView eventTypeOriginalTV = find(rootView, R.id.eventTypeOriginalTV);
        LinearLayout eventVehicleMilesLL = find(rootView, R.id.eventVehicleMilesLL);
        TextView eventVehicleMilesTV = find(rootView, R.id.eventVehicleMilesTV);
        LinearLayout eventVinLL = find(rootView, R.id.eventVinLL);
        TextView eventVinTV = find(rootView, R.id.eventVinTV);
        LinearLayout eventWorkShiftEndLL = find(rootView, R.id.eventWorkShiftEndLL);
        LinearLayout eventWorkShiftStartLL = find(rootView, R.id.eventWorkShiftStartLL);
        // materialTextView is looked up and required like the other views, so removing it from the
        // layout makes bind throw here.
        MaterialTextView materialTextView = find(rootView, R.id.materialTextView);
        TextInputEditText locationET = find(rootView, R.id.locationET);
        TextInputLayout locationETWrapper = find(rootView, R.id.locationETWrapper);
        TextView offDutyDurationChangeTV = find(rootView, R.id.offDutyDurationChangeTV);
        TextView onDutyDurationChangeTV = find(rootView, R.id.onDutyDurationChangeTV);
        TextView workShifDurationChangeTV = find(rootView, R.id.workShifDurationChangeTV);
        TextView workShiftStartChangeTV = find(rootView, R.id.workShiftStartChangeTV);
        // The rootView cast runs only after every lookup succeeded, so a missing id is reported
        // before a wrong root type; the argument order must match the constructor parameter by
        // parameter.
        return new DialogAcceptHistoryBinding((ScrollView) rootView, WorkShiftEndChangeTV, actionMessageTV, annotationOneATV, annotationOneWrapper, dialogTitle, drivingDurationChangeTV, eventCoDriverNameLL, eventCoDriverNameTV, eventDrivingDurationLL, eventEndTimeLL, eventEndTimeTV, eventEquipmentIdLL, eventEquipmentIdTV, eventFromChangesTV, eventFromLL, eventFromOriginalTV, eventHeaderLL, eventLocationFromLL, eventLocationFromTV, eventLocationToLL, eventLocationToTV, eventNoteChangesTV, eventNoteLL, eventNoteOriginalTV, eventOdometerChangesTV, eventOdometerLL, eventOdometerOriginalTV, eventOffDutyDurationLL, eventOnDutyDurationLL, eventReasonChangesTV, eventReasonLL, eventReasonOriginalTV, eventSleeperDurationChangeTV, eventSleeperDurationLL, eventStartTimeChangesTV, eventStartTimeLL, eventStartTimeOriginalTV, eventTypeChangesTV, eventTypeLL, eventTypeOriginalTV, eventVehicleMilesLL, eventVehicleMilesTV, eventVinLL, eventVinTV, eventWorkShiftEndLL, eventWorkShiftStartLL, materialTextView, locationET, locationETWrapper, offDutyDurationChangeTV, onDutyDurationChangeTV, workShifDurationChangeTV, workShiftStartChangeTV);
    }

    /**
     * Generic helper whose T is inferred from the variable it is assigned to. The type is not
     * checked inside, so a view of the wrong class surfaces as ClassCastException at the caller's
     * assignment rather than here.
     */
    private static <T extends View> T find(View rootView, int id) {
        // findChildViewById searches only the root's children and their descendants, not the root
        // itself. A root that is not a ViewGroup yields null for every id, so bind then fails on
        // its first lookup.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the int id into its full resource name of the form
            // package:id/entry, so the message shows the id's name rather than a bare number.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
