/*
 * Shows a summary of the current DVIR and certifies it when the user presses OK. onViewCreated
 * fills in the carrier, equipment and odometer fields, builds one card per defective point with
 * its driver, mechanic and reviewer comments, and renders the signature that matches the review
 * status. The OK button checks storage permission and then calls onConfirmPermissions, which
 * stamps names and dates into the dvir, stores a deferred remark in pendingRemark and passes the
 * dvir to the headless PdfDvirFragment found or added in onAttach. That fragment reports back
 * through onPdfGenerationComplete, which caches, syncs, runs the remark and finishes the activity
 * with RESULT_OK, or through onPdfGenerationFailed, which puts the dvir back to IN_PROGRESS.
 */
package com.solnonia.vtlib.form.perform

import java.util.Locale
import com.solnonia.vtlib.util.LocaleLoader
import com.solnonia.hosrules.model.isCanada
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.solnonia.vtlib.databinding.DvirCommentCardViewBinding
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit

import coil.ImageLoader

import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.databinding.DvirSummaryFragmentBinding
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.model.isMechanicAndDriverReview
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.isDriverReviewing
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.PermissionListener
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.closeKeyboard
import com.solnonia.vtlib.util.extensions.roundTo
import com.solnonia.vtlib.util.format

import java.io.IOException

import javax.inject.Inject

import dagger.android.support.AndroidSupportInjection

import kotlinx.coroutines.launch

class DvirSummaryFragment : DvirBaseFragment(), PdfDvirFragment.PdfGeneratorListener {

    companion object {

        @JvmStatic
        fun applyFieldsToCard(card: DvirCommentCardViewBinding, titleCard: String?, dateCard: String, bodyCard: String) {

            if (bodyCard.isNotBlank()) {
                with(card) {
                    inspectorNameTv.text = titleCard
                    inspectionDateTv.text = dateCard
                    inspectionCommentTv.text = bodyCard
                }
            }
        }
    }

    /**
     * Set in onAttach. It is either the instance already registered under the "pdfDvirFragment"
     * tag or a new one; generatePdf is called on it and its activity is used when this fragment is
     * not resumed.
     */
    lateinit var pdfDvirFragment: PdfDvirFragment
    @Inject internal lateinit var eventFactory: EventFactory
    @Inject internal lateinit var imageLoader: ImageLoader

    private var _binding: DvirSummaryFragmentBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, so view
     * access must stay inside the view lifetime.
     */
    private val binding get() = _binding!!

    /**
     * Looked up from dvir.startTime in onViewCreated and used for the carrier fields and the
     * fallback names; onConfirmPermissions uses its own local daily for the current time.
     */
    private lateinit var daily: DriverDaily

    /** The app's language locale, which the inspection dates are written in. */
    private val appLocale: Locale
        get() = (LocaleLoader.instance ?: throw IllegalStateException("LocaleLoader should be initialized first"))
            .languageProvider.language.locale
    /**
     * Assigned in the review-status when block of onViewCreated and read when the signature image
     * is rendered; reading it before that assignment throws.
     */
    private lateinit var signature: DvirSignature

    /** Completion remark for the last OK press, recorded once the PDF is generated. */
    private var pendingRemark: (() -> Unit)? = null

    override fun onAttach(context: Context) {
        // Dagger injection comes before super.onAttach, so eventFactory and imageLoader are set
        // before any lifecycle code of the base class runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

        // Headless fragment that generates the DVIR PDF
        val fm = parentFragmentManager
        // Because of operator precedence, the apply and also blocks run only on a newly created
        // PdfDvirFragment: only a new instance gets this fragment as its listener and is added. An
        // instance found by tag is used as it is.
        pdfDvirFragment = fm.findFragmentByTag("pdfDvirFragment") as PdfDvirFragment? ?: PdfDvirFragment()
            .apply {
                arguments = Bundle()
                listener = this@DvirSummaryFragment
            }.also {
                // fragment-ktx commit schedules the transaction, so the headless fragment is added
                // after onAttach returns, not during it.
                fm.commit {
                    this.add(it, "pdfDvirFragment")
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = DvirSummaryFragmentBinding.inflate(inflater, container ,false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Drops the binding when the view goes away. With retainInstance set, the fragment can
        // outlive its view, and this keeps it from holding the old view tree.
        _binding = null
    }

    /**
     * Runs when the headless fragment reports success. The dvir is marked DIRTY, given the
     * inspector type from the prefs, written to both caches, and an incremental sync is requested,
     * all before the remark or the dialog. pendingRemark is run once and then cleared, so a second
     * callback does not record the note again.
     */
    override fun onPdfGenerationComplete(dvir: Dvir) {
        this.dvir.restState = RestState.DIRTY
        this.dvir.inspectorType = userPrefs.inspectorType
        dvirCache.updateDvirObject(this.dvir)
        userSession.certifiedDvirCache.update(listOf(this.dvir))
        appComponent.syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)
        pendingRemark?.invoke()
        pendingRemark = null

        // The result intent carries the finished dvir id and whether a driver review is in
        // progress, so the caller gets both whichever branch below finishes the activity.
        val intent = Intent()
            .putExtra("EXTRA_DVIR_FINISH_ID", this.dvir.id)
            .putExtra("DVIR_AUTO_CREATE_AFTER_REVIEW", this.dvir.isDriverReviewing())

        // DialogFragment.show throws IllegalStateException after state has been saved, so the
        // success dialog is shown only while resumed. The broadcast, result and finish then wait
        // for the user to tap OK.
        if (isResumed) {
            val dialog = ConfirmationDialog.newInstance(appContext.getString(R.string.successfully_certified), null,
                appContext.getString(R.string.ok))
            dialog.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {
                    activity?.let {
                        broadcastDvirSuccess(it)
                        it.setResult(Activity.RESULT_OK, intent)
                        it.finish()
                    }
                }

                override fun onNeutralClick(dialog: DialogFragment) {}

                override fun onNegativeClick(dialog: DialogFragment) {}
            }
            dialog.show(parentFragmentManager, "MessageDialog")
        } else {
            // Not resumed: finish the activity right away
            pdfDvirFragment.activity?.let {
                broadcastDvirSuccess(it)
                it.setResult(Activity.RESULT_OK, intent)
                it.finish()
            }
        }
    }

    /**
     * Sends an implicit broadcast with the action below. The inspector type, inspection type and
     * review status are passed as enum names, so receivers must compare against those exact
     * constant names.
     */
    fun broadcastDvirSuccess(activity:FragmentActivity){
        val intent = Intent("com.solnonia.intent.action.HOS_DVIR_RESULT")
            .putExtra("HOS_DVIR_INSPECTOR_TYPE",dvir.inspectorType.name)
            .putExtra("HOS_DVIR_TRIP_TYPE",dvir.inspectionType.name)
            .putExtra("HOS_DVIR_REVIEW_STATUS",dvir.dvirReviewStatus.name)
        activity.sendBroadcast(intent)
    }

    /**
     * Puts the dvir back to an uncertified state: endTime is cleared and the status goes back to
     * IN_PROGRESS, then both caches are updated. The names and dates stamped by
     * onConfirmPermissions are not reset. pendingRemark is neither run nor cleared; the next OK
     * press replaces it.
     */
    override fun onPdfGenerationFailed(dvir: Dvir) {
        this.dvir.endTime = null
        this.dvir.status = DvirStatus.IN_PROGRESS
        dvirCache.updateDvirObject(this.dvir)
        userSession.certifiedDvirCache.update(listOf(this.dvir))



        // While resumed, only an error dialog is shown and the user stays on the summary, so OK
        // can be pressed again to retry. Otherwise the activity finishes with RESULT_CANCELED.
        if (isResumed) {
            val dlg = ConfirmationDialog.newInstance(
                appContext.getString(R.string.error),
                appContext.getString(R.string.error_pdf_generation_failed),
                appContext.getString(R.string.ok)
            )

            dlg.listener = object : ConfirmationDialog.ConfirmationDialogListener {
                override fun onPositiveClick(dialog: DialogFragment) {}

                override fun onNeutralClick(dialog: DialogFragment) {}

                override fun onNegativeClick(dialog: DialogFragment) {}
            }
            dlg.show(parentFragmentManager, "MessageDialog")
        } else {
            // Not resumed: finish the activity right away
            pdfDvirFragment.activity?.let {
                it.setResult(Activity.RESULT_CANCELED)
                it.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        closeKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the fragment instance across configuration changes, so fields such as
        // pendingRemark and pdfDvirFragment survive a rotation.
        retainInstance = true

        daily = userSession.driverDailyCache.getDaily(dvir.startTime)
        // Only the first form's equipment is used for the VIN, name, plate and jurisdiction
        // fields. first() throws if dvirForms is empty, and a missing equipment leaves those four
        // fields empty.
        val equipment = appComponent.equipmentUtil.getEquipmentById(dvir.dvirForms.first().equipmentId)


        binding.summaryTitle.text = String.format(getString(R.string.dvir_summary_title), dvir.dvirNumber)
        binding.summaryDesc.text = if (userPrefs.country.isCanada()) {
            appContext.getString(R.string.dvir_summary_description_can)
        } else {
            appContext.getString(R.string.dvir_summary_description_usa)
        }

        binding.carrierTv.text = daily.carrier
        binding.carrierDotNumberTv.text = daily.carrierDotNumber
        binding.driverTv.text = dvir.driverName
        // The certified time falls back to the current time when endTime is not set yet, which is
        // the usual case before OK is pressed.
        binding.certifiedTv.text = DateTimeUtil.formatMMMddyyyyHHmm(dvir.endTime ?: RDateTime.now(), false, appLocale)
        binding.vinTv.text = equipment?.vin.orEmpty()
        binding.locationTv.text = dvir.location
        val odometerUnits = userPrefs.odometerUnits
        // The stored odometer in km is first offset for the selected vehicle, then converted to
        // the user's unit, rounded with roundTo(1) and joined with the unit label by a space.
        binding.odometerTv.text = OdometerUtil.kmToUnit(
            OdometerUtil.getOdometerKmWithOffset(dvir.odometerKm, appState.selectedVehicle), odometerUnits
        ).roundTo(1).toString() + " " + odometerUnits.label
        binding.equipmentIdTv.text = equipment?.name.orEmpty()
        binding.licensePlateTv.text = equipment?.licensePlate.orEmpty()
        binding.equipmentLicenseJurisdictionTv.text = equipment?.licensePlateState?.stateName.orEmpty()

        //issues reported
        val dvirAreas = ArrayList<DvirArea>()
        // Takes every area held in dvirCache, not only the areas of this dvir's forms, and
        // flattens all their points into one list.
        dvirAreas.addAll(dvirCache.allDvirAreas)
        val points = ArrayList<DvirPoint>()
        for (area in dvirAreas)
            points.addAll(area.dvirPoints)
        //only defectives
        val defectivePoints = ArrayList<DvirPoint>()
        for (point in points)
            if (point.value == TriStateValue.DEFECTIVE)
                defectivePoints.add(point)
        //amount of defectives reported
        binding.issuesReportedHeader.text = String.format(appContext.getString(R.string.dvir_issues_reported_header), defectivePoints.size)
        val dvirIssuesLV = binding.reportedIssuesLV
        val inflater = layoutInflater
        for(point in defectivePoints) {
            // Inflated without a parent, so the layout params of the template's root are not
            // applied before addView below.
            val childItem = inflater.inflate(R.layout.dvir_issues_reported_template, null, false)
            (childItem.findViewById<View>(R.id.dvirPointName) as TextView).text = point.name

            // DRIVER COMMENT
            val driverCommentIssue = DvirCommentCardViewBinding.bind(childItem.findViewById(R.id.driverCommentIssue))
            val driverReportedComment = point.comment
            // The driver card appears only for a non-blank point comment; otherwise it keeps the
            // template's default visibility.
            if (driverReportedComment != null && driverReportedComment.isNotBlank()) {
                driverCommentIssue.root.visibility = View.VISIBLE
                driverCommentIssue.inspectionCommentTv.text = point.comment
                driverCommentIssue.inspectorNameTv.text = dvir.driverName
                driverCommentIssue.inspectionDateTv.text = (dvir.driverDate ?: RDateTime.now()).format(false, false, appLocale)
            }

            //MECHANIC COMMENT
            val mechanicCommentIssue = DvirCommentCardViewBinding.bind(childItem.findViewById(R.id.mechanicCommentIssue))
            val commentMechanic = point.mechanicComment
            // Parsed as (non-blank comment) or (repairedStatus set). For example, a point with a
            // null mechanic comment and status REPAIRS_MADE still gets the card, with an empty
            // comment text and the status row.
            if (commentMechanic != null && commentMechanic.isNotBlank() || point.repairedStatus != null) {
                mechanicCommentIssue.root.visibility = View.VISIBLE
                mechanicCommentIssue.inspectionCommentTv.text = point.mechanicComment
                val mechanicName = dvir.mechanicName
                mechanicCommentIssue.inspectorNameTv.text =
                    if (mechanicName != null && mechanicName.isNotBlank()) dvir.mechanicName else daily.driverFullName
                mechanicCommentIssue.inspectionDateTv.text = (dvir.mechanicDate ?: RDateTime.now()).format(false, false, appLocale)

                val repairedStatus = point.repairedStatus
                if (repairedStatus != null) {
                    mechanicCommentIssue.repairStatusWrapper.visibility = View.VISIBLE

                    mechanicCommentIssue.lastDvirCondition.text = repairedStatus.getLabel(requireContext())
                    // REPAIRS_MADE and REPAIRS_NOT_NEEDED get the grey check mark; any other
                    // repaired status gets the amber alert icon.
                    val imageRes = if (repairedStatus == DvirPoint.RepairedStatus.REPAIRS_MADE ||
                        repairedStatus == DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED) {
                        requireContext().getDrawable(R.drawable.ic_checkbox_marked_grey600_36dp)
                    } else {
                        requireContext().getDrawable(R.drawable.ic_alert_amber500)
                    }
                    mechanicCommentIssue.dvirRepairStatus.setImageDrawable(imageRes)
                }
            }

            // REVIEWER COMMENT
            val reviewerCommentIssue = DvirCommentCardViewBinding.bind(childItem.findViewById(R.id.reviewerCommentIssue))
            val reviewerReportedComment = point.reviewerComment
            if (reviewerReportedComment != null && reviewerReportedComment.isNotBlank()) {
                reviewerCommentIssue.root.visibility = View.VISIBLE
                reviewerCommentIssue.inspectionCommentTv.text = point.reviewerComment
                val reviewerName = dvir.reviewerName
                reviewerCommentIssue.inspectorNameTv.text =
                    if (reviewerName != null && reviewerName.isNotBlank()) dvir.reviewerName else daily.driverFullName
                reviewerCommentIssue.inspectionDateTv.text = (dvir.reviewerDate ?: RDateTime.now()).format(false, false, appLocale)

                val repairedStatus = point.repairedStatus
                if (repairedStatus != null) {
                    // On the reviewer card the repair status row is shown only for
                    // mechanic-and-driver reviews; for other review statuses the reviewer card
                    // shows just the comment, name and date.
                    if (dvir.dvirReviewStatus.isMechanicAndDriverReview()) {
                        reviewerCommentIssue.repairStatusWrapper.visibility = View.VISIBLE

                        reviewerCommentIssue.lastDvirCondition.text = repairedStatus.getLabel(requireContext())
                        val imageReviewerRes = if (
                            repairedStatus == DvirPoint.RepairedStatus.REPAIRS_MADE ||
                            repairedStatus == DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED) {
                            requireContext().getDrawable(R.drawable.ic_checkbox_marked_grey600_36dp)
                        } else {
                            requireContext().getDrawable(R.drawable.ic_alert_amber500)
                        }
                        reviewerCommentIssue.dvirRepairStatus.setImageDrawable(imageReviewerRes)
                    }
                }
            }

            dvirIssuesLV.addView(childItem)
        }

        // Driver reported condition control
        binding.conditionTV.text = String.format(appContext.getString(R.string.dvir_condition_colon), dvir.condition?.getLabel(appContext))

        // Signature shown for the current review status
        when (dvir.dvirReviewStatus) {
            // Picks the signature to render from the review status. A null signature for the
            // chosen branch throws IOException, which ends onViewCreated at this point.
            DvirReviewStatus.MECHANIC_REVIEW -> {
                signature = dvir.mechanicSignature ?: throw IOException("Missing Dvir Signature")
                appContext.getString(R.string.pdf_daily_log_dvir_mechanic_signature)
                (dvir.mechanicDate ?: RDateTime.now()).format(false, false, appLocale)
            }
            DvirReviewStatus.NONE -> {
                signature = dvir.signature ?: throw IOException("Missing Dvir Signature")
                appContext.getString(R.string.pdf_report_driver_signature_description)
                (dvir.driverDate ?: RDateTime.now()).format(false, false, appLocale)
            }
            DvirReviewStatus.DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature ?: throw IOException("Missing Dvir Signature")
                appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
                (dvir.reviewerDate ?: RDateTime.now()).format(false, false, appLocale)
            }
            // A mechanic-and-driver review shows the reviewing driver's signature, not the
            // mechanic's.
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                signature = dvir.reviewingDriverSignature ?: throw IOException("Missing Dvir Signature")
                appContext.getString(R.string.pdf_daily_log_dvir_reviewing_driver_signature)
                (dvir.mechanicDate ?: RDateTime.now()).format(false, false, appLocale)
            }
        }

        //GENERAL COMMENTS
        if (!dvir.generalComments.isNullOrBlank()) {
            val dateAsString = (dvir.driverDate ?: RDateTime.now()).format(false, false, appLocale)
            val driverComment = dvir.generalComments ?: ""
            with(binding.driverGeneralCommentCard) {
                root.visibility = View.VISIBLE
                // The card is made visible before applyFieldsToCard runs, and the blank check
                // above matches the one inside it, so a visible card always gets its text.
                applyFieldsToCard(this, dvir.driverName, dateAsString, driverComment)
            }
        }

        if (!dvir.mechanicComment.isNullOrBlank()) {
            val mechanicDateAsString = (dvir.mechanicDate ?: RDateTime.now()).format(false, false, appLocale)
            val mechanicComment = dvir.mechanicComment ?: ""
            with(binding.mechanicGeneralCommentCard) {
                root.visibility = View.VISIBLE
                // Only a null mechanic name falls back to the driver's full name here; a blank
                // name is shown as blank, unlike the per-point card.
                applyFieldsToCard(this, dvir.mechanicName ?: daily.driverFullName, mechanicDateAsString, mechanicComment)
            }
        }
        if (!dvir.reviewerComment.isNullOrBlank()) {
            val reviewerDateAsString = (dvir.reviewerDate ?: RDateTime.now()).format(false, false, appLocale)
            val reviewerComment = dvir.reviewerComment ?: ""
            with(binding.reviewerGeneralCommentCard) {
                root.visibility = View.VISIBLE
                applyFieldsToCard(this, dvir.reviewerName ?: daily.driverFullName, reviewerDateAsString, reviewerComment)
            }
        }

        // Certify message
        val certifyMessage = String.format(appContext.getString(R.string.certify_message), daily.driverFullName)
        binding.certifyTV.text = certifyMessage

        // In night mode the signature image gets a light translucent background.
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            binding.signatureIV.setBackgroundColor(requireContext().getColor(R.color.grey300_transparent))
        }
        signature.renderInImageView(imageLoader, binding.signatureIV, null)

        // Inspector name
        binding.inspectorNameTV.text = daily.driverFullName

        //INITIAL DVIR INFO
        //type and driver
        binding.initialNameTypeTv.text = String.format(appContext.getString(R.string.dvir_summary_driver_inspection_date), dvir.driverName)
        //date
        binding.initialInspectionDateTV.text = (dvir.driverDate ?: RDateTime.now()).format(false, false, appLocale)

        //MECHANIC DVIR INFO
        if (dvir.mechanicDate != null) {
            // The mechanic row appears only once a mechanic date exists; the fallback to now below
            // is never used inside this branch.
            binding.mechanicInspectionDateWrapper.visibility = View.VISIBLE
            binding.mechanicNameTypeTv.text = String.format(appContext.getString(R.string.dvir_summary_mechanic_inspection_date), dvir.mechanicName)
            binding.mechanicInspectionDateTV.text = (dvir.mechanicDate ?: RDateTime.now()).format(false, false, appLocale)
        }

        //REVIEWER DVIR INFO
        if (dvir.reviewerDate != null) {
            binding.reviewerInspectionDateWrapper.visibility = View.VISIBLE
            binding.reviewerNameTypeTv.text = String.format(appContext.getString(R.string.dvir_summary_reviewer_inspection_date), dvir.reviewerName)
            binding.reviewerInspectionDateTV.text = (dvir.reviewerDate ?: RDateTime.now()).format(false, false, appLocale)
        }

        binding.certifyMessageTv.text = certifyMessage

        // OK starts certification. Storage permission is checked only below Android 11 (API 30);
        // from API 30 on it is treated as granted and onConfirmPermissions runs at once.
        binding.okBtn.setOnClickListener {
            val context = requireActivity()
            val permission = VtPermission.Storage
            // Storage permission is only checked below Android 11
            val hasPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (permission == VtPermission.BatteryOptimization) {
                    (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                        .isIgnoringBatteryOptimizations(context.packageName)
                } else {
                    ContextCompat.checkSelfPermission(context, permission.permission) == PackageManager.PERMISSION_GRANTED
                }
            } else {
                true
            }
            if (hasPermission) {
                onConfirmPermissions()
            } else {
                val permissionHelper = PermissionHelper(requireActivity())
                // Request code 3 is passed to the helper. If the user denies, nothing happens and
                // the summary stays open until OK or No is pressed again.
                permissionHelper.requestPermissions(arrayOf(permission), 3, object : PermissionListener {
                    override fun permissionAllowed(permissionList: ArrayList<VtPermission>, requestCode: Int) {
                        onConfirmPermissions()
                    }

                    override fun permissionDenied(permissionList: ArrayList<VtPermission>, requestCode: Int) {}
                })
            }
        }

        binding.noBtn.setOnClickListener {
            // Finishes without setting a result, so the caller gets the default RESULT_CANCELED
            // and the dvir stays uncertified.
            requireActivity().finish()
        }
    }

    /**
     * Marks the dvir CERTIFIED in memory and, for each signature type in allowedSignatures, writes
     * the current daily's driver full name and one shared timestamp into that role's fields. Only
     * the DRIVER role also sets endTime. The dvir is not saved here; saving happens in the PDF
     * callbacks.
     */
    fun onConfirmPermissions() {
        val now = RDateTime.now()
        val daily = userSession.driverDailyCache.getDaily(RDateTime.now())
        dvir.status = DvirStatus.CERTIFIED
        dvir.allowedSignatures.forEach {
            when (it) {
                DvirSignatureType.MECHANIC -> {
                    dvir.mechanicName = daily.driverFullName
                    dvir.mechanicDate = now
                }
                DvirSignatureType.REVIEWER -> {
                    dvir.reviewerName = daily.driverFullName
                    dvir.reviewerDate = now
                }
                DvirSignatureType.DRIVER -> {
                    dvir.endTime = now
                    dvir.driverName = daily.driverFullName
                    dvir.driverDate = now
                }
                else -> {}
            }
        }

        // Equipment names of all forms, joined by ", "; forms whose equipment is not found are
        // skipped. For example, forms for "T1" and "TR2" give "T1, TR2".
        val formsTitle = dvir.dvirForms.asSequence().mapNotNull {
            appComponent.equipmentUtil.getEquipmentById(it.equipmentId)
        }.joinToString(separator = ", ") { it.name }
        val homeTitle = dvir.inspectionType.getLabel(appContext)
        val completionNote = String.format(
            appContext.getString(R.string.dvir_completion_note),
            homeTitle,
            formsTitle
        )

        // vbusData is read before the coroutine starts. The note is written only when data is
        // present, on applicationScope so it outlives this fragment, and only after the PDF is
        // generated.
        val vbusData = vbusChangedEvents.value.vbusData

        // The lambda only starts the coroutine when onPdfGenerationComplete invokes it. A later OK
        // press overwrites it, so at most one remark waits at a time.
        pendingRemark = { applicationScope.launch(dispatcherProvider.io) {
            vbusData?.let { vbus ->
                eventFactory.createRemarkEvent(
                    userSession,
                    vbus,
                    completionNote,
                    dvir.location,
                    RDateTime.now()
                )
            }
        } }

        // generate pdf using headless fragment
        pdfDvirFragment.generatePdf(dvir)
    }

}
