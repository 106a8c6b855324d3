/*
 * Holds typed references to the views of a recap row layout whose root is a RelativeLayout. The
 * only factory, inflate with a parent and an attach flag, builds the row and passes it to bind;
 * bind can also be called on a row view that already exists. bind looks up eleven children in a
 * fixed order and builds the binding only when all are present. Otherwise it throws, naming the
 * first missing id.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.solnonia.evvivan.R;

public final class HosRecapRowItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so the layout may use any view class under this id without a cast failure
   * in bind.
   */
  @NonNull
  public final View currentDayBarView;

  @NonNull
  public final LinearLayout llRecapCycleReset;

  /**
   * A FlexboxLayout from the flexbox library despite its ll prefix, so calls that need a
   * LinearLayout will not compile against this field.
   */
  @NonNull
  public final FlexboxLayout llTotalHoursWorkPreviousDays;

  @NonNull
  public final LinearLayout rowDayContainer;

  @NonNull
  public final TextView tvRecapAvailableTime;

  @NonNull
  public final TextView tvRecapCycleReset;

  @NonNull
  public final TextView tvRecapDay;

  @NonNull
  public final TextView tvRecapGainTime;

  @NonNull
  public final TextView tvRecapHoursWorked;

  @NonNull
  public final TextView tvRecapLastDays;

  @NonNull
  public final TextView tvTotalHoursWorkPreviousDaysLabel;

  /**
   * Arguments are assigned by position. Most share the TextView type, so the order here must match
   * the call in bind.
   */
  private HosRecapRowItemBinding(@NonNull RelativeLayout rootView, @NonNull View currentDayBarView,
      @NonNull LinearLayout llRecapCycleReset, @NonNull FlexboxLayout llTotalHoursWorkPreviousDays,
      @NonNull LinearLayout rowDayContainer, @NonNull TextView tvRecapAvailableTime,
      @NonNull TextView tvRecapCycleReset, @NonNull TextView tvRecapDay,
      @NonNull TextView tvRecapGainTime, @NonNull TextView tvRecapHoursWorked,
      @NonNull TextView tvRecapLastDays, @NonNull TextView tvTotalHoursWorkPreviousDaysLabel) {
    this.rootView = rootView;
    this.currentDayBarView = currentDayBarView;
    this.llRecapCycleReset = llRecapCycleReset;
    this.llTotalHoursWorkPreviousDays = llTotalHoursWorkPreviousDays;
    this.rowDayContainer = rowDayContainer;
    this.tvRecapAvailableTime = tvRecapAvailableTime;
    this.tvRecapCycleReset = tvRecapCycleReset;
    this.tvRecapDay = tvRecapDay;
    this.tvRecapGainTime = tvRecapGainTime;
    this.tvRecapHoursWorked = tvRecapHoursWorked;
    this.tvRecapLastDays = tvRecapLastDays;
    this.tvTotalHoursWorkPreviousDaysLabel = tvTotalHoursWorkPreviousDaysLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or addView throws. With
   * attachToParent false, the row gets layout parameters built for parent but is not added to it,
   * and the caller adds it later.
   */
  @NonNull
  public static HosRecapRowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false, so the returned root is the row itself; inflating with true
    // would return parent instead.
    View root = inflater.inflate(R.layout.hos_recap_row_item, parent, false);
    if (attachToParent) {
      // Attached before bind runs, so if bind throws, the row stays inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HosRecapRowItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing view and skips the rest.
    // For example, if currentDayBarView and llRecapCycleReset are found but
    // llTotalHoursWorkPreviousDays is not, id is R.id.llTotalHoursWorkPreviousDays.
    missingId: {
      id = R.id.currentDayBarView;
      View currentDayBarView = ViewBindings.findChildViewById(rootView, id);
      if (currentDayBarView == null) {
        break missingId;
      }

      id = R.id.llRecapCycleReset;
      LinearLayout llRecapCycleReset = ViewBindings.findChildViewById(rootView, id);
      if (llRecapCycleReset == null) {
        break missingId;
      }

      id = R.id.llTotalHoursWorkPreviousDays;
      // The declared type picks the cast from the generic lookup. A view under this id that is not
      // a FlexboxLayout throws ClassCastException here rather than giving null.
      FlexboxLayout llTotalHoursWorkPreviousDays = ViewBindings.findChildViewById(rootView, id);
      if (llTotalHoursWorkPreviousDays == null) {
        break missingId;
      }

      id = R.id.rowDayContainer;
      LinearLayout rowDayContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowDayContainer == null) {
        break missingId;
      }

      id = R.id.tvRecapAvailableTime;
      TextView tvRecapAvailableTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecapAvailableTime == null) {
        break missingId;
      }

      id = R.id.tvRecapCycleReset;
      TextView tvRecapCycleReset = ViewBindings.findChildViewById(rootView, id);
      if (tvRecapCycleReset == null) {
        break missingId;
      }

      id = R.id.tvRecapDay;
      TextView tvRecapDay = ViewBindings.findChildViewById(rootView, id);
      if (tvRecapDay == null) {
        break missingId;
      }

      id = R.id.tvRecapGainTime;
      TextView tvRecapGainTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecapGainTime == null) {
        break missingId;
      }

      id = R.id.tvRecapHoursWorked;
      TextView tvRecapHoursWorked = ViewBindings.findChildViewById(rootView, id);
      if (tvRecapHoursWorked == null) {
        break missingId;
      }

      id = R.id.tvRecapLastDays;
      TextView tvRecapLastDays = ViewBindings.findChildViewById(rootView, id);
      if (tvRecapLastDays == null) {
        break missingId;
      }

      id = R.id.tvTotalHoursWorkPreviousDaysLabel;
      TextView tvTotalHoursWorkPreviousDaysLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalHoursWorkPreviousDaysLabel == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all eleven lookups succeed. A root of
      // another type therefore throws ClassCastException here and never produces a missing-view
      // message.
      return new HosRecapRowItemBinding((RelativeLayout) rootView, currentDayBarView,
          llRecapCycleReset, llTotalHoursWorkPreviousDays, rowDayContainer, tvRecapAvailableTime,
          tvRecapCycleReset, tvRecapDay, tvRecapGainTime, tvRecapHoursWorked, tvRecapLastDays,
          tvTotalHoursWorkPreviousDaysLabel);
    }
    // Only reached by a break, so id is the first lookup that returned null. getResourceName gives
    // its full package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
