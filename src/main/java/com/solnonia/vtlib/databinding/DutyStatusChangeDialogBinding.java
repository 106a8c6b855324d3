/*
 * Gives typed access to the views of the duty_status_change_dialog layout, either by inflating
 * that layout or by wrapping a tree that is already inflated. Both inflate overloads end in bind,
 * which resolves all thirty child views through find. A layout that lacks any of those ids
 * therefore fails at bind time with the id's resource name, and no field is left null. The
 * constructor then stores the ScrollView root and every child reference in public final fields,
 * which never change afterwards. Nothing here sets listeners, text or visibility; the binding only
 * locates views.
 */
package com.solnonia.vtlib.databinding;

import com.solnonia.evvivan.R;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

public final class DutyStatusChangeDialogBinding implements ViewBinding {
    /**
     * Set from the view passed to bind and cast to ScrollView; a root of another type throws
     * ClassCastException, but only after every child lookup has succeeded.
     */
    public final ScrollView rootView;
    public final SwitchMaterial alarmSwitch;
    public final AnnotationAutoCompleteTextView annotationOneATV;
    public final AnnotationAutoCompleteTextView annotationTwoATV;
    public final TextInputLayout annotationTwoWrapper;
    public final MaterialButton changeStatusCancelBtn;
    public final MaterialButton changeStatusSaveBtn;
    /**
     * Like latitudeET and longitudeET, this is typed as a plain TextView, so only the TextView API
     * is reachable without a cast.
     */
    public final TextView distSinceLastGpsFixET;
    public final RadioButton drivingEventCv;
    public final TextView errorMessageTv;
    public final TextView latitudeET;
    public final LinearLayout latlonLL;
    public final TextInputEditText locationET;
    public final TextView longitudeET;
    public final TextInputEditText odometerET;
    public final TextInputLayout odometerLabel;
    public final RadioButton offDutyEventCv;
    public final RadioButton onDutyEventCv;
    public final RadioButton personalConveyanceCv;
    public final RadioButton sleeperEventCv;
    public final Spinner spinnerBreaks;
    public final RadioButton startBreakCv;
    public final LinearLayout startBreakWrapper;
    public final LinearLayout statusInfoWrapper;
    /**
     * Each RadioGroup keeps a single selection only among its own RadioButton children; this
     * binding adds no link between the four groups.
     */
    public final RadioGroup statusRadioGroup1;
    public final RadioGroup statusRadioGroup2;
    public final RadioGroup statusRadioGroup3;
    public final RadioGroup statusRadioGroup4;
    public final RadioButton waitingAtWellEventCv;
    public final TextView warningException;
    public final RadioButton yardMovesCv;

    /**
     * Public, so a caller holding views found some other way can build a binding directly; the
     * constructor checks nothing, so null arguments become null fields.
     */
    public DutyStatusChangeDialogBinding(ScrollView rootView, SwitchMaterial alarmSwitch, AnnotationAutoCompleteTextView annotationOneATV, AnnotationAutoCompleteTextView annotationTwoATV, TextInputLayout annotationTwoWrapper, MaterialButton changeStatusCancelBtn, MaterialButton changeStatusSaveBtn, TextView distSinceLastGpsFixET, RadioButton drivingEventCv, TextView errorMessageTv, TextView latitudeET, LinearLayout latlonLL, TextInputEditText locationET, TextView longitudeET, TextInputEditText odometerET, TextInputLayout odometerLabel, RadioButton offDutyEventCv, RadioButton onDutyEventCv, RadioButton personalConveyanceCv, RadioButton sleeperEventCv, Spinner spinnerBreaks, RadioButton startBreakCv, LinearLayout startBreakWrapper, LinearLayout statusInfoWrapper, RadioGroup statusRadioGroup1, RadioGroup statusRadioGroup2, RadioGroup statusRadioGroup3, RadioGroup statusRadioGroup4, RadioButton waitingAtWellEventCv, TextView warningException, RadioButton yardMovesCv) {
        this.rootView = rootView;
        this.alarmSwitch = alarmSwitch;
        this.annotationOneATV = annotationOneATV;
        this.annotationTwoATV = annotationTwoATV;
        this.annotationTwoWrapper = annotationTwoWrapper;
        this.changeStatusCancelBtn = changeStatusCancelBtn;
        this.changeStatusSaveBtn = changeStatusSaveBtn;
        this.distSinceLastGpsFixET = distSinceLastGpsFixET;
        this.drivingEventCv = drivingEventCv;
        this.errorMessageTv = errorMessageTv;
        this.latitudeET = latitudeET;
        this.latlonLL = latlonLL;
        this.locationET = locationET;
        this.longitudeET = longitudeET;
        this.odometerET = odometerET;
        this.odometerLabel = odometerLabel;
        this.offDutyEventCv = offDutyEventCv;
        this.onDutyEventCv = onDutyEventCv;
        this.personalConveyanceCv = personalConveyanceCv;
        this.sleeperEventCv = sleeperEventCv;
        this.spinnerBreaks = spinnerBreaks;
        this.startBreakCv = startBreakCv;
        this.startBreakWrapper = startBreakWrapper;
        this.statusInfoWrapper = statusInfoWrapper;
        this.statusRadioGroup1 = statusRadioGroup1;
        this.statusRadioGroup2 = statusRadioGroup2;
        this.statusRadioGroup3 = statusRadioGroup3;
        this.statusRadioGroup4 = statusRadioGroup4;
        this.waitingAtWellEventCv = waitingAtWellEventCv;
        this.warningException = warningException;
        this.yardMovesCv = yardMovesCv;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public static DutyStatusChangeDialogBinding inflate(LayoutInflater inflater) {
        // With no parent the root gets no LayoutParams from a container and stays detached until
        // the caller places it.
        return inflate(inflater, null, false);
    }

    public static DutyStatusChangeDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can build the root's
        // LayoutParams from it while attaching is left to the next step; a true attachToParent
        // with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.duty_status_change_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so a missing id throws only after the root has already
        // been added to the parent.
        return bind(root);
    }

    /** Looks up each bound view by its id; a missing one fails with its id name. */
    public static DutyStatusChangeDialogBinding bind(View rootView) {
        // Lookups run in alphabetical field order and stop at the first missing id; for example,
        // with alarmSwitch present and annotationOneATV absent, the exception names
        // annotationOneATV and no later id is checked.
        SwitchMaterial alarmSwitch = find(rootView, R.id.alarmSwitch);
        AnnotationAutoCompleteTextView annotationOneATV = find(rootView, R.id.annotationOneATV);
        AnnotationAutoCompleteTextView annotationTwoATV = find(rootView, R.id.annotationTwoATV);
        TextInputLayout annotationTwoWrapper = find(rootView, R.id.annotationTwoWrapper);
        MaterialButton changeStatusCancelBtn = find(rootView, R.id.changeStatusCancelBtn);
        MaterialButton changeStatusSaveBtn = find(rootView, R.id.changeStatusSaveBtn);
        TextView distSinceLastGpsFixET = find(rootView, R.id.distSinceLastGpsFixET);
        RadioButton drivingEventCv = find(rootView, R.id.drivingEventCv);
        TextView errorMessageTv = find(rootView, R.id.errorMessageTv);
        TextView latitudeET = find(rootView, R.id.latitudeET);
        LinearLayout latlonLL = find(rootView, R.id.latlonLL);
        TextInputEditText locationET = find(rootView, R.id.locationET);
        TextView longitudeET = find(rootView, R.id.longitudeET);
        TextInputEditText odometerET = find(rootView, R.id.odometerET);
        TextInputLayout odometerLabel = find(rootView, R.id.odometerLabel);
        RadioButton offDutyEventCv = find(rootView, R.id.offDutyEventCv);
        RadioButton onDutyEventCv = find(rootView, R.id.onDutyEventCv);
        RadioButton personalConveyanceCv = find(rootView, R.id.personalConveyanceCv);
        RadioButton sleeperEventCv = find(rootView, R.id.sleeperEventCv);
        Spinner spinnerBreaks = find(rootView, R.id.spinnerBreaks);
        RadioButton startBreakCv = find(rootView, R.id.startBreakCv);
        LinearLayout startBreakWrapper = find(rootView, R.id.startBreakWrapper);
        LinearLayout statusInfoWrapper = find(rootView, R.id.statusInfoWrapper);
        RadioGroup statusRadioGroup1 = find(rootView, R.id.statusRadioGroup1);
        RadioGroup statusRadioGroup2 = find(rootView, R.id.statusRadioGroup2);
        RadioGroup statusRadioGroup3 = find(rootView, R.id.statusRadioGroup3);
        RadioGroup statusRadioGroup4 = find(rootView, R.id.statusRadioGroup4);
        RadioButton waitingAtWellEventCv = find(rootView, R.id.waitingAtWellEventCv);
        TextView warningException = find(rootView, R.id.warningException);
        RadioButton yardMovesCv = find(rootView, R.id.yardMovesCv);
        // Several neighbouring parameters share a type (TextView, RadioButton, RadioGroup), so a
        // reordered argument would still compile; the order here must match the constructor
        // exactly.
        return new DutyStatusChangeDialogBinding((ScrollView) rootView, alarmSwitch, annotationOneATV, annotationTwoATV, annotationTwoWrapper, changeStatusCancelBtn, changeStatusSaveBtn, distSinceLastGpsFixET, drivingEventCv, errorMessageTv, latitudeET, latlonLL, locationET, longitudeET, odometerET, odometerLabel, offDutyEventCv, onDutyEventCv, personalConveyanceCv, sleeperEventCv, spinnerBreaks, startBreakCv, startBreakWrapper, statusInfoWrapper, statusRadioGroup1, statusRadioGroup2, statusRadioGroup3, statusRadioGroup4, waitingAtWellEventCv, warningException, yardMovesCv);
    }

    /**
     * T is inferred from the assignment in bind, and generics are erased, so a view of the wrong
     * class under a matching id passes this method and then throws ClassCastException at that
     * assignment rather than the missing-view message.
     */
    private static <T extends View> T find(View rootView, int id) {
        // findChildViewById searches the root's children and their descendants but never the root
        // itself, and it returns null for every id when the root is not a ViewGroup, so such a
        // root fails on alarmSwitch, the first lookup.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName gives the full package:type/entry name, such as one ending in
            // id/odometerET, so the message names the layout id instead of a raw integer.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
