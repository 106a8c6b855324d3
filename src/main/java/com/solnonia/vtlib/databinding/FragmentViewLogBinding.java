/*
 * Gives typed access to the view-log layout's widgets, with a CoordinatorLayout as root. inflate
 * creates the hierarchy and optionally attaches it to a parent, then bind fetches every required
 * id through find and hands the views to the constructor together. The instance then keeps fixed
 * references into that single hierarchy, and getRoot returns the CoordinatorLayout for use as a
 * screen's view. A missing id aborts binding with an exception that names it.
 */
package com.solnonia.vtlib.databinding;

import com.solnonia.evvivan.R;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.chip.ChipGroup;
import com.solnonia.drivertraq.grid.GridView;

public final class FragmentViewLogBinding implements ViewBinding {
  /**
   * Same object bind was given, cast to CoordinatorLayout.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ChipGroup chipGroupCoDrivers;

  @NonNull
  public final ChipGroup chipGroupExceptions;

  @NonNull
  public final TextView cycleTV;

  @NonNull
  public final FloatingActionButton fabCanDeferOffDutyHoursButton;

  @NonNull
  public final FloatingActionButton fabChangeCurrentDutyButton;

  @NonNull
  public final FloatingActionButton fabCreateDutyButton;

  @NonNull
  public final FloatingActionButton fabExceptionButton;

  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabRemarkButton;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView headerMileageLabel;

  @NonNull
  public final LinearLayout historyEditLegendsLL;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout llCoDrivers;

  @NonNull
  public final LinearLayout llExceptions;

  @NonNull
  public final LinearLayout llListView;

  @NonNull
  public final LinearLayout llViolationsParent;

  @NonNull
  public final LinearLayout llViolationsWrapper;

  @NonNull
  public final TextView puYmLegendTv;

  @NonNull
  public final AppCompatCheckBox showAllEventsCheckbox;

  @NonNull
  public final TextView startHourTV;

  @NonNull
  public final TextView tvOffDutyDeferral;

  @NonNull
  public final TextView viewLogDateTV;

  @NonNull
  public final ImageButton viewLogLeftArrowIB;

  @NonNull
  public final ImageButton viewLogRightArrowIB;

  /**
   * Assigns each argument to its field and nothing more; the lookups and the check for missing
   * views happen only in bind.
   */
  public FragmentViewLogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ChipGroup chipGroupCoDrivers, @NonNull ChipGroup chipGroupExceptions,
      @NonNull TextView cycleTV, @NonNull FloatingActionButton fabCanDeferOffDutyHoursButton,
      @NonNull FloatingActionButton fabChangeCurrentDutyButton,
      @NonNull FloatingActionButton fabCreateDutyButton,
      @NonNull FloatingActionButton fabExceptionButton, @NonNull FloatingActionMenu fabMenu,
      @NonNull FloatingActionButton fabRemarkButton, @NonNull GridView gridView,
      @NonNull TextView headerMileageLabel, @NonNull LinearLayout historyEditLegendsLL,
      @NonNull RecyclerView list, @NonNull LinearLayout llCoDrivers,
      @NonNull LinearLayout llExceptions, @NonNull LinearLayout llListView,
      @NonNull LinearLayout llViolationsParent, @NonNull LinearLayout llViolationsWrapper,
      @NonNull TextView puYmLegendTv, @NonNull AppCompatCheckBox showAllEventsCheckbox,
      @NonNull TextView startHourTV, @NonNull TextView tvOffDutyDeferral,
      @NonNull TextView viewLogDateTV, @NonNull ImageButton viewLogLeftArrowIB,
      @NonNull ImageButton viewLogRightArrowIB) {
    this.rootView = rootView;
    this.chipGroupCoDrivers = chipGroupCoDrivers;
    this.chipGroupExceptions = chipGroupExceptions;
    this.cycleTV = cycleTV;
    this.fabCanDeferOffDutyHoursButton = fabCanDeferOffDutyHoursButton;
    this.fabChangeCurrentDutyButton = fabChangeCurrentDutyButton;
    this.fabCreateDutyButton = fabCreateDutyButton;
    this.fabExceptionButton = fabExceptionButton;
    this.fabMenu = fabMenu;
    this.fabRemarkButton = fabRemarkButton;
    this.gridView = gridView;
    this.headerMileageLabel = headerMileageLabel;
    this.historyEditLegendsLL = historyEditLegendsLL;
    this.list = list;
    this.llCoDrivers = llCoDrivers;
    this.llExceptions = llExceptions;
    this.llListView = llListView;
    this.llViolationsParent = llViolationsParent;
    this.llViolationsWrapper = llViolationsWrapper;
    this.puYmLegendTv = puYmLegendTv;
    this.showAllEventsCheckbox = showAllEventsCheckbox;
    this.startHourTV = startHourTV;
    this.tvOffDutyDeferral = tvOffDutyDeferral;
    this.viewLogDateTV = viewLogDateTV;
    this.viewLogLeftArrowIB = viewLogLeftArrowIB;
    this.viewLogRightArrowIB = viewLogRightArrowIB;
  }

  /**
   * Returns the root stored at construction; it never changes afterwards.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Inflates with no container, so the layout_ attributes on the root are not turned into layout
     * params, and the caller must add the root to a parent itself.
     */
    public static FragmentViewLogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent, when given, supplies layout params during inflation; whether the root is added
     * to it is decided only by attachToParent.
     */
    public static FragmentViewLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Keeping attachToRoot false makes inflate return the layout's root, which bind needs;
        // with true it would return parent instead.
        View root = inflater.inflate(R.layout.fragment_view_log, parent, false);
        if (attachToParent) {
            // A null parent together with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        // If a lookup in bind fails after an attach, the root stays in parent.
        return bind(root);
    }

    /** Looks up each bound view by its id; a missing one fails with its id name. */
    public static FragmentViewLogBinding bind(View rootView) {
        // Each find throws at the first absent id, so later ids are not checked; e.g. if both list
        // and fabMenu were missing, the error would report fabMenu, which is looked up first.
        ChipGroup chipGroupCoDrivers = find(rootView, R.id.chipGroupCoDrivers);
        ChipGroup chipGroupExceptions = find(rootView, R.id.chipGroupExceptions);
        TextView cycleTV = find(rootView, R.id.cycleTV);
        FloatingActionButton fabCanDeferOffDutyHoursButton = find(rootView, R.id.fabCanDeferOffDutyHoursButton);
        FloatingActionButton fabChangeCurrentDutyButton = find(rootView, R.id.fabChangeCurrentDutyButton);
        FloatingActionButton fabCreateDutyButton = find(rootView, R.id.fabCreateDutyButton);
        FloatingActionButton fabExceptionButton = find(rootView, R.id.fabExceptionButton);
        FloatingActionMenu fabMenu = find(rootView, R.id.fabMenu);
        FloatingActionButton fabRemarkButton = find(rootView, R.id.fabRemarkButton);
        GridView gridView = find(rootView, R.id.gridView);
        TextView headerMileageLabel = find(rootView, R.id.headerMileageLabel);
        LinearLayout historyEditLegendsLL = find(rootView, R.id.historyEditLegendsLL);
        RecyclerView list = find(rootView, R.id.list);
        LinearLayout llCoDrivers = find(rootView, R.id.llCoDrivers);
        LinearLayout llExceptions = find(rootView, R.id.llExceptions);
        LinearLayout llListView = find(rootView, R.id.llListView);
        LinearLayout llViolationsParent = find(rootView, R.id.llViolationsParent);
        LinearLayout llViolationsWrapper = find(rootView, R.id.llViolationsWrapper);
        TextView puYmLegendTv = find(rootView, R.id.puYmLegendTv);
        AppCompatCheckBox showAllEventsCheckbox = find(rootView, R.id.showAllEventsCheckbox);
        TextView startHourTV = find(rootView, R.id.startHourTV);
        TextView tvOffDutyDeferral = find(rootView, R.id.tvOffDutyDeferral);
        TextView viewLogDateTV = find(rootView, R.id.viewLogDateTV);
        ImageButton viewLogLeftArrowIB = find(rootView, R.id.viewLogLeftArrowIB);
        ImageButton viewLogRightArrowIB = find(rootView, R.id.viewLogRightArrowIB);
        // The lookups can all succeed while the root is not a CoordinatorLayout, in which case
        // this cast throws ClassCastException.
        return new FragmentViewLogBinding((CoordinatorLayout) rootView, chipGroupCoDrivers, chipGroupExceptions, cycleTV, fabCanDeferOffDutyHoursButton, fabChangeCurrentDutyButton, fabCreateDutyButton, fabExceptionButton, fabMenu, fabRemarkButton, gridView, headerMileageLabel, historyEditLegendsLL, list, llCoDrivers, llExceptions, llListView, llViolationsParent, llViolationsWrapper, puYmLegendTv, showAllEventsCheckbox, startHourTV, tvOffDutyDeferral, viewLogDateTV, viewLogLeftArrowIB, viewLogRightArrowIB);
    }

    /**
     * Declared separately in each binding class with the same behavior; the caller's variable type
     * fixes T, and a view of another class under the id fails at that assignment with
     * ClassCastException.
     */
    private static <T extends View> T find(View rootView, int id) {
        // Only the root's descendants are searched; null means the id is absent from this
        // hierarchy.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // Reports the id by its package:id/name resource name, e.g. a missing
            // tvOffDutyDeferral shows as <package>:id/tvOffDutyDeferral.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
