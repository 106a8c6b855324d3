/*
 * Shared base for the DVIR inspection screens. It draws one inspection point per list row, records
 * the pass/defective/NA choice, comment, repair status and severity, and takes photos for a point.
 * Every edit goes through updateDvirCacheDvirPoint, which persists the point through DvirCache's
 * DvirUtil, tracks incomplete points and recolours the point's area in DvirAreaListFragment. The
 * DVIR itself lives in the process-wide DvirCache singleton: onCreate builds it from dvirId when
 * it is absent, and onDestroy drops it only when the activity finishes. Photo capture spans
 * several calls: the click stores the target point and output URI in fields, which are kept in the
 * saved state so onActivityResult can attach, rotate and rewrite the picture.
 */
package com.solnonia.vtlib.form.perform

import com.solnonia.hosrules.time.KotlinxPeriod
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.util.LocaleLoader
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SyncResult
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.exifinterface.media.ExifInterface
import com.google.android.flexbox.FlexboxLayout
import com.solnonia.evvivan.R
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.KotlinxPeriodFormatterBuilder
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.databinding.DvirPointRowV2Binding
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.form.model.DvirReviewStatus
import com.solnonia.vtlib.form.model.isInitialInspection
import com.solnonia.vtlib.form.model.isMechanicAndDriverReview
import com.solnonia.vtlib.form.view.TriStateFailButton
import com.solnonia.vtlib.form.view.TriStateNaButton
import com.solnonia.vtlib.form.view.TriStatePassButton
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.media.MediaMessage
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirPoint.RepairedStatus
import com.solnonia.vtlib.model.impl.DvirPointSeverity
import com.solnonia.vtlib.permission.PermissionHelper
import com.solnonia.vtlib.permission.VtPermission
import com.solnonia.vtlib.room.dao.DvirPointMediaDao
import com.solnonia.vtlib.sync.service.ServerObjectType
import com.solnonia.vtlib.sync.syncadapter.SyncListener
import com.solnonia.vtlib.util.DvirUtil
import com.solnonia.vtlib.util.VtFragment
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.util.extensions.resize
import com.solnonia.vtlib.util.format
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min
import kotlinx.datetime.DateTimePeriod
import timber.log.Timber

/**
 * The fragment is its own Handler callback and sync listener. Handler(this) binds to the Looper of
 * the thread that constructs the fragment.
 */
open class DvirBaseFragment : VtFragment(), Handler.Callback, SyncListener {

    /**
     * Overwritten in onCreate from the "isMultiPane" argument; the default only matters when that
     * argument is missing.
     */
    var isOnMultiPane: Boolean = true
    val handler = Handler(this)
    /**
     * Field order and suffixes produce text of the form days "d ", hours "h ", minutes "m ",
     * seconds "s ", with each suffix ending in a space. The padding and zero-printing calls sit
     * between the fields they are meant to shape, so moving them changes the output.
     */
    private val formatter = KotlinxPeriodFormatterBuilder().apply {
        appendDays()
        appendSuffix("d ")
        printZeroRarelyFirst()
        minimumPrintedDigits(2)
        appendHours()
        appendSuffix("h ")
        appendMinutes()
        appendSuffix("m ")
        printZeroAlways()
        appendSeconds()
        appendSuffix("s ")
    }.toFormatter()
    /**
     * These three flags and dvirId come from the fragment arguments in onCreate. dvirId is also
     * written to saved state, so the cache can be rebuilt after the process is recreated.
     */
    var isCopiedDvirForNewDefect: Boolean = false
    var isViewMode: Boolean = false
    var dvirId: Long = 0
    private var dvirPointMediaDao: DvirPointMediaDao? = null
    /**
     * Reads through the cache on every access. dvirCache is lateinit and is assigned in onCreate,
     * so touching dvir before that throws.
     */
    val dvir: Dvir
        get() = dvirCache.dvir
    /**
     * Always true outside view mode. In view mode it is true only while the DVIR is not certified.
     * It gates the comment field, the point buttons, the severity spinner and the photo button.
     */
    val notViewingCertifiedDvir: Boolean
        get() = if (isViewMode) !dvir.isCertified() else true

    lateinit var dvirUtil: DvirUtil

    lateinit var dvirCache: DvirCache
    /**
     * Set once in onCreate from FEATURE_CAMERA. A device without a camera never shows the photo
     * button.
     */
    private var hasCamera: Boolean = false

    /**
     * The point that a photo is being taken for. PhotoClickListener sets it, and onActivityResult
     * reads it when the camera app returns.
     */
    private var mediaDvirPoint: DvirPoint? = null
    /**
     * Elapsed-realtime milliseconds of the last accepted photo click, used to debounce double
     * taps.
     */
    private var lastClickTime: Long = 0

    /**
     * The output location handed to the camera app. It is kept in saved state because the fragment
     * may be recreated while the camera is in front.
     */
    private var mediaUri: Uri? = null
    /**
     * Carries restored filter text into the cache; see the blank check in onCreate.
     */
    private var searchText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restore path. State is read before the arguments, so the argument values below win for
        // dvirId.
        if (savedInstanceState != null) {

            dvirId = savedInstanceState.getLong("dvir_id")
            // After the process is recreated the singleton is null, so it is rebuilt from the
            // stored DVIR. A DVIR that no longer exists in storage ends in a RuntimeException.
            if (DvirCache.instance == null) {
                val cachedDvir = appComponent.dvirUtil.getDvir(dvirId) ?: throw RuntimeException("DvirCache getInstance")
                DvirCache.instance = DvirCache(cachedDvir, appComponent)
            }
            dvirCache = DvirCache.instance
                ?: throw InvalidOperationException(ErrorCode.InvalidOperation, "DvirCache instance")

            mediaUri = savedInstanceState.getParcelable("media_uri")

            // onSaveInstanceState writes -1 when no photo was pending, so this lookup uses -1 in
            // that case.
            val mediaPointId = savedInstanceState.getLong("media_dvir_point_id")
            mediaDvirPoint = dvirCache.dvirPoints[mediaPointId]

            searchText = savedInstanceState.getString(BUNDLE_KEY_SEARCH_TEXT) ?: ""
        }

        // The DAO is needed to delete media rows when a point stops being defective or its media
        // is replaced.
        dvirPointMediaDao = appComponent.appDatabase.dvirPointMediaDao()
        appComponent.driverDailyUtil
        dvirUtil = appComponent.dvirUtil

        // Arguments are mandatory. Their dvirId replaces any value restored above.
        val bundle = arguments ?: throw IllegalArgumentException("Arguments are required.")
        dvirId = bundle.getLong("dvirId")
        isCopiedDvirForNewDefect = bundle.getBoolean("isCopiedDvirForNewDefect", false)
        isOnMultiPane = bundle.getBoolean("isMultiPane", true)
        isViewMode = bundle.getBoolean("isViewMode", false)

        // Covers a fresh start, where nothing was restored and no other fragment has created the
        // shared cache yet.
        if (DvirCache.instance == null) {
            val cachedDvir = appComponent.dvirUtil.getDvir(dvirId) ?: throw RuntimeException("DvirCache getInstance")
            DvirCache.instance = DvirCache(cachedDvir, appComponent)
        }
        dvirCache = DvirCache.instance
            ?: throw InvalidOperationException(ErrorCode.InvalidOperation, "DvirCache instance")
        // A filter already held in the shared cache wins; the restored text fills it only when it
        // is blank.
        if (dvirCache.dvirPointFilterString.isBlank()) {
            dvirCache.dvirPointFilterString = searchText
        }

        hasCamera = appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    /**
     * Binds one inspection point into a list row, reusing convertView when given. It is called
     * from the subclasses' list adapters with the row position. Listeners are detached first and
     * attached only after the stored values are shown, so binding itself never writes back to the
     * point.
     */
    fun getDvirPointView(convertView: View?, dvirPoint: DvirPoint, position: Int): FlexboxLayout {

        // Even positions use the first drawable and odd positions the second. For example,
        // position 3 gives 3 % 2 = 1, the even-row drawable.
        val repairedStatusColors = intArrayOf(R.drawable.list_view_odd_row, R.drawable.list_view_even_row)

        val view = convertView ?: layoutInflater.inflate(R.layout.dvir_point_row_v2, null)
        // The holder is kept in the view tag, so a recycled row skips the binding lookup.
        val holder = if (view.tag == null) {
            DvirPointHolder(DvirPointRowV2Binding.bind(view)).also {
                view.tag = it
            }
        } else {
            view.tag as DvirPointHolder
        }

        // A recycled row still carries listeners bound to its previous point. Clearing them here
        // stops the check() and setText calls below from saving into the wrong point.
        holder.radioGroup1.setOnCheckedChangeListener(null)
        holder.dvirPointCommentEt.onFocusChangeListener = null //need to revert listener here
        holder.llItemLayout.setBackgroundResource(repairedStatusColors[position % 2])

        // A new adapter on every bind resets the spinner. Its selection is set later in
        // updateDvirPointSeverity.
        holder.spnSeverity.adapter = DefectSeverityAdapter(requireContext())

        // A null value is shown as NEUTRAL. Exactly one button carries the value, and the other
        // two are neutral.
        when (dvirPoint.value ?: TriStateValue.NEUTRAL) {
            TriStateValue.PASSED -> {
                holder.passPointBtn.value = TriStateValue.PASSED
                holder.failPointBtn.value = TriStateValue.NEUTRAL
                holder.naPointBtn.value = TriStateValue.NEUTRAL
            }

            TriStateValue.DEFECTIVE -> {
                holder.failPointBtn.value = TriStateValue.DEFECTIVE
                holder.passPointBtn.value = TriStateValue.NEUTRAL
                holder.naPointBtn.value = TriStateValue.NEUTRAL
            }

            TriStateValue.NA -> {
                holder.naPointBtn.value = TriStateValue.NA
                holder.failPointBtn.value = TriStateValue.NEUTRAL
                holder.passPointBtn.value = TriStateValue.NEUTRAL
            }

            else -> {
                holder.passPointBtn.value = TriStateValue.NEUTRAL
                holder.failPointBtn.value = TriStateValue.NEUTRAL
                holder.naPointBtn.value = TriStateValue.NEUTRAL
            }
        }

        // The editable comment depends on the review stage. Both mechanic stages edit
        // mechanicComment, DRIVER_REVIEW edits reviewerComment, and an initial inspection edits
        // comment.
        val dvirComment: String? = when (dvir.dvirReviewStatus) {
            DvirReviewStatus.MECHANIC_AND_DRIVER_REVIEW -> dvirPoint.mechanicComment
            DvirReviewStatus.MECHANIC_REVIEW -> dvirPoint.mechanicComment
            DvirReviewStatus.DRIVER_REVIEW -> dvirPoint.reviewerComment
            DvirReviewStatus.NONE -> dvirPoint.comment
        }

        holder.dvirPointCommentEt.setText(dvirComment ?: "")
        holder.dvirPointCommentEt.isEnabled = notViewingCertifiedDvir
        // The comment box is shown when it already has text or the point's isCommentVisible flag
        // is set.
        holder.dvirPointCommentInputLayout.visibility = if (!holder.dvirPointCommentEt.text.isNullOrEmpty() || dvirPoint.isCommentVisible) View.VISIBLE else View.GONE

        // Losing focus saves the text. This is the main save path, since btnComment only moves
        // focus here.
        holder.dvirPointCommentEt.setOnFocusChangeListener { v, hasFocus ->

            if (!hasFocus) {
                val comment = (v as EditText).text.toString()

                dvirCache.apply {
                    saveDvirComment(comment, dvirPoint)
                }
                updateDvirCacheDvirPoint(dvirPoint)
            }
        }

        // The Done key saves the same way as losing focus and also hides the soft keyboard. Other
        // IME actions fall through to default handling.
        holder.dvirPointCommentEt.setOnEditorActionListener { v, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
            val comment = (v as EditText).text.toString()
            dvirCache.apply {
                saveDvirComment(comment, dvirPoint)
            }
            updateDvirCacheDvirPoint(dvirPoint)
            val inputMethodManager = holder.dvirPointCommentEt.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(holder.dvirPointCommentEt.windowToken, 0)
            return@setOnEditorActionListener true
        }


        // The stored status is checked before the change listener is attached, so showing it does
        // not stamp repairedAt again.
        when (dvirPoint.repairedStatus) {
            null -> holder.radioGroup1.check(R.id.noUpdate)
            DvirPoint.RepairedStatus.REPAIRS_MADE -> holder.radioGroup1.check(R.id.repairsMade)
            DvirPoint.RepairedStatus.REPAIRS_NOT_NEEDED -> holder.radioGroup1.check(R.id.repairsNotNeeded)
        }

        // Only "repairs made" records a repair time, set to now. The noUpdate button, or any other
        // id, clears the status to null.
        holder.radioGroup1.setOnCheckedChangeListener { _, i ->
            val repairedStatus: RepairedStatus? = when (i) {
                R.id.repairsMade -> {
                    dvirPoint.repairedAt = RDateTime.now()
                    RepairedStatus.REPAIRS_MADE
                }
                R.id.repairsNotNeeded -> {
                    RepairedStatus.REPAIRS_NOT_NEEDED
                }
                else -> {
                    null
                }
            }

            dvirPoint.repairedStatus = repairedStatus
            updateDvirCacheDvirPoint(dvirPoint)
        }

        // The same listener type serves all three buttons so that each one can clear the others
        fun pointValueListener() = object : TriStatePassButton.OnValueChangedListener,
            TriStateFailButton.OnValueChangedListener,
            TriStateNaButton.OnValueChangedListener {

            override fun onValueChanged(
                triStatePassButton: TriStatePassButton?,
                oldValue: TriStateValue?,
                value: TriStateValue?
            ) {
                onPointValueChanged(oldValue, value)
            }

            override fun onValueChanged(
                triStateFailButton: TriStateFailButton?,
                oldValue: TriStateValue?,
                value: TriStateValue?
            ) {
                onPointValueChanged(oldValue, value)
            }

            override fun onValueChanged(
                triStateNaButton: TriStateNaButton?,
                oldValue: TriStateValue?,
                value: TriStateValue?
            ) {
                onPointValueChanged(oldValue, value)
            }

            // Stores the new value, then adjusts the point's related data, the sibling buttons,
            // the severity spinner and persistence, in that order.
            private fun onPointValueChanged(oldValue: TriStateValue?, value: TriStateValue?) {
                dvirPoint.value = value
                // On becoming defective, the current severity is copied into presetSeverity, which
                // the spinner and tooltip read first.
                if (value == TriStateValue.DEFECTIVE) {
                    dvirPoint.apply {
                        presetSeverity = severity
                    }
                } else if (oldValue == TriStateValue.DEFECTIVE) {
                    resetCommentAndPhotos(holder, dvirPoint)
                }

                // Detach the listeners so clearing the other buttons does not call back in here
                holder.passPointBtn.listener = null
                holder.failPointBtn.listener = null
                holder.naPointBtn.listener = null
                // For example, choosing PASSED resets the fail and NA buttons to NEUTRAL and
                // leaves pass as it is.
                if (value != TriStateValue.PASSED) {
                    holder.passPointBtn.value = TriStateValue.NEUTRAL
                }
                if (value != TriStateValue.DEFECTIVE) {
                    holder.failPointBtn.value = TriStateValue.NEUTRAL
                }
                if (value != TriStateValue.NA) {
                    holder.naPointBtn.value = TriStateValue.NEUTRAL
                }
                // All three buttons now share this one listener instance.
                holder.passPointBtn.listener = this
                holder.failPointBtn.listener = this
                holder.naPointBtn.listener = this

                updateDvirPointSeverity(dvirPoint, holder)
                updateDvirCacheDvirPoint(dvirPoint)
            }
        }

        // Pass, fail and NA can be changed only during the initial inspection and never on a
        // certified DVIR being viewed.
        holder.failPointBtn.isEnabled =
            dvir.dvirReviewStatus.isInitialInspection()
        holder.passPointBtn.isEnabled =
            dvir.dvirReviewStatus.isInitialInspection() && notViewingCertifiedDvir
        // A disabled button shows a fixed image that indicates whether this point holds that
        // button's value.
        if (!holder.passPointBtn.isEnabled) {
            holder.passPointBtn.setImageResource(if (dvirPoint.value == TriStateValue.PASSED) R.drawable.ic_thumbs_up_circle_green_disabled_dark else R.drawable.ic_thumbs_up_circle)
        }

        // At bind time each button gets its own listener instance.
        holder.passPointBtn.listener = pointValueListener()

        holder.failPointBtn.isEnabled =
            dvir.dvirReviewStatus.isInitialInspection() && notViewingCertifiedDvir
        if (!holder.failPointBtn.isEnabled) {
            holder.failPointBtn.setImageResource(if (dvirPoint.value == TriStateValue.DEFECTIVE) R.drawable.ic_thumbs_down_check_disabled_dark else R.drawable.ic_thumbs_down_circle)
        }

        holder.failPointBtn.listener = pointValueListener()

        holder.naPointBtn.isEnabled =
            dvir.dvirReviewStatus.isInitialInspection() && notViewingCertifiedDvir
        if (!holder.naPointBtn.isEnabled) {
            holder.naPointBtn.setImageResource(if (dvirPoint.value == TriStateValue.NA) R.drawable.ic_na_selected_circle else R.drawable.ic_na_circle)
        }

        holder.naPointBtn.listener = pointValueListener()

        holder.lblSubItemName.visibility = View.VISIBLE
        holder.lblSubItemName.text = dvirPoint.name

        // The spinner starts hidden and disabled. updatePointUI, through updateDvirPointSeverity,
        // then decides whether it is shown.
        holder.spnSeverity.isEnabled = false
        holder.spnSeverity.visibility = View.GONE
        // Writes the user's choice back to the point and persists it.
        holder.spnSeverity.onItemSelectedListener = DvirItemSelectedListener(dvirPoint, this, holder)

        // presetSeverity takes precedence over severity. MINOR reads as minor, and any other
        // value, including null, reads as major.
        val severityText =
            if ((dvirPoint.presetSeverity
                    ?: dvirPoint.severity) == DvirPointSeverity.MINOR)
                appContext.getText(R.string.dvir_severity_minor)
            else
                appContext.getText(R.string.dvir_severity_major)

        // The severity tooltip is attached only to defective points. A recycled row keeps whatever
        // tooltip it had.
        if (dvirPoint.value == TriStateValue.DEFECTIVE) {
            TooltipCompat.setTooltipText(holder.severityWrapper, severityText)
        }

        holder.btnPhoto.isEnabled = notViewingCertifiedDvir
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a camera
        // line up.
        holder.btnPhoto.visibility = if (!hasCamera || !acctPropUtils.showDvirCamera || !holder.btnPhoto.isEnabled) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        // The listener carries this row's point so the click knows which point the photo is for.
        holder.btnPhoto.setOnClickListener(PhotoClickListener(this, dvirPoint))

        holder.btnComment.setClickable(true)

        // Only moves focus into the comment box; the text is saved on focus loss or Done.
        holder.btnComment.setOnClickListener { holder.dvirPointCommentEt.requestFocus() }

        // Fills the comment cards, repair buttons, severity spinner and image count from the
        // point.
        updatePointUI(dvirPoint, holder)

        return holder.root
    }

    /**
     * Clears the point's comment in the view and the cache, hides the comment box, deletes each
     * media row by id through the DAO and leaves the point with an empty media list.
     */
    private fun resetCommentAndPhotos(holder: DvirPointHolder, dvirPoint: DvirPoint) {
        holder.dvirPointCommentEt.setText("")
        dvirCache.saveDvirComment("", dvirPoint)
        holder.dvirPointCommentInputLayout.visibility = View.GONE
        for (media in dvirPoint.media) {
            dvirPointMediaDao?.delete(media.id)
        }
        dvirPoint.media = ArrayList()
    }

    /**
     * Sends an image-capture intent that writes to a newly created file URI. The result is handled
     * in onActivityResult under REQUEST_CODE_TAKE_PICTURE.
     */
    private fun launchCamera() {
        // Also runs from the permission callback, which can arrive after the fragment has been
        // detached.
        if (!isAdded) {
            return
        }

        // A new URI on each launch. It is stored so the result handler can find the file even
        // after recreation.
        mediaUri = Media.getOutputMediaFileUriV2(appContext, Media.VtMediaType.PHOTO)

        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)

            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE)
        } catch (ae: ActivityNotFoundException) {
            val errorMessage = appContext.getString(R.string.error_no_camera_application_installed)
            ErrorDialog.newInstance(errorMessage)
                .show(parentFragmentManager, "ActivityNotFoundError")

            Timber.tag(TAG).e(ae)
        }
    }

    /**
     * Handles a tap on a row's camera button. It debounces the tap, records the target point and
     * launches the camera once permission is granted.
     */
    class PhotoClickListener(private val fragment: DvirBaseFragment, private val dvirPoint: DvirPoint) : View.OnClickListener {

        override fun onClick(arg0: View) {

            // Taps less than 1000 ms apart are ignored. For example, a tap at 5000 ms followed by
            // one at 5600 ms gives 600 < 1000, so the second is dropped.
            if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000) {
                return
            }

            fragment.lastClickTime = SystemClock.elapsedRealtime()
            // Set before launching, so the result handler attaches the photo to this point.
            fragment.mediaDvirPoint = dvirPoint

            val appContext = fragment.appContext
            val permission = VtPermission.Camera
            // With VtPermission.Camera, the first condition holds and the inner branch is not
            // BatteryOptimization, so this reduces to a checkSelfPermission test.
            val hasPermission = if (permission != VtPermission.Storage || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (permission == VtPermission.BatteryOptimization) {
                    val powerManager = appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                    powerManager.isIgnoringBatteryOptimizations(appContext.packageName)
                } else {
                    ContextCompat.checkSelfPermission(appContext, permission.permission) == PackageManager.PERMISSION_GRANTED
                }
            } else {
                true
            }

            if (hasPermission) {
                fragment.launchCamera()
            } else {
                // Asks with request code 1, and launches the camera from the callback.
                PermissionHelper(fragment.requireActivity())
                    .requestPermissions(arrayOf(permission), 1) { fragment.launchCamera() }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only a finishing activity drops the shared cache. Configuration changes keep it, so the
        // recreated fragment sees the same DVIR and edits.
        if (activity?.isFinishing == true) {
            DvirCache.instance = null
        }

        // Removes pending timer messages so none are delivered after destroy.
        handler.removeCallbacksAndMessages(null)
    }


    /**
     * Sync callbacks are received only while resumed: registered in onResume, removed here.
     */
    override fun onPause() {
        super.onPause()
        appComponent.syncHelper.syncListeners.remove(this)
    }

    override fun onResume() {
        super.onResume()
        appComponent.syncHelper.syncListeners.add(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("media_uri", mediaUri)
        // -1 marks "no photo pending" for the lookup in onCreate.
        val mediaDvirPointId = mediaDvirPoint?.id ?: -1L
        outState.putLong("media_dvir_point_id", mediaDvirPointId)

        // Saves the cache's current filter, not the field, so the latest search survives.
        outState.putString(BUNDLE_KEY_SEARCH_TEXT, dvirCache.dvirPointFilterString)
        outState.putLong("dvir_id", dvirId)
    }

    /**
     * Shows the time elapsed since the DVIR started and queues message 0 to the handler 500 ms
     * later.
     */
    fun refreshElapsedTimer(elapsedTime: TextView?) {

        // A certified DVIR with an end time shows a fixed duration. Otherwise the duration runs up
        // to now.
        val endTime = if (dvir.isCertified() && dvir.endTime != null) dvir.endTime else RDateTime.now()

        val duration = KotlinxDuration(dvir.startTime, endTime!!)

        // Splits the seconds by hand into days, hours, minutes and seconds. For example, 93784 s
        // gives 1 day, a remainder of 7384 (2 h), then 184 (3 min, 4 s).
        val totalSeconds = duration.seconds
        val days = totalSeconds / 86400
        val hoursRemainder = totalSeconds % 86400
        val hours = hoursRemainder / 3600
        val minutesRemainder = hoursRemainder % 3600
        val period = DateTimePeriod(
            days = days.toInt(),
            hours = hours.toInt(),
            minutes = (minutesRemainder / 60).toInt(),
            seconds = (minutesRemainder % 60).toInt(),
            nanoseconds = duration.nanosOfSecond.toLong()
        )

        elapsedTime?.text = formatter.print(KotlinxPeriod(period))

        // The handler delivers this to handleMessage, which decides whether the display is
        // refreshed again.
        handler.sendEmptyMessageDelayed(0, 500)
    }

    /**
     * Caches the row's binding views so a recycled row can be rebound without lookups.
     */
    class DvirPointHolder(binding: DvirPointRowV2Binding) {
        val llItemLayout = binding.itemLayout
        val issuesFromLastLabel = binding.issuesfromLastLabel
        val severityWrapper = binding.severityWrapper
        val issuesReportedHeader = binding.issuesfromLastHeader
        val driverCommentCard = binding.driverCommentCard
        val mechanicCommentCard = binding.mechanicCommentCard
        val reviewerCommentCard = binding.reviewerCommentCard
        val dvirPointCommentInputLayout = binding.dvirPointCommentInputLayout
        val lblSubItemName = binding.dvirPointNameTv
        val dvirPointCommentEt = binding.dvirPointCommentEt
        val spnSeverity = binding.spnSeverity
        val btnPhoto = binding.cameraPointBtn
        val btnComment = binding.commentPointBtn
        val passPointBtn = binding.passPointBtn
        val failPointBtn = binding.failPointBtn
        val naPointBtn = binding.naPointBtn
        val radioGroup1 = binding.radioGroup1
        val txtImageCount = binding.txtImageCount
        val root = binding.root
    }


    /**
     * The start, cancel, timeout and progress callbacks are no-ops here.
     */
    override fun onSyncStarted(asset: Long, syncObjectType: ServerObjectType, maxProgress: Int) {}

    override fun onSyncCancelled(asset: Long, syncObjectType: ServerObjectType) {}

    override fun onSyncTimeout(asset: Long, syncObjectType: ServerObjectType) {}

    override fun onSyncProgress(
        requestId: Long,
        currentSyncObject: ServerObjectType,
        countTotal: Int,
        countComplete: Int,
        syncResult: SyncResult,
        syncState: String?
    ) {}

    /**
     * Only logs when the DVIR has vanished from storage after a sync; the screen is not changed.
     */
    override fun onSyncComplete(asset: Long, syncObjectType: ServerObjectType, syncResult: SyncResult, numPairs: Int?) {
        if (dvirUtil.getDvir(dvirId) == null) {
            val msg = "onSyncComplete : DVIR with id $dvirId not found."
            Timber.tag("DvirBaseFragment").d(msg)
        }
    }

    /**
     * No-op here. onActivityResult calls it after a point's media changes so that list-owning
     * subclasses can redraw.
     */
    open fun notifyDataSetChanged() {}

    /**
     * Handles the camera result and the point editor result. Both update a point in the cache and
     * then call notifyDataSetChanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Skips results that arrive while the fragment has no activity or is being removed.
        if (activity == null || isDetached || isRemoving) {
            return
        }

        // A missing DVIR is only logged; handling continues.
        if (dvirUtil.getDvir(dvirId) == null) {
            val msg = "onActivityResult : DVIR with id $dvirId not found."
            Timber.tag("DvirBaseFragment").d(msg)
        }

        when (requestCode) {
            REQUEST_CODE_TAKE_PICTURE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {

                        // Both the point and the URI come from fields set before the launch. If
                        // either is null, the result is dropped silently.
                        val dvirPoint = mediaDvirPoint ?: return
                        val mediaUri = mediaUri ?: return

                        val dtd = DvirPointToMedia()
                        // The path is added to the point before processing, so it stays attached
                        // even if the rewrite below fails; a file that can't be decoded is taken off.
                        dtd.absolutePath = Media.getMediaFilePath(mediaUri)

                        dvirPoint.media = dvirPoint.media + dtd

                        //Save the rotated image over the captured file
                        val bmOriginal: Bitmap = BitmapFactory.decodeFile(dtd.absolutePath) ?: run {
                            dvirPoint.media = dvirPoint.media - dtd
                            Toast.makeText(appContext, "Image Capture Failed", Toast.LENGTH_LONG).show()
                            return
                        }
                        // Width is three quarters of the shorter side. For example, a 4000 x 3000
                        // capture gives 3000 * 3 / 4 = 2250.
                        val outputWidth = min(bmOriginal.width, bmOriginal.height) * 3 / 4
                        val scaledBitmap = resize(bmOriginal, outputWidth)

                        val destFile = File(dtd.absolutePath)

                        //Orient the bitmap
                        val orientation = try {
                            ExifInterface(dtd.absolutePath).getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL
                            )
                        } catch (e: IOException) {
                            Timber.tag(scaledBitmap.TAG).e(e, "Error while getting image orientation")
                            ExifInterface.ORIENTATION_NORMAL
                        }

                        // Only the three plain rotations are applied. Flips and other tags keep 0
                        // degrees.
                        var orientationDegrees = 0
                        when (orientation) {
                            ExifInterface.ORIENTATION_ROTATE_90 -> {
                                orientationDegrees = 90
                            }

                            ExifInterface.ORIENTATION_ROTATE_180 -> {
                                orientationDegrees = 180
                            }

                            ExifInterface.ORIENTATION_ROTATE_270 -> {
                                orientationDegrees = 270
                            }
                        }
                        val matrix = Matrix()
                        var bmOrientation: Bitmap? = null
                        var fileOutputStream: FileOutputStream? = null
                        try {
                            matrix.postRotate(orientationDegrees.toFloat())
                            // Rotates with filtering into a new bitmap. The scaled bitmap is
                            // recycled once it has been copied.
                            bmOrientation = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, matrix, true)
                            scaledBitmap.recycle()

                            // Overwrites the captured file (append false) with a JPEG at quality
                            // 80. If writing fails, only a log entry is made, and the point keeps
                            // its path.
                            fileOutputStream = FileOutputStream(destFile, false)
                            bmOrientation.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream)
                        } catch (e: Exception) {
                            Timber.tag(scaledBitmap.TAG).e(e, "Exception Saving Rotated Image")
                        } catch (oome: OutOfMemoryError) {
                            Timber.tag(scaledBitmap.TAG).e(oome, "Not enough memory to save the Image")
                        } finally {
                            // Runs on success and on every caught failure, so the rotated bitmap
                            // is freed and the stream is flushed and closed.
                            bmOrientation?.recycle()
                            fileOutputStream?.flush()
                            fileOutputStream?.close()
                        }

                        // Persists the point with its new media entry and refreshes the area
                        // colour.
                        updateDvirCacheDvirPoint(dvirPoint)
                        notifyDataSetChanged()

                    }

                    Activity.RESULT_CANCELED -> {
                        Toast.makeText(appContext, "Action cancelled", Toast.LENGTH_LONG).show()

                    }

                    else -> {
                        Toast.makeText(appContext, "Image Capture Failed", Toast.LENGTH_LONG).show()
                    }

                }
            }
            // Result from the point editor. It carries the edited comment, the full new media list
            // and the paths to delete.
            REQUEST_CODE_DVIR_POINT_EDITOR -> {

                if (data != null) {

                    val mediaMessage = data.extras?.get("mediaMessage") as MediaMessage?

                    if (mediaMessage != null && resultCode == Activity.RESULT_OK) {

                        // The message tag holds the point id as text. A null tag fails on !!, and
                        // a non-numeric tag fails in toLong.
                        val dvirPointId = mediaMessage.tag?.toLong()
                        val dvirPoint = dvirCache.dvirPoints[dvirPointId!!]
                        // Captured before the media list is replaced, so that the deleted paths
                        // can still be matched to their database ids.
                        val previousMedia = dvirPoint?.media.orEmpty()
                        if (dvirPoint != null) {
                            dvirPoint.comment = mediaMessage.message
                            // Only DvirPointToMedia entries are kept; other media types in the
                            // message are dropped.
                            dvirPoint.media = mediaMessage.mediaList.filterIsInstance<DvirPointToMedia>().toMutableList()
                            updateDvirCacheDvirPoint(dvirPoint)
                        }

                        // Paths to delete that match no previous entry are ignored, so only rows
                        // that existed before the edit are deleted.
                        mediaMessage.mediaAbsolutePathToDelete.mapNotNull { path ->
                            previousMedia.find { it.absolutePath == path }
                        }.forEach {
                            dvirPointMediaDao?.delete(it.id)
                        }

                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * The common save path for every point edit. It persists the point, records it as incomplete
     * when it is, and recolours its area in the area list.
     */
    fun updateDvirCacheDvirPoint(dvirPoint: DvirPoint) {

        dvirCache.dvirUtil.updateDvirPoint(dvirPoint)
        // An incomplete point is added under its id. Becoming complete does not remove an earlier
        // entry here.
        if (dvirPoint.isIncomplete(dvirCache.appComponent)) {
            // Points are only added here, keyed by the point's id.
            dvirCache.dvirPointsIncomplete.put(dvirPoint.id, dvirPoint)
        }

        // In multi-pane layouts the area list is a sibling fragment in the same manager.
        val fragment = parentFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment)

        if (fragment is DvirAreaListFragment) {
            // The point's area must exist in the cache, or !! throws.
            val changedDvirArea = dvirCache.getDvirArea(dvirPoint.dvirAreaId)!!
            fragment.changeBackgroundDvirArea(changedDvirArea)
        } else {
            // Covers the case where this fragment is itself the area list.
            if (this is DvirAreaListFragment) {
                val changedDvirArea = dvirCache.getDvirArea(dvirPoint.dvirAreaId)!!
                changeBackgroundDvirArea(changedDvirArea)
            } else {
                Timber.tag("DvirBaseFragment").e("updateDvirCacheDvirPoint : DvirAreaListFragment fragment not found.")
            }
        }
    }

    /**
     * Consumes every message, including the timer message sent by refreshElapsedTimer, without
     * acting on it. Subclasses can override this.
     */
    override fun handleMessage(msg: Message): Boolean {

        return true
    }

    /**
     * Sets the severity spinner's selection and decides whether it is shown and editable. It is
     * called when a point is bound, when its value changes and when a severity is picked.
     */
    fun updateDvirPointSeverity(dvirPoint: DvirPoint, holder: DvirPointHolder) {
        val passBtn = holder.passPointBtn
        val severitySpinner = holder.spnSeverity
        val failBtn = holder.failPointBtn

        // presetSeverity comes first, then severity, and MINOR when both are null.
        val severity = dvirPoint.presetSeverity ?: dvirPoint.severity ?: DvirPointSeverity.MINOR

        // LOW, MEDIUM and MINOR map to entry 0, and anything else maps to entry 1. For example,
        // MEDIUM selects 0, which DvirItemSelectedListener stores back as MINOR.
        severitySpinner.setSelection(if (severity == DvirPointSeverity.LOW || severity == DvirPointSeverity.MEDIUM || severity == DvirPointSeverity.MINOR) 0 else 1)

        // Shown when the buttons show defective without pass, or when the stored value is
        // defective.
        val isVisible = if ((passBtn.value != TriStateValue.PASSED && failBtn.value == TriStateValue.DEFECTIVE) || dvirPoint.value == TriStateValue.DEFECTIVE) {
            true
        } else {
            false
        }

        // Stays visible but read-only when viewing a certified DVIR.
        severitySpinner.isEnabled = isVisible && notViewingCertifiedDvir

        severitySpinner.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Fills the row's parts that depend on the point and on the DVIR's review stage: repair
     * buttons, the driver, mechanic and reviewer comment cards, the "issues from last" label,
     * severity and image count.
     */
    fun updatePointUI(dvirPoint: DvirPoint, holder: DvirPointHolder) {
        val repairedStatusBtns = holder.radioGroup1
        val imageCount = holder.txtImageCount

        val isDefective = (dvirPoint.value != null && dvirPoint.value === TriStateValue.DEFECTIVE)

        // Repair buttons appear only for defective points outside the initial inspection.
        repairedStatusBtns.visibility = if (dvir.dvirReviewStatus != DvirReviewStatus.NONE && isDefective) View.VISIBLE else View.GONE

        val issuesReportedFromLast = holder.issuesReportedHeader
        // The comment dates use the app's language, which LocaleLoader holds once the app started.
        val lang = (LocaleLoader.instance ?: throw IllegalStateException("LocaleLoader should be initialized first"))
            .languageProvider.language
        val reviewerCommentCard = holder.reviewerCommentCard
        val mechanicCommentCard = holder.mechanicCommentCard
        val driverCommentCard = holder.driverCommentCard

        // The header text includes the DVIR number.
        issuesReportedFromLast.text = String.format(appContext.getString(R.string.issues_from_previous_dvir_header), dvir.dvirNumber)

        val dvirComment = dvirPoint.comment.orEmpty()
        val mechanicComment = dvirPoint.mechanicComment.orEmpty()
        val reviewerComment = dvirPoint.reviewerComment.orEmpty()

        // The driver's comment is shown as history only after the initial inspection.
        driverCommentCard.root.isVisible = dvirComment.isNotBlank() && !dvir.dvirReviewStatus.isInitialInspection()
        driverCommentCard.inspectorNameTv.text = dvir.driverName
        // A missing driver date shows the current time instead.
        driverCommentCard.inspectionDateTv.text = (dvir.driverDate ?: RDateTime.now()).format(false, false, lang.locale)
        driverCommentCard.inspectionCommentTv.text = dvirPoint.comment.orEmpty()
        driverCommentCard.lastDvirCondition.text = dvirPoint.repairedStatus?.getLabel(requireContext()).orEmpty()

        // The mechanic card shows when there is a mechanic comment or a repair status, but not
        // during mechanic review itself, where the mechanic edits in the row.
        mechanicCommentCard.root.isVisible =
            (mechanicComment.isNotBlank() || dvirPoint.repairedStatus != null) &&
                    (dvir.dvirReviewStatus != DvirReviewStatus.MECHANIC_REVIEW)
        mechanicCommentCard.inspectorNameTv.text = dvir.mechanicName
        mechanicCommentCard.inspectionDateTv.text = dvir.mechanicDate?.format(false, false, lang.locale).orEmpty()
        mechanicCommentCard.inspectionCommentTv.text = dvirPoint.mechanicComment.orEmpty()
        mechanicCommentCard.repairStatusWrapper.isVisible = true
        mechanicCommentCard.lastDvirCondition.text = dvirPoint.repairedStatus?.getLabel(requireContext()).orEmpty()

        // Passed points hide the mechanic card's repair icon.
        if (dvirPoint.value == TriStateValue.PASSED) {
            mechanicCommentCard.dvirRepairStatus.visibility = View.GONE
        } else {
            mechanicCommentCard.dvirRepairStatus.visibility = View.VISIBLE
        }

        dvirPoint.repairedStatus?.let {
            when (it) {
                RepairedStatus.REPAIRS_MADE, RepairedStatus.REPAIRS_NOT_NEEDED -> {
                    mechanicCommentCard.dvirRepairStatus.setImageResource(R.drawable.ic_checkbox_marked_grey600_36dp)
                }

                else -> mechanicCommentCard.dvirRepairStatus.setImageResource(R.drawable.ic_alert_amber500)
            }
        }


        // The reviewer card appears only with a reviewer comment, and not during driver review or
        // mechanic-and-driver review.
        reviewerCommentCard.root.isVisible =
            reviewerComment.isNotBlank() &&
                    dvir.dvirReviewStatus != DvirReviewStatus.DRIVER_REVIEW &&
                    !dvir.dvirReviewStatus.isMechanicAndDriverReview()

        reviewerCommentCard.inspectorNameTv.text = dvir.reviewerName
        reviewerCommentCard.inspectionDateTv.text = dvir.reviewerDate?.format(false, false, lang.locale).orEmpty()
        reviewerCommentCard.inspectionCommentTv.text = dvirPoint.reviewerComment.orEmpty()
        reviewerCommentCard.repairStatusWrapper.isVisible = true
        reviewerCommentCard.lastDvirCondition.text = dvirPoint.repairedStatus?.getLabel(requireContext()).orEmpty()

        // On defective points the reviewer card's repair icon is hidden. Otherwise it reflects the
        // repair status, if any.
        when (dvirPoint.value) {
            TriStateValue.DEFECTIVE -> {
                reviewerCommentCard.dvirRepairStatus.visibility = View.GONE
            }

            else -> {
                dvirPoint.repairedStatus?.let {
                    when (it) {
                        RepairedStatus.REPAIRS_MADE, RepairedStatus.REPAIRS_NOT_NEEDED -> {
                            reviewerCommentCard.dvirRepairStatus.setImageResource(R.drawable.ic_checkbox_marked_grey600_36dp)
                        }

                        else -> reviewerCommentCard.dvirRepairStatus.setImageResource(R.drawable.ic_alert_amber500)
                    }
                }
            }
        }

        // The label shows only for defective points with at least one visible history card.
        val showIssuesLabel = (reviewerCommentCard.root.isVisible || mechanicCommentCard.root.isVisible || driverCommentCard.root.isVisible)
        holder.issuesFromLastLabel.isVisible = (dvirPoint.value == TriStateValue.DEFECTIVE) && showIssuesLabel

        updateDvirPointSeverity(dvirPoint, holder)

        // The count uses the attached-images string. For example, two media entries format that
        // string with 2, and zero hides the text.
        val mediaCount = dvirPoint.media.size

        if (mediaCount > 0) {
            imageCount.visibility = View.VISIBLE
            imageCount.text = String.format(appContext.getString(R.string.dvir_attached_images), mediaCount)
        } else {
            imageCount.visibility = View.GONE
            imageCount.text = ""
        }

    }

    companion object {
        /**
         * Request codes that route onActivityResult. The permission request uses 1 separately.
         */
        private const val REQUEST_CODE_DVIR_POINT_EDITOR = 2
        private const val REQUEST_CODE_TAKE_PICTURE = 3

        /**
         * A single DvirArea created with the class, whose only field set here is its name.
         */
        val finishArea = DvirArea().apply {
            name = "Finish"
        }
        /**
         * Bundle key for the search text saved in onSaveInstanceState and read in onCreate.
         */
        const val BUNDLE_KEY_SEARCH_TEXT = "search_text"

    }
}
