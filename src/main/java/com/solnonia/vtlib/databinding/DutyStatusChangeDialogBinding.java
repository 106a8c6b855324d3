package com.solnonia.vtlib.databinding;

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

/**
 * Holds direct references to the views of the duty status change dialog. The constructor does no
 * null checks, so whoever builds it must supply every view. The references never change for the
 * life of the binding.
 */
public final class DutyStatusChangeDialogBinding implements ViewBinding {
    /**
     * The outermost view of the dialog. The whole form scrolls as one unit inside it.
     */
    public final ScrollView rootView;
    public final SwitchMaterial alarmSwitch;
    public final AnnotationAutoCompleteTextView annotationOneATV;
    public final AnnotationAutoCompleteTextView annotationTwoATV;
    public final TextInputLayout annotationTwoWrapper;
    public final MaterialButton changeStatusCancelBtn;
    public final MaterialButton changeStatusSaveBtn;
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
     * A RadioGroup only keeps one button checked among its own children. Spreading the status
     * choices over four groups does not by itself make a choice in one group exclusive of the
     * others.
     */
    public final RadioGroup statusRadioGroup1;
    public final RadioGroup statusRadioGroup2;
    public final RadioGroup statusRadioGroup3;
    public final RadioGroup statusRadioGroup4;
    public final RadioButton waitingAtWellEventCv;
    public final TextView warningException;
    public final RadioButton yardMovesCv;

    /**
     * Each argument goes to one field by position. Many parameters share a type (RadioButton,
     * TextView), so swapping two of them compiles without error and silently binds the wrong view.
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

    /**
     * Returns the ScrollView. This is the view to hand to the dialog as its content.
     */
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
