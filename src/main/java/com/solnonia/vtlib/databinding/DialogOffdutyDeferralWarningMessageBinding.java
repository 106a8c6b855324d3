/*
 * Binds the dialog_offduty_deferral_warning_message layout: a title, two message texts and an OK
 * button in a LinearLayout root. The inflate overloads create the tree and call bind. bind
 * resolves each child by id, in the same order as the fields, inside a labelled block. A null
 * result breaks out and leads to a NullPointerException naming that id. When every lookup
 * succeeds, bind returns the binding.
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

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

public final class DialogOffdutyDeferralWarningMessageBinding {
  /**
   * Root view, typed LinearLayout, reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView canOffDutyDeferralMessageToday;

  @NonNull
  public final TextView canOffDutyDeferralMessageYesterday;

  @NonNull
  public final TextView canOffDutyDeferralTitle;

  @NonNull
  public final MaterialButton okBtn;

  /**
   * Only bind calls this, once all four views have been found.
   */
  private DialogOffdutyDeferralWarningMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView canOffDutyDeferralMessageToday,
      @NonNull TextView canOffDutyDeferralMessageYesterday,
      @NonNull TextView canOffDutyDeferralTitle, @NonNull MaterialButton okBtn) {
    this.rootView = rootView;
    this.canOffDutyDeferralMessageToday = canOffDutyDeferralMessageToday;
    this.canOffDutyDeferralMessageYesterday = canOffDutyDeferralMessageYesterday;
    this.canOffDutyDeferralTitle = canOffDutyDeferralTitle;
    this.okBtn = okBtn;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOffdutyDeferralWarningMessageBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without container layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOffdutyDeferralWarningMessageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root, which bind needs. Attaching
    // is done separately only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.dialog_offduty_deferral_warning_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOffdutyDeferralWarningMessageBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so the first missing one can be named.
    int id;
    // A break here carries id out of the block, so the code after it knows which view was missing.
    missingId: {
      id = R.id.canOffDutyDeferralMessageToday;
      TextView canOffDutyDeferralMessageToday = ViewBindings.findChildViewById(rootView, id);
      if (canOffDutyDeferralMessageToday == null) {
        break missingId;
      }

      id = R.id.canOffDutyDeferralMessageYesterday;
      TextView canOffDutyDeferralMessageYesterday = ViewBindings.findChildViewById(rootView, id);
      if (canOffDutyDeferralMessageYesterday == null) {
        break missingId;
      }

      id = R.id.canOffDutyDeferralTitle;
      TextView canOffDutyDeferralTitle = ViewBindings.findChildViewById(rootView, id);
      if (canOffDutyDeferralTitle == null) {
        break missingId;
      }

      // okBtn shares its id name with the button in DialogMessageBinding, but each binding looks
      // it up only within its own root.
      id = R.id.okBtn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // Reached only after all four lookups return views; the root is cast to LinearLayout.
      return new DialogOffdutyDeferralWarningMessageBinding((LinearLayout) rootView,
          canOffDutyDeferralMessageToday, canOffDutyDeferralMessageYesterday,
          canOffDutyDeferralTitle, okBtn);
    }
    // getResourceName gives the full name of the failed id, so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, because every field of the binding is declared non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
