/*
 * Holds direct references to every view in one list row view log item. inflate creates the tree
 * from R.layout.list_row_view_log and hands the root to bind. bind resolves twenty child views by
 * id, and each must exist and have the expected class. The views are then fixed in final fields
 * next to the private root, which only getRoot exposes. Callers read the fields to fill the row
 * and attach listeners; the binding holds no state besides these references.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.solnonia.evvivan.R;

public final class ListRowViewLogBinding {
    /**
     * The first five fields are the row's Buttons. Each must be a Button (or subclass) in the
     * layout, or the cast in bind fails.
     */
    public final Button collapseEditHistoryBtn;
    public final Button deleteEventsBtn;
    public final Button editCycleResetBtn;
    public final Button editEventsBtn;
    public final Button expandEditHistoryBtn;
    public final TextView listViewBeginTimeTV;
    /**
     * This is one of the two fields typed as TableRow rather than a text view. Its layout element
     * must be a TableRow for the cast to succeed.
     */
    public final TableRow listViewCycleResetLL;
    public final TextView listViewDurationTV;
    /**
     * This field is typed as MaterialTextView, not TextView. A plain TextView under this id in the
     * layout would pass the lookup but fail the cast with ClassCastException.
     */
    public final MaterialTextView listViewDutyChip;
    public final TextView listViewLocationTV;
    public final TableRow listViewNonCycleResetLL;
    public final TextView listViewNotesTV;
    public final TextView listViewOdometerTV;
    public final TextView listViewRowNumTV;
    /**
     * This LinearLayout is a child container, separate from the LinearLayout root kept in
     * rootView.
     */
    public final LinearLayout llViolationsWrapper;
    /**
     * The field is private and is exposed through getRoot. It is the same object that bind
     * received, so it must be a LinearLayout.
     */
    private final LinearLayout rootView;
    public final TextView tvCycleHours;
    public final TextView tvCycleResetRowNum;
    public final TextView tvCycleResetStatus;
    public final TextView tvCycleResetTimestamp;
    public final TextView tvCycleText;

    /**
     * Takes the root and then the twenty children in the same order as the fields and the lookups
     * in bind. Many neighbouring parameters are all TextView, so swapping two arguments still
     * compiles and silently binds the wrong view.
     */
    private ListRowViewLogBinding(LinearLayout rootView, Button collapseEditHistoryBtn, Button deleteEventsBtn, Button editCycleResetBtn, Button editEventsBtn, Button expandEditHistoryBtn, TextView listViewBeginTimeTV, TableRow listViewCycleResetLL, TextView listViewDurationTV, MaterialTextView listViewDutyChip, TextView listViewLocationTV, TableRow listViewNonCycleResetLL, TextView listViewNotesTV, TextView listViewOdometerTV, TextView listViewRowNumTV, LinearLayout llViolationsWrapper, TextView tvCycleHours, TextView tvCycleResetRowNum, TextView tvCycleResetStatus, TextView tvCycleResetTimestamp, TextView tvCycleText) {
        this.rootView = rootView;
        this.collapseEditHistoryBtn = collapseEditHistoryBtn;
        this.deleteEventsBtn = deleteEventsBtn;
        this.editCycleResetBtn = editCycleResetBtn;
        this.editEventsBtn = editEventsBtn;
        this.expandEditHistoryBtn = expandEditHistoryBtn;
        this.listViewBeginTimeTV = listViewBeginTimeTV;
        this.listViewCycleResetLL = listViewCycleResetLL;
        this.listViewDurationTV = listViewDurationTV;
        this.listViewDutyChip = listViewDutyChip;
        this.listViewLocationTV = listViewLocationTV;
        this.listViewNonCycleResetLL = listViewNonCycleResetLL;
        this.listViewNotesTV = listViewNotesTV;
        this.listViewOdometerTV = listViewOdometerTV;
        this.listViewRowNumTV = listViewRowNumTV;
        this.llViolationsWrapper = llViolationsWrapper;
        this.tvCycleHours = tvCycleHours;
        this.tvCycleResetRowNum = tvCycleResetRowNum;
        this.tvCycleResetStatus = tvCycleResetStatus;
        this.tvCycleResetTimestamp = tvCycleResetTimestamp;
        this.tvCycleText = tvCycleText;
    }

    /**
     * Returns the view handed to bind. Adding or removing it from a parent is up to the caller.
     */
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates without attaching so that a non-null viewGroup still provides layout params, then
     * adds the view only when attachToParent is true. viewGroup must be non-null in that case,
     * since addView is called on it.
     */
    public static ListRowViewLogBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflated = layoutInflater.inflate(R.layout.list_row_view_log, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflated);
        }
        return bind(inflated);
    }

    /**
     * Nests one null check per child, so the first missing id in lookup order decides the error.
     * If deleteEventsBtn and tvCycleText are both absent, only deleteEventsBtn is reported,
     * because tvCycleText is never reached.
     */
    public static ListRowViewLogBinding bind(View view) {
        // Tracks the id currently being looked up so a missing view can be reported by name
        int id = R.id.collapseEditHistoryBtn;
        Button collapseEditHistoryBtn = (Button) ViewBindings.findChildViewById(view, id);
        if (collapseEditHistoryBtn != null) {
            id = R.id.deleteEventsBtn;
            Button deleteEventsBtn = (Button) ViewBindings.findChildViewById(view, id);
            if (deleteEventsBtn != null) {
                id = R.id.editCycleResetBtn;
                Button editCycleResetBtn = (Button) ViewBindings.findChildViewById(view, id);
                if (editCycleResetBtn != null) {
                    id = R.id.editEventsBtn;
                    Button editEventsBtn = (Button) ViewBindings.findChildViewById(view, id);
                    if (editEventsBtn != null) {
                        id = R.id.expandEditHistoryBtn;
                        Button expandEditHistoryBtn = (Button) ViewBindings.findChildViewById(view, id);
                        if (expandEditHistoryBtn != null) {
                            id = R.id.listViewBeginTimeTV;
                            TextView listViewBeginTimeTV = (TextView) ViewBindings.findChildViewById(view, id);
                            if (listViewBeginTimeTV != null) {
                                id = R.id.listViewCycleResetLL;
                                // The result is cast to TableRow. A different view type under this
                                // id throws ClassCastException here, not the missing-view
                                // exception.
                                TableRow listViewCycleResetLL = (TableRow) ViewBindings.findChildViewById(view, id);
                                if (listViewCycleResetLL != null) {
                                    id = R.id.listViewDurationTV;
                                    TextView listViewDurationTV = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (listViewDurationTV != null) {
                                        id = R.id.listViewDutyChip;
                                        // The cast requires a MaterialTextView or a subclass of
                                        // it; the lookup itself checks only the id.
                                        MaterialTextView listViewDutyChip = (MaterialTextView) ViewBindings.findChildViewById(view, id);
                                        if (listViewDutyChip != null) {
                                            id = R.id.listViewLocationTV;
                                            TextView listViewLocationTV = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (listViewLocationTV != null) {
                                                id = R.id.listViewNonCycleResetLL;
                                                // This is the second TableRow lookup, and it follows
                                                // the same rule as listViewCycleResetLL above.
                                                TableRow listViewNonCycleResetLL = (TableRow) ViewBindings.findChildViewById(view, id);
                                                if (listViewNonCycleResetLL != null) {
                                                    id = R.id.listViewNotesTV;
                                                    TextView listViewNotesTV = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (listViewNotesTV != null) {
                                                        id = R.id.listViewOdometerTV;
                                                        TextView listViewOdometerTV = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (listViewOdometerTV != null) {
                                                            id = R.id.listViewRowNumTV;
                                                            TextView listViewRowNumTV = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (listViewRowNumTV != null) {
                                                                id = R.id.llViolationsWrapper;
                                                                // The cast requires a LinearLayout. This is the only
                                                                // child lookup whose type matches the root's type.
                                                                LinearLayout llViolationsWrapper = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (llViolationsWrapper != null) {
                                                                    id = R.id.tvCycleHours;
                                                                    TextView tvCycleHours = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (tvCycleHours != null) {
                                                                        id = R.id.tvCycleResetRowNum;
                                                                        TextView tvCycleResetRowNum = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (tvCycleResetRowNum != null) {
                                                                            id = R.id.tvCycleResetStatus;
                                                                            TextView tvCycleResetStatus = (TextView) ViewBindings.findChildViewById(view, id);
                                                                            if (tvCycleResetStatus != null) {
                                                                                id = R.id.tvCycleResetTimestamp;
                                                                                TextView tvCycleResetTimestamp = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                if (tvCycleResetTimestamp != null) {
                                                                                    // This is the last of the twenty lookups. Only when
                                                                                    // it succeeds are all the locals non-null and the
                                                                                    // binding can be built.
                                                                                    id = R.id.tvCycleText;
                                                                                    TextView tvCycleText = (TextView) ViewBindings.findChildViewById(view, id);
                                                                                    if (tvCycleText != null) {
                                                                                        // Passes the arguments positionally in the
                                                                                        // constructor's parameter order, and casts the root
                                                                                        // to LinearLayout. A root of another type throws
                                                                                        // ClassCastException even after every child was
                                                                                        // found.
                                                                                        return new ListRowViewLogBinding((LinearLayout) view, collapseEditHistoryBtn, deleteEventsBtn, editCycleResetBtn, editEventsBtn, expandEditHistoryBtn, listViewBeginTimeTV, listViewCycleResetLL, listViewDurationTV, listViewDutyChip, listViewLocationTV, listViewNonCycleResetLL, listViewNotesTV, listViewOdometerTV, listViewRowNumTV, llViolationsWrapper, tvCycleHours, tvCycleResetRowNum, tvCycleResetStatus, tvCycleResetTimestamp, tvCycleText);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the identifier whose lookup returned null. getResourceName converts it to
        // a readable resource name for the exception text.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
