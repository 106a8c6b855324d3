package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Keeps the LinearLayout root and three child views as final fields, assigned once without null
 * checks.
 */
public final class DialogHosRecapBinding implements ViewBinding {
    public final TextView lastDaysColumn;
    public final LinearLayout previousDaysRecapContainerLL;
    public final MaterialButton recapCycleOkBtn;
    public final LinearLayout rootView;

    public DialogHosRecapBinding(LinearLayout rootView, TextView lastDaysColumn, LinearLayout previousDaysRecapContainerLL, MaterialButton recapCycleOkBtn) {
        this.rootView = rootView;
        this.lastDaysColumn = lastDaysColumn;
        this.previousDaysRecapContainerLL = previousDaysRecapContainerLL;
        this.recapCycleOkBtn = recapCycleOkBtn;
    }

    /**
     * Returns the rootView passed at construction.
     */
    @Override
    public final View getRoot() {
        return rootView;
    }
}
