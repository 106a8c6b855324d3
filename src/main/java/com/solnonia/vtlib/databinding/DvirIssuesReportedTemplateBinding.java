/*
 * Binds the dvir_issues_reported_template layout, which nests three cards, each bound through
 * DvirCommentCardViewBinding. bind finds each card's root by id inside the template and then binds
 * that card's own children, so a failure can come from either level. A missing card id is reported
 * here, while a missing view inside a card is reported by the card's bind. The root LinearLayout
 * is exposed twice, through getRoot and through issuesWrapperLL.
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

import com.solnonia.evvivan.R;

public final class DvirIssuesReportedTemplateBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; its getRoot gives the card, and its fields give the
   * card's children.
   */
  @NonNull
  public final DvirCommentCardViewBinding driverCommentIssue;

  @NonNull
  public final TextView dvirPointName;

  @NonNull
  public final LinearLayout issuesWrapperLL;

  @NonNull
  public final DvirCommentCardViewBinding mechanicCommentIssue;

  @NonNull
  public final DvirCommentCardViewBinding reviewerCommentIssue;

  private DvirIssuesReportedTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull DvirCommentCardViewBinding driverCommentIssue, @NonNull TextView dvirPointName,
      @NonNull LinearLayout issuesWrapperLL,
      @NonNull DvirCommentCardViewBinding mechanicCommentIssue,
      @NonNull DvirCommentCardViewBinding reviewerCommentIssue) {
    this.rootView = rootView;
    this.driverCommentIssue = driverCommentIssue;
    this.dvirPointName = dvirPointName;
    this.issuesWrapperLL = issuesWrapperLL;
    this.mechanicCommentIssue = mechanicCommentIssue;
    this.reviewerCommentIssue = reviewerCommentIssue;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirIssuesReportedTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirIssuesReportedTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dvir_issues_reported_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DvirIssuesReportedTemplateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.driverCommentIssue;
      // Fetched as a plain View because only its id is checked here; the nested bind then casts it
      // to CardView and resolves the card's children.
      View driverCommentIssue = ViewBindings.findChildViewById(rootView, id);
      if (driverCommentIssue == null) {
        break missingId;
      }
      // If the card lacks one of its children, this call throws its own NullPointerException,
      // naming a card view rather than a template view, before the remaining ids here are checked.
      DvirCommentCardViewBinding binding_driverCommentIssue = DvirCommentCardViewBinding.bind(driverCommentIssue);

      id = R.id.dvirPointName;
      TextView dvirPointName = ViewBindings.findChildViewById(rootView, id);
      if (dvirPointName == null) {
        break missingId;
      }

      // The root layout itself serves as the issues wrapper.
      LinearLayout issuesWrapperLL = (LinearLayout) rootView;

      id = R.id.mechanicCommentIssue;
      View mechanicCommentIssue = ViewBindings.findChildViewById(rootView, id);
      if (mechanicCommentIssue == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_mechanicCommentIssue = DvirCommentCardViewBinding.bind(mechanicCommentIssue);

      id = R.id.reviewerCommentIssue;
      View reviewerCommentIssue = ViewBindings.findChildViewById(rootView, id);
      if (reviewerCommentIssue == null) {
        break missingId;
      }
      DvirCommentCardViewBinding binding_reviewerCommentIssue = DvirCommentCardViewBinding.bind(reviewerCommentIssue);

      // The same rootView is passed both as the root and as issuesWrapperLL, so both references
      // point to one LinearLayout.
      return new DvirIssuesReportedTemplateBinding((LinearLayout) rootView,
          binding_driverCommentIssue, dvirPointName, issuesWrapperLL, binding_mechanicCommentIssue,
          binding_reviewerCommentIssue);
    }
    // Reached only through a break at this level, so the named id is one of the three card ids or
    // dvirPointName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
