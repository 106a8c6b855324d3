/*
 * Binds the dialog_hos_recap layout. inflate builds the tree and calls bind; bind fetches the four
 * child views through find and wraps them, together with the LinearLayout root, in one binding.
 */
package com.solnonia.vtlib.databinding;

import com.solnonia.evvivan.R;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Keeps the LinearLayout root and four child views as final fields, assigned once without null
 * checks.
 */
public final class DialogHosRecapBinding implements ViewBinding {
    public final TextView additionalHoursRecap;
    public final TextView lastDaysColumn;
    public final LinearLayout previousDaysRecapContainerLL;
    public final MaterialButton recapCycleOkBtn;
    public final LinearLayout rootView;

    /**
     * Parameters are in the order bind passes them; the two TextView parameters are adjacent, so
     * swapping them would still compile.
     */
    public DialogHosRecapBinding(LinearLayout rootView, TextView additionalHoursRecap, TextView lastDaysColumn, LinearLayout previousDaysRecapContainerLL, MaterialButton recapCycleOkBtn) {
        this.rootView = rootView;
        this.additionalHoursRecap = additionalHoursRecap;
        this.lastDaysColumn = lastDaysColumn;
        this.previousDaysRecapContainerLL = previousDaysRecapContainerLL;
        this.recapCycleOkBtn = recapCycleOkBtn;
    }

    @Override
    public final View getRoot() {
        return rootView;
    }

    public static DialogHosRecapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogHosRecapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the lines below control attachment; attachToParent true
        // needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_hos_recap, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks up each bound view by its id; a missing one fails with its id name. */
    public static DialogHosRecapBinding bind(View rootView) {
        TextView additionalHoursRecap = find(rootView, R.id.additionalHoursRecap);
        TextView lastDaysColumn = find(rootView, R.id.lastDaysColumn);
        LinearLayout previousDaysRecapContainerLL = find(rootView, R.id.previousDaysRecapContainerLL);
        MaterialButton recapCycleOkBtn = find(rootView, R.id.recapCycleOkBtn);
        // The LinearLayout cast comes after all four lookups, so a missing view is reported before
        // a wrong root type.
        return new DialogHosRecapBinding((LinearLayout) rootView, additionalHoursRecap, lastDaysColumn, previousDaysRecapContainerLL, recapCycleOkBtn);
    }

    /**
     * T is inferred from the caller's assignment and not checked here. The message uses the id's
     * resource name, of the form package:id/entry, rather than the number.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
