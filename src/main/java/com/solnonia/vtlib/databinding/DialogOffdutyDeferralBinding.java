/*
 * Binds the dialog_offduty_deferral layout: a LinearLayout root with cancel and save buttons, a
 * spinner and a time text view. Both inflate overloads end in bind, which looks up the four
 * children by id in a fixed order. bind builds the binding only when all four are present and
 * otherwise throws with the resource name of the first missing id. getRoot returns the root for
 * use as the dialog's content.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

public final class DialogOffdutyDeferralBinding {
  /**
   * Root of the layout; private, read through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton cancelDeferralBtn;

  @NonNull
  public final Spinner offDutyDeferralSpinner;

  @NonNull
  public final TextView offDutyDeferralTimeTv;

  @NonNull
  public final MaterialButton saveDeferralBtn;

  /**
   * Private so that a binding can't be created with unchecked views; bind checks each one first.
   */
  private DialogOffdutyDeferralBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton cancelDeferralBtn, @NonNull Spinner offDutyDeferralSpinner,
      @NonNull TextView offDutyDeferralTimeTv, @NonNull MaterialButton saveDeferralBtn) {
    this.rootView = rootView;
    this.cancelDeferralBtn = cancelDeferralBtn;
    this.offDutyDeferralSpinner = offDutyDeferralSpinner;
    this.offDutyDeferralTimeTv = offDutyDeferralTimeTv;
    this.saveDeferralBtn = saveDeferralBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOffdutyDeferralBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOffdutyDeferralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached during inflation, so this returns the layout root. Attaching, if
    // wanted, follows and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_offduty_deferral, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOffdutyDeferralBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so the first missing one can be named.
    int id;
    // Leaving by break means a lookup returned null; the final return means all four were found.
    missingId: {
      id = R.id.cancelDeferralBtn;
      MaterialButton cancelDeferralBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelDeferralBtn == null) {
        break missingId;
      }

      id = R.id.offDutyDeferralSpinner;
      // The generic lookup is cast to Spinner, so a view with this id of another type fails with a
      // ClassCastException.
      Spinner offDutyDeferralSpinner = ViewBindings.findChildViewById(rootView, id);
      if (offDutyDeferralSpinner == null) {
        break missingId;
      }

      id = R.id.offDutyDeferralTimeTv;
      TextView offDutyDeferralTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (offDutyDeferralTimeTv == null) {
        break missingId;
      }

      id = R.id.saveDeferralBtn;
      MaterialButton saveDeferralBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveDeferralBtn == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout.
      return new DialogOffdutyDeferralBinding((LinearLayout) rootView, cancelDeferralBtn,
          offDutyDeferralSpinner, offDutyDeferralTimeTv, saveDeferralBtn);
    }
    // Converts the id that failed into its resource name so the error points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
