/*
 * Holds direct references to the views of one inflated limit row item. inflate builds the view
 * tree from R.layout.limit_row_item and passes its root to bind. bind looks up five child views by
 * id and stores them with the root in final fields. A binding is either fully populated or not
 * created at all, because bind throws when any view is missing.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.solnonia.evvivan.R;

public final class LimitRowItemBinding {
    public final TextView availableHoursTv;
    public final View currentDayBarView;
    public final TextView operatingZoneLimitTv;
    public final FlexboxLayout rowContainer;
    private final RelativeLayout rootView;
    public final TextView titleTv;

    private LimitRowItemBinding(RelativeLayout rootView, TextView availableHoursTv, View currentDayBarView, TextView operatingZoneLimitTv, FlexboxLayout rowContainer, TextView titleTv) {
        this.rootView = rootView;
        this.availableHoursTv = availableHoursTv;
        this.currentDayBarView = currentDayBarView;
        this.operatingZoneLimitTv = operatingZoneLimitTv;
        this.rowContainer = rowContainer;
        this.titleTv = titleTv;
    }

    /**
     * Returns the view that was passed to bind, which bind already cast to RelativeLayout.
     */
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with attachToParent fixed at false, so viewGroup (when not null) only supplies
     * layout params, and then calls addView itself when asked. viewGroup therefore must not be
     * null when attachToParent is true.
     */
    public static LimitRowItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflated = layoutInflater.inflate(R.layout.limit_row_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflated);
        }
        return bind(inflated);
    }

    /**
     * Looks up the children in the order shown and stops at the first null. For example, if
     * availableHoursTv is found but currentDayBarView is not, id still holds
     * R.id.currentDayBarView, so the exception names that view and the remaining ids are never
     * checked. A child of another type, or a root that is not a RelativeLayout, fails its cast
     * with ClassCastException instead.
     */
    public static LimitRowItemBinding bind(View view) {
        // Tracks the id currently being looked up so a missing view can be reported by name
        int id = R.id.availableHoursTv;
        TextView availableHoursTv = (TextView) ViewBindings.findChildViewById(view, id);
        if (availableHoursTv != null) {
            id = R.id.currentDayBarView;
            View currentDayBarView = ViewBindings.findChildViewById(view, id);
            if (currentDayBarView != null) {
                id = R.id.operatingZoneLimitTv;
                TextView operatingZoneLimitTv = (TextView) ViewBindings.findChildViewById(view, id);
                if (operatingZoneLimitTv != null) {
                    id = R.id.rowContainer;
                    FlexboxLayout rowContainer = (FlexboxLayout) ViewBindings.findChildViewById(view, id);
                    if (rowContainer != null) {
                        id = R.id.titleTv;
                        TextView titleTv = (TextView) ViewBindings.findChildViewById(view, id);
                        if (titleTv != null) {
                            return new LimitRowItemBinding((RelativeLayout) view, availableHoursTv, currentDayBarView, operatingZoneLimitTv, rowContainer, titleTv);
                        }
                    }
                }
            }
        }
        // This is reached only after a lookup returned null. getResourceName turns the numeric id
        // into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
