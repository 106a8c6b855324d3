/*
 * Wraps the inflated edit-log layout so callers get each of its widgets as a typed field instead
 * of looking them up by id. A caller goes through inflate, which inflates the layout and
 * optionally attaches it, then hands the root to bind. bind resolves every id with find and passes
 * all the views to the constructor in one call. Once built, an instance holds fixed references to
 * views in that one hierarchy, and getRoot returns the top LinearLayout that a fragment would hand
 * back as its view. If any required id is absent, binding stops with an exception naming that id.
 */
package com.solnonia.vtlib.databinding;

import com.solnonia.evvivan.R;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solnonia.drivertraq.grid.GridView;
import com.solnonia.vtlib.view.AnnotationAutoCompleteTextView;

public final class FragmentEditLogBinding implements ViewBinding {
  /**
   * Top of the hierarchy; bind casts the root it receives to LinearLayout and stores that same
   * object here.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationOneATV;

  @NonNull
  public final AnnotationAutoCompleteTextView annotationTwoATV;

  @NonNull
  public final TextInputLayout annotationTwoWrapper;

  @NonNull
  public final TextView cycleTV;

  @NonNull
  public final RadioButton drivingEventCv;

  @NonNull
  public final TextInputEditText editEventLocationEt;

  @NonNull
  public final TextInputLayout editEventLocationIl;

  @NonNull
  public final MaterialButton editHistoryCancelBtn;

  @NonNull
  public final MaterialButton editHistoryDeActivateBtn;

  @NonNull
  public final MaterialButton editHistoryDeleteBtn;

  @NonNull
  public final MaterialButton editHistoryReActivateBtn;

  @NonNull
  public final MaterialButton editHistorySaveBtn;

  @NonNull
  public final TextInputEditText editOdometerEt;

  @NonNull
  public final TextView editOnGridDurationHandleEt;

  @NonNull
  public final TextView editOnGridLeftHandleTimeTv;

  @NonNull
  public final TextView editOnGridRightHandleTimeTv;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final Spinner historyChangeReasonSp;

  @NonNull
  public final TextInputLayout odometerLabel;

  @NonNull
  public final RadioButton offDutyEventCv;

  @NonNull
  public final RadioButton onDutyEventCv;

  @NonNull
  public final RadioButton sleeperEventCv;

  @NonNull
  public final TextView startHourTV;

  @NonNull
  public final RadioGroup statusRadioGroup;

  @NonNull
  public final TextView viewLogDateTV;

  @NonNull
  public final RadioButton waitingAtWellEventCv;

  @NonNull
  public final TextView warningMessage;

  /**
   * Only stores the references and does no lookups or checks of its own, so anything passed here
   * is taken as is; the lookups and the missing-view check happen in bind.
   */
  public FragmentEditLogBinding(@NonNull LinearLayout rootView,
      @NonNull AnnotationAutoCompleteTextView annotationOneATV,
      @NonNull AnnotationAutoCompleteTextView annotationTwoATV,
      @NonNull TextInputLayout annotationTwoWrapper, @NonNull TextView cycleTV,
      @NonNull RadioButton drivingEventCv, @NonNull TextInputEditText editEventLocationEt,
      @NonNull TextInputLayout editEventLocationIl,
      @NonNull MaterialButton editHistoryCancelBtn,
      @NonNull MaterialButton editHistoryDeActivateBtn,
      @NonNull MaterialButton editHistoryDeleteBtn,
      @NonNull MaterialButton editHistoryReActivateBtn,
      @NonNull MaterialButton editHistorySaveBtn, @NonNull TextInputEditText editOdometerEt,
      @NonNull TextView editOnGridDurationHandleEt,
      @NonNull TextView editOnGridLeftHandleTimeTv,
      @NonNull TextView editOnGridRightHandleTimeTv, @NonNull GridView gridView,
      @NonNull Spinner historyChangeReasonSp, @NonNull TextInputLayout odometerLabel,
      @NonNull RadioButton offDutyEventCv, @NonNull RadioButton onDutyEventCv,
      @NonNull RadioButton sleeperEventCv, @NonNull TextView startHourTV,
      @NonNull RadioGroup statusRadioGroup, @NonNull TextView viewLogDateTV,
      @NonNull RadioButton waitingAtWellEventCv, @NonNull TextView warningMessage) {
    this.rootView = rootView;
    this.annotationOneATV = annotationOneATV;
    this.annotationTwoATV = annotationTwoATV;
    this.annotationTwoWrapper = annotationTwoWrapper;
    this.cycleTV = cycleTV;
    this.drivingEventCv = drivingEventCv;
    this.editEventLocationEt = editEventLocationEt;
    this.editEventLocationIl = editEventLocationIl;
    this.editHistoryCancelBtn = editHistoryCancelBtn;
    this.editHistoryDeActivateBtn = editHistoryDeActivateBtn;
    this.editHistoryDeleteBtn = editHistoryDeleteBtn;
    this.editHistoryReActivateBtn = editHistoryReActivateBtn;
    this.editHistorySaveBtn = editHistorySaveBtn;
    this.editOdometerEt = editOdometerEt;
    this.editOnGridDurationHandleEt = editOnGridDurationHandleEt;
    this.editOnGridLeftHandleTimeTv = editOnGridLeftHandleTimeTv;
    this.editOnGridRightHandleTimeTv = editOnGridRightHandleTimeTv;
    this.gridView = gridView;
    this.historyChangeReasonSp = historyChangeReasonSp;
    this.odometerLabel = odometerLabel;
    this.offDutyEventCv = offDutyEventCv;
    this.onDutyEventCv = onDutyEventCv;
    this.sleeperEventCv = sleeperEventCv;
    this.startHourTV = startHourTV;
    this.statusRadioGroup = statusRadioGroup;
    this.viewLogDateTV = viewLogDateTV;
    this.waitingAtWellEventCv = waitingAtWellEventCv;
    this.warningMessage = warningMessage;
  }

  /**
   * Returns the same LinearLayout every time; the other fields are views found beneath it.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout params from a
     * container, and the caller must add getRoot() to a view tree itself.
     */
    public static FragmentEditLogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing a parent only lets the inflater build layout params for the root from it; attaching
     * is done afterwards by hand, so the root is already in parent by the time bind runs its
     * lookups.
     */
    public static FragmentEditLogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Keeping false here makes LayoutInflater return the layout's own root; with true it would
        // return parent, and bind would search and cast the wrong view.
        View root = inflater.inflate(R.layout.fragment_edit_log, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must not be null or this throws
            // NullPointerException; with false, parent may be null.
            parent.addView(root);
        }
        // Binding runs after any attach, so a failure in bind leaves the root already added to
        // parent.
        return bind(root);
    }

    /** Looks up each bound view by its id; a missing one fails with its id name. */
    public static FragmentEditLogBinding bind(View rootView) {
        // Lookups run in field order and the first missing id throws, so an error names only the
        // earliest absent view; e.g. if both cycleTV and gridView were missing, the message would
        // name cycleTV.
        AnnotationAutoCompleteTextView annotationOneATV = find(rootView, R.id.annotationOneATV);
        AnnotationAutoCompleteTextView annotationTwoATV = find(rootView, R.id.annotationTwoATV);
        TextInputLayout annotationTwoWrapper = find(rootView, R.id.annotationTwoWrapper);
        TextView cycleTV = find(rootView, R.id.cycleTV);
        RadioButton drivingEventCv = find(rootView, R.id.drivingEventCv);
        TextInputEditText editEventLocationEt = find(rootView, R.id.editEventLocationEt);
        TextInputLayout editEventLocationIl = find(rootView, R.id.editEventLocationIl);
        MaterialButton editHistoryCancelBtn = find(rootView, R.id.editHistoryCancelBtn);
        MaterialButton editHistoryDeActivateBtn = find(rootView, R.id.editHistoryDeActivateBtn);
        MaterialButton editHistoryDeleteBtn = find(rootView, R.id.editHistoryDeleteBtn);
        MaterialButton editHistoryReActivateBtn = find(rootView, R.id.editHistoryReActivateBtn);
        MaterialButton editHistorySaveBtn = find(rootView, R.id.editHistorySaveBtn);
        TextInputEditText editOdometerEt = find(rootView, R.id.editOdometerEt);
        TextView editOnGridDurationHandleEt = find(rootView, R.id.editOnGridDurationHandleEt);
        TextView editOnGridLeftHandleTimeTv = find(rootView, R.id.editOnGridLeftHandleTimeTv);
        TextView editOnGridRightHandleTimeTv = find(rootView, R.id.editOnGridRightHandleTimeTv);
        GridView gridView = find(rootView, R.id.gridView);
        Spinner historyChangeReasonSp = find(rootView, R.id.historyChangeReasonSp);
        TextInputLayout odometerLabel = find(rootView, R.id.odometerLabel);
        RadioButton offDutyEventCv = find(rootView, R.id.offDutyEventCv);
        RadioButton onDutyEventCv = find(rootView, R.id.onDutyEventCv);
        RadioButton sleeperEventCv = find(rootView, R.id.sleeperEventCv);
        TextView startHourTV = find(rootView, R.id.startHourTV);
        RadioGroup statusRadioGroup = find(rootView, R.id.statusRadioGroup);
        TextView viewLogDateTV = find(rootView, R.id.viewLogDateTV);
        RadioButton waitingAtWellEventCv = find(rootView, R.id.waitingAtWellEventCv);
        TextView warningMessage = find(rootView, R.id.warningMessage);
        // The cast needs the root itself to be a LinearLayout; a root of any other type fails here
        // with ClassCastException, after all lookups have passed.
        return new FragmentEditLogBinding((LinearLayout) rootView, annotationOneATV, annotationTwoATV, annotationTwoWrapper, cycleTV, drivingEventCv, editEventLocationEt, editEventLocationIl, editHistoryCancelBtn, editHistoryDeActivateBtn, editHistoryDeleteBtn, editHistoryReActivateBtn, editHistorySaveBtn, editOdometerEt, editOnGridDurationHandleEt, editOnGridLeftHandleTimeTv, editOnGridRightHandleTimeTv, gridView, historyChangeReasonSp, odometerLabel, offDutyEventCv, onDutyEventCv, sleeperEventCv, startHourTV, statusRadioGroup, viewLogDateTV, waitingAtWellEventCv, warningMessage);
    }

    /**
     * Generic over the expected type, so each call site picks the target type by assignment; the
     * widget's real class is not checked here, so a view of another class under the same id fails
     * with ClassCastException at the assignment in bind.
     */
    private static <T extends View> T find(View rootView, int id) {
        // Searches the views under rootView for id; a null result means no such view exists in
        // this hierarchy.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // getResourceName turns the numeric id into its package:type/name form, so a missing
            // warningMessage is reported as <package>:id/warningMessage rather than as an integer.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
