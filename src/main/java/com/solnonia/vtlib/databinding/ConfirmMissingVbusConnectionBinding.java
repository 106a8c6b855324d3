/*
 * Binds the confirm_missing_vbus_connection layout: inflate inflates it and optionally attaches
 * it, then bind looks up the OK button, message and title under the root and wraps them with the
 * root, which also serves as the scroll view. A missing view throws.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

/**
 * Binds confirm_missing_vbus_connection, whose root ScrollView holds a title, a message and an OK
 * button.
 */
public final class ConfirmMissingVbusConnectionBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton okButton;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleView;

  /**
   * Private; instances come only from bind.
   */
  private ConfirmMissingVbusConnectionBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton okButton, @NonNull TextView messageView,
      @NonNull ScrollView scrollView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.messageView = messageView;
    this.scrollView = scrollView;
    this.titleView = titleView;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmMissingVbusConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmMissingVbusConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind gets the layout root itself rather than the parent;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.confirm_missing_vbus_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmMissingVbusConnectionBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the exception below names the first view not found.
    int id;
    // Any failed lookup breaks out of this block to the throw; only a full set reaches the return.
    missingId: {
      id = R.id.okButton;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // The root itself is the scroll view.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the layout root is not a ScrollView.
      return new ConfirmMissingVbusConnectionBinding((ScrollView) rootView, okButton, messageView,
          scrollView, titleView);
    }
    // getResourceName gives the full package:id/name form of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
