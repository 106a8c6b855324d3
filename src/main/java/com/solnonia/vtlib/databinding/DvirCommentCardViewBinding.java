/*
 * Binds the views of a card whose root is a CardView and which holds an ImageView, a LinearLayout
 * and four TextViews. Only bind is offered, so the card is bound from a view that already exists;
 * DvirIssuesReportedTemplateBinding does this for each of its three cards. bind checks the
 * children in the order the fields are declared and throws NullPointerException naming the first
 * missing id.
 */
package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.solnonia.evvivan.R;

public final class DvirCommentCardViewBinding {
  /**
   * bind casts the given root to CardView, so any view passed in, including a card found inside
   * the issues template, must be a CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView dvirRepairStatus;

  @NonNull
  public final TextView inspectionCommentTv;

  @NonNull
  public final TextView inspectionDateTv;

  @NonNull
  public final TextView inspectorNameTv;

  @NonNull
  public final TextView lastDvirCondition;

  @NonNull
  public final LinearLayout repairStatusWrapper;

  private DvirCommentCardViewBinding(@NonNull CardView rootView, @NonNull ImageView dvirRepairStatus,
      @NonNull TextView inspectionCommentTv, @NonNull TextView inspectionDateTv,
      @NonNull TextView inspectorNameTv, @NonNull TextView lastDvirCondition,
      @NonNull LinearLayout repairStatusWrapper) {
    this.rootView = rootView;
    this.dvirRepairStatus = dvirRepairStatus;
    this.inspectionCommentTv = inspectionCommentTv;
    this.inspectionDateTv = inspectionDateTv;
    this.inspectorNameTv = inspectorNameTv;
    this.lastDvirCondition = lastDvirCondition;
    this.repairStatusWrapper = repairStatusWrapper;
  }

  /**
   * Returns the CardView passed to bind, letting a parent binding reach the card itself through
   * the nested binding.
   */
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirCommentCardViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves id naming the missing view. For example, a
    // card without inspectorNameTv fails at the fourth check, and lastDvirCondition and
    // repairStatusWrapper are never looked up.
    missingId: {
      id = R.id.dvirRepairStatus;
      ImageView dvirRepairStatus = ViewBindings.findChildViewById(rootView, id);
      if (dvirRepairStatus == null) {
        break missingId;
      }

      id = R.id.inspectionCommentTv;
      TextView inspectionCommentTv = ViewBindings.findChildViewById(rootView, id);
      if (inspectionCommentTv == null) {
        break missingId;
      }

      id = R.id.inspectionDateTv;
      TextView inspectionDateTv = ViewBindings.findChildViewById(rootView, id);
      if (inspectionDateTv == null) {
        break missingId;
      }

      id = R.id.inspectorNameTv;
      TextView inspectorNameTv = ViewBindings.findChildViewById(rootView, id);
      if (inspectorNameTv == null) {
        break missingId;
      }

      id = R.id.lastDvirCondition;
      TextView lastDvirCondition = ViewBindings.findChildViewById(rootView, id);
      if (lastDvirCondition == null) {
        break missingId;
      }

      id = R.id.repairStatusWrapper;
      LinearLayout repairStatusWrapper = ViewBindings.findChildViewById(rootView, id);
      if (repairStatusWrapper == null) {
        break missingId;
      }

      return new DvirCommentCardViewBinding((CardView) rootView, dvirRepairStatus, inspectionCommentTv,
          inspectionDateTv, inspectorNameTv, lastDvirCondition, repairStatusWrapper);
    }
    // Maps the failing id to its package:id/name string so the exception shows which card child
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
