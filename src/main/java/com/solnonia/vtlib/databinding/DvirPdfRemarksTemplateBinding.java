/*
 * Binds the two TextViews of a remarks block whose root is a LinearLayout; it offers only bind, so
 * the block must already be inflated before it is passed in.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.solnonia.evvivan.R;

public final class DvirPdfRemarksTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dvirRemarkLabel;

  @NonNull
  public final TextView remarksTv;

  private DvirPdfRemarksTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dvirRemarkLabel, @NonNull TextView remarksTv) {
    this.rootView = rootView;
    this.dvirRemarkLabel = dvirRemarkLabel;
    this.remarksTv = remarksTv;
  }

  @NonNull
  public static DvirPdfRemarksTemplateBinding bind(@NonNull View rootView) {
    int id;
    // If dvirRemarkLabel is missing, id still holds its id, the exception names it, and remarksTv
    // is never looked up.
    missingId: {
      id = R.id.dvirRemarkLabel;
      TextView dvirRemarkLabel = ViewBindings.findChildViewById(rootView, id);
      if (dvirRemarkLabel == null) {
        break missingId;
      }

      id = R.id.remarksTv;
      TextView remarksTv = ViewBindings.findChildViewById(rootView, id);
      if (remarksTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both lookups succeed, so a missing view is
      // reported first.
      return new DvirPdfRemarksTemplateBinding((LinearLayout) rootView, dvirRemarkLabel, remarksTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
