/*
 * Packs many unrelated small jobs into one Runnable. Each object holds an integer selector and two
 * untyped payloads, and run() switches on the selector and casts the payloads to the types that
 * job expects. The jobs include handing a request to a network queue, finishing a future callback,
 * activity recreation steps, WorkManager scheduling and constraint tracking, IPC client binding
 * and timeouts, API connection and sign-in results, and analytics tasks. The two longest jobs live
 * in private helpers. The only state held here is the three immutable fields, and each job changes
 * the objects it was given. A selector paired with the wrong payload types fails at the first cast
 * with ClassCastException.
 */
package com.android.volley

import android.app.Application
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import androidx.collection.internal.Lock
import androidx.core.app.ActivityRecreator
import androidx.core.app.`ActivityRecreator$LifecycleCheckCallbacks`
import androidx.core.content.ContextCompat
import androidx.core.content.res.CamUtils
import androidx.emoji2.text.`EmojiCompat$CompatInternal19`
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.`LiveData$1`
import androidx.room.TransactionExecutor
import androidx.work.Constraints
import androidx.work.`Logger$LogcatLogger`
import androidx.work.impl.background.greedy.DelayedWorkTracker
import androidx.work.impl.constraints.WorkConstraintsTrackerKt
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.model.WorkSpec
import coil.memory.MemoryCacheService
import coil.request.RequestService
import coil.util._Bitmaps
import com.android.volley.toolbox.`Volley$1`
import com.pelviza.wva.async.`WvaCallback$UiThreadWvaCallback`
import com.pelviza.wva.internal.Ecus
import com.google.android.gms.cloudmessaging.zzj
import com.google.android.gms.cloudmessaging.zzp
import com.google.android.gms.cloudmessaging.zzr
import com.google.android.gms.cloudmessaging.zzt
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.`Api$Client`
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.internal.ApiKey
import com.google.android.gms.common.api.internal.GoogleApiManager
import com.google.android.gms.common.api.internal.`ListenerHolder$Notifier`
import com.google.android.gms.common.api.internal.zabq
import com.google.android.gms.common.api.internal.zabu
import com.google.android.gms.common.api.internal.zact
import com.google.android.gms.common.internal.IAccountAccessor
import com.google.android.gms.common.internal.zzah
import com.google.android.gms.common.internal.zzw
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.internal.base.zaa
import com.google.android.gms.internal.measurement.zzbn
import com.google.android.gms.internal.measurement.zzbo
import com.google.android.gms.internal.measurement.zzbq
import com.google.android.gms.internal.measurement.zzcu
import com.google.android.gms.internal.measurement.zzin
import com.google.android.gms.internal.measurement.zzql
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.measurement.internal.zzay
import com.google.android.gms.measurement.internal.zzaz
import com.google.android.gms.measurement.internal.zzba
import com.google.android.gms.measurement.internal.zzfx
import com.google.android.gms.measurement.internal.zzg
import com.google.android.gms.measurement.internal.zzgh
import com.google.android.gms.measurement.internal.zzgk
import com.google.android.gms.measurement.internal.zzgt
import com.google.android.gms.measurement.internal.zzhi
import com.google.android.gms.measurement.internal.zzib
import com.google.android.gms.measurement.internal.zzjc
import com.google.android.gms.measurement.internal.zzje
import com.google.android.gms.measurement.internal.zzjf
import com.google.android.gms.measurement.internal.zzjh
import com.google.android.gms.measurement.internal.zzjj
import com.google.android.gms.measurement.internal.zzjk
import com.google.android.gms.measurement.internal.zzjl
import com.google.android.gms.measurement.internal.zzjr
import com.google.android.gms.measurement.internal.zzjt
import com.google.android.gms.measurement.internal.zzld
import com.google.android.gms.measurement.internal.zzli
import com.google.android.gms.measurement.internal.zzlp
import com.google.android.gms.measurement.internal.zzlt
import com.google.android.gms.measurement.internal.zzmg
import com.google.android.gms.measurement.internal.zznc
import com.google.android.gms.measurement.internal.zzne
import com.google.android.gms.measurement.internal.zznk
import com.google.android.gms.measurement.internal.zzno
import com.google.android.gms.measurement.internal.zzog
import com.google.android.gms.measurement.internal.zzpf
import com.google.android.gms.measurement.internal.zzpo
import com.google.android.gms.signin.internal.zak
import com.google.common.util.concurrent.ListenableFuture
import com.selririx.ok2curl.Configuration
import java.security.SecureRandom
import java.util.Arrays
import java.util.EnumMap
import java.util.Random
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.io.ByteStreamsKt
import kotlin.text.RegexKt
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONException

/**
 * Runnable shared by several unrelated tasks; the class id selects which task [run] performs.
 */
class `CacheDispatcher$1`(
    @JvmField val `$r8$classId`: Int,
    @JvmField val `val$request`: Any?,
    @JvmField val `this$0`: Any?
) : Runnable {

    /**
     * Builds an instance from the selector i, storing o as this$0 and o1 as val$request. This is
     * the reverse of the order of the primary constructor's payload parameters, so callers must
     * match the order of whichever constructor they use.
     */
    constructor(o: Any?, o1: Any?, i: Int, z: Boolean) : this(i, o1, o)

    /**
     * Fixes the selector at 28. The run branch for 28 expects the zzpf in val$request and the
     * Runnable to append in this$0.
     */
    constructor(ecus: Ecus?, zzpf: zzpf?, schedulerProvider: Runnable?) : this(28, zzpf, schedulerProvider)

    /**
     * Fixes the selector at 17. The zzbq is stored as val$request and the first zzhi as this$0,
     * which is where the run branch for 17 reads them.
     */
    constructor(zzhi: zzhi?, zzbq: zzbq?, zzhi2: zzhi?) : this(17, zzbq, zzhi)

    /**
     * Fixes the selector at 20. The zzcu callback goes into val$request and the zzli controller
     * into this$0.
     */
    constructor(zzli: zzli, zzcu: zzcu?) : this(20, zzcu, zzli)

    /**
     * Fixes the selector at 25. The optional zzlt screen value is stored in val$request and the
     * zznk service in this$0, so a null screen reaches run unchanged.
     */
    constructor(zznk: zznk, zzlt: zzlt?) : this(25, zzlt, zznk)

    /**
     * Only selector 1 builds a custom description. Every other selector falls back to the default
     * Object string.
     */
    override fun toString(): String {
        when (`$r8$classId`) {
            1 -> {
                val util = RequestService(`CacheDispatcher$1`::class.java.simpleName)
                // Adds a node to the helper's chain: the current tail's val$appContext is pointed
                // at a new Volley$1 node, which then becomes the tail. The new node's cacheDir
                // carries this$0, so the value appears in the built string.
                val dispatcher = `this$0` as `Volley$1`?
                val receiver = `Volley$1`(28, false)
                (util.hardwareBitmapService as `Volley$1`).`val$appContext` = receiver
                util.hardwareBitmapService = receiver
                receiver.cacheDir = dispatcher
                return util.toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Runs the job chosen by the selector. An early return ends only the current branch; nothing
     * else runs after the when block.
     */
    override fun run() {
        when (`$r8$classId`) {
            // Passes the request from val$request on to the network queue of the CacheDispatcher
            // held in this$0. The put call may block, and it can fail with InterruptedException.
            0 -> {
                val requestQueue = `this$0`
                try {
                    val mNetworkQueue = (requestQueue as CacheDispatcher).mNetworkQueue
                    mNetworkQueue.put(`val$request` as Request<*>?)
                } catch (e: InterruptedException) {
                    // Catching InterruptedException clears the thread's interrupt flag, so it is
                    // set again here for the thread's owner to see. The request is not queued in
                    // this case.
                    Thread.currentThread().interrupt()
                    return
                }
            }
            // Waits for the future in val$request to complete and reports any failure to the
            // Volley$1 callback in this$0. An ExecutionException is unwrapped to its cause before
            // reporting; a RuntimeException or Error is passed on as is.
            1 -> {
                val callback = `this$0` as `Volley$1`
                val input = `val$request` as ListenableFuture<*>
                try {
                    // The returned value is not used. The call is only made so that a failed
                    // future surfaces as one of the caught exceptions.
                    ByteStreamsKt.getDone(input)
                } catch (e: ExecutionException) {
                    callback.onFailure(e.cause)
                    return
                } catch (e: RuntimeException) {
                    callback.onFailure(e)
                    return
                } catch (e: Error) {
                    callback.onFailure(e)
                    return
                }
                // On success the callback's val$appContext is read as the zzli controller and its
                // cacheDir as the zzog whose zza is logged. The controller's zzi and zzj are reset
                // before zzz$1 runs.
                val controller = callback.`val$appContext` as zzli
                controller.zzg()
                callback.zza()
                controller.zzi = false
                controller.zzj = 1
                val logger = (controller.recType as zzib).zzh
                zzib.zzP(logger)
                logger.zzk.zzb((callback.cacheDir as zzog).zza, "Successfully registered trigger URI")
                controller.`zzz$1`()
            }
            2 -> {
                // Records this$0 as the token of the activity being recreated. The recreation
                // callbacks can use it to recognise that activity later.
                val callbacks = `val$request` as `ActivityRecreator$LifecycleCheckCallbacks`
                callbacks.currentlyRecreatingToken = `this$0`
            }
            3 -> {
                (`val$request` as Application).unregisterActivityLifecycleCallbacks(`this$0` as `ActivityRecreator$LifecycleCheckCallbacks`?)
            }
            // Stops the activity reflectively. The three-parameter variant, which also takes a
            // reason string, is preferred; the two-parameter variant is used only when the
            // three-parameter one was not found.
            4 -> {
                val obj = `this$0`
                val activity = `val$request`
                try {
                    val method = ActivityRecreator.performStopActivity3ParamsMethod
                    if (method != null) {
                        method.invoke(activity, obj, false, "AppCompat recreation")
                    } else {
                        ActivityRecreator.performStopActivity2ParamsMethod.invoke(activity, obj, false)
                    }
                } catch (exception: java.lang.RuntimeException) {
                    // Only an exception whose exact class is RuntimeException and whose message
                    // starts with "Unable to stop" is rethrown; every other RuntimeException is
                    // swallowed without a log. For example, an IllegalStateException with the same
                    // message is swallowed, because the class test is exact. Method.invoke wraps
                    // failures inside the target in InvocationTargetException, which is not a
                    // RuntimeException, so those reach the logging branch below.
                    if (exception.javaClass == java.lang.RuntimeException::class.java && exception.message != null && exception.message!!.startsWith(
                            "Unable to stop"
                        )
                    ) {
                        throw exception
                    }
                } catch (th: Throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th)
                }
            }
            5 -> {
                // Delivers the Typeface in this$0 to the font callback kept in the service's
                // imageLoader field. Nothing happens when no callback is set.
                val service = `val$request` as MemoryCacheService
                val typeface = `this$0` as Typeface?
                val font = service.imageLoader as CamUtils?
                if (font != null) {
                    font.onFontRetrieved(typeface)
                }
            }
            6 -> {
                val consumer = `val$request` as com.google.android.gms.internal.time.zzt
                // Hands the payload in this$0 to the consumer in val$request.
                consumer.accept(`this$0`)
            }
            7 -> {
                // Logs the WorkSpec id, then passes the spec to the tracker's immediate scheduler
                // so the delayed work starts now.
                val logger = `Logger$LogcatLogger`.get()
                val tag = DelayedWorkTracker.TAG
                val spec = `val$request` as WorkSpec
                logger.debug(tag, "Scheduling work " + spec.id)
                (`this$0` as DelayedWorkTracker).mImmediateScheduler.schedule(spec)
            }
            8 -> {
                // Looks up the running WorkSpec by the id string in val$request. When no such spec
                // is running, or its constraints equal Constraints.NONE, nothing is tracked.
                val dispatcher = `this$0` as SystemForegroundDispatcher
                val runningWorkSpec = dispatcher.mWorkManagerImpl.mProcessor.getRunningWorkSpec(`val$request` as String?)
                if (runningWorkSpec != null && Constraints.NONE != runningWorkSpec.constraints) {
                    // Both maps are updated under mLock with the same generational-id key. Other
                    // code holding the lock therefore never sees a spec without its listening job,
                    // or a job without its spec.
                    synchronized(dispatcher.mLock) {
                        dispatcher.mWorkSpecById.put(
                            RegexKt.generationalId(runningWorkSpec),
                            runningWorkSpec
                        )
                        // Starts listening for constraint changes on the coroutine dispatcher
                        // taken from the task executor. The dispatcher itself is passed as the
                        // listener, and the returned job is kept so it can be cancelled by key
                        // later.
                        val launch = WorkConstraintsTrackerKt.listen(
                            dispatcher.mConstraintsTracker,
                            runningWorkSpec,
                            (dispatcher.mTaskExecutor as MetadataRepo).mEmojiCharArray as CoroutineDispatcher,
                            dispatcher
                        )
                        dispatcher.mTrackedWorkSpecs.put(
                            RegexKt.generationalId(runningWorkSpec),
                            launch
                        )
                    }
                }
            }
            9 -> runSerialExecutorTask()
            10 -> {
                (`this$0` as `WvaCallback$UiThreadWvaCallback`).callback.onResponse(`val$request` as JSONException?)
            }
            11 -> {
                val client = `val$request` as zzp
                val iBinder = `this$0` as IBinder?
                synchronized(client) {
                    if (iBinder == null) {
                        client.zza("Null service connection")
                        return
                    }
                    try {
                        // The binder is wrapped before the state changes. If wrapping throws
                        // RemoteException, the failure is reported and zza stays at its old value
                        // instead of 2.
                        client.zzc = `Volley$1`(iBinder)
                    } catch (e: RemoteException) {
                        client.zza(e.message)
                        return
                    }
                    // After the state is set to 2, a zzj task built around this client is posted
                    // to the client's scheduled executor.
                    client.zza = 2
                    (client.zzf.zzc as ScheduledExecutorService).execute(zzj(client, 0))
                }
            }
            12 -> {
                val client = `val$request` as zzp
                // Times out one request, identified by the zza field of the zzr in this$0.
                val requestId = (`this$0` as zzr).zza
                synchronized(client) {
                    // A request that has already left the pending map ends the branch quietly.
                    // Removing the entry and completing it with the timeout error both happen
                    // under the client lock, so any other code that removes the entry under the
                    // same lock cannot complete it a second time.
                    val pending = client.zze.get(requestId) as zzr? ?: return
                    Log.w("MessengerIpcClient", "Timing out request: $requestId")
                    client.zze.remove(requestId)
                    pending.zzc(zzt("Timed out waiting for response", null))
                    // Runs the client's zzf step once the timed-out request has been removed and
                    // failed.
                    client.zzf()
                }
            }
            13 -> {
                val result = `val$request` as ConnectionResult
                val connection = `this$0` as zabu
                val apiClient = connection.zab as `Api$Client`
                // Finds this connection's zabq in the manager's zan map by ApiKey. If no entry is
                // registered, the result is dropped.
                val apiConnection = (connection.zaa as GoogleApiManager).zan.get(connection.zac as ApiKey<*>) as zabq?
                if (apiConnection == null) {
                    return
                }
                // A status of zero counts as success. Any other status is passed straight to zar
                // at the end of the branch.
                if (result.zzb == 0) {
                    connection.zaf = true
                    // Clients that require sign-in ask for the remote service only once an account
                    // accessor has been stored, using the scopes kept with it. The branch then
                    // returns either way.
                    if (apiClient.requiresSignIn()) {
                        if (connection.zaf) {
                            val accessor = connection.zad as IAccountAccessor?
                            if (accessor != null) {
                                @Suppress("UNCHECKED_CAST")
                                apiClient.getRemoteService(accessor, connection.zae as Set<Scope>?)
                            }
                        }
                        return
                    }
                    // Clients without sign-in ask for the service with their connectionless
                    // scopes. A SecurityException disconnects the client and reports
                    // ConnectionResult(10) to the connection.
                    try {
                        apiClient.getRemoteService(null, apiClient.getScopesForConnectionlessNonSignIn())
                    } catch (e: SecurityException) {
                        Log.e("GoogleApiManager", "Failed to get service from broker. ", e)
                        apiClient.disconnect("Failed to get service from broker.")
                        apiConnection.zar(ConnectionResult(10), null)
                    }
                    return
                }
                apiConnection.zar(result, null)
            }
            14 -> {
                val internal = `val$request` as `EmojiCompat$CompatInternal19`
                @Suppress("UNCHECKED_CAST")
                val notifier = `this$0` as `ListenerHolder$Notifier`<Any>
                // The listener is read from mProcessor. The notifier runs only when a listener is
                // present.
                val listener = internal.mProcessor
                if (listener != null) {
                    notifier.notifyListener(listener)
                }
            }
            15 -> {
                val coordinator = `this$0` as zact
                val response = `val$request` as zak
                // A non-zero sign-in status is reported as is through zah.zae. Only a zero status
                // goes on to check the account-resolution response.
                val signInResult = response.zab
                if (signInResult.zzb == 0) {
                    val resolveResponse = response.zac
                    // A successful sign-in must carry a resolve response; checkNotNull fails when
                    // it does not.
                    zzah.checkNotNull(resolveResponse)
                    val resolveResult = resolveResponse.zac
                    // If account resolution failed even though sign-in succeeded, the failure is
                    // logged with a stack trace and reported, and zag is disconnected before
                    // returning.
                    if (resolveResult.zzb != 0) {
                        val valueOf = resolveResult.toString()
                        val exception = Exception()
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: $valueOf", exception)
                        coordinator.zah.zae(resolveResult)
                        coordinator.zag.disconnect()
                        return
                    }
                    val connection = coordinator.zah
                    val binder = resolveResponse.zab
                    // Android's queryLocalInterface returns the in-process object when the binder
                    // is local. Otherwise the binder is wrapped in a zzw proxy with the same
                    // descriptor.
                    val accessor: IAccountAccessor? = if (binder == null) {
                        null
                    } else {
                        val localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor")
                        if (localInterface is IAccountAccessor) {
                            localInterface
                        } else {
                            zzw(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1)
                        }
                    }
                    @Suppress("UNCHECKED_CAST")
                    val scopes = coordinator.zae as Set<Scope>?
                    if (accessor != null && scopes != null) {
                        connection.zad = accessor
                        connection.zae = scopes
                        if (connection.zaf) {
                            (connection.zab as `Api$Client`).getRemoteService(accessor, scopes)
                        }
                    } else {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", Exception())
                        connection.zae(ConnectionResult(4))
                    }
                } else {
                    coordinator.zah.zae(signInResult)
                }
                // This disconnect runs after both the success and the failure paths. The only
                // early return, for a resolve failure, disconnects on its own before leaving.
                coordinator.zag.disconnect()
            }
            16 -> {
                val component = `val$request` as zzjf
                // When Lock.zza_3() is true, this same runnable is posted again through zzaW().zzj
                // and the branch returns. The work below then happens on that later run.
                component.zzaU()
                if (Lock.zza_3()) {
                    component.zzaW().zzj(this)
                    return
                }
                val task = `this$0` as zzay
                // The pending time zzd is read and cleared before zza runs, so a repeated run
                // without a new schedule does nothing. For example, zzd = 1500 becomes 0 and zza
                // runs once; with zzd = 0 nothing runs.
                val scheduled = task.zzd != 0L
                task.zzd = 0L
                if (scheduled) {
                    task.zza()
                }
            }
            17 -> {
                val connection = `this$0` as zzhi
                val measurement = connection.zza.zza
                val scheduler = measurement.zzi
                zzib.zzP(scheduler)
                scheduler.zzg()
                // The request Bundle carries only the package name from the zzhi. It is written
                // into a parcel and sent with transaction code 1, and the reply parcel is recycled
                // after a Bundle is read from it.
                val bundle = Bundle()
                bundle.putString("package_name", connection.zzb)
                val referrerService = `val$request` as zzbq
                try {
                    val binder: zaa = referrerService as zzbo
                    val data = binder.zza()
                    zzbn.zzc(data, bundle)
                    val reply = binder.zzP(data, 1)
                    val result = zzbn.zzb(reply, Bundle.CREATOR) as Bundle?
                    reply.recycle()
                    // A null reply Bundle and any exception during the exchange both end in a log
                    // entry only; neither rethrows from this block.
                    if (result == null) {
                        val logger = measurement.zzh
                        zzib.zzP(logger)
                        logger.zzd.zza("Install Referrer Service returned a null response")
                    }
                } catch (e: Exception) {
                    val logger = measurement.zzh
                    zzib.zzP(logger)
                    logger.zzd.zzb(e.message, "Exception occurred while retrieving the Install Referrer")
                }
                val scheduler2 = measurement.zzi
                zzib.zzP(scheduler2)
                scheduler2.zzg()
                throw IllegalStateException("Unexpected call on client side")
            }
            18 -> initializeMeasurement()
            19 -> {
                // Both paths require a non-null app id in the zzah value and skip it silently when
                // zzaN finds no app info. zzal is used when conditional.zzc.zza() is null, and
                // zzaj otherwise.
                val uploader = (`this$0` as zzjc).zza
                uploader.zzY()
                val conditional = `val$request` as com.google.android.gms.measurement.internal.zzah
                if (conditional.zzc.zza() == null) {
                    val appId = conditional.zza
                    zzah.checkNotNull(appId)
                    val appInfo = uploader.zzaN(appId)
                    if (appInfo != null) {
                        uploader.zzal(conditional, appInfo)
                    }
                } else {
                    val appId = conditional.zza
                    zzah.checkNotNull(appId)
                    val appInfo = uploader.zzaN(appId)
                    if (appInfo != null) {
                        uploader.zzaj(conditional, appInfo)
                    }
                }
            }
            20 -> {
                val callback = `val$request` as zzcu
                val controller = `this$0` as zzli
                val owner = controller.recType as zzib
                val sessionManager = owner.zzj
                zzib.zzO(sessionManager)
                val sessionOwner = sessionManager.recType as zzib
                val sessionPrefs = sessionOwner.zzg
                zzib.zzN(sessionPrefs)
                val sessionId: Long?
                if (!sessionPrefs.zzl().zzo(zzjj.ANALYTICS_STORAGE)) {
                    val logger = sessionOwner.zzh
                    zzib.zzP(logger)
                    logger.zzi.zza("Analytics storage consent denied; will not get session id")
                    sessionId = null
                } else {
                    zzib.zzN(sessionPrefs)
                    val sessionIdPref = sessionPrefs.zzl
                    // The stored id is used only when zzp does not reject the current time and the
                    // id is non-zero. For example, a stored 0 always yields null.
                    sessionId = if (!sessionPrefs.zzp(System.currentTimeMillis()) && sessionIdPref.zza() != 0L) {
                        sessionIdPref.zza()
                    } else {
                        null
                    }
                }
                // A known id is delivered through utils.zzam. Otherwise the callback gets null
                // directly, and a RemoteException from it is only logged.
                if (sessionId != null) {
                    val utils = owner.zzk
                    zzib.zzN(utils)
                    utils.zzam(callback, sessionId)
                } else {
                    try {
                        callback.zzb(null)
                    } catch (e: RemoteException) {
                        val logger = owner.zzh
                        zzib.zzP(logger)
                        logger.zzd.zzb(e, "getSessionId failed with exception")
                    }
                }
            }
            21 -> {
                val controller = `this$0` as zzli
                // Forwards the Boolean from val$request, which may be null, to zzar with the
                // second flag set to true.
                controller.zzar(`val$request` as Boolean?, true)
            }
            22 -> {
                val controller = `this$0` as zzli
                val owner = controller.recType as zzib
                val prefs = owner.zzg
                val logger = owner.zzh
                zzib.zzN(prefs)
                prefs.zzg()
                prefs.zzg()
                // The stored DMA settings are parsed from the "dma_consent_settings" preference,
                // which may be absent. zzjk.zzu then compares the proposed source with the stored
                // source.
                val storedSettings = zzaz.zzg(prefs.zzd().getString("dma_consent_settings", null))
                val proposed = `val$request` as zzaz
                val proposedSource = proposed.zzb
                // When the check passes, the proposed settings string replaces the stored one
                // before the service is told. When it fails, the proposal is dropped and only
                // logged.
                if (zzjk.zzu(proposedSource, storedSettings.zzb)) {
                    val editor = prefs.zzd().edit()
                    editor.putString("dma_consent_settings", proposed.zzc)
                    editor.apply()
                    zzib.zzP(logger)
                    logger.zzl.zzb(proposed, "Setting DMA consent(FE)")
                    val serviceOwner = controller.recType as zzib
                    // Pushes the new consent to the service. If zzP is true, a zznc task is
                    // queued. Otherwise a zzmg task carrying fresh app info from zzah(false) is
                    // queued, and only when zzO is true.
                    if (serviceOwner.zzt().zzP()) {
                        val service = serviceOwner.zzt()
                        service.zzg()
                        service.`zzb$1`()
                        service.zzaf(zznc(service, 1))
                    } else {
                        val service = serviceOwner.zzt()
                        service.zzg()
                        service.`zzb$1`()
                        if (service.zzO()) {
                            val appInfo = service.zzah(false)
                            service.zzaf(zzmg(service, appInfo))
                        }
                    }
                } else {
                    zzib.zzP(logger)
                    logger.zzj.zzb(proposedSource, "Lower precedence consent source ignored, proposed source")
                }
            }
            23 -> {
                val controller = (`this$0` as AppMeasurementDynamiteService).zza.zzo
                zzib.zzO(controller)
                val interceptor = `val$request` as `Volley$1`?
                controller.zzg()
                controller.`zzb$1`()
                val current = controller.zzd
                // A different interceptor may be set only while none is set. For example, current
                // A with new A passes; current null with new B passes; current A with new B or
                // with null fails checkState.
                if (interceptor !== current) {
                    zzah.checkState("EventInterceptor already set.", current == null)
                }
                controller.zzd = interceptor
            }
            24 -> {
                val owner = (`val$request` as zzli).recType as zzib
                val identity = owner.zzv()
                val appInstanceId = `this$0` as String?
                val previous = identity.zzo
                // A change counts only when a previous id existed and differs. The first
                // assignment, from null, never calls zzi$1, and neither does setting the same id
                // again.
                val changed = previous != null && previous != appInstanceId
                identity.zzo = appInstanceId
                if (changed) {
                    owner.zzv().`zzi$1`()
                }
            }
            25 -> {
                val service = `this$0` as zznk
                val remote = service.zzb
                val owner = service.recType as zzib
                // With no bound remote service the screen is not sent, and only a log entry is
                // written.
                if (remote == null) {
                    val logger = owner.zzh
                    zzib.zzP(logger)
                    logger.zzd.zza("Failed to send current screen to service")
                } else {
                    try {
                        val screen = `val$request` as zzlt?
                        if (screen == null) {
                            remote.zzl(0L, null, null, owner.zzc.packageName)
                        } else {
                            remote.zzl(screen.zzc, screen.zza, screen.zzb, owner.zzc.packageName)
                        }
                        service.zzae()
                    } catch (e: RemoteException) {
                        val logger = (service.recType as zzib).zzh
                        zzib.zzP(logger)
                        logger.zzd.zzb(e, "Failed to send current screen to the service")
                    }
                }
            }
            26 -> {
                (`this$0` as zzne).zza.zzW(`val$request` as ComponentName?)
            }
            27 -> {
                val service = (`this$0` as zzne).zza
                // The service's zzb reference is cleared before the status is checked.
                service.zzb = null
                // For status code 7777, a LiveData$1 task wrapping this runnable is scheduled
                // after the delay configured in zzfx.zzZ, in milliseconds. The single-thread
                // executor is created on first use and reused after that. Any other status calls
                // zzag$2 instead.
                if ((`val$request` as ConnectionResult).zzb == 7777) {
                    if (service.zze == null) {
                        service.zze = Executors.newScheduledThreadPool(1)
                    }
                    service.zze.schedule(
                        `LiveData$1`(this, 17),
                        zzfx.zzZ.zzb(null) as Long,
                        TimeUnit.MILLISECONDS
                    )
                } else {
                    service.`zzag$2`()
                }
            }
            28 -> {
                val uploader = `val$request` as zzpf
                uploader.zzY()
                val schedulerProvider = `this$0` as Runnable?
                uploader.zzaW().zzg()
                // The zzq list is created on first use. The Runnable from this$0 is appended as
                // is, even when it is null, and zzM runs after every append.
                if (uploader.zzq == null) {
                    uploader.zzq = ArrayList()
                }
                uploader.zzq.add(schedulerProvider)
                uploader.zzM()
            }
            else -> {
                // Reached for any selector outside 0 to 28. The payloads are read as an Ecus and
                // optional JobParameters, and the job-finished call goes to the zzno service held
                // in httpClient.
                val ecus = `val$request` as Ecus
                val parameters = `this$0` as JobParameters?
                Log.v("FA", "[sgtm] AppMeasurementJobService processed last Scion upload request.")
                (ecus.httpClient as Service as zzno).zzb(parameters)
            }
        }
    }

    /** Runs the wrapped task, then lets the serial executor start the next one. */
    private fun runSerialExecutorTask() {
        // The finally block hands control to the executor's next task even when the wrapped task
        // throws. The exception still propagates out of run after scheduleNext has been called
        // under syncLock.
        try {
            (`this$0` as Runnable).run()
        } finally {
            val executor = `val$request` as TransactionExecutor
            synchronized(executor.syncLock) {
                executor.scheduleNext()
            }
        }
    }

    /** Creates and initializes the measurement components, then applies consent and app id settings. */
    private fun initializeMeasurement() {
        // The zzib root in this$0 receives every component built here, and the zzjr in val$request
        // supplies its init parameters. The scheduler's zzg check runs before any component is
        // created.
        val measurement = `this$0` as zzib
        val initParams = `val$request` as zzjr
        val scheduler = measurement.zzi
        val logger = measurement.zzh
        val prefs = measurement.zzg
        val utils = measurement.zzk
        zzib.zzP(scheduler)
        scheduler.zzg()
        val config = measurement.zzf
        // Four components are created, initialized with zzc() and attached to the root in turn.
        // Later steps read measurement.zzv and measurement.zzt, so these assignments must come
        // first.
        val consentStore = zzba(measurement)
        consentStore.zzx()
        measurement.zzu = consentStore
        val initData = initParams.zzd
        // The origin value defaults to 0 when the init parameters carry no data.
        val origin = if (initData == null) 0L else initData.zza
        val identity = zzgh(measurement, initParams.zzc, origin)
        identity.zzc()
        measurement.zzv = identity
        val info = zzgk(measurement)
        info.zzc()
        measurement.zzs = info
        val remoteService = zznk(measurement)
        remoteService.zzc()
        measurement.zzt = remoteService

        // Each component below follows one guard. A set zza flag means it was already initialized,
        // and a second attempt throws "Can't initialize twice". On success the owner's zzE counter
        // is incremented and the flag is set, and the counter is compared with zzC near the end.
        val utilsInitialized = utils.zza
        val utilsOwner = utils.recType as zzib
        if (utilsInitialized) {
            throw IllegalStateException("Can't initialize twice")
        }
        utils.zzg()
        val random: Random = SecureRandom()
        // The random id comes from SecureRandom. A first draw of 0 is replaced by a second draw,
        // and a second 0 only adds a log entry before the value is stored in zze.
        var nextLong = random.nextLong()
        if (nextLong == 0L) {
            nextLong = random.nextLong()
            if (nextLong == 0L) {
                val utilsLogger = (utils.recType as zzib).zzh
                zzib.zzP(utilsLogger)
                utilsLogger.zzg.zza("Utils falling back to Random for random id")
            }
        }
        utils.zze.set(nextLong)
        utilsOwner.zzE.incrementAndGet()
        utils.zza = true

        if ((prefs as zzje).zza) {
            throw IllegalStateException("Can't initialize twice")
        }
        // Opens the component's own preferences file with mode 0, which is Context.MODE_PRIVATE.
        prefs.zzv = (prefs.recType as zzib).zzc
            .getSharedPreferences("com.google.android.gms.measurement.prefs", 0)
        // The flag is read before it is written, so zzm records whether an earlier launch had
        // already set it. On a first launch zzm is false and true is then saved.
        prefs.zzm = prefs.zzv.getBoolean("has_been_opened", false)
        if (!prefs.zzm) {
            val edit = prefs.zzv.edit()
            edit.putBoolean("has_been_opened", true)
            edit.apply()
        }
        // The configured limit is clamped at 0, but checkArgument requires a value above 0. A
        // configured value of 0 or less therefore stops initialization here.
        val max = Math.max(0L, zzfx.zzc.zzb(null) as Long)
        val configuration = Configuration()
        configuration.flags = prefs
        zzah.checkNotEmpty("health_monitor")
        zzah.checkArgument(max > 0L)
        configuration.delimiter = "health_monitor:start"
        configuration.headerModifiers = "health_monitor:count"
        configuration.components = "health_monitor:value"
        configuration.limit = max
        prefs.zzb = configuration
        (prefs.recType as zzib).zzE.incrementAndGet()
        (prefs as zzje).zza = true

        val appIdentity = measurement.zzv
        if ((appIdentity as zzg).zza) {
            throw IllegalStateException("Can't initialize twice")
        }
        val identityOwner = appIdentity.recType as zzib
        val identityLogger = identityOwner.zzh
        zzib.zzP(identityLogger)
        identityLogger.zzl.zzc(appIdentity.zzh, appIdentity.zzg, "sdkVersion bundled with app, dynamiteVersion")
        val context = identityOwner.zzc
        val packageName = context.packageName
        val packageManager = context.packageManager
        // These defaults remain when the package manager is null or a lookup throws. Int.MIN_VALUE
        // marks an unknown version code.
        var installVendor: String? = "unknown"
        var appName = "Unknown"
        var versionName: String? = "Unknown"
        var versionCode = Int.MIN_VALUE
        if (packageManager != null) {
            try {
                installVendor = packageManager.getInstallerPackageName(packageName)
            } catch (e: IllegalArgumentException) {
                zzib.zzP(identityLogger)
                identityLogger.zzd.zzb(zzgt.zzl(packageName), "Error retrieving app installer package name. appId")
            }
            // A null installer is stored as "manual_install", and the store package
            // "com.android.vending" is stored as an empty string. Any other installer name is kept
            // unchanged.
            if (installVendor == null) {
                installVendor = "manual_install"
            } else if ("com.android.vending" == installVendor) {
                installVendor = ""
            }
            try {
                val packageInfo: PackageInfo? = packageManager.getPackageInfo(context.packageName, 0)
                if (packageInfo != null) {
                    // The application label replaces "Unknown" only when it is not empty.
                    val loadLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo!!)
                    if (!TextUtils.isEmpty(loadLabel)) {
                        appName = loadLabel.toString()
                    }
                    versionName = packageInfo.versionName
                    versionCode = packageInfo.versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) {
                zzib.zzP(identityLogger)
                identityLogger.zzd.zzc(zzgt.zzl(packageName), appName, "Error retrieving package info. appId, appName")
            }
        } else {
            zzib.zzP(identityLogger)
            identityLogger.zzd.zzb(zzgt.zzl(packageName), "PackageManager is null, app identity information might be inaccurate. appId")
        }
        appIdentity.zza = packageName
        appIdentity.zzd = installVendor
        appIdentity.zzb = versionName
        appIdentity.zzc = versionCode
        appIdentity.zze = appName
        appIdentity.zzf = 0L
        val scionState = identityOwner.zzC()
        zzib.zzP(identityLogger)
        // Every listed state writes its own message. An unlisted value such as 2 or 5 logs a
        // general disabled message and then an invalid-state error.
        when (scionState) {
            0 -> identityLogger.zzl.zza("App measurement collection enabled")
            1 -> identityLogger.zzj.zza("App measurement deactivated via the manifest")
            3 -> identityLogger.zzj.zza("App measurement disabled by setAnalyticsCollectionEnabled(false)")
            4 -> identityLogger.zzj.zza("App measurement disabled via the manifest")
            6 -> identityLogger.zzi.zza("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics")
            7 -> identityLogger.zzj.zza("App measurement disabled via the global data collection setting")
            8 -> identityLogger.zzj.zza("App measurement disabled due to denied storage consent")
            else -> {
                identityLogger.zzj.zza("App measurement disabled")
                zzib.zzP(identityLogger)
                identityLogger.zze.zza("Invalid scion state in identity")
            }
        }
        // The app id field is set to empty first, so a failure to fetch it leaves it empty rather
        // than stale. A fetched id is logged only when the state is 0.
        appIdentity.zzl = ""
        try {
            val googleAppId = zzjl.zza(context, identityOwner.zzr_2)
            appIdentity.zzl = if (!TextUtils.isEmpty(googleAppId)) googleAppId else ""
            if (scionState == 0) {
                zzib.zzP(identityLogger)
                identityLogger.zzl.zzc(appIdentity.zza, appIdentity.zzl, "App measurement enabled for app package, google app id")
            }
        } catch (e: IllegalStateException) {
            zzib.zzP(identityLogger)
            identityLogger.zzd.zzc(zzgt.zzl(packageName), e, "Fetching Google App Id failed with exception. appId")
        }
        appIdentity.zzi = null

        val identityConfig = identityOwner.zzf
        val configOwner = identityConfig.recType as zzib
        zzah.checkNotEmpty("analytics.safelisted_events")
        val metadata = identityConfig.zzq()
        // The metadata entry holds a resource id of a string array. Missing metadata, a missing
        // key or a missing resource each leave the safelist null.
        val resourceId: Int? = if (metadata == null) {
            val metadataLogger = configOwner.zzh
            zzib.zzP(metadataLogger)
            metadataLogger.zzd.zza("Failed to load metadata: Metadata bundle is null")
            null
        } else if (metadata.containsKey("analytics.safelisted_events")) {
            metadata.getInt("analytics.safelisted_events")
        } else {
            null
        }
        var safelistedEvents: List<String>? = null
        if (resourceId != null) {
            try {
                val stringArray = configOwner.zzc.resources.getStringArray(resourceId)
                safelistedEvents = if (stringArray != null) Arrays.asList(*stringArray) else null
            } catch (e: Resources.NotFoundException) {
                val metadataLogger = configOwner.zzh
                zzib.zzP(metadataLogger)
                metadataLogger.zzd.zzb(e, "Failed to load string array from metadata: resource not found")
            }
        }
        // A null list changes nothing, and an empty list is logged and ignored. Because zzi was
        // cleared above, it stays null unless a validated list is stored.
        if (safelistedEvents != null) {
            if (safelistedEvents.isEmpty()) {
                zzib.zzP(identityLogger)
                identityLogger.zzi.zza("Safelisted event list is empty. Ignoring")
            } else {
                // The list is only kept when every event name is valid.
                var allValid = true
                for (eventName in safelistedEvents) {
                    val identityUtils = identityOwner.zzk
                    zzib.zzN(identityUtils)
                    if (!identityUtils.zzk("safelisted event", eventName)) {
                        allValid = false
                        break
                    }
                }
                if (allValid) {
                    appIdentity.zzi = safelistedEvents
                }
            }
        }
        if (packageManager != null) {
            // The flag is set to 1 only for an instant app. It is 0 otherwise, and also when there
            // is no package manager.
            appIdentity.zzk = if (_Bitmaps.isInstantApp(context)) 1 else 0
        } else {
            appIdentity.zzk = 0
        }
        (appIdentity.recType as zzib).zzE.incrementAndGet()
        (appIdentity as zzg).zza = true

        val uploadScheduler = zzlp(measurement)
        uploadScheduler.zzc()
        measurement.zzw = uploadScheduler
        if ((uploadScheduler as zzg).zza) {
            throw IllegalStateException("Can't initialize twice")
        }
        // The upload scheduler holds the JobScheduler system service, which may be null. It then
        // follows the same init-once guard as the components above.
        uploadScheduler.zza = (uploadScheduler.recType as zzib).zzc.getSystemService("jobscheduler") as JobScheduler?
        (uploadScheduler.recType as zzib).zzE.incrementAndGet()
        (uploadScheduler as zzg).zza = true

        zzib.zzP(logger)
        val debugLog = logger.zzk
        val infoLog = logger.zzj
        val verboseLog = logger.zzl
        val errorLog = logger.zzd
        config.zzi()
        infoLog.zzb(130000L, "App measurement initialized, version")
        zzib.zzP(logger)
        infoLog.zza("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE")
        val appId = identity.zzj()
        // The message shows either how to turn faster debug logging off or how to turn it on.
        // Which one depends on utils.zzaa for the app id.
        if (utils.zzaa(appId, config.zzb)) {
            zzib.zzP(logger)
            infoLog.zza("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.")
        } else {
            zzib.zzP(logger)
            infoLog.zza("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + appId)
        }
        zzib.zzP(logger)
        debugLog.zza("Debug-level message logging enabled")
        val initializedComponents = measurement.zzE
        // A mismatch between the expected count zzC and the number of initialized components is
        // only logged. zzx is set to true in either case.
        if (measurement.zzC != initializedComponents.get()) {
            zzib.zzP(logger)
            errorLog.zzc(measurement.zzC, initializedComponents.get(), "Not all components initialized")
        }
        measurement.zzx = true

        val firstOpenTime = measurement.zza
        val eventController = measurement.zzo
        val scheduler2 = measurement.zzi
        zzib.zzP(scheduler2)
        scheduler2.zzg()
        zzib.zzM(measurement.zzw)
        val uploadEligibility = measurement.zzw.zzj()
        zzql.zza()
        // The app receiver is registered when trigger URIs are enabled and zzV() returns 1, or
        // when upload eligibility is CLIENT_UPLOAD_ELIGIBLE. Only the eligibility case also calls
        // zzh with the zzfx.zzB value.
        val triggerUrisEnabled = config.zzp(null, zzfx.zzaQ)
        val clientUploadEligible = uploadEligibility == zzin.CLIENT_UPLOAD_ELIGIBLE
        var triggerUrisReady = false
        if (triggerUrisEnabled) {
            utils.zzg()
            triggerUrisReady = utils.zzV() == 1L
        }
        if (triggerUrisReady || clientUploadEligible) {
            utils.zzg()
            val filter = IntentFilter()
            filter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")
            filter.addAction("com.google.android.gms.measurement.BATCHES_AVAILABLE")
            val receiver = com.google.android.gms.internal.time.zzbq(utilsOwner)
            ContextCompat.registerReceiver(utilsOwner.zzc, receiver, filter, null, 2)
            val receiverLogger = utilsOwner.zzh
            zzib.zzP(receiverLogger)
            receiverLogger.zzk.zza("Registered app receiver")
            if (clientUploadEligible) {
                zzib.zzM(measurement.zzw)
                measurement.zzw.zzh(zzfx.zzB.zzb(null) as Long)
            }
        }

        val sessionIdPref = prefs.zze
        val storedConsent = prefs.zzl()
        val storedSource = storedConsent.zzc
        val adStorageDefault = config.zzw("google_analytics_default_allow_ad_storage", false)
        val analyticsStorageDefault = config.zzw("google_analytics_default_allow_analytics_storage", false)
        val uninitialized = zzjh.UNINITIALIZED
        var manifestConsent: zzjk? = null
        // Manifest consent defaults are built only when at least one default is set and zzjk.zzu
        // accepts source -10 against the stored "consent_source", which defaults to 100.
        // Otherwise, when there is an app id and the stored source is 0, 10, 30 or 40, the
        // controller receives a zzjk with source -10 instead.
        if ((adStorageDefault != uninitialized || analyticsStorageDefault != uninitialized) &&
            zzjk.zzu(-10, prefs.zzd().getInt("consent_source", 100))
        ) {
            val map = EnumMap<zzjj, zzjh>(zzjj::class.java)
            map[zzjj.AD_STORAGE] = adStorageDefault
            map[zzjj.ANALYTICS_STORAGE] = analyticsStorageDefault
            manifestConsent = zzjk(map, -10)
        } else if (!TextUtils.isEmpty(measurement.zzv().zzk()) &&
            (storedSource == 0 || storedSource == 30 || storedSource == 10 || storedSource == 40)
        ) {
            zzib.zzO(eventController)
            eventController.zzs(zzjk(-10), false)
        }
        // The manifest consent, when built, is applied with the flag true. Otherwise the stored
        // consent stays in effect, and either one is then passed to zzA.
        val effectiveConsent: zzjk
        if (manifestConsent != null) {
            zzib.zzO(eventController)
            eventController.zzs(manifestConsent, true)
            effectiveConsent = manifestConsent
        } else {
            effectiveConsent = storedConsent
        }
        zzib.zzO(eventController)
        val controllerOwner = eventController.recType as zzib
        eventController.zzA(effectiveConsent)
        prefs.zzg()
        val dmaSource = zzaz.zzg(prefs.zzd().getString("dma_consent_settings", null)).zzb
        // The ad-personalization default is only logged here. Unlike ad user data below, it is not
        // applied.
        val adPersonalizationDefault = config.zzw("google_analytics_default_allow_ad_personalization_signals", true)
        if (adPersonalizationDefault != uninitialized) {
            zzib.zzP(logger)
            verboseLog.zzb(adPersonalizationDefault, "Default ad personalization consent from Manifest")
        }
        val adUserDataDefault = config.zzw("google_analytics_default_allow_ad_user_data", true)
        // Ad-user-data consent is applied from the first matching case. A manifest default is used
        // when zzu accepts -10 against the DMA source; an empty -10 setting when there is an app
        // id and the source is 0 or 30; or, without an app id, the init consent at source 30, if
        // at least one value is not UNINITIALIZED.
        if (adUserDataDefault != uninitialized && zzjk.zzu(-10, dmaSource)) {
            zzib.zzO(eventController)
            val map = EnumMap<zzjj, zzjh>(zzjj::class.java)
            map[zzjj.AD_USER_DATA] = adUserDataDefault
            eventController.zzq(zzaz(map, -10, null, null), true)
        } else if (!TextUtils.isEmpty(measurement.zzv().zzk()) && (dmaSource == 0 || dmaSource == 30)) {
            zzib.zzO(eventController)
            eventController.zzq(zzaz(null as Boolean?, -10, null as Boolean?, null as String?), true)
        } else if (TextUtils.isEmpty(measurement.zzv().zzk()) && initData != null) {
            val initConsent = initData.zzd
            if (initConsent != null && zzjk.zzu(30, dmaSource)) {
                val dmaConsent = zzaz.zzh(30, initConsent)
                if (dmaConsent.zzf.values.any { it != zzjh.UNINITIALIZED }) {
                    zzib.zzO(eventController)
                    eventController.zzq(dmaConsent, true)
                }
            }
        }

        val tcfEnabled = config.zzr("google_analytics_tcf_data_enabled")
        // A missing TCF flag counts as enabled. The preference listener is created only once,
        // while zzs is null, and is registered before zzD$1 runs.
        if (tcfEnabled == null || tcfEnabled) {
            zzib.zzP(logger)
            debugLog.zza("TCF client enabled.")
            zzib.zzO(eventController)
            eventController.zzg()
            val controllerLogger = controllerOwner.zzh
            zzib.zzP(controllerLogger)
            controllerLogger.zzk.zza("Register tcfPrefChangeListener.")
            if (eventController.zzs == null) {
                eventController.zzt = zzjt(eventController, controllerOwner, 2)
                eventController.zzs = zzld(eventController)
            }
            val controllerPrefs = controllerOwner.zzg
            zzib.zzN(controllerPrefs)
            controllerPrefs.zze().registerOnSharedPreferenceChangeListener(eventController.zzs)
            zzib.zzO(eventController)
            eventController.`zzD$1`()
        }

        val firstOpenPref = prefs.zzc
        // The first-open time is stored only when none is stored yet (0), so later launches keep
        // the original value.
        if (firstOpenPref.zza() == 0L) {
            zzib.zzP(logger)
            verboseLog.zzb(firstOpenTime, "Persisting first open")
            firstOpenPref.zzb(firstOpenTime)
        }
        zzib.zzO(eventController)
        val consentSettings = eventController.zzb
        // zzr is cleared only when both zze and zzd are true.
        if (consentSettings.zze() && consentSettings.zzd()) {
            val ownerPrefs = consentSettings.zza.zzg
            zzib.zzN(ownerPrefs)
            ownerPrefs.zzr.zzb(null)
        }

        // When zzH is false and zzB is true, the missing permissions and components are each
        // logged, and then the message that uploading is not possible. When zzB is false nothing
        // is logged here.
        if (!measurement.zzH()) {
            if (measurement.zzB()) {
                if (!utils.zzY("android.permission.INTERNET")) {
                    zzib.zzP(logger)
                    errorLog.zza("App is missing INTERNET permission")
                }
                if (!utils.zzY("android.permission.ACCESS_NETWORK_STATE")) {
                    zzib.zzP(logger)
                    errorLog.zza("App is missing ACCESS_NETWORK_STATE permission")
                }
                val appContext = measurement.zzc
                // The receiver and service checks are skipped for instant-app callers and when
                // config.zzE() is true.
                if (!Wrappers.packageManager(appContext).isCallerInstantApp() && !config.zzE()) {
                    if (!zzpo.zzau(appContext)) {
                        zzib.zzP(logger)
                        errorLog.zza("AppMeasurementReceiver not registered/enabled")
                    }
                    if (!zzpo.zzQ(appContext)) {
                        zzib.zzP(logger)
                        errorLog.zza("AppMeasurementService not registered/enabled")
                    }
                }
                zzib.zzP(logger)
                errorLog.zza("Uploading is not possible. App measurement disabled")
            }
        } else {
            if (!TextUtils.isEmpty(measurement.zzv().zzk())) {
                val currentAppId = measurement.zzv().zzk()
                prefs.zzg()
                val storedAppId = prefs.zzd().getString("gmp_app_id", null)
                // An app id change clears every preference, keeping only "measurement_enabled",
                // which is read first and written back. It then resets the affected components and
                // saves the first-open time again. For example, a stored "A" with current "B"
                // triggers this, while an empty stored id does not.
                if (!TextUtils.isEmpty(currentAppId) && !TextUtils.isEmpty(storedAppId)) {
                    zzah.checkNotNull(currentAppId)
                    if (currentAppId != storedAppId) {
                        zzib.zzP(logger)
                        infoLog.zza("Rechecking which service to use due to a GMP App Id change")
                        prefs.zzg()
                        prefs.zzg()
                        val measurementEnabled: Boolean? = if (prefs.zzd().contains("measurement_enabled")) {
                            prefs.zzd().getBoolean("measurement_enabled", true)
                        } else {
                            null
                        }
                        val editor = prefs.zzd().edit()
                        editor.clear()
                        editor.apply()
                        if (measurementEnabled != null) {
                            prefs.zzg()
                            val editor2 = prefs.zzd().edit()
                            editor2.putBoolean("measurement_enabled", measurementEnabled)
                            editor2.apply()
                        }
                        measurement.zzm().zzh()
                        measurement.zzt.zzM()
                        measurement.zzt.zzI()
                        firstOpenPref.zzb(firstOpenTime)
                        sessionIdPref.zzb(null)
                    }
                }
                // The current app id is saved after the comparison, so the next launch compares
                // against it.
                val appIdToStore = measurement.zzv().zzk()
                prefs.zzg()
                val editor = prefs.zzd().edit()
                editor.putString("gmp_app_id", appIdToStore)
                editor.apply()
            }
            // Without analytics-storage consent the stored session id is cleared before the
            // controller's zzg copies it, so the controller then receives null.
            if (!prefs.zzl().zzo(zzjj.ANALYTICS_STORAGE)) {
                sessionIdPref.zzb(null)
            }
            zzib.zzO(eventController)
            eventController.zzg.set(sessionIdPref.zza())
            try {
                // If the remote-config class cannot be loaded, any non-empty stored rollouts are
                // logged and cleared.
                utilsOwner.zzc.classLoader
                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig")
            } catch (e: ClassNotFoundException) {
                val rollouts = prefs.zzq
                if (!TextUtils.isEmpty(rollouts.zza())) {
                    zzib.zzP(logger)
                    logger.zzg.zza("Remote config removed with active feature rollouts")
                    rollouts.zzb(null)
                }
            }
            if (!TextUtils.isEmpty(measurement.zzv().zzk())) {
                val enabled = measurement.zzB()
                val sharedPreferences = prefs.zzv
                // Writes the inverse of zzB as the deferred-collection setting, but only when that
                // key has not been stored and config.zzt() is false. A value already stored is
                // never overwritten here.
                if ((sharedPreferences == null || !sharedPreferences.contains("deferred_analytics_collection")) && !config.zzt()) {
                    prefs.zzn(!enabled)
                }
                if (enabled) {
                    zzib.zzO(eventController)
                    eventController.zzU()
                }
                val sessionManager = measurement.zzj
                zzib.zzO(sessionManager)
                sessionManager.zza.zza()
                measurement.zzt().zzC(AtomicReference())
                measurement.zzt().zzH(prefs.zzt.zza())
            }
        }

        zzql.zza()
        if (config.zzp(null, zzfx.zzaQ)) {
            utils.zzg()
            if (utils.zzV() == 1L) {
                // delay = max(500, bootDelay*1000 + jitter - uptime), where jitter is 0 to 4999
                // ms. For example, 60 with jitter 2000 at uptime 10000 gives 52000 ms, while at an
                // uptime of one hour the result is negative and becomes 500. The log line appears
                // only when the delay is above 500.
                val bootDelaySeconds = (zzfx.zzax.zzb(null) as Int).toLong()
                val jitter = Random().nextInt(5000)
                val delay = Math.max(500L, bootDelaySeconds * 1000L + jitter - SystemClock.elapsedRealtime())
                if (delay > 500L) {
                    zzib.zzP(logger)
                    verboseLog.zzb(delay, "Waiting to fetch trigger URIs until some time after boot. Delay in millis")
                }
                zzib.zzO(eventController)
                eventController.zzg()
                // The fetch task is created once and reused. It is scheduled with the computed
                // delay on every run that reaches here.
                if (eventController.zzl == null) {
                    eventController.zzl = zzjt(eventController, controllerOwner, 0)
                }
                eventController.zzl.zzb(delay)
            }
        }
        // Marks the end of initialization by storing true in the zzj preference, after every step
        // above has run.
        prefs.zzj.zzb(true)
    }
}
