package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TooltipPopup;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.solnonia.evvivan.R;
import com.solnonia.vtlib.form.view.TriStateFailButton;
import com.solnonia.vtlib.form.view.TriStateNaButton;
import com.solnonia.vtlib.form.view.TriStatePassButton;

import kotlin.math.MathKt;

/**
 * One binding type serves two layouts. Fields are typed View or Object because each constructor
 * stores different widget types in them. Check $r8$classId and cast accordingly before using any
 * field.
 */
public final class DvirPointRowV2Binding implements ViewBinding {
    // Which layout this binding holds: 0 = FlexboxLayout row, 1 = LinearLayout log row.
    public final int $r8$classId;
    public final ViewGroup rootView;
    public final View issuesfromLastLabel;
    public final View itemLayout;
    public final View cameraPointBtn;
    public final View commentPointBtn;
    public final TextView dvirPointNameTv;
    public final Object driverCommentCard;
    public final TextView issuesfromLastHeader;
    public final Object mechanicCommentCard;
    public final TextView txtImageCount;
    public final Object reviewerCommentCard;
    public final TextView dvirPointCommentEt;
    public final View dvirPointCommentInputLayout;
    public final View failPointBtn;
    public final View naPointBtn;
    public final View passPointBtn;
    public final View radioGroup1;
    public final View severityWrapper;
    public final View spnSeverity;

    /**
     * Log-row shape. Values land in fields by position, not by name: issuesfromLastLabel holds the
     * collapse edit history button, itemLayout the delete events button, cameraPointBtn the edit
     * events button, and commentPointBtn the expand edit history button. The pattern continues
     * down to spnSeverity, which holds the cycle text view.
     */
    public DvirPointRowV2Binding(LinearLayout rootView, Button issuesfromLastLabel, Button itemLayout, Button cameraPointBtn, Button commentPointBtn, TextView dvirPointNameTv, TableRow driverCommentCard, TextView issuesfromLastHeader, MaterialTextView mechanicCommentCard, TextView txtImageCount, TableRow reviewerCommentCard, TextView dvirPointCommentEt, TextView dvirPointCommentInputLayout, TextView failPointBtn, LinearLayout naPointBtn, TextView passPointBtn, TextView radioGroup1, TextView severityWrapper, TextView spnSeverity) {
        // Marks this instance as the log-row shape, so getRoot() casts the root to LinearLayout.
        this.$r8$classId = 1;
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

    /**
     * Inflates list_row_view_log without attaching it. The parent only supplies layout params, so
     * the caller must add getRoot() to a container itself. Every looked-up child must be present;
     * otherwise a NullPointerException naming the missing ID is thrown.
     */
    public static DvirPointRowV2Binding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.list_row_view_log, viewGroup, false);
        // i always holds the ID currently being looked up. Because it is updated before each
        // lookup, the exception below names the first view found absent.
        int i = R.id.collapseEditHistoryBtn;
        Button collapseEditHistoryBtn = (Button) MathKt.findChildViewById(R.id.collapseEditHistoryBtn, root);
        if (collapseEditHistoryBtn != null) {
            i = R.id.deleteEventsBtn;
            Button deleteEventsBtn = (Button) MathKt.findChildViewById(R.id.deleteEventsBtn, root);
            if (deleteEventsBtn != null) {
                i = R.id.editCycleResetBtn;
                // Checked for presence only. The layout must contain this button, but the binding
                // does not keep it.
                if (((Button) MathKt.findChildViewById(R.id.editCycleResetBtn, root)) != null) {
                    i = R.id.editEventsBtn;
                    Button editEventsBtn = (Button) MathKt.findChildViewById(R.id.editEventsBtn, root);
                    if (editEventsBtn != null) {
                        i = R.id.expandEditHistoryBtn;
                        Button expandEditHistoryBtn = (Button) MathKt.findChildViewById(R.id.expandEditHistoryBtn, root);
                        if (expandEditHistoryBtn != null) {
                            i = R.id.listViewBeginTimeTV;
                            TextView listViewBeginTimeTV = (TextView) MathKt.findChildViewById(R.id.listViewBeginTimeTV, root);
                            if (listViewBeginTimeTV != null) {
                                i = R.id.listViewCycleResetLL;
                                TableRow listViewCycleResetLL = (TableRow) MathKt.findChildViewById(R.id.listViewCycleResetLL, root);
                                if (listViewCycleResetLL != null) {
                                    i = R.id.listViewDurationTV;
                                    TextView listViewDurationTV = (TextView) MathKt.findChildViewById(R.id.listViewDurationTV, root);
                                    if (listViewDurationTV != null) {
                                        i = R.id.listViewDutyChip;
                                        MaterialTextView listViewDutyChip = (MaterialTextView) MathKt.findChildViewById(R.id.listViewDutyChip, root);
                                        if (listViewDutyChip != null) {
                                            i = R.id.listViewLocationTV;
                                            TextView listViewLocationTV = (TextView) MathKt.findChildViewById(R.id.listViewLocationTV, root);
                                            if (listViewLocationTV != null) {
                                                i = R.id.listViewNonCycleResetLL;
                                                TableRow listViewNonCycleResetLL = (TableRow) MathKt.findChildViewById(R.id.listViewNonCycleResetLL, root);
                                                if (listViewNonCycleResetLL != null) {
                                                    i = R.id.listViewNotesTV;
                                                    TextView listViewNotesTV = (TextView) MathKt.findChildViewById(R.id.listViewNotesTV, root);
                                                    if (listViewNotesTV != null) {
                                                        i = R.id.listViewOdometerTV;
                                                        TextView listViewOdometerTV = (TextView) MathKt.findChildViewById(R.id.listViewOdometerTV, root);
                                                        if (listViewOdometerTV != null) {
                                                            i = R.id.listViewRowNumTV;
                                                            TextView listViewRowNumTV = (TextView) MathKt.findChildViewById(R.id.listViewRowNumTV, root);
                                                            if (listViewRowNumTV != null) {
                                                                i = R.id.llViolationsWrapper;
                                                                LinearLayout llViolationsWrapper = (LinearLayout) MathKt.findChildViewById(R.id.llViolationsWrapper, root);
                                                                if (llViolationsWrapper != null) {
                                                                    i = R.id.tvCycleHours;
                                                                    TextView tvCycleHours = (TextView) MathKt.findChildViewById(R.id.tvCycleHours, root);
                                                                    if (tvCycleHours != null) {
                                                                        i = R.id.tvCycleResetRowNum;
                                                                        // Like the cycle reset button above, this view must
                                                                        // exist but is not stored.
                                                                        if (((TextView) MathKt.findChildViewById(R.id.tvCycleResetRowNum, root)) != null) {
                                                                            i = R.id.tvCycleResetStatus;
                                                                            TextView tvCycleResetStatus = (TextView) MathKt.findChildViewById(R.id.tvCycleResetStatus, root);
                                                                            if (tvCycleResetStatus != null) {
                                                                                i = R.id.tvCycleResetTimestamp;
                                                                                TextView tvCycleResetTimestamp = (TextView) MathKt.findChildViewById(R.id.tvCycleResetTimestamp, root);
                                                                                if (tvCycleResetTimestamp != null) {
                                                                                    i = R.id.tvCycleText;
                                                                                    TextView tvCycleText = (TextView) MathKt.findChildViewById(R.id.tvCycleText, root);
                                                                                    if (tvCycleText != null) {
                                                                                        // The root is cast to LinearLayout, so the layout's
                                                                                        // top-level element must be a LinearLayout. Any
                                                                                        // other type throws ClassCastException here.
                                                                                        return new DvirPointRowV2Binding((LinearLayout) root, collapseEditHistoryBtn, deleteEventsBtn, editEventsBtn, expandEditHistoryBtn, listViewBeginTimeTV, listViewCycleResetLL, listViewDurationTV, listViewDutyChip, listViewLocationTV, listViewNonCycleResetLL, listViewNotesTV, listViewOdometerTV, listViewRowNumTV, llViolationsWrapper, tvCycleHours, tvCycleResetStatus, tvCycleResetTimestamp, tvCycleText);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. i then identifies the view that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // Any id other than 0 is treated as the LinearLayout shape.
        switch (this.$r8$classId) {
            case 0:
                return (FlexboxLayout) this.rootView;
            default:
                return (LinearLayout) this.rootView;
        }
    }

    /**
     * FlexboxLayout shape, in which field names match the views passed in. The parameters are in
     * alphabetical order rather than field declaration order, so match arguments by name, not by
     * field position.
     */
    public DvirPointRowV2Binding(FlexboxLayout rootView, AppCompatImageView cameraPointBtn, AppCompatImageView commentPointBtn, TooltipPopup driverCommentCard, TextInputEditText dvirPointCommentEt, TextInputLayout dvirPointCommentInputLayout, TextView dvirPointNameTv, TriStateFailButton failPointBtn, TextView issuesfromLastHeader, FlexboxLayout issuesfromLastLabel, FlexboxLayout itemLayout, TooltipPopup mechanicCommentCard, TriStateNaButton naPointBtn, TriStatePassButton passPointBtn, RadioGroup radioGroup1, TooltipPopup reviewerCommentCard, RelativeLayout severityWrapper, Spinner spnSeverity, TextView txtImageCount) {
        // Marks this instance as the FlexboxLayout shape read by getRoot().
        this.$r8$classId = 0;
        this.rootView = rootView;
        this.cameraPointBtn = cameraPointBtn;
        this.commentPointBtn = commentPointBtn;
        this.driverCommentCard = driverCommentCard;
        this.dvirPointCommentEt = dvirPointCommentEt;
        this.dvirPointCommentInputLayout = dvirPointCommentInputLayout;
        this.dvirPointNameTv = dvirPointNameTv;
        this.failPointBtn = failPointBtn;
        this.issuesfromLastHeader = issuesfromLastHeader;
        this.issuesfromLastLabel = issuesfromLastLabel;
        this.itemLayout = itemLayout;
        this.mechanicCommentCard = mechanicCommentCard;
        this.naPointBtn = naPointBtn;
        this.passPointBtn = passPointBtn;
        this.radioGroup1 = radioGroup1;
        this.reviewerCommentCard = reviewerCommentCard;
        this.severityWrapper = severityWrapper;
        this.spnSeverity = spnSeverity;
        this.txtImageCount = txtImageCount;
    }
}
