package com.solnonia.vtlib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipPopup;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of the inspection summary screen, fixed at construction. Nothing here looks up
 * or null-checks a view, so the caller must supply each one.
 */
public final class DvirSummaryFragmentBinding implements ViewBinding {
    /**
     * The top-level view returned by getRoot().
     */
    public final RelativeLayout rootView;
    public final TextView carrierDotNumberTv;
    public final TextView carrierTv;
    public final TextView certifiedTv;
    public final TextView certifyMessageTv;
    public final TextView certifyTV;
    public final TextView conditionTV;
    /**
     * The driver, mechanic and reviewer comment cards are all TooltipPopup instances, matching the
     * comment cards of the point row binding.
     */
    public final TooltipPopup driverGeneralCommentCard;
    public final TextView driverTv;
    public final TextView equipmentIdTv;
    public final TextView equipmentLicenseJurisdictionTv;
    public final TextView initialInspectionDateTV;
    public final TextView initialNameTypeTv;
    public final TextView inspectorNameTV;
    public final TextView issuesReportedHeader;
    public final TextView licensePlateTv;
    public final TextView locationTv;
    public final TooltipPopup mechanicGeneralCommentCard;
    public final TextView mechanicInspectionDateTV;
    public final FlexboxLayout mechanicInspectionDateWrapper;
    public final TextView mechanicNameTypeTv;
    public final MaterialButton noBtn;
    public final TextView odometerTv;
    public final MaterialButton okBtn;
    public final LinearLayout reportedIssuesLV;
    public final TooltipPopup reviewerGeneralCommentCard;
    public final TextView reviewerInspectionDateTV;
    public final FlexboxLayout reviewerInspectionDateWrapper;
    public final TextView reviewerNameTypeTv;
    public final ImageView signatureIV;
    public final TextView summaryDesc;
    public final TextView summaryTitle;
    public final TextView vinTv;

    /**
     * Most parameters are TextViews and are assigned strictly by position. A swapped pair still
     * compiles but shows text in the wrong place on the summary.
     */
    public DvirSummaryFragmentBinding(RelativeLayout rootView, TextView carrierDotNumberTv, TextView carrierTv, TextView certifiedTv, TextView certifyMessageTv, TextView certifyTV, TextView conditionTV, TooltipPopup driverGeneralCommentCard, TextView driverTv, TextView equipmentIdTv, TextView equipmentLicenseJurisdictionTv, TextView initialInspectionDateTV, TextView initialNameTypeTv, TextView inspectorNameTV, TextView issuesReportedHeader, TextView licensePlateTv, TextView locationTv, TooltipPopup mechanicGeneralCommentCard, TextView mechanicInspectionDateTV, FlexboxLayout mechanicInspectionDateWrapper, TextView mechanicNameTypeTv, MaterialButton noBtn, TextView odometerTv, MaterialButton okBtn, LinearLayout reportedIssuesLV, TooltipPopup reviewerGeneralCommentCard, TextView reviewerInspectionDateTV, FlexboxLayout reviewerInspectionDateWrapper, TextView reviewerNameTypeTv, ImageView signatureIV, TextView summaryDesc, TextView summaryTitle, TextView vinTv) {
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

    /**
     * Returns the RelativeLayout, the view to attach when showing the summary.
     */
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
