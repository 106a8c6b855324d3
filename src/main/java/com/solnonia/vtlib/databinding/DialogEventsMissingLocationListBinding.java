/*
 * Binds the dialog_events_missing_location_list layout, whose root is a RelativeLayout, to nine
 * typed fields. inflate creates the view tree and hands its root to bind. bind looks each child up
 * by id in declaration order and builds the binding only if all nine are found. Otherwise it names
 * the first missing id in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

public final class DialogEventsMissingLocationListBinding {
  /**
   * Root of the inflated tree, typed as RelativeLayout and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addedOnDutyHoursTitle;

  @NonNull
  public final TextView addedSleeperHoursTitle;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView dateColumn;

  @NonNull
  public final LinearLayout missingLocColumn;

  @NonNull
  public final MaterialButton missingLocationsBtn;

  @NonNull
  public final MaterialButton missingLocationsCancelBtn;

  /**
   * Despite its name this is a RecyclerView, so it needs an adapter and a layout manager rather
   * than a list adapter.
   */
  @NonNull
  public final RecyclerView missingLocationsLV;

  @NonNull
  public final TextView missingLocationsTV;

  /**
   * Only bind calls this, after checking each view against null.
   */
  private DialogEventsMissingLocationListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addedOnDutyHoursTitle, @NonNull TextView addedSleeperHoursTitle,
      @NonNull LinearLayout buttonBar, @NonNull TextView dateColumn,
      @NonNull LinearLayout missingLocColumn, @NonNull MaterialButton missingLocationsBtn,
      @NonNull MaterialButton missingLocationsCancelBtn, @NonNull RecyclerView missingLocationsLV,
      @NonNull TextView missingLocationsTV) {
    this.rootView = rootView;
    this.addedOnDutyHoursTitle = addedOnDutyHoursTitle;
    this.addedSleeperHoursTitle = addedSleeperHoursTitle;
    this.buttonBar = buttonBar;
    this.dateColumn = dateColumn;
    this.missingLocColumn = missingLocColumn;
    this.missingLocationsBtn = missingLocationsBtn;
    this.missingLocationsCancelBtn = missingLocationsCancelBtn;
    this.missingLocationsLV = missingLocationsLV;
    this.missingLocationsTV = missingLocationsTV;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEventsMissingLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters, with attaching turned off, so the returned
    // view is the layout's root and bind gets the right tree.
    View root = inflater.inflate(R.layout.dialog_events_missing_location_list, parent, false);
    if (attachToParent) {
      // Attaches the new root when the caller asks; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEventsMissingLocationListBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so the first missing one can be named.
    int id;
    // A break exits the labelled block with id naming the failed lookup. The block itself ends in
    // a return, so code after it runs only on failure.
    missingId: {
      id = R.id.addedOnDutyHoursTitle;
      TextView addedOnDutyHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedOnDutyHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedSleeperHoursTitle;
      TextView addedSleeperHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedSleeperHoursTitle == null) {
        break missingId;
      }

      id = R.id.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.dateColumn;
      TextView dateColumn = ViewBindings.findChildViewById(rootView, id);
      if (dateColumn == null) {
        break missingId;
      }

      id = R.id.missingLocColumn;
      LinearLayout missingLocColumn = ViewBindings.findChildViewById(rootView, id);
      if (missingLocColumn == null) {
        break missingId;
      }

      id = R.id.missingLocationsBtn;
      MaterialButton missingLocationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsBtn == null) {
        break missingId;
      }

      id = R.id.missingLocationsCancelBtn;
      MaterialButton missingLocationsCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsCancelBtn == null) {
        break missingId;
      }

      id = R.id.missingLocationsLV;
      // Cast through the generic lookup, so a view with this id that is not a RecyclerView fails
      // here with a ClassCastException, not with the missing-view message.
      RecyclerView missingLocationsLV = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsLV == null) {
        break missingId;
      }

      id = R.id.missingLocationsTV;
      TextView missingLocationsTV = ViewBindings.findChildViewById(rootView, id);
      if (missingLocationsTV == null) {
        break missingId;
      }

      // All nine lookups succeeded; the root is cast to RelativeLayout for the private field.
      return new DialogEventsMissingLocationListBinding((RelativeLayout) rootView,
          addedOnDutyHoursTitle, addedSleeperHoursTitle, buttonBar, dateColumn, missingLocColumn,
          missingLocationsBtn, missingLocationsCancelBtn, missingLocationsLV, missingLocationsTV);
    }
    // Resolves the failed id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
