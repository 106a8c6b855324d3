/*
 * Holds typed references to the views of the dialog_reassign_driving_time layout, so callers do
 * not repeat view lookups. A caller gets an instance in one of two ways: either inflate overload
 * inflates the layout and hands its root to bind, or the caller passes an already inflated root
 * straight to bind. bind resolves all eight child views by id and builds the instance only when
 * every one is present. The fields are final, so the references stay fixed for the instance's
 * lifetime. getRoot returns the RelativeLayout that holds them all.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.evvivan.R;
import com.solnonia.vtlib.util.TextInputAutoCompleteTextView;

public final class DialogReassignDrivingTimeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton annotateIncorrectDrivingBtn;

  @NonNull
  public final Spinner driverSpinner;

  @NonNull
  public final TextInputAutoCompleteTextView noteET;

  @NonNull
  public final MaterialButton reassignCancelBtn;

  @NonNull
  public final LinearLayout reassignLL;

  @NonNull
  public final MaterialButton reassignOkBtn;

  @NonNull
  public final TextView reassignTitle;

  @NonNull
  public final TextInputLayout vehicleInputWrapper;

  private DialogReassignDrivingTimeBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton annotateIncorrectDrivingBtn, @NonNull Spinner driverSpinner,
      @NonNull TextInputAutoCompleteTextView noteET, @NonNull MaterialButton reassignCancelBtn,
      @NonNull LinearLayout reassignLL, @NonNull MaterialButton reassignOkBtn,
      @NonNull TextView reassignTitle, @NonNull TextInputLayout vehicleInputWrapper) {
    this.rootView = rootView;
    this.annotateIncorrectDrivingBtn = annotateIncorrectDrivingBtn;
    this.driverSpinner = driverSpinner;
    this.noteET = noteET;
    this.reassignCancelBtn = reassignCancelBtn;
    this.reassignLL = reassignLL;
    this.reassignOkBtn = reassignOkBtn;
    this.reassignTitle = reassignTitle;
    this.vehicleInputWrapper = vehicleInputWrapper;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static DialogReassignDrivingTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReassignDrivingTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which is
    // what bind needs; the parent still supplies layout params. When attachToParent is true,
    // parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_reassign_driving_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReassignDrivingTimeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id holding the view that was
    // missing; the label lets any failed check skip the constructor and fall through to the
    // exception.
    missingId: {
      id = R.id.annotateIncorrectDrivingBtn;
      MaterialButton annotateIncorrectDrivingBtn = ViewBindings.findChildViewById(rootView, id);
      if (annotateIncorrectDrivingBtn == null) {
        break missingId;
      }

      id = R.id.driverSpinner;
      Spinner driverSpinner = ViewBindings.findChildViewById(rootView, id);
      if (driverSpinner == null) {
        break missingId;
      }

      id = R.id.noteET;
      TextInputAutoCompleteTextView noteET = ViewBindings.findChildViewById(rootView, id);
      if (noteET == null) {
        break missingId;
      }

      id = R.id.reassignCancelBtn;
      MaterialButton reassignCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (reassignCancelBtn == null) {
        break missingId;
      }

      id = R.id.reassignLL;
      LinearLayout reassignLL = ViewBindings.findChildViewById(rootView, id);
      if (reassignLL == null) {
        break missingId;
      }

      id = R.id.reassignOkBtn;
      MaterialButton reassignOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (reassignOkBtn == null) {
        break missingId;
      }

      id = R.id.reassignTitle;
      TextView reassignTitle = ViewBindings.findChildViewById(rootView, id);
      if (reassignTitle == null) {
        break missingId;
      }

      id = R.id.vehicleInputWrapper;
      TextInputLayout vehicleInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (vehicleInputWrapper == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a missing child is reported before a
      // wrong root type would raise ClassCastException.
      return new DialogReassignDrivingTimeBinding((RelativeLayout) rootView,
          annotateIncorrectDrivingBtn, driverSpinner, noteET, reassignCancelBtn, reassignLL,
          reassignOkBtn, reassignTitle, vehicleInputWrapper);
    }
    // For example, if driverSpinner is absent, id still holds R.id.driverSpinner, and the message
    // ends with its resource name in the form package:id/driverSpinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
