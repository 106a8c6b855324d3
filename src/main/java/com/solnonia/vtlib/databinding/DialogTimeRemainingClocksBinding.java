/*
 * Binds the dialog_time_remaining_clocks layout to typed fields, with a RelativeLayout root.
 * inflate creates the tree, attaches it to parent only when asked and then calls bind. bind looks
 * up the 24 child views in a fixed order through find and passes them to the constructor, which
 * stores them unchanged. Fields are public and final, so every view reference is fixed for the
 * life of the binding.
 */
package com.solnonia.vtlib.databinding;

import com.solnonia.evvivan.R;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.solnonia.vtlib.circularprogressbar.ArcProgress;

public final class DialogTimeRemainingClocksBinding implements ViewBinding {
    /**
     * The six ArcProgress fields need views of the app's ArcProgress class under their ids; any
     * other class there makes bind throw ClassCastException at the assignment.
     */
    public final ArcProgress breakArcprogress;
    public final CheckBox cbOffRoad;
    public final CheckBox cbTollRoad;
    public final MaterialButton coDriverLogsBtn;
    public final ImageView countryFlagIV;
    public final ArcProgress cycleArcprogress;
    /**
     * Declared as plain View, so any view class under the divider id is accepted.
     */
    public final View divider;
    public final ArcProgress driveArcprogress;
    public final ArcProgress dutyArcprogress;
    public final LinearLayout iftaFieldsWrapper;
    public final LinearLayout lockScreenDutyStatusContainer;
    public final ImageView lockScreenDutyStatusIcon;
    public final ImageButton nextCoDriver;
    public final MaterialButton okBtn;
    public final ArcProgress optimisticShiftArcprogress;
    public final ImageButton previousCoDriver;
    public final ArcProgress shiftArcprogress;
    public final TextView statusTV;
    public final TextView statusTypeTV;
    public final RelativeLayout timeRemainingContentContainer;
    public final TextView timeRemainingTitle;
    public final TextView warningException;
    public final LinearLayout willPairLL;
    /**
     * SwitchCompat comes from AppCompat, so the layout must use that class or a subclass for
     * willPairSwitch.
     */
    public final SwitchCompat willPairSwitch;

    /**
     * Arguments are taken in the order bind uses and assigned without checks. Several neighbours
     * share a type, as in the ArcProgress, ImageButton and TextView runs, so a swap would compile
     * and bind the wrong views.
     */
    public DialogTimeRemainingClocksBinding(
            RelativeLayout rootView,
            ArcProgress breakArcprogress,
            CheckBox cbOffRoad,
            CheckBox cbTollRoad,
            MaterialButton coDriverLogsBtn,
            ImageView countryFlagIV,
            ArcProgress cycleArcprogress,
            View divider,
            ArcProgress driveArcprogress,
            ArcProgress dutyArcprogress,
            LinearLayout iftaFieldsWrapper,
            LinearLayout lockScreenDutyStatusContainer,
            ImageView lockScreenDutyStatusIcon,
            ImageButton nextCoDriver,
            MaterialButton okBtn,
            ArcProgress optimisticShiftArcprogress,
            ImageButton previousCoDriver,
            ArcProgress shiftArcprogress,
            TextView statusTV,
            TextView statusTypeTV,
            RelativeLayout timeRemainingContentContainer,
            TextView timeRemainingTitle,
            TextView warningException,
            LinearLayout willPairLL,
            SwitchCompat willPairSwitch
    ) {
        this.rootView = rootView;
        this.breakArcprogress = breakArcprogress;
        this.cbOffRoad = cbOffRoad;
        this.cbTollRoad = cbTollRoad;
        this.coDriverLogsBtn = coDriverLogsBtn;
        this.countryFlagIV = countryFlagIV;
        this.cycleArcprogress = cycleArcprogress;
        this.divider = divider;
        this.driveArcprogress = driveArcprogress;
        this.dutyArcprogress = dutyArcprogress;
        this.iftaFieldsWrapper = iftaFieldsWrapper;
        this.lockScreenDutyStatusContainer = lockScreenDutyStatusContainer;
        this.lockScreenDutyStatusIcon = lockScreenDutyStatusIcon;
        this.nextCoDriver = nextCoDriver;
        this.okBtn = okBtn;
        this.optimisticShiftArcprogress = optimisticShiftArcprogress;
        this.previousCoDriver = previousCoDriver;
        this.shiftArcprogress = shiftArcprogress;
        this.statusTV = statusTV;
        this.statusTypeTV = statusTypeTV;
        this.timeRemainingContentContainer = timeRemainingContentContainer;
        this.timeRemainingTitle = timeRemainingTitle;
        this.warningException = warningException;
        this.willPairLL = willPairLL;
        this.willPairSwitch = willPairSwitch;
    }

    /**
     * Declared after the constructor, yet it is still a final field assigned there; field order in
     * the class does not matter for that assignment.
     */
    public final RelativeLayout rootView;

    @Override
    public final View getRoot() {
        // Returns the RelativeLayout root widened to View. It is not the same as
        // timeRemainingContentContainer, which is a RelativeLayout found below the root.
        return rootView;
    }

    public static DialogTimeRemainingClocksBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes get no params from a container, and
        // attaching is left to the caller.
        return inflate(inflater, null, false);
    }

    public static DialogTimeRemainingClocksBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attach is false here, so the addView below decides attachment; attachToParent true needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.dialog_time_remaining_clocks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each bound view by its id; a missing one fails with its id name. */
    public static DialogTimeRemainingClocksBinding bind(View rootView) {
        // Lookups run in this order, so when several ids are missing the exception names the first
        // one, for instance breakArcprogress ahead of okBtn.
        ArcProgress breakArcprogress = find(rootView, R.id.breakArcprogress);
        CheckBox cbOffRoad = find(rootView, R.id.cbOffRoad);
        CheckBox cbTollRoad = find(rootView, R.id.cbTollRoad);
        MaterialButton coDriverLogsBtn = find(rootView, R.id.coDriverLogsBtn);
        ImageView countryFlagIV = find(rootView, R.id.countryFlagIV);
        ArcProgress cycleArcprogress = find(rootView, R.id.cycleArcprogress);
        View divider = find(rootView, R.id.divider);
        ArcProgress driveArcprogress = find(rootView, R.id.driveArcprogress);
        ArcProgress dutyArcprogress = find(rootView, R.id.dutyArcprogress);
        LinearLayout iftaFieldsWrapper = find(rootView, R.id.iftaFieldsWrapper);
        LinearLayout lockScreenDutyStatusContainer = find(rootView, R.id.lockScreenDutyStatusContainer);
        ImageView lockScreenDutyStatusIcon = find(rootView, R.id.lockScreenDutyStatusIcon);
        ImageButton nextCoDriver = find(rootView, R.id.nextCoDriver);
        MaterialButton okBtn = find(rootView, R.id.okBtn);
        ArcProgress optimisticShiftArcprogress = find(rootView, R.id.optimisticShiftArcprogress);
        ImageButton previousCoDriver = find(rootView, R.id.previousCoDriver);
        ArcProgress shiftArcprogress = find(rootView, R.id.shiftArcprogress);
        TextView statusTV = find(rootView, R.id.statusTV);
        TextView statusTypeTV = find(rootView, R.id.statusTypeTV);
        RelativeLayout timeRemainingContentContainer = find(rootView, R.id.timeRemainingContentContainer);
        TextView timeRemainingTitle = find(rootView, R.id.timeRemainingTitle);
        TextView warningException = find(rootView, R.id.warningException);
        LinearLayout willPairLL = find(rootView, R.id.willPairLL);
        SwitchCompat willPairSwitch = find(rootView, R.id.willPairSwitch);
        // The RelativeLayout cast runs only after all 24 lookups succeeded.
        return new DialogTimeRemainingClocksBinding((RelativeLayout) rootView, breakArcprogress, cbOffRoad, cbTollRoad, coDriverLogsBtn, countryFlagIV, cycleArcprogress, divider, driveArcprogress, dutyArcprogress, iftaFieldsWrapper, lockScreenDutyStatusContainer, lockScreenDutyStatusIcon, nextCoDriver, okBtn, optimisticShiftArcprogress, previousCoDriver, shiftArcprogress, statusTV, statusTypeTV, timeRemainingContentContainer, timeRemainingTitle, warningException, willPairLL, willPairSwitch);
    }

    /**
     * Returns the view found under the root. T is not checked here, so the type check happens at
     * the caller's assignment. A root that is not a ViewGroup gives null for every id, so the
     * first lookup throws.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The exception text uses the resource name, of the form package:id/entry, so the
            // missing id is readable instead of a bare number.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
