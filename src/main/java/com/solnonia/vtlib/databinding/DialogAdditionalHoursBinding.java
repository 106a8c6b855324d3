/*
 * Binds the dialog_additional_hours view tree to typed fields. inflate builds the tree, optionally
 * attaches it and then calls bind, which checks each required id in turn and either constructs the
 * binding or throws. Unlike the other bindings here, bind does its checks inline inside one
 * labeled block instead of through a helper, and the root field is private, so callers reach the
 * root only through getRoot.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

/**
 * Binds dialog_additional_hours (the Canadian additional-hours input). The DVIR PDF finish section
 * that was merged into this class is bound by HosPdfDvirFinishLayoutBinding.
 */
public final class DialogAdditionalHoursBinding implements ViewBinding {
    /**
     * Private, unlike the other fields; getRoot is the only way out to the root LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RadioGroup addHourOptionsGroup;
    @NonNull
    public final TextView additionalHoursTitle;
    @NonNull
    public final MaterialButton adlHoursCancelBtn;
    @NonNull
    public final MaterialButton adlHoursSaveBtn;
    @NonNull
    public final LinearLayout drivingLL;
    @NonNull
    public final EditText offDutyET;
    @NonNull
    public final EditText onDrivingET;
    @NonNull
    public final EditText onDutyET;
    @NonNull
    public final TextView optionDesciption;
    @NonNull
    public final EditText sleeperET;
    @NonNull
    public final LinearLayout sleeperLL;
    @NonNull
    public final EditText workShifStartET;
    @NonNull
    public final EditText workShiftEndET;

    public DialogAdditionalHoursBinding(
            LinearLayout rootView,
            RadioGroup addHourOptionsGroup,
            TextView additionalHoursTitle,
            MaterialButton adlHoursCancelBtn,
            MaterialButton adlHoursSaveBtn,
            LinearLayout drivingLL,
            EditText offDutyET,
            EditText onDrivingET,
            EditText onDutyET,
            TextView optionDesciption,
            EditText sleeperET,
            LinearLayout sleeperLL,
            EditText workShifStartET,
            EditText workShiftEndET
    ) {
        this.rootView = rootView;
        this.addHourOptionsGroup = addHourOptionsGroup;
        this.additionalHoursTitle = additionalHoursTitle;
        this.adlHoursCancelBtn = adlHoursCancelBtn;
        this.adlHoursSaveBtn = adlHoursSaveBtn;
        this.drivingLL = drivingLL;
        this.offDutyET = offDutyET;
        this.onDrivingET = onDrivingET;
        this.onDutyET = onDutyET;
        this.optionDesciption = optionDesciption;
        this.sleeperET = sleeperET;
        this.sleeperLL = sleeperLL;
        this.workShifStartET = workShifStartET;
        this.workShiftEndET = workShiftEndET;
    }

    @NonNull
    public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAdditionalHoursBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets layout params from parent when one is given, but it is attached only
        // below, and only when asked.
        View root = inflater.inflate(R.layout.dialog_additional_hours, parent, false);
        if (attachToParent) {
            // Needs a non-null parent despite the @Nullable on the parameter; attachToParent true
            // with a null parent fails at addView.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAdditionalHoursBinding bind(@NonNull View rootView) {
        // id holds the resource id being checked. It is declared outside the labeled block so its
        // last value survives a break and can be named in the exception.
        int id;
        // Each break missingId leaves the block with id still set to the view that was not found;
        // a normal pass ends in the return, so the code after the block runs only on failure.
        // Example: if every view up to drivingLL exists but drivingLL does not, id equals
        // R.id.drivingLL when the block is left, and the message names drivingLL.
        missingId: {
            id = R.id.addHourOptionsGroup;
            RadioGroup addHourOptionsGroup = ViewBindings.findChildViewById(rootView, id);
            if (addHourOptionsGroup == null) break missingId;
            id = R.id.additionalHoursTitle;
            TextView additionalHoursTitle = ViewBindings.findChildViewById(rootView, id);
            if (additionalHoursTitle == null) break missingId;
            id = R.id.adlHoursCancelBtn;
            MaterialButton adlHoursCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (adlHoursCancelBtn == null) break missingId;
            id = R.id.adlHoursSaveBtn;
            MaterialButton adlHoursSaveBtn = ViewBindings.findChildViewById(rootView, id);
            if (adlHoursSaveBtn == null) break missingId;
            id = R.id.drivingLL;
            LinearLayout drivingLL = ViewBindings.findChildViewById(rootView, id);
            if (drivingLL == null) break missingId;
            id = R.id.offDutyET;
            EditText offDutyET = ViewBindings.findChildViewById(rootView, id);
            if (offDutyET == null) break missingId;
            id = R.id.onDrivingET;
            EditText onDrivingET = ViewBindings.findChildViewById(rootView, id);
            if (onDrivingET == null) break missingId;
            id = R.id.onDutyET;
            EditText onDutyET = ViewBindings.findChildViewById(rootView, id);
            if (onDutyET == null) break missingId;
            // The id is spelled optionDesciption in the layout, and the field follows that
            // spelling.
            id = R.id.optionDesciption;
            TextView optionDesciption = ViewBindings.findChildViewById(rootView, id);
            if (optionDesciption == null) break missingId;
            id = R.id.sleeperET;
            EditText sleeperET = ViewBindings.findChildViewById(rootView, id);
            if (sleeperET == null) break missingId;
            id = R.id.sleeperLL;
            LinearLayout sleeperLL = ViewBindings.findChildViewById(rootView, id);
            if (sleeperLL == null) break missingId;
            id = R.id.workShifStartET;
            EditText workShifStartET = ViewBindings.findChildViewById(rootView, id);
            if (workShifStartET == null) break missingId;
            id = R.id.workShiftEndET;
            EditText workShiftEndET = ViewBindings.findChildViewById(rootView, id);
            if (workShiftEndET == null) break missingId;
            // The LinearLayout cast runs only after all thirteen lookups succeeded, so a wrong
            // root type is noticed last.
            return new DialogAdditionalHoursBinding((LinearLayout) rootView, addHourOptionsGroup,
                    additionalHoursTitle, adlHoursCancelBtn, adlHoursSaveBtn, drivingLL, offDutyET,
                    onDrivingET, onDutyET, optionDesciption, sleeperET, sleeperLL, workShifStartET,
                    workShiftEndET);
        }
        // Reached only through a break; getResourceName turns the failing int id into its full
        // name of the form package:id/entry.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
