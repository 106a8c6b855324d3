/*
 * Gives typed access to the views of the dvir_summary_fragment layout, which is rooted at a
 * RelativeLayout. Besides many text views, it holds three nested comment-card bindings, two
 * FlexboxLayout wrappers, an ImageView, a LinearLayout container and two MaterialButtons. inflate
 * builds the tree and passes it to bind, which checks thirty-two child ids one by one inside a
 * labeled block and constructs the binding only when all of them are found. A missing id breaks to
 * one shared throw that names it. Every field is public final and set once by the constructor;
 * nothing here fills in text or wires up the buttons.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solnonia.evvivan.R;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Unlike the point-row binding, the root field here is public and getRoot returns it as plain
 * View, so callers that need the RelativeLayout either read rootView or cast.
 */
public final class DvirSummaryFragmentBinding implements ViewBinding {
    /**
     * Set from the view passed to bind and cast to RelativeLayout; a root of another type throws
     * ClassCastException only after all thirty-two lookups have passed.
     */
    public final RelativeLayout rootView;
    public final TextView carrierDotNumberTv;
    public final TextView carrierTv;
    public final TextView certifiedTv;
    public final TextView certifyMessageTv;
    public final TextView certifyTV;
    public final TextView conditionTV;
    /**
     * The driver, mechanic and reviewer comment cards are all DvirCommentCardViewBinding instances, matching the
     * comment cards of the point row binding.
     */
    public final DvirCommentCardViewBinding driverGeneralCommentCard;
    public final TextView driverTv;
    public final TextView equipmentIdTv;
    public final TextView equipmentLicenseJurisdictionTv;
    public final TextView initialInspectionDateTV;
    public final TextView initialNameTypeTv;
    public final TextView inspectorNameTV;
    public final TextView issuesReportedHeader;
    public final TextView licensePlateTv;
    public final TextView locationTv;
    public final DvirCommentCardViewBinding mechanicGeneralCommentCard;
    public final TextView mechanicInspectionDateTV;
    /**
     * Exposed as a container separate from mechanicInspectionDateTV, so the two can be changed
     * independently; hiding this FlexboxLayout also hides every child inside it, and
     * reviewerInspectionDateWrapper works the same way for its own row.
     */
    public final FlexboxLayout mechanicInspectionDateWrapper;
    public final TextView mechanicNameTypeTv;
    /**
     * noBtn and okBtn are exposed without listeners; this class attaches no click handling, so any
     * response to a tap comes from outside it.
     */
    public final MaterialButton noBtn;
    public final TextView odometerTv;
    public final MaterialButton okBtn;
    /**
     * A LinearLayout with no adapter, so what it shows is whatever child views it holds.
     */
    public final LinearLayout reportedIssuesLV;
    public final DvirCommentCardViewBinding reviewerGeneralCommentCard;
    public final TextView reviewerInspectionDateTV;
    public final FlexboxLayout reviewerInspectionDateWrapper;
    public final TextView reviewerNameTypeTv;
    /**
     * This binding sets no image on it.
     */
    public final ImageView signatureIV;
    public final TextView summaryDesc;
    public final TextView summaryTitle;
    public final TextView vinTv;

    /**
     * Public and unchecked, so building an instance directly bypasses bind's null checks; bind
     * itself reaches it only with non-null values.
     */
    public DvirSummaryFragmentBinding(RelativeLayout rootView, TextView carrierDotNumberTv, TextView carrierTv, TextView certifiedTv, TextView certifyMessageTv, TextView certifyTV, TextView conditionTV, DvirCommentCardViewBinding driverGeneralCommentCard, TextView driverTv, TextView equipmentIdTv, TextView equipmentLicenseJurisdictionTv, TextView initialInspectionDateTV, TextView initialNameTypeTv, TextView inspectorNameTV, TextView issuesReportedHeader, TextView licensePlateTv, TextView locationTv, DvirCommentCardViewBinding mechanicGeneralCommentCard, TextView mechanicInspectionDateTV, FlexboxLayout mechanicInspectionDateWrapper, TextView mechanicNameTypeTv, MaterialButton noBtn, TextView odometerTv, MaterialButton okBtn, LinearLayout reportedIssuesLV, DvirCommentCardViewBinding reviewerGeneralCommentCard, TextView reviewerInspectionDateTV, FlexboxLayout reviewerInspectionDateWrapper, TextView reviewerNameTypeTv, ImageView signatureIV, TextView summaryDesc, TextView summaryTitle, TextView vinTv) {
        this.rootView = rootView;
        this.carrierDotNumberTv = carrierDotNumberTv;
        this.carrierTv = carrierTv;
        this.certifiedTv = certifiedTv;
        this.certifyMessageTv = certifyMessageTv;
        this.certifyTV = certifyTV;
        this.conditionTV = conditionTV;
        this.driverGeneralCommentCard = driverGeneralCommentCard;
        this.driverTv = driverTv;
        this.equipmentIdTv = equipmentIdTv;
        this.equipmentLicenseJurisdictionTv = equipmentLicenseJurisdictionTv;
        this.initialInspectionDateTV = initialInspectionDateTV;
        this.initialNameTypeTv = initialNameTypeTv;
        this.inspectorNameTV = inspectorNameTV;
        this.issuesReportedHeader = issuesReportedHeader;
        this.licensePlateTv = licensePlateTv;
        this.locationTv = locationTv;
        this.mechanicGeneralCommentCard = mechanicGeneralCommentCard;
        this.mechanicInspectionDateTV = mechanicInspectionDateTV;
        this.mechanicInspectionDateWrapper = mechanicInspectionDateWrapper;
        this.mechanicNameTypeTv = mechanicNameTypeTv;
        this.noBtn = noBtn;
        this.odometerTv = odometerTv;
        this.okBtn = okBtn;
        this.reportedIssuesLV = reportedIssuesLV;
        this.reviewerGeneralCommentCard = reviewerGeneralCommentCard;
        this.reviewerInspectionDateTV = reviewerInspectionDateTV;
        this.reviewerInspectionDateWrapper = reviewerInspectionDateWrapper;
        this.reviewerNameTypeTv = reviewerNameTypeTv;
        this.signatureIV = signatureIV;
        this.summaryDesc = summaryDesc;
        this.summaryTitle = summaryTitle;
        this.vinTv = vinTv;
    }

    @Override
    public final View getRoot() {
        // Returned as View even though the field's type is RelativeLayout.
        return this.rootView;
    }

  @NonNull
  public static DvirSummaryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no LayoutParams from a container and stays detached until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirSummaryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to generate the root's LayoutParams; attaching happens below, and a
    // true attachToParent with a null parent throws at addView, before any binding is tried.
    View root = inflater.inflate(R.layout.dvir_summary_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id throws after the root is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static DvirSummaryFragmentBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so at a break it holds the id of the view just found
    // missing.
    int id;
    // Every failed lookup leaves this block by break and lands on the shared throw below; the
    // block ends in a return, so the throw runs only after a break.
    missingId: {
      id = R.id.carrierDotNumberTv;
      TextView carrierDotNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (carrierDotNumberTv == null) {
        break missingId;
      }

      id = R.id.carrierTv;
      TextView carrierTv = ViewBindings.findChildViewById(rootView, id);
      if (carrierTv == null) {
        break missingId;
      }

      id = R.id.certifiedTv;
      TextView certifiedTv = ViewBindings.findChildViewById(rootView, id);
      if (certifiedTv == null) {
        break missingId;
      }

      id = R.id.certifyMessageTv;
      TextView certifyMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (certifyMessageTv == null) {
        break missingId;
      }

      id = R.id.certifyTV;
      TextView certifyTV = ViewBindings.findChildViewById(rootView, id);
      if (certifyTV == null) {
        break missingId;
      }

      id = R.id.conditionTV;
      TextView conditionTV = ViewBindings.findChildViewById(rootView, id);
      if (conditionTV == null) {
        break missingId;
      }

      id = R.id.driverGeneralCommentCard;
      // Only the presence of the card's root view is checked against this binding's ids;
      // DvirCommentCardViewBinding.bind then resolves the card's inner views, outside this
      // missingId path.
      View driverGeneralCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (driverGeneralCommentCard == null) {
        break missingId;
      }
      // The nested bind runs at once, so anything it throws surfaces before the later lookups,
      // starting with driverTv, are tried.
      DvirCommentCardViewBinding binding_driverGeneralCommentCard = DvirCommentCardViewBinding.bind(driverGeneralCommentCard);

      id = R.id.driverTv;
      TextView driverTv = ViewBindings.findChildViewById(rootView, id);
      if (driverTv == null) {
        break missingId;
      }

      id = R.id.equipmentIdTv;
      TextView equipmentIdTv = ViewBindings.findChildViewById(rootView, id);
      if (equipmentIdTv == null) {
        break missingId;
      }

      id = R.id.equipmentLicenseJurisdictionTv;
      TextView equipmentLicenseJurisdictionTv = ViewBindings.findChildViewById(rootView, id);
      if (equipmentLicenseJurisdictionTv == null) {
        break missingId;
      }

      id = R.id.initialInspectionDateTV;
      TextView initialInspectionDateTV = ViewBindings.findChildViewById(rootView, id);
      if (initialInspectionDateTV == null) {
        break missingId;
      }

      id = R.id.initialNameTypeTv;
      TextView initialNameTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (initialNameTypeTv == null) {
        break missingId;
      }

      id = R.id.inspectorNameTV;
      TextView inspectorNameTV = ViewBindings.findChildViewById(rootView, id);
      if (inspectorNameTV == null) {
        break missingId;
      }

      id = R.id.issuesReportedHeader;
      TextView issuesReportedHeader = ViewBindings.findChildViewById(rootView, id);
      if (issuesReportedHeader == null) {
        break missingId;
      }

      id = R.id.licensePlateTv;
      TextView licensePlateTv = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateTv == null) {
        break missingId;
      }

      id = R.id.locationTv;
      TextView locationTv = ViewBindings.findChildViewById(rootView, id);
      if (locationTv == null) {
        break missingId;
      }

      id = R.id.mechanicGeneralCommentCard;
      View mechanicGeneralCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (mechanicGeneralCommentCard == null) {
        break missingId;
      }
      // The mechanic card uses the same two steps: a presence check under this layout's id, then
      // the nested bind.
      DvirCommentCardViewBinding binding_mechanicGeneralCommentCard = DvirCommentCardViewBinding.bind(mechanicGeneralCommentCard);

      id = R.id.mechanicInspectionDateTV;
      TextView mechanicInspectionDateTV = ViewBindings.findChildViewById(rootView, id);
      if (mechanicInspectionDateTV == null) {
        break missingId;
      }

      id = R.id.mechanicInspectionDateWrapper;
      // Typed as FlexboxLayout; if the view under this id has another class, the assignment throws
      // ClassCastException instead of reaching the missing-id message.
      FlexboxLayout mechanicInspectionDateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (mechanicInspectionDateWrapper == null) {
        break missingId;
      }

      id = R.id.mechanicNameTypeTv;
      TextView mechanicNameTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (mechanicNameTypeTv == null) {
        break missingId;
      }

      id = R.id.noBtn;
      MaterialButton noBtn = ViewBindings.findChildViewById(rootView, id);
      if (noBtn == null) {
        break missingId;
      }

      id = R.id.odometerTv;
      TextView odometerTv = ViewBindings.findChildViewById(rootView, id);
      if (odometerTv == null) {
        break missingId;
      }

      id = R.id.okBtn;
      // The two buttons are found by separate ids, so swapping their ids in the layout would swap
      // the fields without any error here.
      MaterialButton okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.reportedIssuesLV;
      LinearLayout reportedIssuesLV = ViewBindings.findChildViewById(rootView, id);
      if (reportedIssuesLV == null) {
        break missingId;
      }

      id = R.id.reviewerGeneralCommentCard;
      View reviewerGeneralCommentCard = ViewBindings.findChildViewById(rootView, id);
      if (reviewerGeneralCommentCard == null) {
        break missingId;
      }
      // This is the third and last nested card; every lookup after it is a direct view.
      DvirCommentCardViewBinding binding_reviewerGeneralCommentCard = DvirCommentCardViewBinding.bind(reviewerGeneralCommentCard);

      id = R.id.reviewerInspectionDateTV;
      TextView reviewerInspectionDateTV = ViewBindings.findChildViewById(rootView, id);
      if (reviewerInspectionDateTV == null) {
        break missingId;
      }

      id = R.id.reviewerInspectionDateWrapper;
      FlexboxLayout reviewerInspectionDateWrapper = ViewBindings.findChildViewById(rootView, id);
      if (reviewerInspectionDateWrapper == null) {
        break missingId;
      }

      id = R.id.reviewerNameTypeTv;
      TextView reviewerNameTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (reviewerNameTypeTv == null) {
        break missingId;
      }

      id = R.id.signatureIV;
      // A missing signature view is as fatal as any other, since every id in this method is
      // required.
      ImageView signatureIV = ViewBindings.findChildViewById(rootView, id);
      if (signatureIV == null) {
        break missingId;
      }

      id = R.id.summaryDesc;
      TextView summaryDesc = ViewBindings.findChildViewById(rootView, id);
      if (summaryDesc == null) {
        break missingId;
      }

      id = R.id.summaryTitle;
      TextView summaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (summaryTitle == null) {
        break missingId;
      }

      id = R.id.vinTv;
      TextView vinTv = ViewBindings.findChildViewById(rootView, id);
      if (vinTv == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups succeed. Many neighbouring arguments share the
      // TextView type, so a reordered argument would still compile and silently swap fields; the
      // order must match the constructor's parameters.
      return new DvirSummaryFragmentBinding((RelativeLayout) rootView, carrierDotNumberTv, carrierTv, certifiedTv, certifyMessageTv, certifyTV, conditionTV, binding_driverGeneralCommentCard, driverTv, equipmentIdTv, equipmentLicenseJurisdictionTv, initialInspectionDateTV, initialNameTypeTv, inspectorNameTV, issuesReportedHeader, licensePlateTv, locationTv, binding_mechanicGeneralCommentCard, mechanicInspectionDateTV, mechanicInspectionDateWrapper, mechanicNameTypeTv, noBtn, odometerTv, okBtn, reportedIssuesLV, binding_reviewerGeneralCommentCard, reviewerInspectionDateTV, reviewerInspectionDateWrapper, reviewerNameTypeTv, signatureIV, summaryDesc, summaryTitle, vinTv);
    }
    // For example, if the layout lacks vinTv, every earlier lookup succeeded, id holds R.id.vinTv,
    // and the message ends in id/vinTv; if carrierTv is missing instead, the lookups from
    // certifiedTv onward never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
