/*
 * Binds the views of the dialog_sync layout: two RelativeLayout containers, two
 * LinearProgressIndicator bars, five TextViews and one MaterialButton, all under a LinearLayout
 * root. inflate creates the layout and defers to bind. bind resolves the ten child views one by
 * one and either builds the instance from all of them or throws for the first id it cannot find.
 * Several ids are snake case while their fields are camel case; for example, tv_account_progress
 * is held as tvAccountProgress. A renamed id in the layout must therefore be matched by the R.id
 * reference in bind, not by the field name.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.solnonia.evvivan.R;

public final class DialogSyncBinding {
  /**
   * Exposed through getRoot and typed as LinearLayout because bind casts the incoming root to that
   * class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout containerAccountProgress;

  @NonNull
  public final RelativeLayout containerObjectProgress;

  @NonNull
  public final LinearProgressIndicator progressAccount;

  @NonNull
  public final LinearProgressIndicator progressObject;

  @NonNull
  public final MaterialButton syncCancleBtn;

  @NonNull
  public final TextView syncDialogTitle;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountProgress;

  @NonNull
  public final TextView tvObject;

  @NonNull
  public final TextView tvObjectProgress;

  private DialogSyncBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout containerAccountProgress,
      @NonNull RelativeLayout containerObjectProgress,
      @NonNull LinearProgressIndicator progressAccount,
      @NonNull LinearProgressIndicator progressObject,
      @NonNull MaterialButton syncCancleBtn, @NonNull TextView syncDialogTitle,
      @NonNull TextView tvAccount, @NonNull TextView tvAccountProgress, @NonNull TextView tvObject,
      @NonNull TextView tvObjectProgress) {
    this.rootView = rootView;
    this.containerAccountProgress = containerAccountProgress;
    this.containerObjectProgress = containerObjectProgress;
    this.progressAccount = progressAccount;
    this.progressObject = progressObject;
    this.syncCancleBtn = syncCancleBtn;
    this.syncDialogTitle = syncDialogTitle;
    this.tvAccount = tvAccount;
    this.tvAccountProgress = tvAccountProgress;
    this.tvObject = tvObject;
    this.tvObjectProgress = tvObjectProgress;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root has no parent.
   */
  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's root, which bind
    // casts; the parent only contributes layout params here.
    View root = inflater.inflate(R.layout.dialog_sync, parent, false);
    // A true flag with a null parent ends in NullPointerException at addView, so callers that
    // attach must supply the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSyncBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup so that, after a break, it still names the failing view.
    // For example, if tv_object is absent, the first seven lookups succeed, id is left at
    // R.id.tv_object, and tv_object_progress is never searched for.
    missingId: {
      id = R.id.container_account_progress;
      RelativeLayout containerAccountProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerAccountProgress == null) {
        break missingId;
      }

      id = R.id.container_object_progress;
      RelativeLayout containerObjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (containerObjectProgress == null) {
        break missingId;
      }

      id = R.id.progress_account;
      LinearProgressIndicator progressAccount = ViewBindings.findChildViewById(rootView, id);
      if (progressAccount == null) {
        break missingId;
      }

      id = R.id.progress_object;
      LinearProgressIndicator progressObject = ViewBindings.findChildViewById(rootView, id);
      if (progressObject == null) {
        break missingId;
      }

      id = R.id.syncCancleBtn;
      MaterialButton syncCancleBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncCancleBtn == null) {
        break missingId;
      }

      id = R.id.syncDialogTitle;
      TextView syncDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (syncDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_account;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tv_account_progress;
      TextView tvAccountProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountProgress == null) {
        break missingId;
      }

      id = R.id.tv_object;
      TextView tvObject = ViewBindings.findChildViewById(rootView, id);
      if (tvObject == null) {
        break missingId;
      }

      id = R.id.tv_object_progress;
      TextView tvObjectProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvObjectProgress == null) {
        break missingId;
      }

      // Argument order must match the private constructor, which takes the two containers, the two
      // bars, the button, the title and then the four text views.
      return new DialogSyncBinding((LinearLayout) rootView, containerAccountProgress,
          containerObjectProgress, progressAccount, progressObject, syncCancleBtn, syncDialogTitle,
          tvAccount, tvAccountProgress, tvObject, tvObjectProgress);
    }
    // Only reached through a break; the resource name turns the int id into a readable
    // package:id/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
