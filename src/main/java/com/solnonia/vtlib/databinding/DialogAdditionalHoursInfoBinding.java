/*
 * Gives typed access to the views of the dialog_additional_hours_info layout. inflate builds the
 * layout and passes its root to bind, which finds twelve child views by id and keeps them in final
 * fields. The lookups run in a fixed order inside a labelled block, so the first id that is absent
 * ends the search and its name goes into a NullPointerException. The root is cast to LinearLayout
 * and returned by getRoot.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

public final class DialogAdditionalHoursInfoBinding {
  /**
   * Outermost view of the layout; it is private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addedDrivingHoursTitle;

  @NonNull
  public final TextView addedOffDutyHoursTitle;

  @NonNull
  public final TextView addedOnDutyHoursTitle;

  @NonNull
  public final TextView addedSleeperHoursTitle;

  @NonNull
  public final TextView additionalHoursInfoTitle;

  @NonNull
  public final ListView additionalHoursLV;

  @NonNull
  public final MaterialButton adlHoursAddBtn;

  @NonNull
  public final MaterialButton adlOkBtn;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final TextView dateColumn;

  @NonNull
  public final LinearLayout missingLocColumn;

  @NonNull
  public final TextView totalAddedHoursColumn;

  /**
   * Private, so instances come only from bind, which has already found every view it passes here.
   */
  private DialogAdditionalHoursInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addedDrivingHoursTitle, @NonNull TextView addedOffDutyHoursTitle,
      @NonNull TextView addedOnDutyHoursTitle, @NonNull TextView addedSleeperHoursTitle,
      @NonNull TextView additionalHoursInfoTitle, @NonNull ListView additionalHoursLV,
      @NonNull MaterialButton adlHoursAddBtn, @NonNull MaterialButton adlOkBtn,
      @NonNull LinearLayout buttonBar, @NonNull TextView dateColumn,
      @NonNull LinearLayout missingLocColumn, @NonNull TextView totalAddedHoursColumn) {
    this.rootView = rootView;
    this.addedDrivingHoursTitle = addedDrivingHoursTitle;
    this.addedOffDutyHoursTitle = addedOffDutyHoursTitle;
    this.addedOnDutyHoursTitle = addedOnDutyHoursTitle;
    this.addedSleeperHoursTitle = addedSleeperHoursTitle;
    this.additionalHoursInfoTitle = additionalHoursInfoTitle;
    this.additionalHoursLV = additionalHoursLV;
    this.adlHoursAddBtn = adlHoursAddBtn;
    this.adlOkBtn = adlOkBtn;
    this.buttonBar = buttonBar;
    this.dateColumn = dateColumn;
    this.missingLocColumn = missingLocColumn;
    this.totalAddedHoursColumn = totalAddedHoursColumn;
  }

  /**
   * Returns the same view object that was given to bind, already typed as LinearLayout.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdditionalHoursInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout parameters. The call
    // then returns the layout's own root, not the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.dialog_additional_hours_info, parent, false);
    if (attachToParent) {
      // Attaching happens here only when asked, and it needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a view inflated from this layout. If another layout's root is passed, the first absent
   * id raises a NullPointerException. If every id is present but the root is not a LinearLayout,
   * the cast at the end raises a ClassCastException.
   */
  @NonNull
  public static DialogAdditionalHoursInfoBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so the first missing one can be named.
    int id;
    // Each break leaves this block with id still holding the view that was not found and skips the
    // constructor. The block can't fall through, because its last statement returns.
    missingId: {
      id = R.id.addedDrivingHoursTitle;
      // findChildViewById looks below rootView and gives null when no child has this id, which is
      // what the check after it tests.
      TextView addedDrivingHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedDrivingHoursTitle == null) {
        break missingId;
      }

      id = R.id.addedOffDutyHoursTitle;
      TextView addedOffDutyHoursTitle = ViewBindings.findChildViewById(rootView, id);
      if (addedOffDutyHoursTitle == null) {
        break missingId;
      }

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

      id = R.id.additionalHoursInfoTitle;
      TextView additionalHoursInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursInfoTitle == null) {
        break missingId;
      }

      id = R.id.additionalHoursLV;
      ListView additionalHoursLV = ViewBindings.findChildViewById(rootView, id);
      if (additionalHoursLV == null) {
        break missingId;
      }

      id = R.id.adlHoursAddBtn;
      MaterialButton adlHoursAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (adlHoursAddBtn == null) {
        break missingId;
      }

      id = R.id.adlOkBtn;
      MaterialButton adlOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (adlOkBtn == null) {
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

      id = R.id.totalAddedHoursColumn;
      TextView totalAddedHoursColumn = ViewBindings.findChildViewById(rootView, id);
      if (totalAddedHoursColumn == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast assumes the layout's root element
      // is a LinearLayout.
      return new DialogAdditionalHoursInfoBinding((LinearLayout) rootView, addedDrivingHoursTitle,
          addedOffDutyHoursTitle, addedOnDutyHoursTitle, addedSleeperHoursTitle,
          additionalHoursInfoTitle, additionalHoursLV, adlHoursAddBtn, adlOkBtn, buttonBar,
          dateColumn, missingLocColumn, totalAddedHoursColumn);
    }
    // Turns the numeric id into its full resource name, so the message names the view the layout
    // lacks rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, because every public field is declared
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
