/*
 * Shows one work order on screen and lets the user check in, check out, attach photos and a
 * report, capture the customer and worker signatures, and close the order. The work order is
 * loaded by the id passed in the arguments and kept in a field that every handler reads and writes
 * back through the work order DAO, marking it DIRTY. Buttons open activities or dialogs with
 * distinct request codes, and each result comes back through onActivityResult, which applies the
 * change. While a check-in is active, a main-thread Handler refreshes the time worked every 500
 * ms. The timer and the data-change observer run only between onResume and onPause.
 */
package com.solnonia.hvat.workorder

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDays
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.RTimeZone
import com.solnonia.hvat.database.DataChangeHelper
import com.solnonia.hvat.database.DataChangeHelper.DataChangedListener
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.ApplicationComponentImpl
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.dialogs.MessageDialog
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.Media.VtMediaType
import com.solnonia.vtlib.media.MediaMessage
import com.solnonia.vtlib.media.MediaReportActivity
import com.solnonia.vtlib.model.impl.PrefType.STRING_PREF
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrder.WorkOrderStatus
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.room.dao.ObservableDao
import com.solnonia.vtlib.room.dao.JobSiteDao
import com.solnonia.vtlib.room.dao.UserPreferenceDao
import com.solnonia.vtlib.room.dao.WorkOrderDao
import com.solnonia.vtlib.room.dao.WorkOrderDao_Impl
import com.solnonia.vtlib.signature.SignatureActivity
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.AppUtils.Companion.base64StringToBitmap
import com.solnonia.vtlib.util.DateTimeUtil.formatHhMmSs
import com.solnonia.vtlib.util.DateTimeUtil.formatTripTime
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import java.util.Locale
import timber.log.Timber

class CheckInFragment : VtFragment(), Handler.Callback, DataChangedListener {

    /**
     * Main-thread handler with this fragment as its callback; message what=0 drives the
     * time-worked refresh loop in handleMessage.
     */
    val handler = Handler(Looper.getMainLooper(), this)

    private lateinit var checkUtils: CheckUtil
    private lateinit var checkInButton: Button
    private lateinit var checkInTimeTV: TextView
    private lateinit var checkOutButton: Button
    private lateinit var closeBtn: Button
    private lateinit var signatureIV: ImageView
    private lateinit var txtImageCount: TextView
    /**
     * Cached worker signature as a Base64 string; null until updateSignature loads it from user
     * preferences or a new signature is captured.
     */
    private var workerSignatureBase64: String? = null
    private lateinit var workerSignatureIV: ImageView
    private lateinit var workOrderAddressTV: TextView
    private lateinit var workOrder: WorkOrder
    private lateinit var workOrderIdTV: TextView
    private lateinit var jobSiteNameTv: TextView
    private lateinit var jobSiteNoteTv: TextView
    private lateinit var workOrderTaskDescriptionTV: TextView
    private lateinit var statusTV: TextView
    private lateinit var requestedStartTimeTv: TextView
    private lateinit var timeWorkedTV: TextView

    private lateinit var dataChangeHelper: DataChangeHelper

    internal lateinit var workOrderDao: WorkOrderDao
    internal lateinit var jobSiteDao: JobSiteDao
    internal lateinit var syncHelper: SyncHelper
    internal lateinit var userPreferenceDao: UserPreferenceDao

    /**
     * Output URI of the photo being taken; it is kept across recreation so that the camera result
     * can still find the file.
     */
    private var mediaUri: Uri? = null

    /**
     * Pulls collaborators from the app component and loads the work order before any view is
     * built, because onCreateView and all listeners rely on the workOrder field. The !! makes a
     * missing or unknown id throw here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        checkUtils = appComponent.checkUtils
        jobSiteDao = appComponent.jobSiteDao
        syncHelper = appComponent.syncHelper
        userPreferenceDao = appComponent.userPreferenceDao
        workOrderDao = appComponent.workOrderDao
        val workOrderId = requireArguments().getLong(ARG_WORK_ORDER_ID)
        workOrder = workOrderDao.get(workOrderId)!!
    }

    /**
     * Retains the instance across configuration changes and restores the pending photo URI saved
     * in onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        if (savedInstanceState != null) {
            mediaUri = savedInstanceState.getParcelable(ARG_MEDIA_URI)
        }
    }

    /**
     * Reassigns the DAOs and sync helper from the concrete Dagger implementation's providers;
     * checkUtils is set only in onAttach.
     */
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        val dagger = (applicationComponent as ApplicationComponentImpl).applicationComponentImpl

        workOrderDao = dagger.provideWorkOrderDaoProvider.get() as WorkOrderDao
        jobSiteDao = dagger.provideJobSiteDaoProvider.get() as JobSiteDao
        userPreferenceDao = dagger.provideUserPreferenceDaoProvider.get() as UserPreferenceDao
        syncHelper = dagger.providesSyncHelperProvider.get() as SyncHelper
    }

    /**
     * Binds views and listeners and fills the static work order details. The change helper watches
     * the work order DAO for this work order and reports changes to onDataChanged.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.workorder_check_in, container, false)

        dataChangeHelper = DataChangeHelper(workOrderDao as ObservableDao<*>, workOrder, this)
        requestedStartTimeTv = view.findViewById(R.id.requestedStartTime)
        jobSiteNameTv = view.findViewById(R.id.workOrderJobSiteName)
        jobSiteNoteTv = view.findViewById(R.id.workOrderJobSiteNote)
        signatureIV = view.findViewById(R.id.signatureIV)
        workerSignatureIV = view.findViewById(R.id.workerSignatureIV)
        workOrderAddressTV = view.findViewById(R.id.workOrderAddress)
        workOrderIdTV = view.findViewById(R.id.workOrderId)
        workOrderTaskDescriptionTV = view.findViewById(R.id.workOrderTaskDescription)
        val changeSignatureBtn = view.findViewById<View>(R.id.changeSignatureBtn)
        val changeWorkerSignatureBtn = view.findViewById<View>(R.id.changeWorkerSignatureBtn)

        view.findViewById<View>(R.id.workOrderAddReportBtn).setOnClickListener(addReportButtonListener)
        view.findViewById<View>(R.id.btnCamera).setOnClickListener(takePictureListner)
        txtImageCount = view.findViewById(R.id.txtImageCount)

        closeBtn = view.findViewById(R.id.workOrderCloseBtn)
        closeBtn.setOnClickListener(closeButtonListener)

        // updateUI ends in toggleCloseButton, so it must run after closeBtn is bound above; the
        // status and check-in views bound below are not touched by it.
        updateUI()
        statusTV = view.findViewById(R.id.workOrderStatus)
        checkInButton = view.findViewById(R.id.checkInButton)
        checkInButton.setOnClickListener(checkInButtonListener)
        checkInTimeTV = view.findViewById(R.id.checkInTime)
        checkOutButton = view.findViewById(R.id.checkOutButton)
        checkOutButton.setOnClickListener(checkOutButtonListener)
        timeWorkedTV = view.findViewById(R.id.timeWorkedTV)
        // Shows an initial time worked; once timing is active, handleMessage keeps this text
        // current.
        timeWorkedTV.text = formatTripTime(requireContext(), checkUtils.timeWorked(workOrder))
        changeSignatureBtn.setOnClickListener(changeSignatureListener)
        changeWorkerSignatureBtn.setOnClickListener(changeWorkerSignatureListener)

        return view
    }

    /**
     * Stops change notifications and drops every pending refresh message, so no UI updates run
     * while the fragment is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        dataChangeHelper.unregisterObserver()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Re-registers change notifications and restores the timer state. An open work order starts
     * timing when the check DAO reports an active check-in and stops timing otherwise; a closed
     * one only gets its close button disabled.
     */
    override fun onResume() {
        super.onResume()

        dataChangeHelper.registerObserver()

        if (workOrder.status != WorkOrderStatus.CLOSED) {
            if (checkUtils.workOrderCheckDao.checkInActive(workOrder.id) != null) {
                startTiming()
            } else {
                stopTiming()
            }
        } else {
            closeBtn.isEnabled = false
        }

        // The badge shows the number of attached media and is hidden when there are none; for
        // example, three photos show "3".
        val totalImages = workOrder.media.size
        if (totalImages > 0) {
            txtImageCount.visibility = View.VISIBLE;
            txtImageCount.text = "" + totalImages;
        } else {
            txtImageCount.visibility = View.GONE;
            txtImageCount.text = "";
        }

    }

    /**
     * Saves the pending photo URI so onCreate can restore it if the fragment is recreated while
     * the camera is open.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(ARG_MEDIA_URI, mediaUri)
    }

    /**
     * Builds a media message with every field set to an empty value, so callers only overwrite the
     * fields they need.
     */
    private fun createEmptyMediaMessage(): MediaMessage {
        return MediaMessage().apply {
            message = ""
            mediaAbsolutePathList = ArrayList()
            mediaAbsolutePathToDelete = ArrayList()
            tag = ""
        }
    }

    /**
     * Opens the media report screen, seeded with the current comment and the absolute paths of the
     * attached media; the edited result comes back under REQUEST_OPEN_MEDIA_REPORT.
     */
    private val addReportButtonListener = View.OnClickListener {
        val media = createEmptyMediaMessage()
        media.message = workOrder.comment
        media.mediaAbsolutePathList = workOrder.media.map { it.absolutePath }
        val intent = Intent(activity, MediaReportActivity::class.java)
        intent.putExtra(EXTRA_MEDIA_MESSAGE, media)
        startActivityForResult(intent, REQUEST_OPEN_MEDIA_REPORT)
    }

    /**
     * Checks the camera permission and either takes a picture at once or requests the permission,
     * with dispatchTakePictureIntent as the callback once it is granted.
     */
    private val takePictureListner = View.OnClickListener {
        val context = appContext
        val permission = VtPermission.Camera
        // Storage needs no runtime grant from API 30 on; battery optimization is checked via PowerManager
        val granted = if (permission != VtPermission.Storage || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (permission == VtPermission.BatteryOptimization) {
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                powerManager.isIgnoringBatteryOptimizations(context.packageName)
            } else {
                // For the camera permission this resolves to a plain check that the runtime
                // permission has been granted.
                ContextCompat.checkSelfPermission(context, permission.permission) == PackageManager.PERMISSION_GRANTED
            }
        } else {
            true
        }
        if (granted) {
            dispatchTakePictureIntent()
        } else {
            PermissionHelper(requireActivity()).requestPermissions(
                arrayOf(permission),
                REQUEST_CAMERA_PERMISSION
            ) { dispatchTakePictureIntent() }
        }
    }

    /**
     * Creates the output file URI first and stores it in mediaUri, because the camera writes to
     * that location and the REQUEST_TAKE_PICTURE result handler reads it back from the field.
     */
    private fun dispatchTakePictureIntent() {
        mediaUri = Media.getOutputMediaFileUriV2(appContext, VtMediaType.PHOTO)

        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
            }
            startActivityForResult(takePictureIntent, REQUEST_TAKE_PICTURE)
        } catch (e: ActivityNotFoundException) {
            val msg = appContext.getString(R.string.error_no_camera_application_installed)
            val args = Bundle()
            args.putString(ARG_ERROR_MESSAGE, msg)
            ErrorDialog.newInstance(args).show(parentFragmentManager, "ActivityNotFoundError")
            Timber.tag(TAG).e(e, msg)
        }
    }

    /**
     * Closing needs a customer signature file. With one, it asks for confirmation and passes the
     * time worked in milliseconds so the dialog can show it. An OK answer arrives as
     * CONFIRM_WORK_ORDER_CLOSE_REQUEST.
     */
    private val closeButtonListener = View.OnClickListener {
        if (workOrder.signatureFilename == null) {
            val errorMessage = getString(R.string.error_required_work_order_customer_signature)
            val args = Bundle()
            args.putString(ARG_ERROR_MESSAGE, errorMessage)
            ErrorDialog.newInstance(args).show(parentFragmentManager, null)
        } else {
            val timeWorked = checkUtils.timeWorked(workOrder)
            val args = Bundle()
            args.putLong(ConfirmActionClose.ARG_TIME_WORKED, timeWorked.millis)

            with(ConfirmActionClose()) {
                arguments = args
                setTargetFragment(
                    this@CheckInFragment,
                    CONFIRM_WORK_ORDER_CLOSE_REQUEST
                )
                show(this@CheckInFragment.parentFragmentManager, "ConfirmActionClose")
            }
        }
    }

    /**
     * Both signature buttons open the same signature screen; only the request code tells
     * onActivityResult whether the customer's or the worker's signature was captured.
     */
    private val changeSignatureListener = View.OnClickListener {
        val intent = Intent(activity, SignatureActivity::class.java)
        startActivityForResult(intent, REQUEST_UPDATE_WORK_ORDER_SIGNATURE)
    }

    private val changeWorkerSignatureListener = View.OnClickListener {
        val intent = Intent(activity, SignatureActivity::class.java)
        startActivityForResult(intent, REQUEST_UPDATE_WORKER_SIGNATURE)
    }

    /**
     * Fills the identifying fields and the signatures. The id is zero-padded to nine digits, so
     * serverId 42 shows "WO-000000042". Job site fields stay unchanged when the site is not found.
     */
    private fun updateUI() {
        workOrderIdTV.text = String.format(Locale.getDefault(), "WO-%09d", workOrder.serverId)
        workOrderTaskDescriptionTV.text = workOrder.description
        val site = jobSiteDao.get(workOrder.jobSiteId)
        site?.let {
            workOrderAddressTV.text = it.fullAddress
            jobSiteNameTv.text = it.name
            jobSiteNoteTv.text = it.note
        }

        // A requested start time at or before epoch zero counts as unset and is shown as a row of
        // dashes.
        val startTime = (workOrder.requestedStartTime as KotlinxDateTime).toRDateTime(RTimeZone.default)
        requestedStartTimeTv.text =
            if (startTime.innerInstant.toEpochMilliseconds() > 0) startTime.toString("MM/dd/yyyy hh:mm a") else "------------------"

        updateSignature()
    }

    /**
     * Refreshes the status text whenever the observed model for this work order emits; the
     * observation is bound to the view lifecycle owner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lifecycleOwner = viewLifecycleOwner
        (workOrderDao as WorkOrderDao_Impl).observeModel(workOrder.id)
            .observe(lifecycleOwner) { updateStatusDisplay() }
        updateStatusDisplay()
    }

    /**
     * Only one work order may be checked in at a time. If another one is active, a confirmation
     * dialog is shown, and an OK result (CONFIRM_ALREADY_CHECKED_IN_REQUEST) checks that one out
     * before checking in here.
     */
    private val checkInButtonListener = View.OnClickListener {
        val activeWorkOrder = checkUtils.getActiveWorkOrder()

        if (activeWorkOrder != null) {
            val msg = getString(R.string.warning_already_checked_in_message)
            val title = getString(R.string.already_checked_in)
            val args = Bundle()
            args.putString("title", title)
            args.putString("message", msg)
            args.putString("positiveButtonText", null)
            args.putString("negativeButtonText", null)
            args.putString("neutralButtonText", null)
            args.putBundle("extras", Bundle())
            with(ConfirmationDialog()) {
                arguments = args
                retainInstance = true
                setTargetFragment(
                    this@CheckInFragment,
                    CONFIRM_ALREADY_CHECKED_IN_REQUEST
                )
                show(this@CheckInFragment.parentFragmentManager, null)
            }
        } else {
            checkIn(username)
        }
    }

    /**
     * Records a new check-in for the given user at the current time. actualStartTime is set only
     * on the first check-in, when it is still at epoch zero, so later check-ins keep the original
     * start. The order is then marked DIRTY, saved, and timing starts.
     */
    fun checkIn(userEmail: String) {
        val checkInOut = WorkOrderCheckInOut().apply {
            checkInTime = RDateTime.now()
            workOrderId = workOrder.id
            this.userEmail = userEmail
        }

        checkUtils.workOrderCheckDao.insert(checkInOut)

        if ((workOrder.actualStartTime as KotlinxDateTime).innerInstant.toEpochMilliseconds() == 0L) {
            workOrder.actualStartTime = RDateTime.now()
        }
        workOrder.restState = RestState.DIRTY
        checkUtils.workOrderDao.update(workOrder)

        startTiming()
    }

    /**
     * Asks for check-out confirmation, passing the work order id and the time worked in
     * milliseconds. The result handler reloads the work order from the "workOrderId" extra it gets
     * back.
     */
    private val checkOutButtonListener = View.OnClickListener {
        val timeWorked = checkUtils.timeWorked(workOrder)
        val workOrderId = workOrder.id
        val args = Bundle()
        args.putLong("workOrderId", workOrderId)
        args.putLong("timeWorked", timeWorked.millis)
        with(CheckOutConfirmationDialog()) {
            arguments = args
            setTargetFragment(
                this@CheckInFragment,
                CONFIRM_CHECK_OUT_REQUEST
            )
            show(this@CheckInFragment.parentFragmentManager, "ConfirmationCheckOutDialog")
        }
    }

    /**
     * Any pending refresh message is removed before a new one is posted, so repeated calls keep a
     * single loop of one tick every 500 ms. The buttons are set to the checked-in state, and the
     * time of the last check-in is shown in 12- or 24-hour form according to the device setting.
     */
    private fun startTiming() {
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_TIME_WORKED.millis)
        checkInButton.isEnabled = false
        checkOutButton.isEnabled = true

        val check = checkUtils.getLastCheckInOut(workOrder)
        check?.checkInTime?.let {
            checkInTimeTV.text = formatHhMmSs(it, DateFormat.is24HourFormat(activity))
        }
        updateStatusDisplay()
        toggleCloseButton()
    }

    /**
     * Removes all pending handler messages, which ends the refresh loop, and returns the buttons
     * and the check-in time to the checked-out state.
     */
    private fun stopTiming() {
        handler.removeCallbacksAndMessages(null)
        checkInButton.isEnabled = true
        checkOutButton.isEnabled = false
        toggleCloseButton()
        checkInTimeTV.text = ""
        updateStatusDisplay()
    }

    /**
     * The close button is enabled only when the total time worked is longer than zero days and a
     * non-empty worker signature is cached. For example, 0 ms worked or a null signature leaves it
     * disabled.
     */
    private fun toggleCloseButton() {
        val timeWorked = checkUtils.timeWorked(workOrder)
        val isMoreThan1Day = timeWorked.isLongerThan(RDays.ZERO)
        val isWorkerSignatureExist = workerSignatureBase64?.isNotEmpty() ?: false
        closeBtn.isEnabled = isWorkerSignatureExist && isMoreThan1Day
    }

    /**
     * Shows the customer signature when a file exists and the worker signature from the cache. The
     * preference lookup happens only while the cache is null, and the !! on userServerId throws if
     * the work order has no user.
     */
    private fun updateSignature() {
        toggleCloseButton()
        if (workOrder.signatureFilename != null) {
            signatureIV.setImageBitmap(workOrder.getSignature(appContext))
        }

        if (workerSignatureBase64 == null) {
            // Load the worker signature from the user preferences when it is not known yet
            workerSignatureBase64 =
                userPreferenceDao.get(workOrder.userServerId!!, getString(R.string.key_prefs_driver_signature))?.stringVal
        }

        workerSignatureBase64?.let { workerSignatureIV.setImageBitmap(base64StringToBitmap(it)) }
        // Clears the image when no worker signature is stored, so an old bitmap is not left on
        // screen.
        if (workerSignatureBase64 == null) {
            workerSignatureIV.setImageBitmap(null)
        }
    }

    /**
     * Maps each of the four work order statuses to its display string.
     */
    private fun updateStatusDisplay() {
        statusTV.text = getString(
            when (workOrder.status) {
                WorkOrderStatus.NEW -> R.string.text_new
                WorkOrderStatus.NOT_STARTED -> R.string.not_started
                WorkOrderStatus.IN_PROGRESS -> R.string.in_progress
                WorkOrderStatus.CLOSED -> R.string.closed
            }
        )
    }

    /**
     * Confirmation dialog for closing. It reads the time worked in milliseconds from its arguments
     * and shows it in the message. OK reports RESULT_OK to the target fragment with its request
     * code; Cancel only dismisses.
     */
    class ConfirmActionClose : AppCompatDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val startTime = requireArguments().getLong(ARG_TIME_WORKED)
            val confirmMessage = String.format(
                getString(R.string.confirm_work_order_close),
                formatTripTime(requireContext(), RDuration(startTime))
            )

            with(
                AlertDialog.Builder(requireContext()).apply {
                    setTitle(getString(R.string.close_work_order))
                    setMessage(confirmMessage)
                    setPositiveButton(getString(R.string.ok), UserClickedOkForClose())
                    setNegativeButton(getString(R.string.cancel), UserClickedCancel())

                }
            ) {
                return create()
            }
        }

        inner class UserClickedOkForClose : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                // Calls the target fragment directly with targetRequestCode, which is how
                // CheckInFragment receives CONFIRM_WORK_ORDER_CLOSE_REQUEST. The !! requires
                // setTargetFragment to have been called.
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                dismiss()
            }
        }

        inner class UserClickedCancel : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dismiss()
            }
        }

        companion object {
            const val ARG_TIME_WORKED = "timeWorked"
        }
    }

    /**
     * Reports a successful close. Because onDismiss finishes the host activity, both the OK button
     * and any other dismissal leave the screen.
     */
    class SuccessCloseDialogFragment : AppCompatDialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            with(
                AlertDialog.Builder(requireContext()).apply {
                    setTitle(getString(R.string.close_successful))
                    setNegativeButton(getString(R.string.ok)) { dialog, _ ->
                        dialog.dismiss()
                    }
                }
            ) {
                return create()
            }
        }

        override fun onDismiss(dialog: DialogInterface) {
            super.onDismiss(dialog)
            activity?.finish()
        }
    }

    /**
     * Called by the change helper when the work order changes elsewhere. It reloads the order by
     * id (the !! throws if it was deleted), warns the user with a message dialog and redraws the
     * details and signatures.
     */
    override fun onDataChanged(id: Long) {
        workOrder = workOrderDao.get(id)!!
        val warningTitle = getString(R.string.warning_work_order_updated_title)
        val warningMessage = getString(R.string.warning_work_order_updated_message)
        val buttonText = getString(R.string.ok)
        val args = Bundle()
        args.putString("ARG_TITLE", warningTitle)
        args.putString("ARG_MESSAGE", warningMessage)
        args.putString("ARG_BUTTON_TEXT", buttonText)
        args.putBundle("ARG_EXTRAS", Bundle())
        MessageDialog().apply { arguments = args }.show(parentFragmentManager, null)
        updateUI()
    }

    /**
     * One timer tick: it recomputes the time worked, then posts the next tick after 500 ms, which
     * keeps the loop running until stopTiming or onPause removes the messages.
     */
    override fun handleMessage(msg: Message): Boolean {
        timeWorkedTV.text = formatTripTime(requireContext(), checkUtils.timeWorked(workOrder))
        handler.sendEmptyMessageDelayed(0, REFRESH_DELAY_TIME_WORKED.millis)
        return false
    }

    /**
     * Routes every result by request code. Results that change the work order write it back
     * through the DAO, and most also mark it DIRTY.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_TAKE_PICTURE -> {
                when (resultCode) {
                    // Appends the new photo, stored at the URI saved before launching the camera,
                    // to a copy of the media list and saves it. Nothing happens if the URI was
                    // lost.
                    Activity.RESULT_OK -> mediaUri?.let {
                        val media = Media(workOrder.id, it, VtMediaType.PHOTO)
                        val pictures: MutableList<Media> = workOrder.media.toMutableList()
                        media.let {
                            pictures.add(it)
                        }
                        workOrder.media = pictures
                        workOrder.restState = RestState.DIRTY
                        workOrderDao.update(workOrder)
                    }
                    Activity.RESULT_CANCELED -> {
                        Toast.makeText(
                            this.activity, getString(R.string.image_capture_canceled),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        Toast.makeText(
                            this.activity, getString(R.string.image_capture_failed),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            // Replaces the comment and the whole media list with what the report screen returned,
            // so media removed there are dropped here too. The !! on extras throws if the result
            // carries no extras.
            REQUEST_OPEN_MEDIA_REPORT -> {
                if (data != null) {
                    val message = data.extras!!.get(EXTRA_MEDIA_MESSAGE) as MediaMessage
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            workOrder.comment = message.message.orEmpty()
                            workOrder.media = message.mediaList
                            workOrder.restState = RestState.DIRTY
                            workOrderDao.update(workOrder)
                        }
                    }
                }
            }
            // A successful result must carry the EXTRA_CLOSE_REPORT string; without it an
            // InvalidPropertyException is thrown. The comment is saved without changing restState.
            CONFIRM_CLOSE_REPORT_REQUEST -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val comment = data?.getStringExtra("EXTRA_CLOSE_REPORT")
                            ?: throw InvalidPropertyException(ErrorCode.InvalidProperty, "Missing required intent extra")
                        workOrder.comment = comment
                        workOrderDao.update(workOrder)
                    }
                }
            }
            // Checks out whichever work order is active before checking in here, which keeps at
            // most one active check-in.
            CONFIRM_ALREADY_CHECKED_IN_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    val activeWorkOrder = checkUtils.getActiveWorkOrder()
                    if (activeWorkOrder != null) {
                        checkUtils.checkOut(activeWorkOrder)
                    }
                    checkIn(username)
                }
            }
            // Handled whatever the result code is. The work order is reloaded from the id returned
            // in the data, so an absent intent or an unknown id makes the !! throw.
            CONFIRM_CHECK_OUT_REQUEST -> {
                workOrder = workOrderDao.get(data?.getLongExtra("workOrderId", 0))!!
                checkUtils.checkOut(workOrder)
                stopTiming()
            }
            // Closing first ends any active check-in so its time is recorded, then stamps the
            // completion time, marks the order DIRTY, saves it and shows the success dialog, which
            // finishes the activity.
            CONFIRM_WORK_ORDER_CLOSE_REQUEST -> {
                // Check out first if the work order is still checked in
                val hasActiveCheck = checkUtils.workOrderCheckDao.checkInActive(workOrder.id) != null
                if (hasActiveCheck) {
                    checkUtils.checkOut(workOrder)
                }

                workOrder.completedTime = RDateTime.now()
                workOrder.restState = RestState.DIRTY
                checkUtils.workOrderDao.update(workOrder)

                SuccessCloseDialogFragment().show(parentFragmentManager, "SuccessCloseDialogFragment")
            }
            // Decodes the returned Base64 signature into a bitmap, stores it on the work order,
            // saves it and redraws the signatures, which may also enable the close button.
            REQUEST_UPDATE_WORK_ORDER_SIGNATURE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val bundle = data.extras
                    if (bundle != null) {
                        val signatureResultBase64 = bundle.getString(EXTRA_SIGNATURE_RESULT_KEY)
                        if (signatureResultBase64 != null) {
                            val signature = base64StringToBitmap(signatureResultBase64)
                            workOrder.setSignature(appContext, signature)
                            workOrder.restState = RestState.DIRTY
                            workOrderDao.update(workOrder)
                            updateSignature()
                        }
                    }
                }
            }
            // The worker signature is stored as a string preference for the work order's user, an
            // incremental preference sync is requested, and the cache is updated so that
            // updateSignature and toggleCloseButton see it at once.
            REQUEST_UPDATE_WORKER_SIGNATURE -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val bundle = data.extras
                    if (bundle != null) {
                        val signatureResultBase64 = bundle.getString(EXTRA_SIGNATURE_RESULT_KEY)
                        if (signatureResultBase64 != null) {
                            userPreferenceDao.set(workOrder.userServerId!!, getString(R.string.key_prefs_driver_signature), STRING_PREF, signatureResultBase64)
                            syncHelper.syncUserPreference(SyncRequestType.INCREMENTAL_SYNC, userSession)
                            workerSignatureBase64 = signatureResultBase64
                            updateSignature()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Interval between time-worked refreshes: 500 ms, used for both the first tick and every
         * later one.
         */
        @JvmField
        val REFRESH_DELAY_TIME_WORKED: RDuration = RDuration(500L)

        const val ARG_WORK_ORDER_ID = "ARG_WORK_ORDER_ID"
        private const val ARG_MEDIA_URI = "ARG_MEDIA_URI"
        private const val ARG_ERROR_MESSAGE = "errorMessage"
        private const val EXTRA_MEDIA_MESSAGE = "mediaMessage"
        private const val EXTRA_SIGNATURE_RESULT_KEY = "EXTRA_SIGNATURE_RESULT_KEY"

        /**
         * Request codes that onActivityResult routes on; each value is distinct, 0 through 8.
         */
        private const val REQUEST_CAMERA_PERMISSION = 0
        private const val REQUEST_UPDATE_WORK_ORDER_SIGNATURE = 1
        private const val REQUEST_UPDATE_WORKER_SIGNATURE = 2
        private const val CONFIRM_ALREADY_CHECKED_IN_REQUEST = 3
        private const val CONFIRM_WORK_ORDER_CLOSE_REQUEST = 4
        private const val CONFIRM_CHECK_OUT_REQUEST = 5
        private const val REQUEST_OPEN_MEDIA_REPORT = 6
        private const val CONFIRM_CLOSE_REPORT_REQUEST = 7
        private const val REQUEST_TAKE_PICTURE = 8
    }
}
