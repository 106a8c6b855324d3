/*
 * Wraps an already-inflated signature block whose root is a LinearLayout, exposing its date,
 * image, label and name views as typed fields. The only factory is bind, which looks up each child
 * by id and either builds the binding or throws. HosPdfDvirFinishLayoutBinding calls it three
 * times, once for each signature block.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.solnonia.evvivan.R;

public final class DvirSignatureTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView driverSignatureDateTV;

  @NonNull
  public final ImageView dvirSignatureIv;

  @NonNull
  public final TextView signatureLabelTv;

  @NonNull
  public final TextView signatureNameTV;

  private DvirSignatureTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView driverSignatureDateTV, @NonNull ImageView dvirSignatureIv,
      @NonNull TextView signatureLabelTv, @NonNull TextView signatureNameTV) {
    this.rootView = rootView;
    this.driverSignatureDateTV = driverSignatureDateTV;
    this.dvirSignatureIv = dvirSignatureIv;
    this.signatureLabelTv = signatureLabelTv;
    this.signatureNameTV = signatureNameTV;
  }

  @NonNull
  public static DvirSignatureTemplateBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block while id still holds that view's resource
    // id, so the throw can name it. Reaching the return means all four views were found.
    missingId: {
      id = R.id.driverSignatureDateTV;
      TextView driverSignatureDateTV = ViewBindings.findChildViewById(rootView, id);
      if (driverSignatureDateTV == null) {
        break missingId;
      }

      id = R.id.dvirSignatureIv;
      ImageView dvirSignatureIv = ViewBindings.findChildViewById(rootView, id);
      if (dvirSignatureIv == null) {
        break missingId;
      }

      id = R.id.signatureLabelTv;
      TextView signatureLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (signatureLabelTv == null) {
        break missingId;
      }

      id = R.id.signatureNameTV;
      TextView signatureNameTV = ViewBindings.findChildViewById(rootView, id);
      if (signatureNameTV == null) {
        break missingId;
      }

      // The cast needs the root itself to be a LinearLayout; any other root type fails here with
      // ClassCastException instead.
      return new DvirSignatureTemplateBinding((LinearLayout) rootView, driverSignatureDateTV,
          dvirSignatureIv, signatureLabelTv, signatureNameTV);
    }
    // getResourceName turns the int id into a readable package:id/name string for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
