/*
 * Runs one of five unrelated tasks as a Callable: lambdaId picks the branch, and target and
 * argument are cast to the types that branch expects, so a mismatched pair fails with
 * ClassCastException only when call() runs. The branches run a VtActivity with an RHosAlg, settle
 * a WorkerWrapper after its worker resolves, forward a Firebase messaging intent to the app's own
 * service, persist a remote-config container to disk, and load boundary geometries from raw
 * resources. Instances share no state with each other. Each branch returns a different kind of
 * result (Boolean, Int code, null or Unit), so a caller must know which lambdaId it built.
 */
package com.solnonia.vtlib.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.util.Log

import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.`Transformations$$ExternalSyntheticLambda1`
import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.WorkInfo
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.WorkerWrapperKt

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.WakeLockHolder
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.solnonia.evvivan.R
import com.solnonia.geospatial.StateBoundariesUtil
import com.solnonia.hosrules.algorithm.RHosAlg
import com.solnonia.vtlib.util.extensions.TAG
import com.vividsolutions.jts.io.ParseException

import java.io.IOException
import java.util.ArrayDeque
import java.util.concurrent.Callable

import kotlin.ExceptionsKt
import kotlin.text.`StringsKt__IndentKt$$ExternalSyntheticLambda0`

import timber.log.Timber

/** Callable that runs one of several tasks, selected by [lambdaId], on the captured [target] and [argument]. */
class VtActivityCallable(val lambdaId: Int, val target: Any?, val argument: Any?) : Callable<Any?> {

    /**
     * Writes the container's JSON, encoded as UTF-8 bytes, to the storage client's file and
     * returns null, which is all a Callable of this branch yields.
     */
    private fun storeConfigContainer(): Any? {
        val client = target as ConfigCacheClient
        val container = argument as ConfigContainer
        val storageClient = client.storageClient
        // Locking on storageClient serializes this write with any other code that locks the same
        // instance, so two writes cannot interleave bytes in the file.
        synchronized(storageClient) {
            // Mode 0 is Context.MODE_PRIVATE, which truncates the file, so each call replaces the
            // previous contents rather than appending.
            val stream = storageClient.context.openFileOutput(storageClient.fileName, 0)
            try {
                stream.write(container.containerJson.toString().toByteArray(Charsets.UTF_8))
            } finally {
                stream.close()
            }
        }
        return null
    }

    override fun call(): Any? {
        return when (lambdaId) {
            0 -> (target as VtActivity).runWithHosAlg(argument as RHosAlg)
            1 -> {
                // This branch returns backgroundWorkCompleted, which becomes true only on the
                // paths that reschedule or re-enqueue the work.
                val resolution = target as WorkerWrapper.Resolution
                val workerWrapper = argument as WorkerWrapper
                val workSpec = workerWrapper.workSpec
                val workSpecId = workerWrapper.workSpecId
                val workSpecDao = workerWrapper.workSpecDao
                var backgroundWorkCompleted = false
                if (resolution is WorkerWrapper.Resolution.Finished) {
                    val result = resolution.result
                    // The state is read once before the performBlocking step below, and every
                    // later decision for a Finished resolution uses this snapshot.
                    val state = workSpecDao.getState(workSpecId)
                    val workProgressDao = workerWrapper.workDatabase.workProgressDao()
                    // Runs performBlocking on the progress DAO's database with a task built from
                    // workSpecId; this happens for every Finished resolution, whatever the stored
                    // state is.
                    ExceptionsKt.performBlocking(workProgressDao.__db, false, true,
                        `StringsKt__IndentKt$$ExternalSyntheticLambda0`(workSpecId, 7))
                    // A null state (no stored row for workSpecId) skips all handling, and the
                    // branch returns false.
                    if (state != null) {
                        if (state == WorkInfo.State.RUNNING) {
                            val workDescription = workerWrapper.workDescription
                            if (result is ListenableWorker.Result.Success) {
                                Logger.LogcatLogger.get().info(WorkerWrapperKt.TAG, "Worker result SUCCESS for " + workDescription)
                                // Periodic work is reset instead of being marked SUCCEEDED, so its
                                // output is not stored and its dependents are not checked here.
                                if (workSpec.isPeriodic) {
                                    workerWrapper.resetPeriodic()
                                } else {
                                    workSpecDao.setState(WorkInfo.State.SUCCEEDED, workSpecId)
                                    val outputData = result.mOutputData
                                    ExceptionsKt.performBlocking(workSpecDao.__db, false, true,
                                        `Transformations$$ExternalSyntheticLambda1`(8, outputData, workSpecId))
                                    // One timestamp is taken for the whole loop, so every
                                    // dependent enqueued by this success gets the same
                                    // last-enqueue time.
                                    val currentTimeMillis = System.currentTimeMillis()
                                    val dependencyDao = workerWrapper.dependencyDao
                                    for (dependentId in dependencyDao.getDependentWorkIds(workSpecId)) {
                                        // A dependent is enqueued only if it is currently BLOCKED
                                        // and the performBlocking check returns true; because &&
                                        // short-circuits, the check never runs for dependents that
                                        // are not BLOCKED.
                                        if (workSpecDao.getState(dependentId) == WorkInfo.State.BLOCKED
                                            && ExceptionsKt.performBlocking(dependencyDao.__db, true, false,
                                                `StringsKt__IndentKt$$ExternalSyntheticLambda0`(dependentId, 3)) as Boolean) {
                                            Logger.LogcatLogger.get().info(WorkerWrapperKt.TAG, "Setting status to enqueued for " + dependentId)
                                            workSpecDao.setState(WorkInfo.State.ENQUEUED, dependentId)
                                            workSpecDao.setLastEnqueueTime(currentTimeMillis, dependentId)
                                        }
                                    }
                                }
                            } else if (result is ListenableWorker.Result.Retry) {
                                Logger.LogcatLogger.get().info(WorkerWrapperKt.TAG, "Worker result RETRY for " + workDescription)
                                // A Retry result reschedules the work and reports true.
                                workerWrapper.reschedule(-256)
                                backgroundWorkCompleted = true
                            } else {
                                Logger.LogcatLogger.get().info(WorkerWrapperKt.TAG, "Worker result FAILURE for " + workDescription)
                                if (workSpec.isPeriodic) {
                                    workerWrapper.resetPeriodic()
                                } else {
                                    workerWrapper.setFailed(result)
                                }
                            }
                        } else if (!state.isFinished) {
                            workerWrapper.reschedule(-512)
                            backgroundWorkCompleted = true
                        }
                    }
                } else if (resolution is WorkerWrapper.Resolution.Failed) {
                    // A Failed resolution marks the work failed without reading its state, and the
                    // branch returns false.
                    workerWrapper.setFailed(resolution.result)
                } else {
                    if (resolution !is WorkerWrapper.Resolution.ResetWorkerStatus) {
                        // Guards against any other Resolution subtype by throwing instead of
                        // silently returning false.
                        throw NoWhenBranchMatchedException()
                    }
                    val reason = resolution.reason
                    // The comparison with true treats a null backOffOnSystemInterruptions the same
                    // as false.
                    if (workSpec.backOffOnSystemInterruptions == true) {
                        Logger.LogcatLogger.get().debug(WorkerWrapperKt.TAG, "Worker " + workSpec.workerClassName + " was interrupted. Backing off.")
                        workerWrapper.reschedule(reason)
                        backgroundWorkCompleted = true
                    } else {
                        val state = workSpecDao.getState(workSpecId)
                        // For example, a RUNNING state is set back to ENQUEUED, the stop reason is
                        // stored and the spec is marked scheduled with -1L, so the branch returns
                        // true.
                        if (state != null && !state.isFinished) {
                            Logger.LogcatLogger.get().debug(WorkerWrapperKt.TAG, "Status for " + workSpecId + " is " + state + "; not doing any work and rescheduling for later execution")
                            workSpecDao.setState(WorkInfo.State.ENQUEUED, workSpecId)
                            workSpecDao.setStopReason(reason, workSpecId)
                            workSpecDao.markWorkSpecScheduled(-1L, workSpecId)
                            backgroundWorkCompleted = true
                        } else {
                            // A finished or null state is only logged, and the branch returns
                            // false.
                            Logger.LogcatLogger.get().debug(WorkerWrapperKt.TAG, "Status for " + workSpecId + " is " + state + " ; not doing any work")
                        }
                    }
                }
                backgroundWorkCompleted
            }
            2 -> {
                // This branch returns an Int code: -1 when the service started, 404 when no
                // component was found, 401 on SecurityException and 402 on IllegalStateException.
                val context = target as Context
                val intent = argument as Intent
                val metadataRepo = MetadataRepo.getInstance()
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Starting service")
                }
                (metadataRepo.mTypeface as ArrayDeque<Intent>).offer(intent)
                // The outgoing intent is limited to this app's package; the class name is added
                // below only when one can be resolved.
                val messagingIntent = Intent("com.google.firebase.MESSAGING_EVENT")
                messagingIntent.setPackage(context.packageName)
                // The service class name is resolved at most once under the lock and cached in
                // mMetadataList; later calls reuse the cached value without querying the package
                // manager.
                val serviceClassName: String? = synchronized(metadataRepo) {
                    var className = metadataRepo.mMetadataList as String?
                    if (className == null) {
                        val serviceInfo = context.packageManager.resolveService(messagingIntent, 0)?.serviceInfo
                        if (serviceInfo == null) {
                            Log.e("FirebaseMessaging", "Failed to resolve target intent service, skipping classname enforcement")
                        } else {
                            val name = serviceInfo.name
                            // A resolved service from another package, or one with a null name, is
                            // logged and not cached, so the next call resolves again.
                            if (context.packageName == serviceInfo.packageName && name != null) {
                                // A relative name is prefixed with the package: ".Svc" in package
                                // "a.b" becomes "a.b.Svc".
                                if (name.startsWith(".")) {
                                    metadataRepo.mMetadataList = context.packageName + serviceInfo.name
                                } else {
                                    metadataRepo.mMetadataList = serviceInfo.name
                                }
                                className = metadataRepo.mMetadataList as String?
                            } else {
                                Log.e("FirebaseMessaging", "Error resolving target intent service, skipping classname enforcement. Resolved service was: " + serviceInfo.packageName + "/" + serviceInfo.name)
                            }
                        }
                    }
                    className
                }
                if (serviceClassName != null) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Restricting intent to a specific service: " + serviceClassName)
                    }
                    messagingIntent.setClassName(context.packageName, serviceClassName)
                }
                val resultCode: Int = try {
                    val componentName: ComponentName?
                    if (metadataRepo.hasWakeLockPermission(context)) {
                        componentName = WakeLockHolder.startWakefulService(context, messagingIntent)
                    } else {
                        componentName = context.startService(messagingIntent)
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed")
                    }
                    if (componentName == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.")
                        404
                    } else {
                        -1
                    }
                } catch (e: SecurityException) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e)
                    401
                } catch (e2: IllegalStateException) {
                    Log.e("FirebaseMessaging", "Failed to start service while in background: " + e2)
                    402
                }
                resultCode
            }
            3 -> storeConfigContainer()
            else -> {
                // Every lambdaId other than 0 to 3 lands here.
                val util = target as StateBoundariesUtil
                val resources = argument as Resources
                try {
                    // The three resources load in order, so an exception in one skips the ones
                    // after it, and geometries already added stay in the list.
                    val stream = resources.openRawResource(R.raw.boundaries_usa)
                    with(util) { stream.addGeometriesToList(56) }
                    val stream1 = resources.openRawResource(R.raw.boundaries_canada_revised)
                    with(util) { stream1.addGeometriesToList(13) }
                    val stream2 = resources.openRawResource(R.raw.boundaries_mexico)
                    with(util) { stream2.addGeometriesToList(32) }
                } catch (e: IOException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    val forest = Timber.Forest
                    forest.tag(util.TAG)
                    forest.e(e, "Error parsing WKB stream.")
                } catch (e: ParseException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    val forest = Timber.Forest
                    forest.tag(util.TAG)
                    forest.e(e, "Error parsing WKB stream.")
                }
                Unit
            }
        }
    }
}
