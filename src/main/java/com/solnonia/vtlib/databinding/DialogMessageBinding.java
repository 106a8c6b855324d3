/*
 * Binds the dialog_message layout: a ScrollView root holding a title, a message text and an OK
 * button. The one-argument inflate delegates to the three-argument form, which inflates and then
 * calls bind. bind finds the three children by id and returns a binding, or throws with the name
 * of the first missing id.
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

public final class DialogMessageBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView messageDialogMessage;

  @NonNull
  public final TextView messageDialogTitle;

  @NonNull
  public final MaterialButton okBtn;

  /**
   * Private; bind is the only caller and supplies views it has already found.
   */
  private DialogMessageBinding(@NonNull ScrollView rootView, @NonNull TextView messageDialogMessage,
      @NonNull TextView messageDialogTitle, @NonNull MaterialButton okBtn) {
    this.rootView = rootView;
    this.messageDialogMessage = messageDialogMessage;
    this.messageDialogTitle = messageDialogTitle;
    this.okBtn = okBtn;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent and without attaching, so the root gets no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here even when the caller wants attaching, so the returned
    // view is the layout root; the addView below does the attaching.
    View root = inflater.inflate(R.layout.dialog_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so the first missing one can be named.
    int id;
    missingId: {
      id = R.id.messageDialogMessage;
      TextView messageDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (messageDialogMessage == null) {
        break missingId;
      }

      id = R.id.messageDialogTitle;
      TextView messageDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageDialogTitle == null) {
        break missingId;
      }

      id = R.id.okBtn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // The ScrollView cast succeeds only if the layout's root element is a ScrollView.
      return new DialogMessageBinding((ScrollView) rootView, messageDialogMessage,
          messageDialogTitle, okBtn);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
