package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.solnonia.evvivan.R;

/**
 * Java companion class for the XML layout: {@code hos_pdf_dvir_finish_layout.xml}.
 *
 * <p>This class represents the DVIR "finish" section of the Hours-of-Service (HOS) PDF.
 * It binds together the UI components used to display the DVIR data, including condition
 * status, remarks, and signatures.
 */
public final class HosPdfDvirFinishLayoutBinding {
  /** Root layout for the DVIR finish section on the PDF. */
  @NonNull
  private final LinearLayout rootView;

  /** Remarks binding for the driver’s section of the DVIR. */
  @NonNull
  public final DvirPdfRemarksTemplateBinding driverRemarks;

  /** ImageView showing the “Satisfactory” condition mark. */
  @NonNull
  public final ImageView dvirConditionSatisfactoryIv;

  /** ImageView showing the “Unsatisfactory” condition mark. */
  @NonNull
  public final ImageView dvirConditionUnsatisfactoryIv;

  /** ImageView showing the “Defects Corrected” condition mark. */
  @NonNull
  public final ImageView dvirDefectsCorrectedIv;

  /** Signature block binding for the driver. */
  @NonNull
  public final DvirSignatureTemplateBinding dvirDriverSigLL;

  /** Signature block binding for the mechanic. */
  @NonNull
  public final DvirSignatureTemplateBinding dvirMechanicSigLL;

  /** ImageView indicating “No Defects Found” on the DVIR. */
  @NonNull
  public final ImageView dvirNoDefectFoundIv;

  /** Signature block binding for the driver reviewing the DVIR. */
  @NonNull
  public final DvirSignatureTemplateBinding dvirReviewingDriverSigLL;

  /** TextView that shows the date of signature for the DVIR. */
  @NonNull
  public final TextView dvirSignatureDateTv;

  /** TextView displaying government notice text. */
  @NonNull
  public final TextView governmentNoticeTV;

  /** Wrapper layout that contains the entire inspection finish section. */
  @NonNull
  public final LinearLayout inspectionFinishWrapper;

  /** Remarks binding for the mechanic’s section of the DVIR. */
  @NonNull
  public final DvirPdfRemarksTemplateBinding mechanicRemarks;

  /** LinearLayout container for “No Defects Found” checkbox indicator. */
  @NonNull
  public final LinearLayout noDefectsFoundChk;

  /** Remarks binding for the reviewer’s section of the DVIR. */
  @NonNull
  public final DvirPdfRemarksTemplateBinding reviewerRemarks;

  /**
   * Private constructor used by {@link #bind(View)}.
   *
   * @param rootView                 Root {@link LinearLayout} of the DVIR finish layout.
   * @param driverRemarks            Driver’s DVIR remarks section.
   * @param dvirConditionSatisfactoryIv   ImageView showing satisfactory condition.
   * @param dvirConditionUnsatisfactoryIv ImageView showing unsatisfactory condition.
   * @param dvirDefectsCorrectedIv   ImageView showing defects corrected.
   * @param dvirDriverSigLL          Binding for driver signature block.
   * @param dvirMechanicSigLL        Binding for mechanic signature block.
   * @param dvirNoDefectFoundIv      ImageView showing no defects found.
   * @param dvirReviewingDriverSigLL Binding for reviewing driver signature block.
   * @param dvirSignatureDateTv      Date text of signature.
   * @param governmentNoticeTV       Government notice text.
   * @param inspectionFinishWrapper  Wrapper layout for DVIR finish section.
   * @param mechanicRemarks          Remarks section for mechanic.
   * @param noDefectsFoundChk        Container for “No Defects Found” checkbox.
   * @param reviewerRemarks          Remarks section for reviewer.
   */
  private HosPdfDvirFinishLayoutBinding(
      @NonNull LinearLayout rootView,
      @NonNull DvirPdfRemarksTemplateBinding driverRemarks,
      @NonNull ImageView dvirConditionSatisfactoryIv,
      @NonNull ImageView dvirConditionUnsatisfactoryIv,
      @NonNull ImageView dvirDefectsCorrectedIv,
      @NonNull DvirSignatureTemplateBinding dvirDriverSigLL,
      @NonNull DvirSignatureTemplateBinding dvirMechanicSigLL,
      @NonNull ImageView dvirNoDefectFoundIv,
      @NonNull DvirSignatureTemplateBinding dvirReviewingDriverSigLL,
      @NonNull TextView dvirSignatureDateTv,
      @NonNull TextView governmentNoticeTV,
      @NonNull LinearLayout inspectionFinishWrapper,
      @NonNull DvirPdfRemarksTemplateBinding mechanicRemarks,
      @NonNull LinearLayout noDefectsFoundChk,
      @NonNull DvirPdfRemarksTemplateBinding reviewerRemarks) {
    this.rootView = rootView;
    this.driverRemarks = driverRemarks;
    this.dvirConditionSatisfactoryIv = dvirConditionSatisfactoryIv;
    this.dvirConditionUnsatisfactoryIv = dvirConditionUnsatisfactoryIv;
    this.dvirDefectsCorrectedIv = dvirDefectsCorrectedIv;
    this.dvirDriverSigLL = dvirDriverSigLL;
    this.dvirMechanicSigLL = dvirMechanicSigLL;
    this.dvirNoDefectFoundIv = dvirNoDefectFoundIv;
    this.dvirReviewingDriverSigLL = dvirReviewingDriverSigLL;
    this.dvirSignatureDateTv = dvirSignatureDateTv;
    this.governmentNoticeTV = governmentNoticeTV;
    this.inspectionFinishWrapper = inspectionFinishWrapper;
    this.mechanicRemarks = mechanicRemarks;
    this.noDefectsFoundChk = noDefectsFoundChk;
    this.reviewerRemarks = reviewerRemarks;
  }

  /**
   * Returns the root layout view of this binding.
   *
   * @return Root {@link LinearLayout} instance.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the DVIR finish layout and creates a new binding instance.
   *
   * @param inflater LayoutInflater used to inflate the XML.
   * @return Newly inflated {@link HosPdfDvirFinishLayoutBinding}.
   */
  @NonNull
  public static HosPdfDvirFinishLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the DVIR finish layout and attaches it to an optional parent container.
   *
   * @param inflater     LayoutInflater used to inflate the XML.
   * @param parent       Optional parent container.
   * @param attachToRoot Whether to attach the inflated layout to the parent.
   * @return Newly inflated {@link HosPdfDvirFinishLayoutBinding}.
   */
  @NonNull
  public static HosPdfDvirFinishLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflation never attaches here, so bind always receives the layout's own root and not the
    // parent. When attachToRoot is true, parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.hos_pdf_dvir_finish_layout, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already-inflated view hierarchy to this class.
   *
   * @param rootView The root view returned from layout inflation.
   * @return A new {@link HosPdfDvirFinishLayoutBinding} instance.
   * @throws NullPointerException If any required view is missing.
   */
  @NonNull
  public static HosPdfDvirFinishLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so the throw after the block names the first view
    // that was not found.
    int id;
    missingId: {
      // Included blocks are found as plain Views and then passed to their own binding class.
      id = R.id.driverRemarks;
      View driverRemarks = ViewBindings.findChildViewById(rootView, id);
      if (driverRemarks == null) {
        break missingId;
      }
      // The nested bind is given only this include's view, so it searches inside this remarks
      // block and not in the other two.
      DvirPdfRemarksTemplateBinding binding_driverRemarks = DvirPdfRemarksTemplateBinding.bind(driverRemarks);

      id = R.id.dvirConditionSatisfactoryIv;
      ImageView dvirConditionSatisfactoryIv = ViewBindings.findChildViewById(rootView, id);
      if (dvirConditionSatisfactoryIv == null) {
        break missingId;
      }

      id = R.id.dvirConditionUnsatisfactoryIv;
      ImageView dvirConditionUnsatisfactoryIv = ViewBindings.findChildViewById(rootView, id);
      if (dvirConditionUnsatisfactoryIv == null) {
        break missingId;
      }

      id = R.id.dvirDefectsCorrectedIv;
      ImageView dvirDefectsCorrectedIv = ViewBindings.findChildViewById(rootView, id);
      if (dvirDefectsCorrectedIv == null) {
        break missingId;
      }

      id = R.id.dvirDriverSigLL;
      View dvirDriverSigLL = ViewBindings.findChildViewById(rootView, id);
      if (dvirDriverSigLL == null) {
        break missingId;
      }
      // A view missing inside the signature block is reported by DvirSignatureTemplateBinding.bind
      // with the inner block's ID, not through this method's message. The three signature blocks
      // use the same inner IDs, which is why each is bound from its include view rather than from
      // rootView.
      DvirSignatureTemplateBinding binding_dvirDriverSigLL = DvirSignatureTemplateBinding.bind(dvirDriverSigLL);

      id = R.id.dvirMechanicSigLL;
      View dvirMechanicSigLL = ViewBindings.findChildViewById(rootView, id);
      if (dvirMechanicSigLL == null) {
        break missingId;
      }
      // Bound from its own include view so that its inner IDs resolve inside the mechanic block
      // only.
      DvirSignatureTemplateBinding binding_dvirMechanicSigLL = DvirSignatureTemplateBinding.bind(dvirMechanicSigLL);

      id = R.id.dvirNoDefectFoundIv;
      ImageView dvirNoDefectFoundIv = ViewBindings.findChildViewById(rootView, id);
      if (dvirNoDefectFoundIv == null) {
        break missingId;
      }

      id = R.id.dvirReviewingDriverSigLL;
      View dvirReviewingDriverSigLL = ViewBindings.findChildViewById(rootView, id);
      if (dvirReviewingDriverSigLL == null) {
        break missingId;
      }
      // Bound from its own include view so that its inner IDs resolve inside the reviewing driver
      // block only.
      DvirSignatureTemplateBinding binding_dvirReviewingDriverSigLL = DvirSignatureTemplateBinding.bind(dvirReviewingDriverSigLL);

      id = R.id.dvirSignatureDateTv;
      TextView dvirSignatureDateTv = ViewBindings.findChildViewById(rootView, id);
      if (dvirSignatureDateTv == null) {
        break missingId;
      }

      id = R.id.governmentNoticeTV;
      TextView governmentNoticeTV = ViewBindings.findChildViewById(rootView, id);
      if (governmentNoticeTV == null) {
        break missingId;
      }

      // The wrapper is the root view itself, so it is taken by cast instead of looked up, since
      // findChildViewById searches only descendants. getRoot() and inspectionFinishWrapper
      // therefore return the same object. The cast fails if the root is not a LinearLayout.
      LinearLayout inspectionFinishWrapper = (LinearLayout) rootView;

      id = R.id.mechanicRemarks;
      View mechanicRemarks = ViewBindings.findChildViewById(rootView, id);
      if (mechanicRemarks == null) {
        break missingId;
      }
      DvirPdfRemarksTemplateBinding binding_mechanicRemarks = DvirPdfRemarksTemplateBinding.bind(mechanicRemarks);

      id = R.id.noDefectsFoundChk;
      LinearLayout noDefectsFoundChk = ViewBindings.findChildViewById(rootView, id);
      if (noDefectsFoundChk == null) {
        break missingId;
      }

      id = R.id.reviewerRemarks;
      View reviewerRemarks = ViewBindings.findChildViewById(rootView, id);
      if (reviewerRemarks == null) {
        break missingId;
      }
      DvirPdfRemarksTemplateBinding binding_reviewerRemarks = DvirPdfRemarksTemplateBinding.bind(reviewerRemarks);

      // Reached only when every lookup and every nested bind succeeded, so no field is null.
      return new HosPdfDvirFinishLayoutBinding((LinearLayout) rootView, binding_driverRemarks,
          dvirConditionSatisfactoryIv, dvirConditionUnsatisfactoryIv, dvirDefectsCorrectedIv,
          binding_dvirDriverSigLL, binding_dvirMechanicSigLL, dvirNoDefectFoundIv,
          binding_dvirReviewingDriverSigLL, dvirSignatureDateTv, governmentNoticeTV,
          inspectionFinishWrapper, binding_mechanicRemarks, noDefectsFoundChk,
          binding_reviewerRemarks);
    }
    // Reached only through a break. id holds the first missing ID of this layout, turned into its
    // full resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
