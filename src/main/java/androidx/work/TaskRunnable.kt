/*
 * Holds one target object and an integer selector, and on run() casts the target to the type that
 * selector expects and performs one action on it. The branches cover widget and layout updates,
 * one frame of spring animation stepping, font metadata loading, process lifecycle dispatch,
 * persisting queued key/value data, and several app tasks. One of these tasks is a personal
 * conveyance distance check that reschedules itself on a worker handler. Branches share no state
 * except the target. The caller must pair each classId with a target of the matching runtime type,
 * or the cast in that branch throws ClassCastException.
 */
package androidx.work

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.Choreographer
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.Toast

import androidx.activity.ComponentActivity.ReportFullyDrawnExecutorImpl
import androidx.activity.ComponentDialog
import androidx.activity.`OnBackPressedDispatcher$$ExternalSyntheticLambda0` as OnBackPressedLambda0
import androidx.appcompat.widget.TooltipPopup
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.insets.SystemBarStateMonitor
import androidx.dynamicanimation.animation.AnimationHandler
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.emoji2.text.FontRequestEmojiCompatConfig.FontRequestMetadataLoader
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.profileinstaller.`ProfileInstallerInitializer$$ExternalSyntheticLambda0` as ProfileInstallerLambda0
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.RoomLambdaTrackingLiveData
import androidx.savedstate.SavedStateReader
import androidx.transition.Transition.TransitionNotification
import androidx.transition.`Transition$SeekController$$ExternalSyntheticLambda0` as SeekControllerLambda0

import coil.disk.DiskLruCache.Editor
import coil.request.RequestService
import coil.util._Lifecycles

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.gms.common.api.internal.zacv
import com.google.android.material.button.MaterialButton
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.slider.BaseSlider
import com.google.android.material.textfield.ClearTextEndIconDelegate
import com.google.android.material.textfield.DropdownMenuEndIconDelegate
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.internal.metadata.KeysMap
import com.google.firebase.crashlytics.internal.metadata.MetaDataStore
import com.google.firebase.messaging.WithinAppServiceConnection.BindRequest
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.activities.NoLocationPermissionActivityDialog
import com.solnonia.vtlib.form.perform.DvirAreaListFragment
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.getPersonalConveyancePairs
import com.solnonia.vtlib.preferences.UserPreferenceDataStore
import com.solnonia.vtlib.services.VtService
import com.solnonia.vtlib.services.`VtService$userPrefChangeListener$1` as UserPrefChangeListener
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.util.ClocksDialogFragment
import com.solnonia.vtlib.util.OdometerUtil
import com.solnonia.vtlib.util.extensions.TAG
import com.solnonia.vtlib.vbus.datareaders.SollaRiaBleDataReader
import com.solnonia.vtlib.vbus.datareaders.LytxWifiDataReader

import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import kotlin.io.CloseableKt
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.Handshake
import okhttp3.Request

import timber.log.Timber

/**
 * A single Runnable type that serves many callbacks: classId picks the action and target is the
 * object it acts on. Both are fixed at construction, so every run of one instance repeats the same
 * branch.
 */
class `ListenableFutureKt$$ExternalSyntheticLambda1`(
    val target: Any?,
    val classId: Int) : Runnable
{
    override fun run() {

        // Selectors 0 to 28 map to named handlers, and any other value, negative or large, falls
        // to the else branch; for example, classId 26 runs the personal conveyance check, while 29
        // or -1 run the handshake failure handler.
        when (classId)
        {
            0 -> runInProgressMessageFinish()
            1 -> runCurrentRunnableExecution()
            2 -> runCloseDialog()
            3 -> runRemoveKeyboardHelper()
            4 -> runAnimationCallbackFrame()
            5 -> runFontRequestMetaDataLoad()
            6 -> runSendNotification()
            7 -> runActiveStateLifeData()
            8 -> runWriteToParcel()
            9 -> runCurrentAnimation()
            10 -> runRefreshKeyLine()
            11 -> runBackNavigation()
            12 -> runCloseBottomSheet()
            13 -> runHideBubble()
            14 -> runResetAnimatedIcon()
            15 -> runDropDownAnimation()
            16 -> runDropdownMenuLayout()
            17 -> runUserMetadataWrite()
            18 -> runKeysMapWrite()
            19 -> runPreferencesQueueWrite()
            20 -> runFirebaseMessagingService()
            21 -> runExpandableListView()
            22 -> runOnUserPreferenceReinitialized()
            23 -> runExpandableList()
            24 -> runUserPref()
            25 -> runWithDelay()
            26 -> runProcessPcRunnableDelay()
            27 -> runUpdateUI()
            28 -> runRequestDebugData()
            else -> runLytxHandshakeFailed()
        }

    }

    // A null target makes this a no-op; otherwise the job is cancelled.
    private fun runInProgressMessageFinish() {
        (target as Job?)?.cancel()
    }
    // Runs the pending runnable at most once and then clears the field, so a second run finds null
    // and does nothing; if the runnable throws, the field is left set.
    private fun runCurrentRunnableExecution() {
        val reportFullyDrawnExecutor = target as ReportFullyDrawnExecutorImpl
        reportFullyDrawnExecutor.currentRunnable?.let {
            it.run()
            reportFullyDrawnExecutor.currentRunnable = null
        }
    }
    private fun runCloseDialog() {
        ComponentDialog.`$r8$lambda$XxpmZzi8FNPM2sJJA30VCt2mBcQ`(target as ComponentDialog)
    }
    // Only detaches the detector when its parent is a ViewGroup; a detector with no parent is left
    // untouched.
    private fun runRemoveKeyboardHelper() {
        val systemBarStateMonitor = target as SystemBarStateMonitor
        val parent = systemBarStateMonitor.mDetector.parent
        if (parent is ViewGroup) {
            parent.removeView(systemBarStateMonitor.mDetector)
        }
    }

    // Steps every registered spring once for the current frame, finishes and unregisters those
    // that come to rest, compacts the callback list, and posts another frame callback only while
    // callbacks remain.
    private fun runAnimationCallbackFrame() {
        val animationHandler = target as AnimationHandler

        // The handler that is stepped is the one held by the dispatcher, not the target itself.
        val animationHandler2 = animationHandler.mCallbackDispatcher.imageLoader as AnimationHandler

        // currentTime stays the same until we're done processing frame commit callbacks
        val currentTime: Long = SystemClock.uptimeMillis()

        // Callbacks are visited by index, and i is advanced before any continue, so null slots
        // left by finished springs are skipped without stalling the loop.
        val callbacks = animationHandler2.mAnimationCallbacks
        val currentTime2 = SystemClock.uptimeMillis()
        var i = 0
        while (i < callbacks.size) {
            val animationCallback = callbacks[i] as SpringAnimation?
            i++
            if (animationCallback == null) {
                continue
            } else if (animationCallback != null) {
                // A recorded delayed start time gates the callback; for example, with start 1000
                // and now 1200 the entry is removed and the spring runs this frame, while with
                // start 1500, or exactly 1200, it is skipped until a later frame.
                val map = animationHandler2.mDelayedCallbackStartTime
                val startTime = map[animationCallback] as Long?
                if (startTime != null) {
                    if (startTime < currentTime2) {
                        map.remove(animationCallback)
                    } else {
                        continue
                    }
                }

                val lastFrameTime = animationCallback.mLastFrameTime
                // A zero frame time means no frame has been processed yet, so only the time is
                // recorded and the current value is pushed out without simulating physics.
                if (lastFrameTime == 0L) {
                    // First frame after the animator has started.
                    animationCallback.mLastFrameTime = currentTime
                    animationCallback.setPropertyValue(animationCallback.mValue)
                } else {
                    animationCallback.mLastFrameTime = currentTime

                    // When the animator length scale is set to 0 (i.e. turn off the
                    // animation. Immediately fast forward the computation to the end of the
                    // animation.
                    val durationScale = SpringAnimation.getAnimationHandler().mDurationScale
                    // For example, with lastFrameTime 1000, currentTime 1016 and a scale of 0.5,
                    // deltaT is 32 ms; a scale of 0 substitutes Int.MAX_VALUE so the spring
                    // settles in this one step.
                    val deltaT: Long
                    if (durationScale == 0f) {
                        deltaT = Int.MAX_VALUE.toLong() // set it to the max delta
                    } else {
                        deltaT = ((currentTime - lastFrameTime) / durationScale).toLong()
                    }

                    // We are using a parameter to signal whether the animation needs
                    // to be ended, so that there's only one place we can call
                    // animation ending listeners.
                    var isFinished = false
                    // An end request skips physics entirely and finishes at the final position,
                    // first adopting any pending position as that final position.
                    if (animationCallback.mEndRequested) {
                        // A pending position other than Float.MAX_VALUE becomes the
                        // new final position.
                        if (animationCallback.mPendingPosition != Float.MAX_VALUE) {
                            animationCallback.mSpring.mFinalPosition = animationCallback.mPendingPosition.toDouble()
                            animationCallback.mPendingPosition = Float.MAX_VALUE
                        }

                        // Jump straight to the final position and stop.
                        animationCallback.mValue = animationCallback.mSpring.mFinalPosition.toFloat()
                        animationCallback.mVelocity = 0f
                        animationCallback.mEndRequested = false
                        isFinished = true
                    } else {
                        // With a pending position, the frame is split into two half steps, the
                        // first toward the old final position and the second toward the new one;
                        // for example, deltaT 16 gives two 8 ms updates. centerX carries the value
                        // and centerY the velocity.
                        if (animationCallback.mPendingPosition != Float.MAX_VALUE) {
                            // Approximate to half of the updating interval, so that
                            // start bouncing when it's half way there.
                            var updatingDurationInMS =
                                deltaT / 2
                            var interimPos = animationCallback.mSpring.updateValues(
                                animationCallback.mValue.toDouble(),
                                animationCallback.mVelocity.toDouble(), updatingDurationInMS
                            )
                            // Now update spring using the pending final position.
                            animationCallback.mSpring.mFinalPosition =
                                animationCallback.mPendingPosition.toDouble()
                            animationCallback.mPendingPosition = Float.MAX_VALUE
                            // Calculate the updates position and velocity.
                            interimPos = animationCallback.mSpring.updateValues(
                                interimPos.centerX.toDouble(),
                                interimPos.centerY.toDouble(), updatingDurationInMS
                            )
                            animationCallback.mValue = interimPos.centerX
                            animationCallback.mVelocity = interimPos.centerY
                        } else {
                            // Spring stops the animation when force has been absorbed.
                            val updatedPos =
                                animationCallback.mSpring.updateValues(
                                    animationCallback.mValue.toDouble(),
                                    animationCallback.mVelocity.toDouble(), deltaT
                                )
                            animationCallback.mValue = updatedPos.centerX
                            animationCallback.mVelocity = updatedPos.centerY
                        }

                        // Clamp the value to the allowed range.
                        animationCallback.mValue =
                            max(animationCallback.mValue, animationCallback.mMinValue)
                        animationCallback.mValue =
                            min(animationCallback.mValue, animationCallback.mMaxValue)

                        // The spring is at rest once both velocity and distance to the
                        // final position are below their thresholds.
                        val spring = animationCallback.mSpring
                        // Both thresholds must hold at once; a spring that is slow but still far
                        // from the target keeps running.
                        if (abs(animationCallback.mVelocity) < spring.mVelocityThreshold &&
                            abs(animationCallback.mValue - spring.mFinalPosition.toFloat()) < spring.mValueThreshold
                        ) {
                            animationCallback.mValue =
                                animationCallback.mSpring.mFinalPosition.toFloat()
                            animationCallback.mVelocity = 0f
                            isFinished = true
                        }
                    }

                    // Clamp the value to the allowed range.
                    animationCallback.mValue =
                        min(animationCallback.mValue, animationCallback.mMaxValue)
                    animationCallback.mValue =
                        max(animationCallback.mValue, animationCallback.mMinValue)
                    // The clamped value is pushed to the animated property on every frame,
                    // including the frame that finishes the spring.
                    animationCallback.setPropertyValue(animationCallback.mValue)
                    // Finishing marks the spring as stopped and drops its delayed start entry. Its
                    // slot in the handler's list is set to null rather than removed, so indices of
                    // the outer loop stay valid; the list is flagged dirty for compaction.
                    if (isFinished) {
                        val endListeners = animationCallback.mEndListeners
                        animationCallback.mRunning = false
                        val springHandler = SpringAnimation.getAnimationHandler()
                        springHandler.mDelayedCallbackStartTime.remove(animationCallback)
                        val springCallbacks = springHandler.mAnimationCallbacks
                        val index = springCallbacks.indexOf(animationCallback)
                        if (index >= 0) {
                            springCallbacks[index] = null
                            springHandler.mListDirty = true
                        }
                        // Resetting the frame time sends a restarted spring back through the
                        // first-frame path.
                        animationCallback.mLastFrameTime = 0L
                        animationCallback.mStartValueIsSet = false
                        var j = 0
                        // Each non-null end listener finishes its seek controller. A value below 1
                        // moves the set to its total duration, runs the reset action, clears the
                        // animators and sends ON_END through the saved clone parent. Any other
                        // value sends ON_END from the set itself.
                        while (j < endListeners.size) {
                            val listener = endListeners[j] as SeekControllerLambda0?
                            j++
                            if (listener == null) {
                                continue
                            }
                            // Finish the seek controlled by this spring.
                            val value = animationCallback.mValue
                            val controller = listener.`f$0`
                            val notification = TransitionNotification.ON_END
                            val set = controller.`this$0`
                            if (value < 1f) {
                                val totalDuration = set.mTotalDuration
                                val firstTransition = set.getTransitionAt(0)
                                // The clone parent is detached before the play time changes and
                                // notified only afterwards, using the reference saved here.
                                val cloneParent = firstTransition.mCloneParent
                                firstTransition.mCloneParent = null
                                set.setCurrentPlayTimeMillis(-1L, controller.mCurrentPlayTime)
                                set.setCurrentPlayTimeMillis(totalDuration, -1L)
                                controller.mCurrentPlayTime = totalDuration
                                controller.mResetToStartState?.run()
                                set.mAnimators.clear()
                                cloneParent?.notifyFromTransition(cloneParent, notification, true)
                            } else {
                                set.notifyFromTransition(set, notification, false)
                            }
                        }
                        // Walks backward so removing a null entry does not shift entries that are
                        // not yet visited.
                        for (j2 in endListeners.size - 1 downTo 0) {
                            if (endListeners[j2] == null) {
                                endListeners.removeAt(j2)
                            }
                        }
                    }
                }
            }
        }
        // Compaction runs once per frame, after the loop, so no removal shifts indices
        // mid-iteration. On API 33 and later an empty list also unregisters the duration scale
        // listener, and the dirty flag is then cleared.
        if (animationHandler2.mListDirty) {
            for (i2 in callbacks.size - 1 downTo 0) {
                if (callbacks[i2] == null) {
                    callbacks.removeAt(i2)
                }
            }
            if (callbacks.size == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                animationHandler2.mDurationScaleChangeListener.unregister()
            }
            animationHandler2.mListDirty = false
        }

        // Scheduling the next frame only while callbacks remain is what stops the frame loop after
        // the last spring finishes.
        if (callbacks.size > 0) {
            (animationHandler2.mScheduler.sql as Choreographer)
                .postFrameCallback(ProfileInstallerLambda0(animationHandler2.mRunnable))
        }
    }

    // Loads emoji metadata from a font request and reports the result through the loader's
    // callback. A null callback means there is no one to notify, so the load is skipped. Every
    // failure, including a bad result code or an unreadable file, reaches onFailed. cleanUp runs
    // after both success and failure.
    private fun runFontRequestMetaDataLoad() {
        val loader = target as FontRequestMetadataLoader

        // The callback is read under mLock because it is also read under that lock when results
        // are delivered below.
        synchronized(loader.mLock) {
            if (loader.mCallback == null) return
        }

        try {
            val fontInfo = loader.retrieveFontInfo()
            val resultCode: Int = fontInfo.mResultCode
            if (resultCode == 2) {
                synchronized(loader.mLock) {}
            }

            // Any nonzero code becomes an exception; for example, code 1 produces "fetchFonts
            // result is not OK. (1)", which the catch below hands to onFailed.
            if (resultCode != 0) {
                throw RuntimeException(
                    "fetchFonts result is not OK. (" + resultCode + ")"
                )
            }

            // Each Trace.beginSection is paired with an endSection in a finally block, so sections
            // stay balanced even when a step throws.
            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
            val repo: MetadataRepo = try {
                Trace.beginSection(CloseableKt.truncatedTraceSectionLabel("TypefaceCompat.createFromFontInfo"))
                val typeface: Typeface? = try {
                    TypefaceCompat.sTypefaceCompatImpl.createFromFontInfo(loader.mContext, arrayOf(fontInfo), 0)
                } finally {
                    Trace.endSection()
                }
                val buffer = Handshake.mmap(loader.mContext, fontInfo.mUri)

                // A missing mapped buffer or a missing typeface are both treated as an unreadable
                // file and routed to the failure path.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }

                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                try {
                    MetadataRepo(typeface, SavedStateReader.read(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }

            // Delivery happens under the lock, and ?. skips delivery if the callback was cleared
            // while loading.
            synchronized(loader.mLock) {
                loader.mCallback?.onLoaded(repo)
            }
            loader.cleanUp()
        } catch (throwable: Throwable) {
            synchronized(loader.mLock) {
                loader.mCallback?.onFailed(throwable)
            }
            loader.cleanUp()
        }
    }

    // Sends ON_PAUSE only when no activity is resumed, and ON_STOP only when none is started and a
    // pause has been sent, so pause always comes before stop. For example, resumed 0 and started 1
    // sends only ON_PAUSE.
    private fun runSendNotification() {
        val processLifecycleOwner = target as ProcessLifecycleOwner

        val registry = processLifecycleOwner.registry

        if (processLifecycleOwner.resumedCounter == 0) {
            processLifecycleOwner.pauseSent = true
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }

        if (processLifecycleOwner.startedCounter == 0 && processLifecycleOwner.pauseSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            processLifecycleOwner.stopSent = true
        }
    }

    // compareAndSet lets only the first invalidation flip the flag, so repeated triggers while
    // already invalid launch nothing. A refresh is launched only when there are active observers;
    // with none, the flag still becomes true.
    private fun runActiveStateLifeData() {
        val liveData = target as RoomLambdaTrackingLiveData


        val isActive = liveData.mActiveCount > 0
        val invalid = liveData.invalid

        if (invalid.compareAndSet(false, true)) {
            if (isActive) {
                liveData.database.coroutineScope.launch(liveData.launchContext) {
                    liveData.refresh()
                }
            }
        }

    }

    // Runs a critical section on the store, wrapping the repo in a lambda with selector 8.
    private fun runWriteToParcel() {
        val metadataRepo = target as MetadataRepo

        (metadataRepo.mTypeface as SQLiteEventStore).runCriticalSection(OnBackPressedLambda0(metadataRepo, 8))
    }

    private fun runCurrentAnimation() {
        MaterialButton.`$r8$lambda$sTDU5mTMH_dVAgylGXPenYNnUDs`(target as MaterialButton)
    }

    private fun runRefreshKeyLine() {
        val layout = target as CarouselLayoutManager

        layout.refreshKeylineState()
    }

    private fun runBackNavigation() {
        (target as RequestService).startListeningForBackCallbacks(true)

    }

    // Clears the zab flag first, then either keeps settling while the drag helper reports more
    // movement, or, once movement stops and the behavior is in state 2, commits the target state
    // held in zac.
    private fun runCloseBottomSheet() {
        val bottomSheet = target as zacv
        bottomSheet.zab = false

        val behavior = bottomSheet.zaa as SideSheetBehavior<*>

        val viewDragHelper = behavior.viewDragHelper

        // keep settling while the drag helper is still moving the sheet
        if (viewDragHelper != null && viewDragHelper.continueSettling()) {
            bottomSheet.continueSettlingToState(bottomSheet.zac)
        } else if (behavior.state == 2) {
            // settling has finished: move to the target state
            behavior.setStateInternal(bottomSheet.zac)
        }
    }

    private fun runHideBubble() {
        val slider = target as BaseSlider

        // Clears the active thumb.
        slider.setActiveThumbIndex(-1)
        slider.invalidate()
    }

    private fun runResetAnimatedIcon() {
        val textInputLayout = target as ClearTextEndIconDelegate
        textInputLayout.animateIcon(true)
    }

    // Mirrors the popup's current visibility into both the end icon's checked state and the dirty
    // flag, so the two always agree after this runs.
    private fun runDropDownAnimation() {
        val menuEndIconDelegate = target as DropdownMenuEndIconDelegate

        val isOpen: Boolean = menuEndIconDelegate.autoCompleteTextView.isPopupShowing()
        menuEndIconDelegate.setEndIconChecked(isOpen)
        menuEndIconDelegate.dropdownPopupDirty = isOpen
    }

    private fun runDropdownMenuLayout() {
        val textInputLayout = target as TextInputLayout
        textInputLayout.editText.requestLayout()
    }

    // The reference is read and its mark cleared together under the reference's own monitor, so an
    // update that arrives later marks it again and leads to another write. Disk writing happens
    // outside the lock, and nothing is written if the reference was not marked.
    private fun runUserMetadataWrite() {
        val tooltipPopup = target as TooltipPopup
        val userMetadata = tooltipPopup.mTmpAppPos as AtomicMarkableReference<String?>

        var userData : String? = null
        var markw :Boolean = false
        run {
            synchronized(userMetadata) {
                if (userMetadata.isMarked()) {
                    userData = userMetadata.getReference()
                    userMetadata.set(userData, false)
                    markw = true
                }
            }
        }

        if (markw) {
            (tooltipPopup.mContext as MetaDataStore).writeUserData(tooltipPopup.mMessageView as String, userData)
        }
    }

    // Clears the pending reference, then snapshots the keys and clears the mark under the worker's
    // lock. The write happens outside the lock and only when a marked snapshot was taken.
    private fun runKeysMapWrite() {
        val crashlyticsWorker = target as Editor
        val reportKeys = crashlyticsWorker.written as AtomicReference<Map<String, String>?>

        reportKeys.set(null)
        var toPersist : Map<String,String>? = null
        synchronized(crashlyticsWorker) {
            val entry = crashlyticsWorker.entry as AtomicMarkableReference<KeysMap>
            if (entry.isMarked()) {
                toPersist = entry.getReference()!!.getKeys()
                entry.set(entry.getReference(), false)
            }
        }

        if (toPersist != null) {
            val session = crashlyticsWorker.`this$0` as TooltipPopup
            (session.mContext as MetaDataStore).writeKeyData(toPersist!!, session.mMessageView as String, crashlyticsWorker.closed)
        }
    }
    // Joins every queued string, each followed by the separator, and stores the result under the
    // key given by method. For example, a queue of a and b with separator ";" stores "a;b;", and
    // an empty queue stores an empty string. commit writes synchronously while the queue lock is
    // held.
    private fun runPreferencesQueueWrite() {
        val appSettings = target as Request.Builder
        val queue = appSettings.body as ArrayDeque<String>

        synchronized(queue) {
            val editor = (appSettings.url as SharedPreferences).edit()

            val builder = StringBuilder()

            val iterator: Iterator<String> = queue.iterator()
            while (iterator.hasNext()) {
                val str = iterator.next()
                builder.append(str)
                builder.append(appSettings.headers as String)
            }

            editor.putString(appSettings.method as String, builder.toString()).commit()
        }
    }

    // trySetResult completes the task only if it is not already complete, so a late timeout after
    // normal completion has no effect on the result.
    private fun runFirebaseMessagingService() {
        val bindRequest = target as BindRequest
        Log.w("FirebaseMessaging", "Service took too long to process intent: "
                + bindRequest.intent.action + " finishing.")
        bindRequest.taskCompletionSource.trySetResult(null)
    }
    // Scrolls so the expanded item sits at the top of the list with a zero offset.
    private fun runExpandableListView() {
        val driverLogsCardFragment = target as DriverLogsCardFragment
        val recyclerView = driverLogsCardFragment.recyclerView

        val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(driverLogsCardFragment.expandedIndex, 0)
    }

    private fun runOnUserPreferenceReinitialized() {
        val prefChangeListener = target as UserPrefChangeListener
        prefChangeListener.onUserPreferenceReinitialized()

    }
    private fun runExpandableList() {
        val dvirAreaListFragment = target as DvirAreaListFragment

        // The binding is null when the fragment has no view, and the selection is then skipped.
        val binding = dvirAreaListFragment._binding
        if (binding != null) {
            (binding.expandableAreaListView as ExpandableListView).setSelection(dvirAreaListFragment.currentPosition)
        }
    }

    private fun runUserPref() {
        UserPreferenceDataStore.`$r8$lambda$RXXQODBWoE_78Uepnzdcc2gEqb4`(target as UserPreferenceDataStore)
    }


    private fun runWithDelay() {
        val vtService = target as VtService

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather
        // than from an activity context.
        val dialogIntent = Intent(vtService, NoLocationPermissionActivityDialog::class.java)
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        vtService.startActivity(dialogIntent)
    }

    // Recomputes the day's personal conveyance distance and stores it. The finally block
    // reschedules this same runnable while the total stays below 75.0, even after the early
    // return, and uses KotlinxDuration(60, 0L) when less than 5.0 remains. For example, a total of
    // 72.0 leaves 3.0 and takes the shorter delay, while 75.0 or more stops rescheduling. An
    // exception thrown inside the try still reschedules before it propagates.
    private fun runProcessPcRunnableDelay() {
        val core = target as CanPersonalConveyanceCore
        val runnable = core.processDailyPersonalConveyanceRunnable
        val handler = core.workerHandler
        // default delay when we're not close to the limit yet
        var delay = CanPersonalConveyanceCore.PU_CALC_DISTANCE_INTERVAL

        val devicePrefs = core.devicePrefs
        val userSession = core.userSession
        val now = RDateTime.now()
        val initializeDate = core.initializeDate
        // the calculation was initialized on an earlier day
        val isNewDay = initializeDate < now.toRLocalDate()
        val daily = userSession.driverDailyCache.getDaily(now)

        try {
            val vbusData = core.vbusChangedEvents.value.vbusData
            val hosList = userSession.rHosAlg.hosList
            val pcPair = hosList.getPersonalConveyancePairs(daily.toStartOfDay(), daily.toEndOfDay())
            // Exactly one pair within the day counts as manual personal conveyance, and this flag
            // is passed to the delta calculation below.
            val manualPC = pcPair.size == 1
            // Uses the most recent history entry with a positive odometer reading, or 0.0 if there
            // is none.
            val lastOdometerKm = hosList.findLast { it.odometerKm > 0.0 }?.odometerKm ?: 0.0
            // take the higher of the last logged and the current vehicle odometer
            val adjustedOdometerKm =
                if (lastOdometerKm > vbusData.odometerKm) lastOdometerKm else vbusData.odometerKm

            // Any one of these failing (country not Canada, duty status not personal conveyance,
            // vehicle bus disconnected) sets the restart flag and returns; the finally block still
            // reschedules.
            if (!_Lifecycles.isCanada(userSession.userPrefs.country) ||
                !(userSession.rHosAlg.currentDutyStatusEvent as DriverHistory).isPersonalConveyance ||
                !core.vbusConnectionChangedEvent.value.connectionStatus.isConnected
            ) {
                // not on Canadian PC: restart the calculation next time PC is active
                devicePrefs.setRestartPersonalConveyanceCore(userSession, true)
                return
            }

            val forceRestart = devicePrefs.restartPersonalConveyanceCore(userSession)
            // A new day, a stored restart request or a negative last total each reinitialize the
            // running distance. The start odometer is filled in only when it is still zero.
            if (isNewDay || forceRestart ||
                // no sensible value received yet
                core.lastTotalPuDistanceKm < 0.0
            ) {
                // restart the distance calculation
                Timber.tag(core.TAG).i("restarting lastPC: ${core.lastTotalPuDistanceKm}, daily total: ${daily.canTotalPCDist}")
                core.initializeLastTotalPuDistance()
                if (OdometerUtil.isZero(core.pcStartOdometerKm)) {
                    core.pcStartOdometerKm = adjustedOdometerKm
                }
                // reset the restart indicator once we processed the daily data
                if (forceRestart) devicePrefs.setRestartPersonalConveyanceCore(userSession, false)
            } else if (OdometerUtil.isZero(core.pcStartOdometerKm)) {
                // start from the last PC odometer of the day, if any
                core.pcStartOdometerKm =
                    CanPersonalConveyanceCore.getLastPcOdometerKmByDay(hosList, daily) ?: 0.0
            }

            Timber.tag(core.TAG).i("pre calc daily: ${daily.canTotalPCDist}")
            // After a forced restart the reinitialized total is used as is; otherwise the delta is
            // computed from the last total, the start odometer and the adjusted current odometer.
            daily.canTotalPCDist = when {
                forceRestart -> core.lastTotalPuDistanceKm
                else -> OdometerUtil.calcPcDeltaDistance(
                    core.lastTotalPuDistanceKm,
                    core.pcStartOdometerKm,
                    adjustedOdometerKm,
                    manualPC
                )
            }
            Timber.tag(core.TAG).i("last total distance ${core.lastTotalPuDistanceKm}, daily after calcs: ${daily.canTotalPCDist}")
            // The limit is inclusive, so exactly 75.0 counts as reached.
            val limitReached = daily.canTotalPCDist >= 75.0
            // The dialog is sent on a new day as well as at the limit, with limitReached telling
            // which case applies.
            if (limitReached || isNewDay) {
                if (limitReached) {
                    Timber.tag(core.TAG).i("reached our limit")
                    if (daily.canPCLimitReachedTs == null) {
                        // canPCLimitReachedTs is set only once
                        daily.canPCLimitReachedTs = RDateTime.now()
                    }

                    core.applicationScope.launch {
                        core.handlePcLimitReached(vbusData)
                    }
                }
                core.activityInitializerFactory.create().sendPcLimitReachedDialog(limitReached)
            }

            // The daily record is saved on every path that reaches this point, whether or not the
            // limit was reached.
            core.driverDailyUtil.updateDaily(daily, userSession)
        } finally {
            // reschedule only if there's remaining distance
            if (daily.canTotalPCDist < 75.0) {
                // restart faster if getting close to the limit
                if (75.0 - daily.canTotalPCDist < 5.0) {
                    delay = KotlinxDuration(60, 0L)
                }
                Timber.tag(core.TAG).i("restart delay is: $delay")
                handler.postDelayed(runnable, delay.millis)
            }
        }
    }

    private fun runUpdateUI() {
        val clocksDialogFragment = target as ClocksDialogFragment
        clocksDialogFragment.updateUI()

    }
    // Exceptions from the request are logged and not rethrown, so no toast is shown on failure.
    private fun runRequestDebugData() {
        val sollariaBleDataReader = target as SollaRiaBleDataReader
        try {
            val result = sollariaBleDataReader.eldManager.RequestDebugData()
            Toast.makeText(sollariaBleDataReader.appContext, "Debug data sent: $result", Toast.LENGTH_SHORT).show()
            Timber.tag(sollariaBleDataReader.TAG).d("Debug Data Sent: %s", result.toString())
        } catch (e: Exception) {
            Timber.tag(sollariaBleDataReader.TAG).e(e, "Error while requesting debug data.")
        }
    }

    // Reached for every classId outside 0 to 28. It reports the handshake failure as a
    // subscription error through VbusService.
    private fun runLytxHandshakeFailed() {
        val reader = target as LytxWifiDataReader
        VbusService.processSubscriptionError(reader.appContext, "The Lytx Sv2 handshake failed", true, true)
    }
}
