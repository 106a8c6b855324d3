/*
 * Holds typed references to the views of the DVIR notes layout. inflate builds the tree and passes
 * it to bind, which finds eight children by id in a fixed order. bind builds the binding only if
 * all eight exist and otherwise throws, naming the first id not found. The root must be a
 * LinearLayout, and getRoot returns it.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solnonia.evvivan.R;

public final class HosPdfDvirNotesBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView initialPointNote;

  @NonNull
  public final TextView mechanicPointNote;

  @NonNull
  public final LinearLayout nameConditionLV;

  @NonNull
  public final TextView pointCondition;

  @NonNull
  public final TextView pointName;

  @NonNull
  public final TextView repairOrderNumber;

  @NonNull
  public final LinearLayout repairOrderNumberLV;

  @NonNull
  public final TextView reviewerPointNote;

  /**
   * Arguments are assigned by position. Several share the TextView type, so this order must match
   * the call in bind or views land in the wrong fields.
   */
  private HosPdfDvirNotesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView initialPointNote, @NonNull TextView mechanicPointNote,
      @NonNull LinearLayout nameConditionLV, @NonNull TextView pointCondition,
      @NonNull TextView pointName, @NonNull TextView repairOrderNumber,
      @NonNull LinearLayout repairOrderNumberLV, @NonNull TextView reviewerPointNote) {
    this.rootView = rootView;
    this.initialPointNote = initialPointNote;
    this.mechanicPointNote = mechanicPointNote;
    this.nameConditionLV = nameConditionLV;
    this.pointCondition = pointCondition;
    this.pointName = pointName;
    this.repairOrderNumber = repairOrderNumber;
    this.repairOrderNumberLV = repairOrderNumberLV;
    this.reviewerPointNote = reviewerPointNote;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HosPdfDvirNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and its layout_ attributes are not turned into
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HosPdfDvirNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Attaching by hand keeps the inflated root, not
    // the parent, as the view handed to bind. With attachToParent true, a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.hos_pdf_dvir_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HosPdfDvirNotesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // The id is stored before each lookup, so a break leaves it naming the missing view. For
    // example, if initialPointNote and mechanicPointNote are found but nameConditionLV is not, id
    // is R.id.nameConditionLV and the remaining five lookups are skipped.
    missingId: {
      id = R.id.initialPointNote;
      TextView initialPointNote = ViewBindings.findChildViewById(rootView, id);
      if (initialPointNote == null) {
        break missingId;
      }

      id = R.id.mechanicPointNote;
      TextView mechanicPointNote = ViewBindings.findChildViewById(rootView, id);
      if (mechanicPointNote == null) {
        break missingId;
      }

      id = R.id.nameConditionLV;
      LinearLayout nameConditionLV = ViewBindings.findChildViewById(rootView, id);
      if (nameConditionLV == null) {
        break missingId;
      }

      id = R.id.pointCondition;
      TextView pointCondition = ViewBindings.findChildViewById(rootView, id);
      if (pointCondition == null) {
        break missingId;
      }

      id = R.id.pointName;
      TextView pointName = ViewBindings.findChildViewById(rootView, id);
      if (pointName == null) {
        break missingId;
      }

      id = R.id.repairOrderNumber;
      TextView repairOrderNumber = ViewBindings.findChildViewById(rootView, id);
      if (repairOrderNumber == null) {
        break missingId;
      }

      id = R.id.repairOrderNumberLV;
      LinearLayout repairOrderNumberLV = ViewBindings.findChildViewById(rootView, id);
      if (repairOrderNumberLV == null) {
        break missingId;
      }

      id = R.id.reviewerPointNote;
      TextView reviewerPointNote = ViewBindings.findChildViewById(rootView, id);
      if (reviewerPointNote == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all eight lookups succeed. A root of
      // another type therefore throws ClassCastException only when every view exists.
      return new HosPdfDvirNotesBinding((LinearLayout) rootView, initialPointNote,
          mechanicPointNote, nameConditionLV, pointCondition, pointName, repairOrderNumber,
          repairOrderNumberLV, reviewerPointNote);
    }
    // id is always the first lookup that failed, and getResourceName expands it to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
