/*
 * Binds dvir_point_inspection_v2 to typed fields: inflate inflates the layout and may attach it,
 * and bind finds seven required views under the LinearLayout root and returns them as one object,
 * or throws naming the first one absent. Unlike the other bindings here it implements ViewBinding
 * and exposes rootView publicly.
 */
package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.solnonia.evvivan.R;

/**
 * Binding for the {@code dvir_point_inspection_v2} layout: the DVIR areas with their search bar, as a flat list
 * (multi-pane) or an expandable list.
 */
public final class DvirPointInspectionV2Binding implements ViewBinding {
  /**
   * Same object getRoot returns; it is the view inflate created, not its parent.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView areaListView;

  @NonNull
  public final Button btnFinish;

  @NonNull
  public final SearchView dvirAreaSearchBar;

  @NonNull
  public final TextView empty;

  @NonNull
  public final ExpandableListView expandableAreaListView;

  @NonNull
  public final LinearLayout inspAreaElapsedTimeLL;

  @NonNull
  public final TextView inspAreaElapsedTimeTV;

  /**
   * Private; bind is the only place that builds one, after every view was found.
   */
  private DvirPointInspectionV2Binding(@NonNull LinearLayout rootView, @NonNull ListView areaListView, @NonNull Button btnFinish, @NonNull SearchView dvirAreaSearchBar, @NonNull TextView empty, @NonNull ExpandableListView expandableAreaListView, @NonNull LinearLayout inspAreaElapsedTimeLL, @NonNull TextView inspAreaElapsedTimeTV) {
    this.rootView = rootView;
    this.areaListView = areaListView;
    this.btnFinish = btnFinish;
    this.dvirAreaSearchBar = dvirAreaSearchBar;
    this.empty = empty;
    this.expandableAreaListView = expandableAreaListView;
    this.inspAreaElapsedTimeLL = inspAreaElapsedTimeLL;
    this.inspAreaElapsedTimeTV = inspAreaElapsedTimeTV;
  }

  /**
   * Implements ViewBinding.getRoot, so code that takes any ViewBinding can get this root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DvirPointInspectionV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an unattached inflation with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DvirPointInspectionV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false here and handled below, so the returned root is the
    // layout's root; with true, parent must not be null.
    View root = inflater.inflate(R.layout.dvir_point_inspection_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DvirPointInspectionV2Binding bind(@NonNull View rootView) {
    // Tracks the id currently looked up, so the error names the first missing view in the order
    // areaListView, btnFinish, dvirAreaSearchBar, empty, expandableAreaListView,
    // inspAreaElapsedTimeLL, inspAreaElapsedTimeTV.
    int id;
    missingId: {
      id = R.id.areaListView;
      ListView areaListView = ViewBindings.findChildViewById(rootView, id);
      if (areaListView == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      Button btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.dvirAreaSearchBar;
      SearchView dvirAreaSearchBar = ViewBindings.findChildViewById(rootView, id);
      if (dvirAreaSearchBar == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.expandableAreaListView;
      ExpandableListView expandableAreaListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableAreaListView == null) {
        break missingId;
      }

      id = R.id.inspAreaElapsedTimeLL;
      LinearLayout inspAreaElapsedTimeLL = ViewBindings.findChildViewById(rootView, id);
      if (inspAreaElapsedTimeLL == null) {
        break missingId;
      }

      id = R.id.inspAreaElapsedTimeTV;
      TextView inspAreaElapsedTimeTV = ViewBindings.findChildViewById(rootView, id);
      if (inspAreaElapsedTimeTV == null) {
        break missingId;
      }

      // Reached only when all seven were found; the cast throws ClassCastException unless the root
      // is a LinearLayout.
      return new DvirPointInspectionV2Binding((LinearLayout) rootView, areaListView, btnFinish, dvirAreaSearchBar, empty, expandableAreaListView, inspAreaElapsedTimeLL, inspAreaElapsedTimeTV);
    }
    // Built from the id that failed, as its full package:id/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
