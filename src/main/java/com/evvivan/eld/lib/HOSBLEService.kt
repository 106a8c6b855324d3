/*
 * Provides a single entry point for an ELD app to pair with a Bluetooth device, store driver and
 * organization preferences, and report hours-of-service events for upload. The Bluetooth methods
 * check that setup has run, then pass work to BluetoothService or AppUtils2. Each public event
 * method first checks a preference flag set by updatePref. It then builds a database entity and
 * hands it to a new single-thread executor. On that thread a private enqueue method inserts the
 * row, queues a DataUploaderWorker request tagged with an action string, and shuts the executor
 * down. The shared instance and the scanner are guarded by one lock in the companion object.
 */
package com.evvivan.eld.lib

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.evvivan.btaddon.BTDevice
import com.evvivan.btaddon.BluetoothService
import com.evvivan.btaddon.utils.BTState
import com.evvivan.eld.lib.db.EvvivanDatabase
import com.evvivan.eld.lib.db.entity.EldStatus
import com.evvivan.eld.lib.db.entity.RoadsideInspectionEvent
import com.evvivan.eld.lib.db.entity.ViolationEvent
import com.evvivan.eld.lib.utils.AppUtils2
import com.evvivan.eld.lib.utils.Logger
import com.evvivan.eld.lib.utils.PreferenceStore
import com.evvivan.eld.lib.workers.DataUploaderWorker
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds the context it was created with for its whole life. Every method dereferences that context
 * with !!, so an instance built with a null context throws on first use.
 */
class HOSBLEService(private var context: Context?) {
    /**
     * Set only at the end of a successful setup. A non-null value is what makes a later setup call
     * return early.
     */
    private var scanner: DataHandler? = null
    /**
     * Tested, together with context, by connect, disconnect and the scan methods as proof that
     * setup ran. Setup assigns it before the permission checks.
     */
    private var listener: HOSListener? = null

    private fun enqueueRoadsideInspectionEnded(
        roadsideInspectionEvent: RoadsideInspectionEvent,
        executor: ExecutorService,
    ) {
        // Runs on the executor thread, not the caller's. The row is stored before the upload
        // request is queued.
        EvvivanDatabase.getInstance(context!!).auxiliaryDao().insert(roadsideInspectionEvent)
        val workerManager = OneTimeWorkRequest.Builder(DataUploaderWorker::class.java)
        val data = mapOf<String, Any?>(
            Pair(
                "com.evvivan.eld.ACTION",
                "com.evvivan.eld.ACTION_ROADSIDE_INSPECTION",
            ),
        )
        val dataToPass = Data.Builder().putAll(data).build()
        workerManager.setInputData(dataToPass)
        // WorkManager tries to run the request as expedited work and falls back to ordinary work
        // once the app's expedited quota is used up.
        workerManager.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        val request = workerManager.build()
        val workerManagerInstance = WorkManager.getInstance(context!!)
        workerManagerInstance.enqueue(request)
        // Each event creates its own executor. Shutting it down from inside its only task lets
        // that task finish and then frees the thread.
        executor.shutdown()
    }

    /**
     * Same steps and action as the ended variant; the two events differ only in the entity's
     * inspectionStarted flag.
     */
    private fun enqueueRoadsideInspectionStarted(
        roadsideInspectionEvent: RoadsideInspectionEvent,
        executor: ExecutorService,
    ) {
        EvvivanDatabase.getInstance(context!!).auxiliaryDao().insert(roadsideInspectionEvent)
        val workerManager = OneTimeWorkRequest.Builder(DataUploaderWorker::class.java)
        val data = mapOf<String, Any?>(
            Pair(
                "com.evvivan.eld.ACTION",
                "com.evvivan.eld.ACTION_ROADSIDE_INSPECTION",
            ),
        )
        val dataToPass = Data.Builder().putAll(data).build()
        workerManager.setInputData(dataToPass)
        workerManager.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        val request = workerManager.build()
        val workerManagerInstance = WorkManager.getInstance(context!!)
        workerManagerInstance.enqueue(request)
        executor.shutdown()
    }

    /**
     * The whole batch is inserted in one call. An empty list, when every entry was filtered out,
     * still leads to an upload request.
     */
    private fun enqueueViolations(list: ArrayList<ViolationEvent>, executor: ExecutorService) {
        EvvivanDatabase.getInstance(context!!).eldEventDao().insertAll(list)
        val workerManager = OneTimeWorkRequest.Builder(DataUploaderWorker::class.java)
        val data = mapOf<String, Any?>(
            Pair(
                "com.evvivan.eld.ACTION",
                "com.evvivan.eld.ACTION_ELOGS_VIOLATION",
            ),
        )
        val dataToPass = Data.Builder().putAll(data).build()
        workerManager.setInputData(dataToPass)
        workerManager.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        val request = workerManager.build()
        val workerManagerInstance = WorkManager.getInstance(context!!)
        workerManagerInstance.enqueue(request)
        executor.shutdown()
    }

    private fun enqueueStatusChange(hosStatus: EldStatus, executor: ExecutorService) {
        EvvivanDatabase.getInstance(context!!).statusChangeEventDao().insert(hosStatus)
        val workerManager = OneTimeWorkRequest.Builder(DataUploaderWorker::class.java)
        val data = mapOf<String, Any?>(
            Pair(
                "com.evvivan.eld.ACTION",
                "com.evvivan.eld.ACTION_STATUS_CHANGE",
            ),
        )
        val dataToPass = Data.Builder().putAll(data).build()
        workerManager.setInputData(dataToPass)
        workerManager.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        val request = workerManager.build()
        val workerManagerInstance = WorkManager.getInstance(context!!)
        workerManagerInstance.enqueue(request)
        executor.shutdown()
    }

    /**
     * Requests an upload of the device logs.
     */
    fun sendLogs() {
        val workerManager = OneTimeWorkRequest.Builder(DataUploaderWorker::class.java)
        // The log-upload request carries a second extra with a fixed command string, passed
        // through unchanged. Unlike the event methods, sendLogs inserts nothing, checks no
        // preference, does not require setup, and enqueues on the caller's thread.
        val data = mapOf<String, Any?>(
            Pair(
                "com.evvivan.eld.ACTION",
                "com.evvivan.eld.ACTION_LOG_UPLOAD",
            ),
            Pair(
                "com.evvivan.eld.EXTRA_LOG_UPLOAD_COMMAND",
                "AZ A",
            ),
        )
        val dataToPass = Data.Builder().putAll(data).build()
        workerManager.setInputData(dataToPass)
        workerManager.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
        val request = workerManager.build()
        val workerManagerInstance = WorkManager.getInstance(context!!)
        workerManagerInstance.enqueue(request)
    }

    /**
     * Cleanup the background service.
     * Releases the data handler and clears the shared instance.
     */
    fun cleanup() {
        // The scanner and the shared instance are cleared under the same lock used by getInstance
        // and setup. The next getInstance therefore builds a fresh object from its new context.
        // This object's listener and context are left as they were.
        synchronized(instanceMonitor) {
            scanner?.release()
            scanner = null
            instance = null
        }
    }

    /**
     * Connects to bluetooth device using alias and bluetooth device identifier.
     */
    @SuppressLint("MissingPermission")
    fun connect(device: BluetoothDevice, alias: String?) {
        // Setup must have stored a listener first; a null context also fails here instead of at a
        // later !!.
        if (context == null || listener == null) {
            throw RuntimeException("Please call setup first.")
        }
        val name = device.name
        // Falls back to the caller's alias, which may itself be null, when AppUtils2.isBlank
        // reports the advertised name as blank.
        val serialName = if (!AppUtils2.isBlank(name)) {
            name
        } else {
            alias
        }
        Logger.getInstance(context!!).debug(TAG, "connect called with name for $serialName")
        val btDevice = BTDevice(serialName, device, -1)
        // The preferred serial is saved before the scan starts. onHosStatusChange needs a
        // non-blank value under this key and copies it into each status event.
        PreferenceStore.getInstance(context!!)
            .putString("PREF_PREFERRED_SERIAL_NUM", btDevice.serialNumber)
        BluetoothService.getInstance(context!!).startScan(serialName, true, device.address, null)
    }

    /**
     * Disconnects from connected bluetooth device.
     *
     */
    @SuppressLint("MissingPermission")
    fun disconnect(device: BluetoothDevice) {
        if (context == null || listener == null) {
            throw RuntimeException("Please call setup first.")
        }
        // Uses only the advertised device name with no alias fallback.
        val btDevice = BTDevice(device.name, device, -1)
        // Stores the disconnected device's serial as preferred, so the key stays set and status
        // events keep flowing after a disconnect.
        PreferenceStore.getInstance(context!!)
            .putString("PREF_PREFERRED_SERIAL_NUM", btDevice.serialNumber)
        BluetoothService.getInstance(context!!).disconnectFromDevice(btDevice)
    }

    /**
     * Get bluetooth connection status
     */
    fun getBluetoothConnectionStatus(context: Context) = synchronized(instanceMonitor) {
        // Reads the state through the context argument, not the field, so it works before setup.
        // Example: CONNECTED returns 0, SHOW_TIME returns 1, and any other state returns -1.
        when (BluetoothService.getInstance(context).currentState) {
            BTState.CONNECTING, BTState.CONNECTED, BTState.AUTHENTICATED -> 0
            BTState.SHOW_TIME -> 1
            else -> {
                -1
            }
        }
    }

    /**
     * To update customer inforamtion.
     */
    fun onDriverLoggedIn(orgId: String?, userName: String?) {
        // The local copy shadows the field and fails immediately if the instance holds no context.
        val context = context!!
        PreferenceStore.getInstance(context)
            .putString("PREF_PROVISIONING_ORG_ID", orgId)
        // A blank user name deletes the stored identifier rather than saving an empty value.
        if (AppUtils2.isBlank(userName)) {
            PreferenceStore.getInstance(context).remove("USER_IDENTIFIER")
        } else {
            PreferenceStore.getInstance(context)
                .putString("USER_IDENTIFIER", userName)
        }
    }

    /**
     * To update driver info and current status
     */
    fun onHosStatusChange(orgId: String?, userName: String?, currentStatus: String?) {
        val context = context!!
        // Two conditions must both hold: the push flag from updatePref must be true, and a
        // preferred serial must be stored. Otherwise the call is dropped silently. Example: after
        // startScan() with no serial, the key is removed, so status changes are ignored until a
        // serial is stored again.
        if (PreferenceStore.getInstance(context).getBoolean("push.hos.status", false) &&
            !AppUtils2.isBlank(PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", null))
        ) {
            val currentTime = System.currentTimeMillis()
            val hosStatus = EldStatus()
            hosStatus.receivedAt = currentTime
            hosStatus.userId = userName
            hosStatus.currentStatus = currentStatus
            // The organization id is stored only in the form returned by AppUtils2.extractDigits.
            // The raw string is not kept.
            hosStatus.orgId = AppUtils2.extractDigits(context, orgId)
            hosStatus.serialNumber = PreferenceStore.getInstance(context).getString("PREF_PREFERRED_SERIAL_NUM", null)
            // The entity is fully built on the caller's thread; only the database insert and the
            // enqueue run on the new thread.
            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                enqueueStatusChange(
                    hosStatus,
                    executor,
                )
            }
        }
    }

    fun onHosViolation(
        orgId: String?,
        iseId: String?,
        violationTypes: MutableList<String>,
        eventTimeEpochSeconds: MutableList<Long>,
    ) {
        val context = context!!
        if (PreferenceStore.getInstance(context).getBoolean("elogs.violations", false)) {
            val currentTime = System.currentTimeMillis()
            val violations = ArrayList<ViolationEvent>()
            // Iterates over the time list's indices and reads violationTypes at the same index.
            // violationTypes therefore needs at least as many entries, or the loop throws
            // IndexOutOfBoundsException.
            for (i in eventTimeEpochSeconds.indices) {
                // Each time value is compared with the current wall clock in milliseconds. Entries
                // with a larger value are skipped; the rest are stored with their time unchanged.
                if (eventTimeEpochSeconds[i] > currentTime) {
                    continue
                } else {
                    val violationEvent = ViolationEvent()
                    violationEvent.eventTime = eventTimeEpochSeconds[i]
                    violationEvent.eventType = violationTypes[i]
                    violationEvent.customerId = AppUtils2.extractDigits(context, orgId)
                    // Every violation in the batch gets the same device id and customer id. Only
                    // the time and type differ per entry.
                    violationEvent.imei = AppUtils2.getDeviceId(context)
                    violationEvent.iseUserId = iseId
                    violations.add(violationEvent)
                }
            }
            val executor = Executors.newSingleThreadExecutor()
            executor.execute { enqueueViolations(violations, executor) }
        }
    }

    /**
     * Shares the elogs.roadside.inspection flag with onRoadsideInspectionStarted. Its event time
     * is taken as the current wall clock in milliseconds.
     */
    fun onRoadsideInspectionEnded(orgId: String?, iseId: String?) {
        val context = context!!
        if (PreferenceStore.getInstance(context).getBoolean("elogs.roadside.inspection", false)) {
            val roadsideInspectionEvent = RoadsideInspectionEvent()
            roadsideInspectionEvent.eventTime = System.currentTimeMillis()
            roadsideInspectionEvent.customerId = AppUtils2.extractDigits(context, orgId)
            roadsideInspectionEvent.imei = AppUtils2.getDeviceId(context)
            roadsideInspectionEvent.inspectionStarted = false
            roadsideInspectionEvent.iseUserId = iseId
            val executor = Executors.newSingleThreadExecutor()
            executor.execute { enqueueRoadsideInspectionEnded(roadsideInspectionEvent, executor) }
        }
    }

    fun onRoadsideInspectionStarted(orgId: String?, iseId: String?) {
        val context = context!!
        if (PreferenceStore.getInstance(context).getBoolean("elogs.roadside.inspection", false)) {
            val roadsideInspectionEvent = RoadsideInspectionEvent()
            roadsideInspectionEvent.eventTime = System.currentTimeMillis()
            roadsideInspectionEvent.customerId = AppUtils2.extractDigits(context, orgId)
            roadsideInspectionEvent.imei = AppUtils2.getDeviceId(context)
            // This flag is the only field that separates a start record from an end record.
            roadsideInspectionEvent.inspectionStarted = true
            roadsideInspectionEvent.iseUserId = iseId
            val executor = Executors.newSingleThreadExecutor()
            executor.execute { enqueueRoadsideInspectionStarted(roadsideInspectionEvent, executor) }
        }
    }

    /**
     * Setup should be called before scanning or connecting.
     * Checks the bluetooth and location permissions and initializes the data handler.
     */
    fun setup(activity: HOSListener, enableLogging: Boolean) {
        // Fails with a NullPointerException before any lock is taken if the instance has no
        // context.
        val context = context!!
        synchronized(instanceMonitor) {
            // A second call returns here without replacing the listener, even if a different one
            // is passed in.
            if (scanner != null) {
                // already initialized
                Logger.getInstance(context).debug(TAG, "Setup is already done.")
                return
            }
            this.listener = activity
            // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from Android 12
            // (API 31), so older versions skip this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // bluetooth permissions
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_CONNECT,
                    ) != android.content.pm.PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH_SCAN,
                    ) != android.content.pm.PackageManager.PERMISSION_GRANTED
                ) {
                    throw RuntimeException("Bluetooth Permission Missing")
                }
            }
            // location permissions
            if ((
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                    ) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    ) ||
                (
                    ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                    ) != android.content.pm.PackageManager.PERMISSION_GRANTED
                    )
            ) {
                throw RuntimeException("Location Permission Missing")
            }
            // The handler is created only after every check passes. A failed check leaves scanner
            // null, so setup can be called again once permissions are granted.
            scanner = DataHandler.getInstance2()
            scanner!!.setup(context, activity, enableLogging)
        }
    }

    /**
     * Start bluetooth scanning without a preferred device.
     */
    fun startScan() {
        if (context == null || listener == null) {
            throw RuntimeException("Please call setup first.")
        }
        // Clearing the preferred serial makes the scan untargeted. It also stops onHosStatusChange
        // from recording events until a serial is stored again.
        PreferenceStore.getInstance(context!!).remove("PREF_PREFERRED_SERIAL_NUM")
        AppUtils2.startBluetoothScan(context!!)
    }

    /**
     * Start bluetooth scanning to search for a specific device.
     */
    fun startScan(serialNumber: String?) {
        if (context == null || listener == null) {
            throw RuntimeException("Please call setup first.")
        }
        PreferenceStore.getInstance(context!!)
            .putString("PREF_PREFERRED_SERIAL_NUM", serialNumber)
        AppUtils2.startBluetoothScan(context!!)
    }

    /**
     * Stops the ongoing bluetooth scanning if in progress
     */
    fun stopScan() {
        if (context == null || listener == null) {
            throw RuntimeException("Please call setup first.")
        }
        // Only stops the scan; the stored preferred serial is left as it is.
        BluetoothService.getInstance(context!!).stopScan()
    }

    /**
     * To switch from one customer to another.
     */
    fun switchCustomer(orgId: String?) {
        // Writes the same key as onDriverLoggedIn but leaves the user identifier untouched. It
        // does not check that setup has run.
        PreferenceStore.getInstance(context!!)
            .putString("PREF_PROVISIONING_ORG_ID", orgId)
    }

    /**
     * Three of these flags gate onHosStatusChange, onHosViolation and the roadside methods. Until
     * this is called they read as false, so none of those events is recorded. The pairing flag is
     * stored but not read in this class.
     */
    fun updatePref(
        pairing: Boolean,
        sendHosStatus: Boolean,
        elogsViolations: Boolean,
        roadsideInspection: Boolean,
    ) {
        val context = context!!
        PreferenceStore.getInstance(context).putBoolean("elogs.pairing", pairing)
        PreferenceStore.getInstance(context).putBoolean("push.hos.status", sendHosStatus)
        PreferenceStore.getInstance(context).putBoolean("elogs.violations", elogsViolations)
        PreferenceStore.getInstance(context).putBoolean("elogs.roadside.inspection", roadsideInspection)
    }

    companion object {
        private val TAG = HOSBLEService::class.java.simpleName
        private var instance: HOSBLEService? = null
        /**
         * One lock shared by getInstance, cleanup, setup and getBluetoothConnectionStatus.
         */
        private val instanceMonitor = Any()

        /**
         * @param context Context, Must not be null.
         */
        @JvmStatic
        fun getInstance(context: Context?): HOSBLEService =
            synchronized(instanceMonitor) {
                // The context argument is used only when the instance is first created. Later
                // calls return the existing instance and ignore a different context until cleanup
                // clears it.
                if (instance == null) {
                    instance = HOSBLEService(context)
                }
                instance!!
            }
    }
}
