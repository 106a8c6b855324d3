package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.evvivan.R;

/**
 * Binding for the {@code dvir_point_finish_fragment} layout resource.
 *
 * <p>Each property corresponds to a view with an {@code android:id} defined
 * in the related XML layout.
 */
public final class DvirPointFinishFragmentBinding {
  /**
   * Root view of the DVIR Point Finish screen. This represents the top-level
   * layout inflated from the XML resource.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Button used to finish the DVIR.
   * Mapped to: {@code R.id.btnFinish}
   */
  @NonNull
  public final MaterialButton btnFinish;

  /**
   * Radio button for indicating that the vehicle condition is satisfactory.
   * Mapped to: {@code R.id.conditionSatisfactory}
   */
  @NonNull
  public final RadioButton conditionSatisfactory;

  /**
   * Radio button for indicating that the vehicle condition is unsatisfactory.
   * Mapped to: {@code R.id.conditionUnsatisfactory}
   */
  @NonNull
  public final RadioButton conditionUnsatisfactory;

  /**
   * Radio button for indicating that defects have been corrected.
   * Mapped to: {@code R.id.defectsCorrected}
   */
  @NonNull
  public final RadioButton defectsCorrected;

  /**
   * Button to edit the driver's signature.
   * Mapped to: {@code R.id.driverSigEditBtn}
   */
  @NonNull
  public final Button driverSigEditBtn;

  /**
   * Radio group for selecting vehicle condition status.
   * Mapped to: {@code R.id.dvirCondition}
   */
  @NonNull
  public final RadioGroup dvirCondition;

  /**
   * Input layout wrapping the equipment field.
   * Mapped to: {@code R.id.equipmentTextInputLayout}
   */
  @NonNull
  public final TextInputLayout equipmentTextInputLayout;

  /**
   * Editable text field for general comments about the DVIR.
   * Mapped to: {@code R.id.generalComment}
   */
  @NonNull
  public final TextInputEditText generalComment;

  /**
   * Text view showing elapsed inspection time.
   * Mapped to: {@code R.id.inspElapsedTimeTv}
   */
  @NonNull
  public final TextView inspElapsedTimeTv;

  /**
   * Image view displaying the finish signature.
   * Mapped to: {@code R.id.inspFinishSignatureIV}
   */
  @NonNull
  public final ImageView inspFinishSignatureIV;

  /**
   * Text view displaying the items inspected.
   * Mapped to: {@code R.id.inspItemsInspectedTv}
   */
  @NonNull
  public final TextView inspItemsInspectedTv;

  /**
   * Linear layout container for remaining inspection items.
   * Mapped to: {@code R.id.inspItemsRemainingContainter}
   */
  @NonNull
  public final LinearLayout inspItemsRemainingContainter;

  /**
   * ListView displaying missed inspection items.
   * Mapped to: {@code R.id.inspListMissed}
   */
  @NonNull
  public final ListView inspListMissed;

  /**
   * Text view for when no missed inspection items exist.
   * Mapped to: {@code R.id.inspListNoneTv}
   */
  @NonNull
  public final TextView inspListNoneTv;

  /**
   * Text view header for remaining inspection items.
   * Mapped to: {@code R.id.inspRemainingItemsHeader}
   */
  @NonNull
  public final TextView inspRemainingItemsHeader;

  /**
   * Linear layout containing the signature area.
   * Mapped to: {@code R.id.inspSignatureContainer}
   */
  @NonNull
  public final LinearLayout inspSignatureContainer;

  /**
   * Text view showing the inspection start time.
   * Mapped to: {@code R.id.inspStartTimeTv}
   */
  @NonNull
  public final TextView inspStartTimeTv;

  /**
   * Editable text field for entering the DVIR location.
   * Mapped to: {@code R.id.locationET}
   */
  @NonNull
  public final TextInputEditText locationET;

  /**
   * Radio button indicating that no defects were found.
   * Mapped to: {@code R.id.noDefectsFound}
   */
  @NonNull
  public final RadioButton noDefectsFound;

  /**
   * Editable text field for recording the odometer reading.
   * Mapped to: {@code R.id.odometerET}
   */
  @NonNull
  public final TextInputEditText odometerET;

  /**
   * Input layout wrapping the odometer text field.
   * Mapped to: {@code R.id.odometerLabel}
   */
  @NonNull
  public final TextInputLayout odometerLabel;

  /**
   * Linear layout containing the reviewing driver's signature.
   * Mapped to: {@code R.id.reviewingDriverSigLL}
   */
  @NonNull
  public final LinearLayout reviewingDriverSigLL;

  /**
   * Scrollable view container holding the DVIR finish items.
   * Mapped to: {@code R.id.svFinishItems}
   */
  @NonNull
  public final NestedScrollView svFinishItems;

  /**
   * Text view.
   * Mapped to: {@code R.id.textView3}
   */
  @NonNull
  public final TextView textView3;

  /**
   * Private constructor used by {@code bind}.
   * Initializes all view references within the root layout.
   *
   * @param rootView                 Root layout of the DVIR finish screen.
   * @param btnFinish                Finish button.
   * @param conditionSatisfactory    Satisfactory condition radio button.
   * @param conditionUnsatisfactory  Unsatisfactory condition radio button.
   * @param defectsCorrected         Defects corrected radio button.
   * @param driverSigEditBtn         Button to edit driver signature.
   * @param dvirCondition            Condition radio group.
   * @param equipmentTextInputLayout Wrapper for equipment input field.
   * @param generalComment           General comments input field.
   * @param inspElapsedTimeTv        Elapsed time display.
   * @param inspFinishSignatureIV    Signature image.
   * @param inspItemsInspectedTv     Inspected items display.
   * @param inspItemsRemainingContainter   Container for remaining items.
   * @param inspListMissed           List of missed inspection items.
   * @param inspListNoneTv           Text when no missed items exist.
   * @param inspRemainingItemsHeader Header for remaining items.
   * @param inspSignatureContainer   Container for signature.
   * @param inspStartTimeTv          Inspection start time display.
   * @param locationET               Location input field.
   * @param noDefectsFound           No defects found radio button.
   * @param odometerET               Odometer input field.
   * @param odometerLabel            Wrapper layout for odometer field.
   * @param reviewingDriverSigLL     Reviewing driver signature container.
   * @param svFinishItems            Main scroll view.
   * @param textView3                Text view.
   */
  private DvirPointFinishFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton btnFinish, @NonNull RadioButton conditionSatisfactory,
      @NonNull RadioButton conditionUnsatisfactory, @NonNull RadioButton defectsCorrected,
      @NonNull Button driverSigEditBtn, @NonNull RadioGroup dvirCondition,
      @NonNull TextInputLayout equipmentTextInputLayout,
      @NonNull TextInputEditText generalComment, @NonNull TextView inspElapsedTimeTv,
      @NonNull ImageView inspFinishSignatureIV, @NonNull TextView inspItemsInspectedTv,
      @NonNull LinearLayout inspItemsRemainingContainter, @NonNull ListView inspListMissed,
      @NonNull TextView inspListNoneTv, @NonNull TextView inspRemainingItemsHeader,
      @NonNull LinearLayout inspSignatureContainer, @NonNull TextView inspStartTimeTv,
      @NonNull TextInputEditText locationET, @NonNull RadioButton noDefectsFound,
      @NonNull TextInputEditText odometerET, @NonNull TextInputLayout odometerLabel,
      @NonNull LinearLayout reviewingDriverSigLL, @NonNull NestedScrollView svFinishItems,
      @NonNull TextView textView3) {
    // The fields are final and set only here, so a binding always refers to the views found during
    // its one bind call. A freshly inflated layout needs a new binding.
    this.rootView = rootView;
    this.btnFinish = btnFinish;
    this.conditionSatisfactory = conditionSatisfactory;
    this.conditionUnsatisfactory = conditionUnsatisfactory;
    this.defectsCorrected = defectsCorrected;
    this.driverSigEditBtn = driverSigEditBtn;
    this.dvirCondition = dvirCondition;
    this.equipmentTextInputLayout = equipmentTextInputLayout;
    this.generalComment = generalComment;
    this.inspElapsedTimeTv = inspElapsedTimeTv;
    this.inspFinishSignatureIV = inspFinishSignatureIV;
    this.inspItemsInspectedTv = inspItemsInspectedTv;
    this.inspItemsRemainingContainter = inspItemsRemainingContainter;
    this.inspListMissed = inspListMissed;
    this.inspListNoneTv = inspListNoneTv;
    this.inspRemainingItemsHeader = inspRemainingItemsHeader;
    this.inspSignatureContainer = inspSignatureContainer;
    this.inspStartTimeTv = inspStartTimeTv;
    this.locationET = locationET;
    this.noDefectsFound = noDefectsFound;
    this.odometerET = odometerET;
    this.odometerLabel = odometerLabel;
    this.reviewingDriverSigLL = reviewingDriverSigLL;
    this.svFinishItems = svFinishItems;
    this.textView3 = textView3;
  }

  /**
   * Returns the root layout of the inflated view hierarchy.
   *
   * @return The top-level {@link RelativeLayout}.
   */
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that was passed to bind, on every call.
    return rootView;
  }

  /**
   * Inflates a new binding from the given {@link LayoutInflater} and attaches it to a parent.
   *
   * @param inflater The inflater used to create the layout.
   * @param parent   The parent to which the inflated layout may be attached.
   * @param attachToParent Whether to attach the inflated layout to the parent.
   * @return A new instance of {@link DvirPointFinishFragmentBinding}.
   */
  @NonNull
  public static DvirPointFinishFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. With attachToRoot true, LayoutInflater returns the parent
    // instead of the inflated layout, and bind must receive the layout's own root. Passing parent
    // still lets the inflater build the root's LayoutParams from it.
    View root = inflater.inflate(R.layout.dvir_point_finish_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already-inflated view to this binding class.
   *
   * @param rootView The view returned by {@code inflate}.
   * @return A new instance of {@link DvirPointFinishFragmentBinding}.
   * @throws NullPointerException If a required view is missing from the layout XML.
   */
  @NonNull
  public static DvirPointFinishFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break out of the block below, it still names
    // the first view that was not found, and the error message uses it.
    int id;
    // Each lookup below breaks out of this block on null. That skips the return and falls through
    // to the throw after the block. Lookups run in field order and stop at the first miss.
    missingId: {
      // findChildViewById searches the descendants of rootView, so each ID here must sit on a
      // child view and not on the root itself.
      id = R.id.btnFinish;
      MaterialButton btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.conditionSatisfactory;
      RadioButton conditionSatisfactory = ViewBindings.findChildViewById(rootView, id);
      if (conditionSatisfactory == null) {
        break missingId;
      }

      id = R.id.conditionUnsatisfactory;
      RadioButton conditionUnsatisfactory = ViewBindings.findChildViewById(rootView, id);
      if (conditionUnsatisfactory == null) {
        break missingId;
      }

      id = R.id.defectsCorrected;
      RadioButton defectsCorrected = ViewBindings.findChildViewById(rootView, id);
      if (defectsCorrected == null) {
        break missingId;
      }

      id = R.id.driverSigEditBtn;
      Button driverSigEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (driverSigEditBtn == null) {
        break missingId;
      }

      id = R.id.dvirCondition;
      RadioGroup dvirCondition = ViewBindings.findChildViewById(rootView, id);
      if (dvirCondition == null) {
        break missingId;
      }

      id = R.id.equipmentTextInputLayout;
      TextInputLayout equipmentTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (equipmentTextInputLayout == null) {
        break missingId;
      }

      id = R.id.generalComment;
      TextInputEditText generalComment = ViewBindings.findChildViewById(rootView, id);
      if (generalComment == null) {
        break missingId;
      }

      id = R.id.inspElapsedTimeTv;
      TextView inspElapsedTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (inspElapsedTimeTv == null) {
        break missingId;
      }

      id = R.id.inspFinishSignatureIV;
      ImageView inspFinishSignatureIV = ViewBindings.findChildViewById(rootView, id);
      if (inspFinishSignatureIV == null) {
        break missingId;
      }

      id = R.id.inspItemsInspectedTv;
      TextView inspItemsInspectedTv = ViewBindings.findChildViewById(rootView, id);
      if (inspItemsInspectedTv == null) {
        break missingId;
      }

      id = R.id.inspItemsRemainingContainter;
      LinearLayout inspItemsRemainingContainter = ViewBindings.findChildViewById(rootView, id);
      if (inspItemsRemainingContainter == null) {
        break missingId;
      }

      id = R.id.inspListMissed;
      ListView inspListMissed = ViewBindings.findChildViewById(rootView, id);
      if (inspListMissed == null) {
        break missingId;
      }

      id = R.id.inspListNoneTv;
      TextView inspListNoneTv = ViewBindings.findChildViewById(rootView, id);
      if (inspListNoneTv == null) {
        break missingId;
      }

      id = R.id.inspRemainingItemsHeader;
      TextView inspRemainingItemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (inspRemainingItemsHeader == null) {
        break missingId;
      }

      id = R.id.inspSignatureContainer;
      LinearLayout inspSignatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (inspSignatureContainer == null) {
        break missingId;
      }

      id = R.id.inspStartTimeTv;
      TextView inspStartTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (inspStartTimeTv == null) {
        break missingId;
      }

      id = R.id.locationET;
      TextInputEditText locationET = ViewBindings.findChildViewById(rootView, id);
      if (locationET == null) {
        break missingId;
      }

      id = R.id.noDefectsFound;
      RadioButton noDefectsFound = ViewBindings.findChildViewById(rootView, id);
      if (noDefectsFound == null) {
        break missingId;
      }

      id = R.id.odometerET;
      TextInputEditText odometerET = ViewBindings.findChildViewById(rootView, id);
      if (odometerET == null) {
        break missingId;
      }

      id = R.id.odometerLabel;
      TextInputLayout odometerLabel = ViewBindings.findChildViewById(rootView, id);
      if (odometerLabel == null) {
        break missingId;
      }

      id = R.id.reviewingDriverSigLL;
      LinearLayout reviewingDriverSigLL = ViewBindings.findChildViewById(rootView, id);
      if (reviewingDriverSigLL == null) {
        break missingId;
      }

      id = R.id.svFinishItems;
      NestedScrollView svFinishItems = ViewBindings.findChildViewById(rootView, id);
      if (svFinishItems == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the next statement means all 24 child views were found.
      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so every public field holds a non-null view, as
      // its @NonNull mark states. The layout root must be a RelativeLayout; any other root type
      // fails here with ClassCastException.
      return new DvirPointFinishFragmentBinding((RelativeLayout) rootView, btnFinish,
          conditionSatisfactory, conditionUnsatisfactory, defectsCorrected, driverSigEditBtn,
          dvirCondition, equipmentTextInputLayout, generalComment, inspElapsedTimeTv,
          inspFinishSignatureIV, inspItemsInspectedTv, inspItemsRemainingContainter, inspListMissed,
          inspListNoneTv, inspRemainingItemsHeader, inspSignatureContainer, inspStartTimeTv,
          locationET, noDefectsFound, odometerET, odometerLabel, reviewingDriverSigLL, svFinishItems,
          textView3);
    }
    // This local and the block label share a name. Java keeps labels apart from variables, so both
    // are legal. getResourceName gives the full resource name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
