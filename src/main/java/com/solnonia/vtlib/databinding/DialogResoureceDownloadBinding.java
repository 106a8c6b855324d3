/*
 * Binds dialog_resourece_download: inflate inflates the layout and optionally attaches it to a
 * parent, and bind finds the media RecyclerView and OK button under the ScrollView root, throwing
 * if either is absent.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

/**
 * Binds dialog_resourece_download, a ScrollView with the media list and an OK button.
 */
public final class DialogResoureceDownloadBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView mediaRecyclerView;

  @NonNull
  public final MaterialButton okButton;

  private DialogResoureceDownloadBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView mediaRecyclerView, @NonNull MaterialButton okButton) {
    this.rootView = rootView;
    this.mediaRecyclerView = mediaRecyclerView;
    this.okButton = okButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResoureceDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResoureceDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps root as the layout's own root for bind; a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_resourece_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResoureceDownloadBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so the failure message names whichever view was missing first,
    // media list before OK button.
    int id;
    missingId: {
      id = R.id.mediaRecyclerView;
      RecyclerView mediaRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mediaRecyclerView == null) {
        break missingId;
      }

      id = R.id.okButton;
      MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root must be a ScrollView, or the cast throws ClassCastException.
      return new DialogResoureceDownloadBinding((ScrollView) rootView, mediaRecyclerView, okButton);
    }
    // Reached only by break; thrown as NullPointerException with the id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
