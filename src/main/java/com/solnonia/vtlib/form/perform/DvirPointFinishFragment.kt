/*
 * Runs the final step of a DVIR inspection: it shows the odometer, location, general comment,
 * overall condition, signature, start time, elapsed time and the list of points not yet inspected,
 * and decides when the finish button may be pressed. All views and handlers work on the shared
 * `dvir` object and `dvirCache` inherited from the base fragment, and every edit is written back
 * through `dvirSaveChanges`. `onCreateView` binds and prefills the fields. `onResume` subscribes
 * to the cache and calls `updateUi`, and each later cache change calls `updateUi` again. A finish
 * press runs the checks in `onVtButtonClick`, may pass through a confirmation dialog, then goes
 * through `validateLocationAndCertify` and `forwardToCertifyDvirConfirmation`, which stores the
 * fields and replaces this screen with `DvirSummaryFragment`.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.vtlib.util.LocaleLoader
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings

import coil.ImageLoader

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solnonia.evvivan.R
import com.solnonia.vtlib.databinding.DvirPointFinishFragmentBinding
import com.solnonia.hos.model.impl.OdometerUnits
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hos.model.impl.isAOBRD
import com.solnonia.hos.model.impl.isLOGBOOK
import com.solnonia.hosrules.model.RCountry
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.form.model.isInitialInspection
import com.solnonia.vtlib.form.model.isMechanicAndDriverReview
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DvirCondition
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.DateTimeUtil
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.VtOnClickListener
import com.solnonia.vtlib.util.extensions.roundTo

import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject


import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import timber.log.Timber

import java.util.regex.Pattern

class DvirPointFinishFragment : DvirBaseFragment(), Handler.Callback, VtOnClickListener,
    DvirCache.DvirCacheListener {

    /**
     * The adapter is built on this exact list instance, so `updateUi` refills it in place with
     * `clear` and `addAll` and then notifies the adapter. `toggleFinishButton` also reads it, and
     * any entry left here keeps the finish button disabled.
     */
    val missedDvirPoints = ArrayList<Any>()
    lateinit var missedDvirPointsAdapter: MissedDvirPointsAdapter
    lateinit var syncHelper: SyncHelper
    /**
     * Set in `onCreateView` and cleared in `onDestroyView`. Most methods dereference it with `!!`,
     * so they must only run while the view exists. `onDvirCacheUpdate` and `handleMessage` are the
     * places that tolerate a null value.
     */
    var _binding: DvirPointFinishFragmentBinding? = null
    /**
     * Loaded once per attach for the current user, and read in `onCreateView` to decide where a
     * zero odometer is prefilled from.
     */
    lateinit var enabledFeatures: Set<VtFeature>

    /**
     * Tracks whether an overall condition is chosen and is one of the three requirements in
     * `toggleFinishButton`. `updateUi` and the radio listener set it from `dvir.condition`, while
     * `onCreateView` sets it from the edit mode.
     */
    var hasFinalItemChecked = false

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onAttach(context: Context) {
        // Injection runs before `super.onAttach`, so `imageLoader` is already set once the base
        // fragment attaches.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A retained instance keeps its fields, including `missedDvirPoints`, across configuration
        // changes. The view is still recreated and rebound each time.
        setRetainInstance(true)
        dvirUtil = (appComponent as ApplicationComponentImpl).dvirUtil
        (appComponent as ApplicationComponentImpl).equipmentUtil
        syncHelper = (appComponent as ApplicationComponentImpl).syncHelper
        // Feature flags are looked up by `userServerId`, so they reflect the user known at attach
        // time.
        enabledFeatures =
            (appComponent as ApplicationComponentImpl).userDao.getEnabledFeaturesByUserServerId(
                userServerId
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Timber.tag(TAG).d("onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.dvir_point_finish_fragment, container, false)

        // Every view of the layout must be present, otherwise the layout is broken
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )

        val btnFinish = findRequired<MaterialButton>(R.id.btnFinish)
        val conditionSatisfactory = findRequired<RadioButton>(R.id.conditionSatisfactory)
        val conditionUnsatisfactory = findRequired<RadioButton>(R.id.conditionUnsatisfactory)
        val defectsCorrected = findRequired<RadioButton>(R.id.defectsCorrected)
        val driverSigEditBtn = findRequired<Button>(R.id.driverSigEditBtn)
        val dvirCondition = findRequired<RadioGroup>(R.id.dvirCondition)
        findRequired<TextInputLayout>(R.id.equipmentTextInputLayout)
        val generalComment = findRequired<TextInputEditText>(R.id.generalComment)
        val inspElapsedTimeTv = findRequired<TextView>(R.id.inspElapsedTimeTv)
        val inspFinishSignatureIV = findRequired<ImageView>(R.id.inspFinishSignatureIV)
        val inspItemsInspectedTv = findRequired<TextView>(R.id.inspItemsInspectedTv)
        val inspItemsRemainingContainter = findRequired<LinearLayout>(R.id.inspItemsRemainingContainter)
        val inspListMissed = findRequired<ListView>(R.id.inspListMissed)
        findRequired<TextView>(R.id.inspListNoneTv)
        val inspRemainingItemsHeader = findRequired<TextView>(R.id.inspRemainingItemsHeader)
        findRequired<LinearLayout>(R.id.inspSignatureContainer)
        val inspStartTimeTv = findRequired<TextView>(R.id.inspStartTimeTv)
        val locationET = findRequired<TextInputEditText>(R.id.locationET)
        val noDefectsFound = findRequired<RadioButton>(R.id.noDefectsFound)
        val odometerET = findRequired<TextInputEditText>(R.id.odometerET)
        val odometerLabel = findRequired<TextInputLayout>(R.id.odometerLabel)
        findRequired<LinearLayout>(R.id.reviewingDriverSigLL)
        val svFinishItems = findRequired<NestedScrollView>(R.id.svFinishItems)
        findRequired<TextView>(R.id.textView3)
        // The binding wraps the view that was just checked. From here on, every view access goes
        // through `_binding`.
        _binding = DvirPointFinishFragmentBinding.bind(view)
        // A missing arguments bundle leaves multi-pane and view mode off and `dvirId` at 0.
        isOnMultiPane = arguments?.getBoolean("isMultiPane") ?: false
        isViewMode = arguments?.getBoolean("isViewMode") ?: false
        dvirId = arguments?.getLong("dvirId") ?: 0L
        missedDvirPointsAdapter =
            MissedDvirPointsAdapter(this@DvirPointFinishFragment, requireContext(), missedDvirPoints)
        _binding!!.inspListMissed.adapter = missedDvirPointsAdapter
        // Kilometres are used only when the preference is KILOMETERS; every other unit shows the
        // miles abbreviation.
        val abbrRes =
            if (userPrefs.odometerUnits == OdometerUnits.KILOMETERS) R.string.kilometer_abbr else R.string.miles_abbr
        val abbr = getString(abbrRes)
        _binding!!.odometerLabel.hint = getString(R.string.dd_odometer_hint, abbr)
        // On focus loss, a blank field leaves `dvir.odometerKm` unchanged. Otherwise the value is
        // converted from display units to kilometres without the vehicle offset.
        _binding!!.odometerET.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    if (_binding!!.odometerET.text.isNullOrBlank()) {
                        return@OnFocusChangeListener
                    }
                    // Accepts plain decimals such as "123", "123.", "123.4" or ".5". Text such as
                    // "-1", "1,000" or "1e3" fails the match, and `dvir` is then left untouched
                    // with no error shown here.
                    val pattern = Pattern.compile("^(\\d+\\.?\\d*|\\.\\d+)$")
                    if (pattern.matcher(_binding!!.odometerET.text!!).matches()) {
                        dvir.odometerKm = OdometerUtil.getOdometerKmWithoutOffset(
                            _binding!!.odometerET.text.toString().toDouble(),
                            userPrefs.odometerUnits,
                            appState.selectedVehicle
                        )
                    }
                }
            }
        // A zero odometer is prefilled on screen only. `dvir.odometerKm` receives the value later,
        // either on focus loss or in `forwardToCertifyDvirConfirmation`.
        if (OdometerUtil.isZero(dvir.odometerKm)) {
            lifecycleScope.launch {
                // With the ELD feature, a review pass or a certified DVIR, the stored value is
                // kept. Otherwise the value comes from the vehicle bus if it has run before, else
                // from the asset status, falling back to 0.0 when there is none.
                val odometerKm: Double = if (enabledFeatures.contains(VtFeature.ELD) ||
                    !isInitialInspection(dvir.dvirReviewStatus) || dvir.isCertified()
                ) {
                    dvir.odometerKm
                } else {
                    if ((appComponent as ApplicationComponentImpl).devicePrefs.isVbusPreviouslyStarted) {
                        vbusChangedEvents.value.vbusData.odometerKm
                    } else {
                        appState.getAssetStatus(appState.selectedVehicleId)?.totalOdometerKm ?: 0.0
                    }
                }
                // The displayed figure is the kilometre value plus the vehicle offset, converted
                // to the user's unit and passed through `roundTo(1)`. The focus listener reverses
                // this by removing the offset.
                _binding!!.odometerET.setText(
                    OdometerUtil.kmToUnit(
                        OdometerUtil.getOdometerKmWithOffset(
                            odometerKm,
                            appState.selectedVehicle
                        ), userPrefs.odometerUnits
                    ).roundTo(1).toString()
                )
            }
        } else {
            _binding!!.odometerET.setText(
                OdometerUtil.kmToUnit(
                    OdometerUtil.getOdometerKmWithOffset(
                        dvir.odometerKm,
                        appState.selectedVehicle
                    ), userPrefs.odometerUnits
                ).roundTo(1).toString()
            )
        }
        // Typed location text reaches `dvir.location` only when the field loses focus, or later at
        // certification.
        _binding!!.locationET.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    dvir.location = _binding!!.locationET.text.toString()
                }
            }
        // When the DVIR has no location, the reverse-geocoded full address fills the field. It
        // does not fill `dvir.location` until focus leaves the field or certification runs.
        if (dvir.location.isBlank()) {
            viewLifecycleOwner.lifecycleScope.launch {
                val location =
                    appState.eldPos.getELDReverseGeocode(
                        userSession
                    )
                _binding!!.locationET.setText(location.fullAddress)
            }
        } else {
            _binding!!.locationET.setText(dvir.location)
        }
        // The no-defects-found radio button is shown only when the operating zone maps to Canada.
        when (RCountry.Companion.toRCountry(rHosAlg.operatingZone)) {
            RCountry.Canada -> _binding!!.noDefectsFound.visibility = View.VISIBLE
            else -> _binding!!.noDefectsFound.visibility = View.GONE
        }
        // The finish button is labelled as opening the summary, because pressing it leads to
        // `DvirSummaryFragment`.
        _binding!!.btnFinish.setText(R.string.dvir_view_summary_btn)
        _binding!!.btnFinish.setOnClickListener(this)
        // The signature button and the comment field can be edited only while
        // `notViewingCertifiedDvir` is true.
        _binding!!.driverSigEditBtn.isEnabled = notViewingCertifiedDvir
        _binding!!.driverSigEditBtn.setOnClickListener(this)
        // Stops the enclosing scroll view from taking touch events, so the missed-points list can
        // scroll on its own. Returning false lets the list handle the event normally.
        _binding!!.inspListMissed.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
        _binding!!.inspListMissed.setOnItemClickListener { parent, view, position, id ->
            val item = parent.getItemAtPosition(position)
        }
        // Prefills the comment from the field that matches the review status, and a null value
        // shows as empty. For MECHANIC_AND_DRIVER_REVIEW the mechanic comment is shown, while
        // `saveComment` writes the text to both fields.
        _binding!!.generalComment.setText(
            when (dvir.dvirReviewStatus) {
                DvirReviewStatus.MECHANIC_REVIEW -> dvir.mechanicComment ?: ""
                DvirReviewStatus.NONE -> dvir.generalComments ?: ""
                DvirReviewStatus.DRIVER_REVIEW -> dvir.reviewerComment ?: ""
                DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> dvir.mechanicComment ?: ""
            }
        )
        _binding!!.generalComment.isEnabled = notViewingCertifiedDvir
        _binding!!.generalComment.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (!hasFocus) {
                    saveComment()
                }
            }
        // Odometer, location and condition are editable only on an initial inspection of a DVIR
        // that is not certified. Every other case locks them.
        val isInitInspTaskMode: Boolean =
            isInitialInspection(dvir.dvirReviewStatus) && notViewingCertifiedDvir
        _binding!!.odometerET.isEnabled = isInitInspTaskMode
        _binding!!.locationET.isEnabled = isInitInspTaskMode
        val conditionGroup = _binding!!.dvirCondition
        for (i in 0 until conditionGroup.childCount) {
            conditionGroup.getChildAt(i).isEnabled = isInitInspTaskMode
        }
        // In locked modes this marks the condition requirement as met until `updateUi` recomputes
        // it from `dvir.condition`.
        hasFinalItemChecked = !isInitInspTaskMode
        // This early check can run before `updateUi` has loaded the missed points. `onResume`
        // calls `updateUi`, which recomputes the button state.
        toggleFinishButton()
        return _binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Subscribes before refreshing, so cache changes made while the screen is visible trigger
        // `updateUi`.
        dvirCache.listeners.add(this)
        updateUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener stays registered after `onDestroyView` until this runs. That gap is why
        // `onDvirCacheUpdate` checks `_binding` before refreshing.
        dvirCache.listeners.remove(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    override fun onVtButtonClick(v: View) {
        // Finish checks run in a fixed order, and the first failure stops the flow. First, an
        // UNSATISFACTORY condition with no failed points needs a comment. Next, the odometer must
        // parse as a number. Then, a satisfactory or no-defect condition that still has failed
        // points asks for confirmation. Only after all of these does location validation run.
        when (v.id) {
            R.id.btnFinish -> {
                if (dvir.condition == DvirCondition.UNSATISFACTORY && dvirCache.failedDvirPoints.isEmpty()) {
                    if (TextUtils.isEmpty(_binding!!.generalComment.text)) {
                        _binding!!.generalComment.error =
                            appContext.getString(R.string.error_dvir_general_comment_required)
                        _binding!!.generalComment.requestFocus()
                        return
                    }
                }
                if (_binding!!.odometerET.text.toString().toDoubleOrNull() == null) {
                    _binding!!.odometerET.error =
                        appContext.getString(R.string.error_required_field)
                    _binding!!.odometerET.requestFocus()
                } else if ((dvir.condition == DvirCondition.NO_DEFECT_FOUND || dvir.condition == DvirCondition.SATISFACTORY) && dvirCache.failedDvirPoints.isNotEmpty()) {
                    // Request code 5 ties this dialog to the branch of `onActivityResult` that
                    // continues to `validateLocationAndCertify` when the user answers OK.
                    val sDialog: ConfirmationDialog = ConfirmationDialog.newInstance(
                        appContext.getString(R.string.warning),
                        appContext.getString(R.string.warning_confirm_satisfactory_with_defects),
                        appContext.getString(R.string.yes),
                        appContext.getString(R.string.no)
                    )
                    sDialog.setTargetFragment(
                        this@DvirPointFinishFragment,
                        5
                    )
                    sDialog.show(parentFragmentManager, "SatisfactoryWithDefectsWarningDialog")
                } else validateLocationAndCertify()
            }

            R.id.driverSigEditBtn -> {
                // Request code 1 sends the returned signature to the first branch of
                // `onActivityResult`.
                startActivityForResult(
                    Intent(activity, SignatureActivity::class.java),
                    1
                )
            }
        }
    }

    /**
     * Checks the location before certifying. Typed text must have at least 5 characters after
     * trimming, so "Home" fails and " Main St " passes. A blank field triggers a lookup that is
     * abandoned after 5000 ms; the null result from a timeout, a blank address or a short address
     * all show the same error and move focus back to the field.
     */
    fun validateLocationAndCertify() {
        val location: String = _binding!!.locationET.text.toString()
        if (location.isBlank()) {
            viewLifecycleOwner.lifecycleScope.launch {
                val address = withTimeoutOrNull(5000L) {
                    // With no vehicle, or no regulation mode, ELD is assumed, which selects the
                    // location-name branch below.
                    val regMode =
                        appState.selectedVehicle?.getRegulationMode(acctPropUtils) ?: RegulationMode.ELD
                    // Only AOBRD or LOGBOOK vehicles with street-address display enabled use
                    // reverse geocoding. Every other vehicle gets a location name from the
                    // background session, and the current duty event's personal-conveyance flag is
                    // passed along with it.
                    if ((regMode.isAOBRD() || regMode.isLOGBOOK()) && acctPropUtils.displayStreetAddress) {
                        appState.eldPos.getELDReverseGeocode(userSession).fullAddress
                    } else {
                        val backgroundSession = appState.backgroundSession
                        val rhos = backgroundSession.rHosAlg
                        val personalConveyance =
                            (rhos.currentDutyStatusEvent as DriverHistory).isPersonalConveyance
                        appState.eldPos.getLocName(
                            (appComponent as ApplicationComponentImpl).devicePrefs,
                            backgroundSession,
                            acctPropUtils.useHighResolutionLocations,
                            personalConveyance
                        )
                    }
                }
                if (address.isNullOrBlank() || address.trim().length < 5) {
                    val errMsg = appContext.getString(R.string.es_error_message_location_too_short)
                    showErrorMessage(errMsg)
                    _binding!!.locationET.requestFocus()
                } else {
                    _binding!!.locationET.setText(address)
                    forwardToCertifyDvirConfirmation()
                }
            }
        } else if (location.trim().length < 5) {
            val errMsg = appContext.getString(R.string.es_error_message_location_too_short)
            showErrorMessage(errMsg)
            _binding!!.locationET.requestFocus()
        } else forwardToCertifyDvirConfirmation()
    }

    fun forwardToCertifyDvirConfirmation() {
        dvir.odometerKm = OdometerUtil.getOdometerKmWithoutOffset(
            _binding!!.odometerET.text.toString().toDouble(), userPrefs.odometerUnits,
            appState.selectedVehicle
        )
        dvir.location = _binding!!.locationET.text.toString()
        // Odometer, location and comment are all written to `dvir` before the single save, so the
        // cache receives them together.
        saveComment()
        dvirSaveChanges()
        // Navigation is skipped if the fragment is no longer added or is being removed, for
        // example when the location lookup finishes after the user has left.
        if (!isDetached && !isRemoving && isAdded) {
            val dvirId = this.dvirId
            val args = Bundle()
            args.putLong("dvirId", dvirId)
            val dvirSummaryFragment = DvirSummaryFragment()
            dvirSummaryFragment.arguments = args
            // In multi-pane mode the item list pane is replaced with no back-stack entry. In
            // single-pane mode the form area is replaced and a back-stack entry is added, so Back
            // returns to this screen.
            if (isOnMultiPane) {
                val fm = parentFragmentManager
                val transaction = fm.beginTransaction()
                transaction.replace(R.id.insp_item_list, dvirSummaryFragment)
                transaction.commit()
            } else {
                val fm = parentFragmentManager
                val transaction = fm.beginTransaction()
                transaction.replace(R.id.dvirFormAreaListFragment, dvirSummaryFragment)
                transaction.addToBackStack("DvirPointFinishFragment")
                transaction.commit()
            }
        }
    }

    /**
     * Shows a warning dialog with the message centred and a single OK button. It is shown with a
     * null tag, so repeated errors each add a new dialog.
     */
    fun showErrorMessage(errMsg: String) {
        val extras = Bundle()
        extras.putInt("EXTRA_MESSAGE_GRAVITY", Gravity.CENTER)
        val title = getString(R.string.warning)
        val buttonText = getString(R.string.ok)
        val args = Bundle()
        args.putString("ARG_TITLE", title)
        args.putString("ARG_MESSAGE", errMsg)
        args.putString("ARG_BUTTON_TEXT", buttonText)
        args.putBundle("ARG_EXTRAS", extras)
        val dialog = MessageDialog()
        dialog.arguments = args
        dialog.setRetainInstance(true)
        dialog.show(parentFragmentManager, null)
    }

    /**
     * Save any changes on current DVIR and update the finish button.
     */
    fun dvirSaveChanges() {
        // Every save marks the DVIR as DIRTY before it is handed to the cache.
        dvir.restState = RestState.DIRTY
        dvirCache.updateDvirObject(dvir)
        toggleFinishButton()
    }

    override fun onDvirCacheUpdate() {
        // Cache updates can arrive after the view is gone, because the listener lives until
        // `onDestroy`. The UI is refreshed only while a binding exists.
        if (_binding != null) {
            updateUi()
        }
    }

    /**
     * Refresh the screen.
     */
    fun updateUi() {
        val conditionGroup = _binding!!.dvirCondition
        // On calls after the first, the previous call's listener is still attached, so `check()`
        // fires it. That listener maps the checked id back to the same condition, which leaves
        // `dvir.condition` unchanged.
        when (dvir.condition) {
            // Any condition other than null and these three checks the no-defects-found button.
            DvirCondition.SATISFACTORY -> conditionGroup.check(_binding!!.conditionSatisfactory.id)
            DvirCondition.UNSATISFACTORY -> conditionGroup.check(_binding!!.conditionUnsatisfactory.id)
            DvirCondition.DEFECTS_CORRECTED -> conditionGroup.check(_binding!!.defectsCorrected.id)
            null -> {}
            else -> conditionGroup.check(_binding!!.noDefectsFound.id)
        }
        hasFinalItemChecked = dvir.condition != null
        // Maps the checked button to a condition. Any other id, including the -1 reported when the
        // check is cleared, gives null, and a null condition disables finish.
        _binding!!.dvirCondition.setOnCheckedChangeListener { radioGroup: RadioGroup?, i: Int ->
            dvir.condition = when (i) {
                R.id.conditionSatisfactory -> DvirCondition.SATISFACTORY
                R.id.conditionUnsatisfactory -> DvirCondition.UNSATISFACTORY
                R.id.defectsCorrected -> DvirCondition.DEFECTS_CORRECTED
                R.id.noDefectsFound -> DvirCondition.NO_DEFECT_FOUND
                else -> null
            }
            hasFinalItemChecked = dvir.condition != null
            toggleFinishButton()
        }

        // Render/autofill reviewing driver signature instead of mechanic signature
        if (dvir.dvirReviewStatus == DvirReviewStatus.DRIVER_REVIEW || dvir.dvirReviewStatus.isMechanicAndDriverReview) {
            if (dvir.reviewingDriverSignature == null
                && notViewingCertifiedDvir && userPrefs.driverSignature.trim().isNotEmpty()
            ) {
                dvirUtil.setSignatureOnDvir(
                    userPrefs.driverSignature,
                    dvir,
                    DvirSignatureType.REVIEWER
                )
                dvirSaveChanges()
            }
            val signature = dvir.reviewingDriverSignature
            signature?.renderInImageView(imageLoader, _binding!!.inspFinishSignatureIV, null)
        } else if (dvir.dvirReviewStatus == DvirReviewStatus.MECHANIC_REVIEW) {
            if (dvir.mechanicSignature == null
                && notViewingCertifiedDvir && userPrefs.driverSignature.trim().isNotEmpty()
            ) {
                dvirUtil.setSignatureOnDvir(
                    userPrefs.driverSignature,
                    dvir,
                    DvirSignatureType.MECHANIC
                )
                dvirSaveChanges()
            }
            val signature = dvir.mechanicSignature
            signature?.renderInImageView(imageLoader, _binding!!.inspFinishSignatureIV, null)
        } else {
            if (dvir.signature == null
                && notViewingCertifiedDvir && userPrefs.driverSignature.trim().isNotEmpty()
            ) {
                dvirUtil.setSignatureOnDvir(userPrefs.driverSignature, dvir, DvirSignatureType.DRIVER)
                dvirSaveChanges()
            }
            val signature = dvir.signature
            signature?.renderInImageView(imageLoader, _binding!!.inspFinishSignatureIV, null)
        }
        // The same refresh also runs from `handleMessage`.
        refreshElapsedTimer(_binding!!.inspElapsedTimeTv)
        val is24 = DateFormat.is24HourFormat(appContext)
        // Copies the cache's missed points into the adapter's list. For example, 20 points with 3
        // missed gives 17 inspected out of 20 and a remaining count of 3. With none missed, the
        // remaining container is hidden.
        missedDvirPoints.clear()
        missedDvirPoints.addAll(dvirCache.missedDvirPoints)
        val totalPoints: Int = dvirCache.dvirPoints.size()
        val inspectedPoints = totalPoints - missedDvirPoints.size
        missedDvirPointsAdapter.notifyDataSetChanged()
        _binding!!.inspItemsRemainingContainter.visibility =
            if (missedDvirPoints.isEmpty()) View.GONE else View.VISIBLE
        _binding!!.inspRemainingItemsHeader.text =
            String.format(
                appContext.getString(R.string.dvir_finish_remaining_items),
                missedDvirPoints.size
            )
        _binding!!.inspItemsInspectedTv.text =
            String.format(getString(R.string.items_finish_out_of), inspectedPoints, totalPoints)
        // The locale comes from LocaleLoader.instance, which must already be set; otherwise
        // this throws.
        val localeLoader = LocaleLoader.instance
            ?: throw IllegalStateException("LocaleLoader should be initialized first")
        val locale = localeLoader.languageProvider.language.locale
        // Passes both a 12-hour and a 24-hour pattern along with the device's 24-hour setting, so
        // the start time follows the user's clock format.
        _binding!!.inspStartTimeTv.text = DateTimeUtil.format(
            "MM/dd/yyyy hh:mm:ss a",
            "MM/dd/yyyy HH:mm:ss",
            dvir.startTime,
            is24,
            locale
        )

        toggleFinishButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A confirmed signature becomes the user's saved driver signature and starts an
            // incremental sync of user preferences. It is then written to every signature type the
            // DVIR allows, saved, and the screen is refreshed. Result codes other than OK and
            // CANCELED are ignored.
            1 -> if (resultCode == Activity.RESULT_OK && data != null) {
                val result =
                    data.getExtras()!!.getString("EXTRA_SIGNATURE_RESULT_KEY")!!
                userPrefs.driverSignature = result
                syncHelper.syncUserPreference(
                    SyncRequestType.INCREMENTAL_SYNC,
                    userSession
                )
                for (t in dvir.allowedSignatures) {
                    dvirUtil.setSignatureOnDvir(result, dvir, t)
                }
                dvirSaveChanges()
                updateUi()
                if (!isDetached && activity != null && !isRemoving) {
                    Toast.makeText(
                        activity,
                        appContext.getString(R.string.change_signature_success_message),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The toast is shown only while the fragment is still attached to an activity.
                if (!isDetached && activity != null && !isRemoving) {
                    Toast.makeText(
                        activity, appContext.getString(R.string.no_signature_found), Toast.LENGTH_LONG
                    ).show()
                }
            }

            // Only an OK answer in the satisfactory-with-defects warning continues to
            // certification; any other answer leaves the user on this screen.
            5 -> if (resultCode == Activity.RESULT_OK) {
                validateLocationAndCertify()
            }
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Uses a safe call, so a message that arrives after the view is destroyed passes null to
        // the timer refresh. Returning true marks the message as handled.
        refreshElapsedTimer(_binding?.inspElapsedTimeTv)
        return true
    }

    fun toggleFinishButton() {
        // The required signature depends on the review status. Driver or mechanic-and-driver
        // review needs the reviewing-driver signature, and mechanic review needs the mechanic
        // signature. Otherwise a DRIVER inspector needs only a non-empty saved signature in user
        // preferences, and any other inspector needs `dvir.signature`.
        val hasSignature =
            if (dvir.dvirReviewStatus == DvirReviewStatus.DRIVER_REVIEW || dvir.dvirReviewStatus.isMechanicAndDriverReview) dvir.reviewingDriverSignature != null else if (dvir.dvirReviewStatus == DvirReviewStatus.MECHANIC_REVIEW) dvir.mechanicSignature != null else if (dvir.inspectorType === InspectorType.DRIVER) userPrefs.driverSignature.isNotEmpty() else dvir.signature != null
        // Finish is enabled only when all four conditions hold: no point is missed, the signature
        // is present, a condition is chosen, and the DVIR is not certified. For example, a single
        // missed point keeps it disabled even when everything else is set.
        _binding!!.btnFinish.isEnabled =
            (missedDvirPoints.isEmpty() && hasSignature && hasFinalItemChecked) && notViewingCertifiedDvir
    }

    /**
     * Saves the comment text into the DVIR comment field that matches the review status.
     */
    fun saveComment() {
        // In MECHANIC_AND_DRIVER_REVIEW the same text is stored as both the reviewer comment and
        // the mechanic comment, while each other status writes only its own field.
        when (dvir.dvirReviewStatus) {
            DvirReviewStatus.NONE -> dvir.generalComments =
                _binding!!.generalComment.text.toString()

            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> {
                dvir.reviewerComment = _binding!!.generalComment.text.toString()
                dvir.mechanicComment = _binding!!.generalComment.text.toString()
            }

            DvirReviewStatus.DRIVER_REVIEW -> dvir.reviewerComment =
                _binding!!.generalComment.text.toString()

            DvirReviewStatus.MECHANIC_REVIEW -> dvir.mechanicComment =
                _binding!!.generalComment.text.toString()
        }
    }
}
