/*
 * Gives typed access to the views of the dialog_send_email layout, whose root is a LinearLayout.
 * The inflate overloads inflate that layout and pass its root to bind, and bind can also be called
 * on a root inflated elsewhere. bind looks up nine child views in a fixed order. It throws
 * NullPointerException naming the first id it cannot find, so an instance exists only when all
 * nine are present. The fields are public and final, so callers read the views straight from the
 * instance once it is built.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.evvivan.R;

public final class DialogSendEmailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonWrapper;

  @NonNull
  public final MaterialButton cancelBtn;

  @NonNull
  public final TextView commaHintTv;

  @NonNull
  public final TextInputEditText commentEt;

  @NonNull
  public final TextInputLayout commentWrapper;

  @NonNull
  public final TextInputEditText fromAddressEt;

  @NonNull
  public final TextInputLayout fromAddressWrapper;

  @NonNull
  public final MaterialButton okBtn;

  @NonNull
  public final TextInputEditText toAddressEt;

  private DialogSendEmailBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonWrapper,
      @NonNull MaterialButton cancelBtn, @NonNull TextView commaHintTv,
      @NonNull TextInputEditText commentEt, @NonNull TextInputLayout commentWrapper,
      @NonNull TextInputEditText fromAddressEt, @NonNull TextInputLayout fromAddressWrapper,
      @NonNull MaterialButton okBtn, @NonNull TextInputEditText toAddressEt) {
    this.rootView = rootView;
    this.buttonWrapper = buttonWrapper;
    this.cancelBtn = cancelBtn;
    this.commaHintTv = commaHintTv;
    this.commentEt = commentEt;
    this.commentWrapper = commentWrapper;
    this.fromAddressEt = fromAddressEt;
    this.fromAddressWrapper = fromAddressWrapper;
    this.okBtn = okBtn;
    this.toAddressEt = toAddressEt;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static DialogSendEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the returned view is the layout's own root. Attaching, if
    // requested, happens through addView below, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_send_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendEmailBinding bind(@NonNull View rootView) {
    int id;
    // findChildViewById searches the children of rootView and their descendants, not rootView
    // itself. It returns null when rootView is not a ViewGroup, which sends control straight to
    // the exception with the first id.
    missingId: {
      id = R.id.buttonWrapper;
      LinearLayout buttonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (buttonWrapper == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      MaterialButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.commaHintTv;
      TextView commaHintTv = ViewBindings.findChildViewById(rootView, id);
      if (commaHintTv == null) {
        break missingId;
      }

      id = R.id.commentEt;
      TextInputEditText commentEt = ViewBindings.findChildViewById(rootView, id);
      if (commentEt == null) {
        break missingId;
      }

      id = R.id.commentWrapper;
      TextInputLayout commentWrapper = ViewBindings.findChildViewById(rootView, id);
      if (commentWrapper == null) {
        break missingId;
      }

      id = R.id.fromAddressEt;
      TextInputEditText fromAddressEt = ViewBindings.findChildViewById(rootView, id);
      if (fromAddressEt == null) {
        break missingId;
      }

      id = R.id.fromAddressWrapper;
      TextInputLayout fromAddressWrapper = ViewBindings.findChildViewById(rootView, id);
      if (fromAddressWrapper == null) {
        break missingId;
      }

      id = R.id.okBtn;
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.toAddressEt;
      TextInputEditText toAddressEt = ViewBindings.findChildViewById(rootView, id);
      if (toAddressEt == null) {
        break missingId;
      }

      // The cast to LinearLayout relies on the layout's root element type; it is reached only once
      // every child has been found.
      return new DialogSendEmailBinding((LinearLayout) rootView, buttonWrapper, cancelBtn,
          commaHintTv, commentEt, commentWrapper, fromAddressEt, fromAddressWrapper, okBtn,
          toAddressEt);
    }
    // getResourceName turns the int id back into its package:type/name string, so the message
    // names, for example, cancelBtn rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
