package com.solnonia.vtlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.solnonia.evvivan.R;

import kotlin.math.MathKt;

import net.lingala.zip4j.util.RawIO;

import okhttp3.Request$Builder;

/**
 * One class serves two unrelated view sets. Which widget a field holds depends on the constructor
 * used, and inflate only ever builds the classId 1 form.
 */
public final class DialogAdditionalHoursBinding implements ViewBinding {
    // Tells which of the two merged layouts this binding was built for
    public final int classId;
    /**
     * Fields are typed View or Object so each can hold the widget from either constructor. For
     * example, offDutyET is an EditText when classId is 0 but a Request$Builder when it is 1, so
     * check classId before casting.
     */
    public final View addHourOptionsGroup;
    public final TextView additionalHoursTitle;
    public final View adlHoursCancelBtn;
    public final View adlHoursSaveBtn;
    public final LinearLayout drivingLL;
    public final Object offDutyET;
    public final Object onDrivingET;
    public final View onDutyET;
    public final TextView optionDesciption;
    public final Object sleeperET;
    public final Object sleeperLL;
    public final Object workShifStartET;
    public final Object workShiftEndET;
    public final LinearLayout rootView;

    public DialogAdditionalHoursBinding(
            LinearLayout rootView,
            RadioGroup addHourOptionsGroup,
            TextView additionalHoursTitle,
            MaterialButton adlHoursCancelBtn,
            MaterialButton adlHoursSaveBtn,
            LinearLayout drivingLL,
            EditText offDutyET,
            EditText onDrivingET,
            EditText onDutyET,
            TextView optionDesciption,
            EditText sleeperET,
            LinearLayout sleeperLL,
            EditText workShifStartET,
            EditText workShiftEndET
    ) {
        classId = 0;
        this.rootView = rootView;
        this.addHourOptionsGroup = addHourOptionsGroup;
        this.additionalHoursTitle = additionalHoursTitle;
        this.adlHoursCancelBtn = adlHoursCancelBtn;
        this.adlHoursSaveBtn = adlHoursSaveBtn;
        this.drivingLL = drivingLL;
        this.offDutyET = offDutyET;
        this.onDrivingET = onDrivingET;
        this.onDutyET = onDutyET;
        this.optionDesciption = optionDesciption;
        this.sleeperET = sleeperET;
        this.sleeperLL = sleeperLL;
        this.workShifStartET = workShifStartET;
        this.workShiftEndET = workShiftEndET;
    }

    /**
     * Parameter order differs from the first constructor, and inflate passes arguments by
     * position. So driverRemarks lands in sleeperLL, dvirDriverSigLL in offDutyET,
     * governmentNoticeTV in optionDesciption and reviewerRemarks in workShiftEndET. Reorder both
     * sides together.
     */
    public DialogAdditionalHoursBinding(
            LinearLayout rootView,
            RawIO sleeperLL,
            ImageView addHourOptionsGroup,
            ImageView adlHoursCancelBtn,
            ImageView adlHoursSaveBtn,
            Request$Builder offDutyET,
            Request$Builder onDrivingET,
            ImageView onDutyET,
            Request$Builder sleeperET,
            TextView additionalHoursTitle,
            TextView optionDesciption,
            RawIO workShifStartET,
            LinearLayout drivingLL,
            RawIO workShiftEndET
    ) {
        classId = 1;
        this.rootView = rootView;
        this.sleeperLL = sleeperLL;
        this.addHourOptionsGroup = addHourOptionsGroup;
        this.adlHoursCancelBtn = adlHoursCancelBtn;
        this.adlHoursSaveBtn = adlHoursSaveBtn;
        this.offDutyET = offDutyET;
        this.onDrivingET = onDrivingET;
        this.onDutyET = onDutyET;
        this.sleeperET = sleeperET;
        this.additionalHoursTitle = additionalHoursTitle;
        this.optionDesciption = optionDesciption;
        this.workShifStartET = workShifStartET;
        this.drivingLL = drivingLL;
        this.workShiftEndET = workShiftEndET;
    }


    /**
     * Resolves each required child in a fixed order. The first lookup that returns null ends the
     * chain and aborts with an exception naming that resource.
     */
    public static com.solnonia.vtlib.databinding.DialogAdditionalHoursBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned root is not attached to any
        // container, and its layout parameters are not resolved against one.
        View root = inflater.inflate(R.layout.hos_pdf_dvir_finish_layout, null, false);
        // id is updated just before each lookup, so when one returns null it still holds the
        // failing ID for the message at the end.
        int id = R.id.driverRemarks;
        View view = MathKt.findChildViewById(R.id.driverRemarks, root);
        if (view != null) {
            RawIO driverRemarks = RawIO.bind(view);
            id = R.id.dvirConditionSatisfactoryIv;
            // A view found under this ID but of another type fails the cast with
            // ClassCastException, not the NullPointerException below.
            ImageView dvirConditionSatisfactoryIv = (ImageView) MathKt.findChildViewById(R.id.dvirConditionSatisfactoryIv, root);
            if (dvirConditionSatisfactoryIv != null) {
                id = R.id.dvirConditionUnsatisfactoryIv;
                ImageView dvirConditionUnsatisfactoryIv = (ImageView) MathKt.findChildViewById(R.id.dvirConditionUnsatisfactoryIv, root);
                if (dvirConditionUnsatisfactoryIv != null) {
                    id = R.id.dvirDefectsCorrectedIv;
                    ImageView dvirDefectsCorrectedIv = (ImageView) MathKt.findChildViewById(R.id.dvirDefectsCorrectedIv, root);
                    if (dvirDefectsCorrectedIv != null) {
                        id = R.id.dvirDriverSigLL;
                        View view2 = MathKt.findChildViewById(R.id.dvirDriverSigLL, root);
                        if (view2 != null) {
                            Request$Builder dvirDriverSigLL = Request$Builder.bind(view2);
                            id = R.id.dvirMechanicSigLL;
                            View view3 = MathKt.findChildViewById(R.id.dvirMechanicSigLL, root);
                            if (view3 != null) {
                                Request$Builder dvirMechanicSigLL = Request$Builder.bind(view3);
                                id = R.id.dvirNoDefectFoundIv;
                                ImageView dvirNoDefectFoundIv = (ImageView) MathKt.findChildViewById(R.id.dvirNoDefectFoundIv, root);
                                if (dvirNoDefectFoundIv != null) {
                                    id = R.id.dvirReviewingDriverSigLL;
                                    View view4 = MathKt.findChildViewById(R.id.dvirReviewingDriverSigLL, root);
                                    if (view4 != null) {
                                        Request$Builder dvirReviewingDriverSigLL = Request$Builder.bind(view4);
                                        id = R.id.dvirSignatureDateTv;
                                        TextView dvirSignatureDateTv = (TextView) MathKt.findChildViewById(R.id.dvirSignatureDateTv, root);
                                        if (dvirSignatureDateTv != null) {
                                            id = R.id.governmentNoticeTV;
                                            TextView governmentNoticeTV = (TextView) MathKt.findChildViewById(R.id.governmentNoticeTV, root);
                                            if (governmentNoticeTV != null) {
                                                // This cast runs only after governmentNoticeTV is
                                                // found, so a root that is not a LinearLayout is
                                                // reported only once every earlier lookup has
                                                // succeeded.
                                                LinearLayout rootLayout = (LinearLayout) root;
                                                id = R.id.mechanicRemarks;
                                                View view5 = MathKt.findChildViewById(R.id.mechanicRemarks, root);
                                                if (view5 != null) {
                                                    RawIO mechanicRemarks = RawIO.bind(view5);
                                                    id = R.id.noDefectsFoundChk;
                                                    LinearLayout noDefectsFoundChk = (LinearLayout) MathKt.findChildViewById(R.id.noDefectsFoundChk, root);
                                                    if (noDefectsFoundChk != null) {
                                                        id = R.id.reviewerRemarks;
                                                        View view6 = MathKt.findChildViewById(R.id.reviewerRemarks, root);
                                                        if (view6 != null) {
                                                            RawIO reviewerRemarks = RawIO.bind(view6);
                                                            return new DialogAdditionalHoursBinding(rootLayout, driverRemarks, dvirConditionSatisfactoryIv, dvirConditionUnsatisfactoryIv, dvirDefectsCorrectedIv, dvirDriverSigLL, dvirMechanicSigLL, dvirNoDefectFoundIv, dvirReviewingDriverSigLL, dvirSignatureDateTv, governmentNoticeTV, mechanicRemarks, noDefectsFoundChk, reviewerRemarks);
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
        // Reached only when a lookup returned null. For example, a missing reviewerRemarks gives a
        // message ending in that view's resource name.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View getRoot() {
        // Both constructors set rootView, so every classId returns the same root.
        switch (classId) {
            case 0:
                return rootView;
            default:
                return rootView;
        }
    }
}
