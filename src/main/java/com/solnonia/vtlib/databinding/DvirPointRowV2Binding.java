/*
 * Gives typed access to the views of the dvir_point_row_v2 layout, whose root is a FlexboxLayout.
 * inflate builds the tree and hands it to bind, which looks up each child id in turn inside a
 * labeled block. For the three comment cards it also builds nested DvirCommentCardViewBinding
 * objects, and it calls the private constructor only when every lookup succeeds. A missing id
 * leaves the block early and falls through to a single throw that names it. Once built, the
 * binding holds fixed references, and the root is reached only through getRoot.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.solnonia.evvivan.R;
import com.solnonia.vtlib.form.view.TriStateFailButton;
import com.solnonia.vtlib.form.view.TriStateNaButton;
import com.solnonia.vtlib.form.view.TriStatePassButton;

/**
 * Binding for the {@code dvir_point_row_v2} layout: one DVIR point with its pass / fail / N/A buttons, comment,
 * severity, repair status and the driver, mechanic and reviewer comment cards. (The optimizer had merged this
 * class with ListRowViewLogBinding, whose inflate of {@code list_row_view_log} stands in that class.)
 */
public final class DvirPointRowV2Binding implements ViewBinding {
  /**
   * Private, unlike the child views; callers reach it through getRoot, which returns it as
   * FlexboxLayout rather than plain View.
   */
  @NonNull
  private final FlexboxLayout rootView;

  @NonNull
  public final MaterialTextView issuesfromLastLabel;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final AppCompatImageView cameraPointBtn;

  @NonNull
  public final AppCompatImageView commentPointBtn;

  @NonNull
  public final TextView dvirPointNameTv;

  /**
   * Holds a nested binding rather than a View; it is built by DvirCommentCardViewBinding.bind from
   * the view found under the driverCommentCard id, and the same holds for the mechanic and
   * reviewer cards.
   */
  @NonNull
  public final DvirCommentCardViewBinding driverCommentCard;

  @NonNull
  public final TextView issuesfromLastHeader;

  @NonNull
  public final DvirCommentCardViewBinding mechanicCommentCard;

  @NonNull
  public final TextView txtImageCount;

  @NonNull
  public final DvirCommentCardViewBinding reviewerCommentCard;

  @NonNull
  public final TextInputEditText dvirPointCommentEt;

  @NonNull
  public final TextInputLayout dvirPointCommentInputLayout;

  @NonNull
  public final TriStateFailButton failPointBtn;

  @NonNull
  public final TriStateNaButton naPointBtn;

  @NonNull
  public final TriStatePassButton passPointBtn;

  @NonNull
  public final RadioGroup radioGroup1;

  @NonNull
  public final LinearLayout severityWrapper;

  @NonNull
  public final Spinner spnSeverity;

  /**
   * Private, so bind is the only way to obtain an instance, and every argument has passed its null
   * check there first.
   */
  private DvirPointRowV2Binding(@NonNull FlexboxLayout rootView, @NonNull MaterialTextView issuesfromLastLabel, @NonNull LinearLayout itemLayout, @NonNull AppCompatImageView cameraPointBtn, @NonNull AppCompatImageView commentPointBtn, @NonNull TextView dvirPointNameTv, @NonNull DvirCommentCardViewBinding driverCommentCard, @NonNull TextView issuesfromLastHeader, @NonNull DvirCommentCardViewBinding mechanicCommentCard, @NonNull TextView txtImageCount, @NonNull DvirCommentCardViewBinding reviewerCommentCard, @NonNull TextInputEditText dvirPointCommentEt, @NonNull TextInputLayout dvirPointCommentInputLayout, @NonNull TriStateFailButton failPointBtn, @NonNull TriStateNaButton naPointBtn, @NonNull TriStatePassButton passPointBtn, @NonNull RadioGroup radioGroup1, @NonNull LinearLayout severityWrapper, @NonNull Spinner spnSeverity) {
    this.rootView = rootView;
    this.issuesfromLastLabel = issuesfromLastLabel;
    this.itemLayout = itemLayout;
    this.cameraPointBtn = cameraPointBtn;
    this.commentPointBtn = commentPointBtn;
    this.dvirPointNameTv = dvirPointNameTv;
    this.driverCommentCard = driverCommentCard;
    this.issuesfromLastHeader = issuesfromLastHeader;
    this.mechanicCommentCard = mechanicCommentCard;
    this.txtImageCount = txtImageCount;
    this.reviewerCommentCard = reviewerCommentCard;
    this.dvirPointCommentEt = dvirPointCommentEt;
    this.dvirPointCommentInputLayout = dvirPointCommentInputLayout;
    this.failPointBtn = failPointBtn;
    this.naPointBtn = naPointBtn;
    this.passPointBtn = passPointBtn;
    this.radioGroup1 = radioGroup1;
    this.severityWrapper = severityWrapper;
    this.spnSeverity = spnSeverity;
  }

  @Override
  @NonNull
  public FlexboxLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirPointRowV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no LayoutParams from a container and stays detached until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirPointRowV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to generate the root's LayoutParams here; attaching happens
    // separately below, and a true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dvir_point_row_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id throws after the root is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static DvirPointRowV2Binding bind(@NonNull View rootView) {
    // id is reassigned just before each lookup, so after a break it holds exactly the id of the
    // view that was missing.
    int id;
    // Each failed lookup breaks out of this block to the one shared throw after it; the block ends
    // in a return, so the throw runs only after a break.
    missingId: {
      id = R.id.issuesfromLastLabel;
      MaterialTextView issuesfromLastLabel = ViewBindings.findChildViewById(rootView, id);
      if (issuesfromLastLabel == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      LinearLayout itemLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.cameraPointBtn;
      AppCompatImageView cameraPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (cameraPointBtn == null) {
        break missingId;
      }

      id = R.id.commentPointBtn;
      AppCompatImageView commentPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentPointBtn == null) {
        break missingId;
      }

      id = R.id.dvirPointNameTv;
      TextView dvirPointNameTv = ViewBindings.findChildViewById(rootView, id);
      if (dvirPointNameTv == null) {
        break missingId;
      }

      id = R.id.driverCommentCard;
      // Looked up as a plain View because only its presence is checked here; the card's inner
      // views are resolved by DvirCommentCardViewBinding.bind on the next line, outside this
      // method's missing-id path.
      View driverCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (driverCommentCard == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it raises surfaces
      // ahead of a missing id further down the list.
      DvirCommentCardViewBinding binding_driverCommentCard = DvirCommentCardViewBinding.bind(driverCommentCard);

      id = R.id.issuesfromLastHeader;
      TextView issuesfromLastHeader = ViewBindings.findChildViewById(rootView, id);
      if (issuesfromLastHeader == null) {
        break missingId;
      }

      id = R.id.mechanicCommentCard;
      View mechanicCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (mechanicCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_mechanicCommentCard = DvirCommentCardViewBinding.bind(mechanicCommentCard);

      id = R.id.txtImageCount;
      TextView txtImageCount = ViewBindings.findChildViewById(rootView, id);
      if (txtImageCount == null) {
        break missingId;
      }

      id = R.id.reviewerCommentCard;
      View reviewerCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (reviewerCommentCard == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_reviewerCommentCard = DvirCommentCardViewBinding.bind(reviewerCommentCard);

      id = R.id.dvirPointCommentEt;
      TextInputEditText dvirPointCommentEt = ViewBindings.findChildViewById(rootView, id);
      if (dvirPointCommentEt == null) {
        break missingId;
      }

      id = R.id.dvirPointCommentInputLayout;
      TextInputLayout dvirPointCommentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (dvirPointCommentInputLayout == null) {
        break missingId;
      }

      // The three tri-state buttons are looked up one by one and each must exist; nothing in this
      // binding ties them to radioGroup1 or to each other.
      id = R.id.failPointBtn;
      TriStateFailButton failPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (failPointBtn == null) {
        break missingId;
      }

      id = R.id.naPointBtn;
      TriStateNaButton naPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (naPointBtn == null) {
        break missingId;
      }

      id = R.id.passPointBtn;
      TriStatePassButton passPointBtn = ViewBindings.findChildViewById(rootView, id);
      if (passPointBtn == null) {
        break missingId;
      }

      id = R.id.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = R.id.severityWrapper;
      LinearLayout severityWrapper = ViewBindings.findChildViewById(rootView, id);
      if (severityWrapper == null) {
        break missingId;
      }

      id = R.id.spnSeverity;
      Spinner spnSeverity = ViewBindings.findChildViewById(rootView, id);
      if (spnSeverity == null) {
        break missingId;
      }

      // Reached only when all eighteen child lookups have succeeded; the FlexboxLayout cast can
      // still throw ClassCastException if the root passed to bind has another type.
      return new DvirPointRowV2Binding((FlexboxLayout) rootView, issuesfromLastLabel, itemLayout, cameraPointBtn, commentPointBtn, dvirPointNameTv, binding_driverCommentCard, issuesfromLastHeader, binding_mechanicCommentCard, txtImageCount, binding_reviewerCommentCard, dvirPointCommentEt, dvirPointCommentInputLayout, failPointBtn, naPointBtn, passPointBtn, radioGroup1, severityWrapper, spnSeverity);
    }
    // For example, if itemLayout is absent, id was set to R.id.itemLayout just before the break,
    // so the message ends in id/itemLayout and cameraPointBtn and every later view are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
