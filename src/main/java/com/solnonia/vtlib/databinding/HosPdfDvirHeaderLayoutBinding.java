/*
 * Binds the views of the DVIR header layout to typed fields, so callers can fill them without
 * looking each one up by id. Callers either call inflate, which builds the view tree and passes it
 * to bind, or call bind directly on a tree they already have. bind finds every required child by
 * id in a fixed order, and the private constructor stores them only when all are found. The first
 * id that is not found stops the binding with an exception naming that id. After construction
 * every field is final and non-null, and headerInfoWrapper and getRoot refer to the same
 * LinearLayout.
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

public final class HosPdfDvirHeaderLayoutBinding {
  /**
   * Top-level view of the bound tree. bind fills it by casting the view it was given, so that view
   * must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView carrierNameTv;

  @NonNull
  public final TextView certifiedDateTv;

  @NonNull
  public final TextView driverNameTv;

  @NonNull
  public final TextView dvirNumberTv;

  @NonNull
  public final TextView dvirSubHeading;

  /**
   * Not looked up by id. bind assigns the root view itself here, so this field and getRoot always
   * return the same object.
   */
  @NonNull
  public final LinearLayout headerInfoWrapper;

  @NonNull
  public final TextView licensePlateLabel;

  @NonNull
  public final TextView licensePlateStateLabel;

  @NonNull
  public final TextView licensePlateStateTv;

  @NonNull
  public final TextView licensePlateTv;

  @NonNull
  public final TextView locationTv;

  @NonNull
  public final TextView odometerReadingTv;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView14;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final LinearLayout trailerIdLL;

  @NonNull
  public final TextView trailerIdTv;

  @NonNull
  public final TextView trailerLabel;

  @NonNull
  public final LinearLayout trailerLicensePlateLL;

  @NonNull
  public final TextView trailerLicensePlateLabel;

  @NonNull
  public final LinearLayout trailerLicensePlateStateLL;

  @NonNull
  public final TextView trailerLicensePlateStateLabel;

  @NonNull
  public final TextView trailerLicensePlateStateTv;

  @NonNull
  public final TextView trailerLicensePlateTv;

  @NonNull
  public final LinearLayout trailerVinLL;

  @NonNull
  public final TextView trailerVinNumberTv;

  @NonNull
  public final LinearLayout truckIdLL;

  @NonNull
  public final TextView truckIdTv;

  @NonNull
  public final TextView truckLabel;

  @NonNull
  public final LinearLayout truckLicensePlateLL;

  @NonNull
  public final LinearLayout truckLicensePlateStateLL;

  @NonNull
  public final LinearLayout truckVinLL;

  @NonNull
  public final TextView truckVinNumberTv;

  @NonNull
  public final TextView usDotNumberTv;

  private HosPdfDvirHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carrierNameTv, @NonNull TextView certifiedDateTv,
      @NonNull TextView driverNameTv, @NonNull TextView dvirNumberTv,
      @NonNull TextView dvirSubHeading, @NonNull LinearLayout headerInfoWrapper,
      @NonNull TextView licensePlateLabel, @NonNull TextView licensePlateStateLabel,
      @NonNull TextView licensePlateStateTv, @NonNull TextView licensePlateTv,
      @NonNull TextView locationTv, @NonNull TextView odometerReadingTv, @NonNull TextView textView13,
      @NonNull TextView textView14, @NonNull TextView textView7, @NonNull LinearLayout trailerIdLL,
      @NonNull TextView trailerIdTv, @NonNull TextView trailerLabel,
      @NonNull LinearLayout trailerLicensePlateLL, @NonNull TextView trailerLicensePlateLabel,
      @NonNull LinearLayout trailerLicensePlateStateLL,
      @NonNull TextView trailerLicensePlateStateLabel, @NonNull TextView trailerLicensePlateStateTv,
      @NonNull TextView trailerLicensePlateTv, @NonNull LinearLayout trailerVinLL,
      @NonNull TextView trailerVinNumberTv, @NonNull LinearLayout truckIdLL,
      @NonNull TextView truckIdTv, @NonNull TextView truckLabel,
      @NonNull LinearLayout truckLicensePlateLL, @NonNull LinearLayout truckLicensePlateStateLL,
      @NonNull LinearLayout truckVinLL, @NonNull TextView truckVinNumberTv,
      @NonNull TextView usDotNumberTv) {
    // Arguments are matched to fields by position. Many parameters share the TextView type, so a
    // change in the order bind passes them would still compile but would bind views to the wrong
    // fields.
    this.rootView = rootView;
    this.carrierNameTv = carrierNameTv;
    this.certifiedDateTv = certifiedDateTv;
    this.driverNameTv = driverNameTv;
    this.dvirNumberTv = dvirNumberTv;
    this.dvirSubHeading = dvirSubHeading;
    this.headerInfoWrapper = headerInfoWrapper;
    this.licensePlateLabel = licensePlateLabel;
    this.licensePlateStateLabel = licensePlateStateLabel;
    this.licensePlateStateTv = licensePlateStateTv;
    this.licensePlateTv = licensePlateTv;
    this.locationTv = locationTv;
    this.odometerReadingTv = odometerReadingTv;
    this.textView13 = textView13;
    this.textView14 = textView14;
    this.textView7 = textView7;
    this.trailerIdLL = trailerIdLL;
    this.trailerIdTv = trailerIdTv;
    this.trailerLabel = trailerLabel;
    this.trailerLicensePlateLL = trailerLicensePlateLL;
    this.trailerLicensePlateLabel = trailerLicensePlateLabel;
    this.trailerLicensePlateStateLL = trailerLicensePlateStateLL;
    this.trailerLicensePlateStateLabel = trailerLicensePlateStateLabel;
    this.trailerLicensePlateStateTv = trailerLicensePlateStateTv;
    this.trailerLicensePlateTv = trailerLicensePlateTv;
    this.trailerVinLL = trailerVinLL;
    this.trailerVinNumberTv = trailerVinNumberTv;
    this.truckIdLL = truckIdLL;
    this.truckIdTv = truckIdTv;
    this.truckLabel = truckLabel;
    this.truckLicensePlateLL = truckLicensePlateLL;
    this.truckLicensePlateStateLL = truckLicensePlateStateLL;
    this.truckVinLL = truckVinLL;
    this.truckVinNumberTv = truckVinNumberTv;
    this.usDotNumberTv = usDotNumberTv;
  }

  /**
   * Returns the LinearLayout that bind was given, which is also the object held in
   * headerInfoWrapper.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes are not turned into layout
   * parameters and the root is attached nowhere. The caller must add getRoot to a hierarchy
   * itself.
   */
  @NonNull
  public static HosPdfDvirHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly and a null parent throws there.
   */
  @NonNull
  public static HosPdfDvirHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters from the layout's own attributes,
    // and false keeps it from attaching. Attaching is done by hand below, because inflating with
    // true would return the parent instead of the inflated root that bind needs.
    View root = inflater.inflate(R.layout.hos_pdf_dvir_header_layout, parent, false);
    if (attachToParent) {
      // Runs before bind, so a layout that lacks a required view is already attached to parent
      // when bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds every required id, whether it came from inflate or not. The
   * root must be a LinearLayout, since it is cast twice below.
   */
  @NonNull
  public static HosPdfDvirHeaderLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    // Each step stores the id first and then looks it up. When a lookup returns null, break leaves
    // the block with id still naming that view, and no later lookup runs. For example, if
    // carrierNameTv and certifiedDateTv are found but driverNameTv is not, id holds
    // R.id.driverNameTv at the break and the exception names that view.
    missingId: {
      id = R.id.carrierNameTv;
      // findChildViewById is generic, so the declared local type picks the cast. A view found
      // under this id that is not a TextView throws ClassCastException here instead of giving
      // null.
      TextView carrierNameTv = ViewBindings.findChildViewById(rootView, id);
      if (carrierNameTv == null) {
        break missingId;
      }

      id = R.id.certifiedDateTv;
      TextView certifiedDateTv = ViewBindings.findChildViewById(rootView, id);
      if (certifiedDateTv == null) {
        break missingId;
      }

      id = R.id.driverNameTv;
      TextView driverNameTv = ViewBindings.findChildViewById(rootView, id);
      if (driverNameTv == null) {
        break missingId;
      }

      id = R.id.dvirNumberTv;
      TextView dvirNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (dvirNumberTv == null) {
        break missingId;
      }

      id = R.id.dvirSubHeading;
      TextView dvirSubHeading = ViewBindings.findChildViewById(rootView, id);
      if (dvirSubHeading == null) {
        break missingId;
      }

      // This cast runs only after the first five lookups succeed. A root that is not a
      // LinearLayout therefore throws ClassCastException only when those five views exist;
      // otherwise the missing-view exception comes first.
      LinearLayout headerInfoWrapper = (LinearLayout) rootView;

      id = R.id.licensePlateLabel;
      TextView licensePlateLabel = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateLabel == null) {
        break missingId;
      }

      id = R.id.licensePlateStateLabel;
      TextView licensePlateStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateStateLabel == null) {
        break missingId;
      }

      id = R.id.licensePlateStateTv;
      TextView licensePlateStateTv = ViewBindings.findChildViewById(rootView, id);
      if (licensePlateStateTv == null) {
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

      id = R.id.odometerReadingTv;
      TextView odometerReadingTv = ViewBindings.findChildViewById(rootView, id);
      if (odometerReadingTv == null) {
        break missingId;
      }

      id = R.id.textView13;
      TextView textView13 = ViewBindings.findChildViewById(rootView, id);
      if (textView13 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView textView14 = ViewBindings.findChildViewById(rootView, id);
      if (textView14 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The row containers are declared as LinearLayout. A layout that changes one of these rows
      // to another ViewGroup type needs this declaration and the matching field changed too, or
      // the cast fails here.
      id = R.id.trailerIdLL;
      LinearLayout trailerIdLL = ViewBindings.findChildViewById(rootView, id);
      if (trailerIdLL == null) {
        break missingId;
      }

      id = R.id.trailerIdTv;
      TextView trailerIdTv = ViewBindings.findChildViewById(rootView, id);
      if (trailerIdTv == null) {
        break missingId;
      }

      id = R.id.trailerLabel;
      TextView trailerLabel = ViewBindings.findChildViewById(rootView, id);
      if (trailerLabel == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateLL;
      LinearLayout trailerLicensePlateLL = ViewBindings.findChildViewById(rootView, id);
      if (trailerLicensePlateLL == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateLabel;
      TextView trailerLicensePlateLabel = ViewBindings.findChildViewById(rootView, id);
      if (trailerLicensePlateLabel == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateStateLL;
      LinearLayout trailerLicensePlateStateLL = ViewBindings.findChildViewById(rootView, id);
      if (trailerLicensePlateStateLL == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateStateLabel;
      TextView trailerLicensePlateStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (trailerLicensePlateStateLabel == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateStateTv;
      TextView trailerLicensePlateStateTv = ViewBindings.findChildViewById(rootView, id);
      if (trailerLicensePlateStateTv == null) {
        break missingId;
      }

      id = R.id.trailerLicensePlateTv;
      TextView trailerLicensePlateTv = ViewBindings.findChildViewById(rootView, id);
      if (trailerLicensePlateTv == null) {
        break missingId;
      }

      id = R.id.trailerVinLL;
      LinearLayout trailerVinLL = ViewBindings.findChildViewById(rootView, id);
      if (trailerVinLL == null) {
        break missingId;
      }

      id = R.id.trailerVinNumberTv;
      TextView trailerVinNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (trailerVinNumberTv == null) {
        break missingId;
      }

      id = R.id.truckIdLL;
      LinearLayout truckIdLL = ViewBindings.findChildViewById(rootView, id);
      if (truckIdLL == null) {
        break missingId;
      }

      id = R.id.truckIdTv;
      TextView truckIdTv = ViewBindings.findChildViewById(rootView, id);
      if (truckIdTv == null) {
        break missingId;
      }

      id = R.id.truckLabel;
      TextView truckLabel = ViewBindings.findChildViewById(rootView, id);
      if (truckLabel == null) {
        break missingId;
      }

      id = R.id.truckLicensePlateLL;
      LinearLayout truckLicensePlateLL = ViewBindings.findChildViewById(rootView, id);
      if (truckLicensePlateLL == null) {
        break missingId;
      }

      id = R.id.truckLicensePlateStateLL;
      LinearLayout truckLicensePlateStateLL = ViewBindings.findChildViewById(rootView, id);
      if (truckLicensePlateStateLL == null) {
        break missingId;
      }

      id = R.id.truckVinLL;
      LinearLayout truckVinLL = ViewBindings.findChildViewById(rootView, id);
      if (truckVinLL == null) {
        break missingId;
      }

      id = R.id.truckVinNumberTv;
      TextView truckVinNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (truckVinNumberTv == null) {
        break missingId;
      }

      id = R.id.usDotNumberTv;
      TextView usDotNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (usDotNumberTv == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root is cast again here for rootView,
      // and the same object was already passed as headerInfoWrapper.
      return new HosPdfDvirHeaderLayoutBinding((LinearLayout) rootView, carrierNameTv,
          certifiedDateTv, driverNameTv, dvirNumberTv, dvirSubHeading, headerInfoWrapper,
          licensePlateLabel, licensePlateStateLabel, licensePlateStateTv, licensePlateTv,
          locationTv, odometerReadingTv, textView13, textView14, textView7, trailerIdLL,
          trailerIdTv, trailerLabel, trailerLicensePlateLL, trailerLicensePlateLabel,
          trailerLicensePlateStateLL, trailerLicensePlateStateLabel, trailerLicensePlateStateTv,
          trailerLicensePlateTv, trailerVinLL, trailerVinNumberTv, truckIdLL, truckIdTv, truckLabel,
          truckLicensePlateLL, truckLicensePlateStateLL, truckVinLL, truckVinNumberTv,
          usDotNumberTv);
    }
    // Only reached through a break, so id is always one of the lookup ids above. getResourceName
    // turns it into the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The binding fails here, so no binding with a null field is ever created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
