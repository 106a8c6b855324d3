/*
 * Runs one of fifteen fixed SQL statements against a SQLiteConnection, chosen by classId, with the
 * single Long value bound as the only parameter. Every branch follows the same sequence: prepare
 * the statement, bind value at index 1, step through the rows, then close the statement in a
 * finally block so it is released even when reading throws. Read branches turn the rows into a
 * String, an Int, a Long or a list of entities. Write branches return either Unit or the count of
 * changed rows. Because the result type depends on classId, the caller must know which type to
 * cast the returned Any? to.
 */
package com.solnonia.vtlib.room.dao

import androidx.room.util.getColumnIndexOrThrow

import androidx.core.math.MathUtils
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteConnection
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.NetworkRequestCompat

import com.solnonia.vtlib.model.impl.ResourceDocumentMedia

import androidx.room.util.getTotalChangedRows


/**
 * Immutable pair of inputs: value is bound as parameter 1 in every branch, and classId only
 * selects the branch. Any classId outside 0..13, including negative ones, falls through to the
 * VbusData delete in the else branch.
 */
class UserDaoImplLambda9(
    private val value: Long,
    private val classId: Int) : Function1<SQLiteConnection, Any?>
{

    /**
     * Declared return type is Any?, so each branch's own result type must match what the caller
     * expects for that classId; a mismatch only surfaces when the caller casts.
     */
    override operator fun invoke(p1: SQLiteConnection): Any? {
        return when (classId) {
            0 -> {
                // Reads one user's enabledFeatures text by serverId. The newlines and indentation
                // inside the SQL string do not affect how SQLite parses it.
                val sql = "\n        SELECT enabledFeatures FROM User\n        WHERE serverId = ?\n    "
                var stmt = p1.prepare(sql)
                // The try expression yields the branch result, and the finally block closes the
                // statement before that result is returned.
                val _result: String? = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    // Only the first matching row is read. Both "no user with this serverId" and
                    // "column is NULL" produce null, so the caller cannot tell those two cases
                    // apart.
                    if (stmt.step()) {
                        if (stmt.isNull(0)) {
                            ((null as String?))
                        } else {
                            ((stmt.getText(0)))
                        }
                    } else {
                        ((null as String?))
                    }
                } finally {
                    stmt.close()
                }
                _result
            }

            1 -> {
                // Loads full WorkSpec rows whose last_enqueue_time is at or after value, newest
                // first. The numeric state filter is fixed in the SQL, not bound.
                val sql = "SELECT * FROM workspec WHERE last_enqueue_time >= ? AND state IN (2, 3, 5) ORDER BY last_enqueue_time DESC"
                var stmt = p1.prepare(sql)
                try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    // Column positions are resolved once, before the loop, and reused for every
                    // row. getColumnIndexOrThrow throws if a column is absent, so a schema
                    // mismatch fails before any row is read.
                    val _columnIndexOfId = getColumnIndexOrThrow(stmt, "id")
                    val _columnIndexOfState = getColumnIndexOrThrow(stmt, "state")
                    val _columnIndexOfWorkerClassName = getColumnIndexOrThrow(stmt, "worker_class_name")
                    val _columnIndexOfInputMergerClassName = getColumnIndexOrThrow(stmt, "input_merger_class_name")
                    val _columnIndexOfInput = getColumnIndexOrThrow(stmt, "input")
                    val _columnIndexOfOutput = getColumnIndexOrThrow(stmt, "output")
                    val _columnIndexOfInitialDelay = getColumnIndexOrThrow(stmt, "initial_delay")
                    val _columnIndexOfIntervalDuration = getColumnIndexOrThrow(stmt, "interval_duration")
                    val _columnIndexOfFlexDuration = getColumnIndexOrThrow(stmt, "flex_duration")
                    val _columnIndexOfRunAttemptCount = getColumnIndexOrThrow(stmt, "run_attempt_count")
                    val _columnIndexOfBackoffPolicy = getColumnIndexOrThrow(stmt, "backoff_policy")
                    val _columnIndexOfBackoffDelayDuration = getColumnIndexOrThrow(stmt, "backoff_delay_duration")
                    val _columnIndexOfLastEnqueueTime = getColumnIndexOrThrow(stmt, "last_enqueue_time")
                    val _columnIndexOfMinimumRetentionDuration = getColumnIndexOrThrow(stmt, "minimum_retention_duration")
                    val _columnIndexOfScheduleRequestedAt = getColumnIndexOrThrow(stmt, "schedule_requested_at")
                    val _columnIndexOfRunInForeground = getColumnIndexOrThrow(stmt, "run_in_foreground")
                    val _columnIndexOfOutOfQuotaPolicy = getColumnIndexOrThrow(stmt, "out_of_quota_policy")
                    val _columnIndexOfPeriodCount = getColumnIndexOrThrow(stmt, "period_count")
                    val _columnIndexOfGeneration = getColumnIndexOrThrow(stmt, "generation")
                    val _columnIndexOfNextScheduleTimeOverride = getColumnIndexOrThrow(stmt, "next_schedule_time_override")
                    val _columnIndexOfNextScheduleTimeOverrideGeneration = getColumnIndexOrThrow(stmt,
                            "next_schedule_time_override_generation")
                    val _columnIndexOfStopReason = getColumnIndexOrThrow(stmt, "stop_reason")
                    val _columnIndexOfTraceTag = getColumnIndexOrThrow(stmt, "trace_tag")
                    val _columnIndexOfBackoffOnSystemInterruptions = getColumnIndexOrThrow(stmt, "backoff_on_system_interruptions")
                    val _columnIndexOfRequiredNetworkType = getColumnIndexOrThrow(stmt, "required_network_type")
                    val _columnIndexOfRequiredNetworkRequest = getColumnIndexOrThrow(stmt, "required_network_request")
                    val _columnIndexOfRequiresCharging = getColumnIndexOrThrow(stmt, "requires_charging")
                    val _columnIndexOfRequiresDeviceIdle = getColumnIndexOrThrow(stmt, "requires_device_idle")
                    val _columnIndexOfRequiresBatteryNotLow = getColumnIndexOrThrow(stmt, "requires_battery_not_low")
                    val _columnIndexOfRequiresStorageNotLow = getColumnIndexOrThrow(stmt, "requires_storage_not_low")
                    val _columnIndexOfTriggerContentUpdateDelay = getColumnIndexOrThrow(stmt, "trigger_content_update_delay")
                    val _columnIndexOfTriggerMaxContentDelay = getColumnIndexOrThrow(stmt, "trigger_max_content_delay")
                    val _columnIndexOfContentUriTriggers = getColumnIndexOrThrow(stmt, "content_uri_triggers")
                    val _result = mutableListOf<WorkSpec>()
                    while (stmt.step()) {
                        val _item: WorkSpec
                        val _tmpId: String
                        _tmpId = stmt.getText(_columnIndexOfId)
                        val _tmpState: WorkInfo.State
                        // Integer columns are read as Long and narrowed with toInt before
                        // conversion. A stored value outside the Int range would wrap rather than
                        // fail.
                        _tmpState = EntityInsertAdapter.intToState(stmt.getLong(_columnIndexOfState).toInt())
                        val _tmpWorkerClassName: String
                        _tmpWorkerClassName = stmt.getText(_columnIndexOfWorkerClassName)
                        val _tmpInputMergerClassName: String
                        _tmpInputMergerClassName = stmt.getText(_columnIndexOfInputMergerClassName)
                        val _tmp: Data
                        val _tmp_1: ByteArray
                        // The input and output blobs are read without a null check and passed to
                        // the conversion helper, which produces the Data objects.
                        _tmp_1 = stmt.getBlob(_columnIndexOfInput)
                        _tmp = MathUtils.fromByteArray(_tmp_1)
                        val _tmp_2: Data
                        val _tmp_3: ByteArray
                        _tmp_3 = stmt.getBlob(_columnIndexOfOutput)
                        _tmp_2 = MathUtils.fromByteArray(_tmp_3)
                        val _tmpInitialDelay: Long
                        _tmpInitialDelay = stmt.getLong(_columnIndexOfInitialDelay)
                        val _tmpIntervalDuration: Long
                        _tmpIntervalDuration = stmt.getLong(_columnIndexOfIntervalDuration)
                        val _tmpFlexDuration: Long
                        _tmpFlexDuration = stmt.getLong(_columnIndexOfFlexDuration)
                        val _tmpRunAttemptCount: Int
                        _tmpRunAttemptCount = stmt.getLong(_columnIndexOfRunAttemptCount).toInt()
                        val _tmpBackoffPolicy: BackoffPolicy
                        _tmpBackoffPolicy = EntityInsertAdapter.intToBackoffPolicy(stmt.getLong(_columnIndexOfBackoffPolicy).toInt())
                        val _tmpBackoffDelayDuration: Long
                        _tmpBackoffDelayDuration = stmt.getLong(_columnIndexOfBackoffDelayDuration)
                        val _tmpLastEnqueueTime: Long
                        _tmpLastEnqueueTime = stmt.getLong(_columnIndexOfLastEnqueueTime)
                        val _tmpMinimumRetentionDuration: Long
                        _tmpMinimumRetentionDuration = stmt.getLong(_columnIndexOfMinimumRetentionDuration)
                        val _tmpScheduleRequestedAt: Long
                        _tmpScheduleRequestedAt = stmt.getLong(_columnIndexOfScheduleRequestedAt)
                        val _tmpRunInForeground: Boolean
                        // Flags are stored as integers, and any nonzero value counts as true. For
                        // example, 1 gives true, 0 gives false and 2 gives true.
                        _tmpRunInForeground = stmt.getLong(_columnIndexOfRunInForeground).toInt() != 0
                        val _tmpOutOfQuotaPolicy: OutOfQuotaPolicy
                        _tmpOutOfQuotaPolicy = EntityInsertAdapter.intToOutOfQuotaPolicy(stmt.getLong(_columnIndexOfOutOfQuotaPolicy).toInt())
                        val _tmpPeriodCount: Int
                        _tmpPeriodCount = stmt.getLong(_columnIndexOfPeriodCount).toInt()
                        val _tmpGeneration: Int
                        _tmpGeneration = stmt.getLong(_columnIndexOfGeneration).toInt()
                        val _tmpNextScheduleTimeOverride: Long
                        _tmpNextScheduleTimeOverride = stmt.getLong(_columnIndexOfNextScheduleTimeOverride)
                        val _tmpNextScheduleTimeOverrideGeneration: Int
                        _tmpNextScheduleTimeOverrideGeneration = stmt.getLong(_columnIndexOfNextScheduleTimeOverrideGeneration).toInt()
                        val _tmpStopReason: Int
                        _tmpStopReason = stmt.getLong(_columnIndexOfStopReason).toInt()
                        val _tmpTraceTag: String?
                        if (stmt.isNull(_columnIndexOfTraceTag)) {
                            _tmpTraceTag = null
                        } else {
                            _tmpTraceTag = stmt.getText(_columnIndexOfTraceTag)
                        }
                        val _tmpBackoffOnSystemInterruptions: Boolean?
                        val _tmp_4: Int?
                        if (stmt.isNull(_columnIndexOfBackoffOnSystemInterruptions)) {
                            _tmp_4 = null
                        } else {
                            _tmp_4 = stmt.getLong(_columnIndexOfBackoffOnSystemInterruptions).toInt()
                        }
                        _tmpBackoffOnSystemInterruptions = _tmp_4?.let { it != 0 }
                        val _tmpRequiredNetworkType: NetworkType
                        _tmpRequiredNetworkType = EntityInsertAdapter.intToNetworkType(stmt.getLong(_columnIndexOfRequiredNetworkType).toInt())
                        val _tmpRequiredNetworkRequest: NetworkRequestCompat?
                        val _tmp_5: ByteArray
                        // The network request blob is read unconditionally and turned into a
                        // possibly null NetworkRequestCompat by the adapter helper.
                        _tmp_5 = stmt.getBlob(_columnIndexOfRequiredNetworkRequest)
                        _tmpRequiredNetworkRequest = EntityInsertAdapter.toNetworkRequest(_tmp_5)
                        val _tmpRequiresCharging: Boolean
                        _tmpRequiresCharging = stmt.getLong(_columnIndexOfRequiresCharging).toInt() != 0
                        val _tmpRequiresDeviceIdle: Boolean
                        _tmpRequiresDeviceIdle = stmt.getLong(_columnIndexOfRequiresDeviceIdle).toInt() != 0
                        val _tmpRequiresBatteryNotLow: Boolean
                        _tmpRequiresBatteryNotLow = stmt.getLong(_columnIndexOfRequiresBatteryNotLow).toInt() != 0
                        val _tmpRequiresStorageNotLow: Boolean
                        _tmpRequiresStorageNotLow = stmt.getLong(_columnIndexOfRequiresStorageNotLow).toInt() != 0
                        val _tmpTriggerContentUpdateDelay: Long
                        _tmpTriggerContentUpdateDelay = stmt.getLong(_columnIndexOfTriggerContentUpdateDelay)
                        val _tmpTriggerMaxContentDelay: Long
                        _tmpTriggerMaxContentDelay = stmt.getLong(_columnIndexOfTriggerMaxContentDelay)
                        val _tmpContentUriTriggers: MutableSet<Constraints.ContentUriTrigger>
                        val _tmp_6: ByteArray
                        _tmp_6 = stmt.getBlob(_columnIndexOfContentUriTriggers)
                        // The content URI triggers are stored as one blob, which is expanded here
                        // into a mutable set of triggers.
                        _tmpContentUriTriggers = EntityInsertAdapter.byteArrayToSetOfTriggers(_tmp_6)
                        val _tmpConstraints: Constraints
                        // The network and device requirement columns are first grouped into one
                        // Constraints object, because WorkSpec takes them as a single constructor
                        // argument.
                        _tmpConstraints = Constraints(_tmpRequiredNetworkRequest, _tmpRequiredNetworkType, _tmpRequiresCharging,
                                _tmpRequiresDeviceIdle, _tmpRequiresBatteryNotLow, _tmpRequiresStorageNotLow, _tmpTriggerContentUpdateDelay,
                                _tmpTriggerMaxContentDelay, _tmpContentUriTriggers)
                        // Arguments are positional and must follow WorkSpec's constructor order
                        // exactly. Several neighbours share a type (Long, Int), so a swap would
                        // compile and silently misplace values.
                        _item = WorkSpec(_tmpId, _tmpState, _tmpWorkerClassName, _tmpInputMergerClassName, _tmp, _tmp_2, _tmpInitialDelay,
                                _tmpIntervalDuration, _tmpFlexDuration, _tmpConstraints, _tmpRunAttemptCount, _tmpBackoffPolicy,
                                _tmpBackoffDelayDuration, _tmpLastEnqueueTime, _tmpMinimumRetentionDuration, _tmpScheduleRequestedAt,
                                _tmpRunInForeground, _tmpOutOfQuotaPolicy, _tmpPeriodCount, _tmpGeneration, _tmpNextScheduleTimeOverride,
                                _tmpNextScheduleTimeOverrideGeneration, _tmpStopReason, _tmpTraceTag, _tmpBackoffOnSystemInterruptions)
                        _result.add(_item)
                    }
                    // The result is empty when no spec matches. The list keeps the query's
                    // newest-first order.
                    _result
                } finally {
                    stmt.close()
                }
            }

            2 -> {
                // Collects every visibilitySetId linked to the asset. The result is an empty list
                // when there are none, and repeated ids are kept as returned.
                val sql = "SELECT visibilitySetId FROM AssetVisibilitySet WHERE assetId = ?"
                var stmt = p1.prepare(sql)
                try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    val _result = mutableListOf<Long>()
                    while (stmt.step()) {
                        val _item: Long
                        _item = stmt.getLong(0)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    stmt.close()
                }
            }

            3 -> {
                // Collects every formId linked to the asset, with the same empty-list and ordering
                // behaviour as the visibility-set branch.
                val sql = "SELECT formId FROM AssetToForm WHERE assetId = ?"
                var stmt = p1.prepare(sql)
                try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    val _result = mutableListOf<Long>()
                    while (stmt.step()) {
                        val _item: Long
                        _item = stmt.getLong(0)
                        _result.add(_item)
                    }
                    _result
                } finally {
                    stmt.close()
                }
            }

            4 -> {
                // Removes all form links for the asset. A single step executes the DELETE, and the
                // branch returns Unit without reporting how many rows went.
                val sql = "DELETE FROM AssetToForm where assetId = ?"
                var stmt = p1.prepare(sql)
                try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }

            5 -> {
                // Removes all visibility-set links for the asset, with the same single-step,
                // Unit-returning pattern.
                val sql = "DELETE FROM AssetVisibilitySet where assetId = ?"
                var stmt = p1.prepare(sql)
                try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }

            6 -> {
                // Closes every open connection-status record by stamping endTimestamp with value
                // on each row whose endTimestamp is NULL. The branch returns how many rows
                // changed; for example, three open rows yield 3, and none yield 0.
                val sql = "\n        UPDATE DeviceManagerConnectionStatus \n        SET endTimestamp = ? \n        WHERE endTimestamp IS NULL\n    "
                var stmt = p1.prepare(sql)
                val _result: Int? = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    stmt.step()
                    // The changed-row count is read from the connection right after stepping,
                    // while the statement is still open, so it reflects this UPDATE.
                    p1.getTotalChangedRows()
                } finally {
                    stmt.close()
                }
                _result
            }

            7 -> {
                // count(*) always returns exactly one row, so the fallback to 0 only covers a step
                // that yields nothing. The count is narrowed to Int.
                val sql = "SELECT count(*) as count FROM DriverStatus WHERE userServerId = ?"
                var stmt = p1.prepare(sql)
                val _result: Int? = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    val _tmp: Int
                    if (stmt.step()) {
                        _tmp = stmt.getLong(0).toInt()
                    } else {
                        _tmp = 0
                    }
                    _tmp
                } finally {
                    stmt.close()
                }
                _result
            }

            8 -> {
                // Finds the _id of the earliest DriverStatus event for the user by ascending
                // eventTime. The result is null when the user has no events or the _id is NULL,
                // otherwise it is narrowed to Int.
                val sql = "SELECT _id FROM DriverStatus WHERE userServerId = ? ORDER BY eventTime ASC LIMIT 1"
                var stmt = p1.prepare(sql)
                val _result: Int? = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    if (stmt.step()) {
                        val _tmp: Int?
                        if (stmt.isNull(0)) {
                            _tmp = null
                        } else {
                            _tmp = stmt.getLong(0).toInt()
                        }
                        _tmp
                    } else {
                        null
                    }
                } finally {
                    stmt.close()
                }
                _result
            }

            9 -> {
                // Looks up the equipmentId of one DvirForm by its _id. A missing form yields 0L,
                // so a real equipmentId of 0 cannot be told apart from "no form".
                val sql = "\n        SELECT equipmentId FROM DvirForm \n        WHERE _id = ?\n    "
                var stmt = p1.prepare(sql)
                val _result: Long = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    val _tmp: Long
                    if (stmt.step()) {
                        _tmp = stmt.getLong(0)
                    } else {
                        _tmp = 0L
                    }
                    _tmp
                } finally {
                    stmt.close()
                }
                _result
            }

            10 -> {
                // Runs the same lookup with the same 0L fallback when no row matches.
                val sql = "\n        SELECT equipmentId FROM DvirForm \n        WHERE _id = ?\n    "
                var stmt = p1.prepare(sql)
                val _result: Long = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    val _tmp: Long
                    if (stmt.step()) {
                        _tmp = stmt.getLong(0)
                    } else {
                        _tmp = 0L
                    }
                    _tmp
                } finally {
                    stmt.close()
                }
                _result
            }

            11 -> {
                // Runs the same lookup again, so classIds 9, 10 and 11 all behave identically.
                val sql = "\n        SELECT equipmentId FROM DvirForm \n        WHERE _id = ?\n    "
                var stmt = p1.prepare(sql)
                val _result: Long = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    val _tmp: Long
                    if (stmt.step()) {
                        _tmp = stmt.getLong(0)
                    } else {
                        _tmp = 0L
                    }
                    _tmp
                } finally {
                    stmt.close()
                }
                _result
            }

            12 -> {
                // Deletes every DvirToDvirForm link for one dvirId and returns the number of rows
                // removed, taken from the connection after the single step.
                val sql = "\n        DELETE FROM DvirToDvirForm\n        WHERE dvirId = ?\n    "
                var stmt = p1.prepare(sql)
                val _result: Int? = try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    stmt.step()
                    p1.getTotalChangedRows()
                } finally {
                    stmt.close()
                }
                _result
            }

            13 -> {
                // Loads every ResourceDocumentMedia for a user. Each row fills a freshly
                // constructed object through its setters instead of a constructor call.
                val sql = "SELECT * FROM ResourceDocumentMedia where userId = ?"
                var stmt = p1.prepare(sql)
                try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    val _columnIndexOfUserId = getColumnIndexOrThrow(stmt, "userId")
                    val _columnIndexOfId = getColumnIndexOrThrow(stmt, "id")
                    val _columnIndexOfResourceId = getColumnIndexOrThrow(stmt, "resourceId")
                    val _columnIndexOfName = getColumnIndexOrThrow(stmt, "name")
                    val _columnIndexOfFilename = getColumnIndexOrThrow(stmt, "filename")
                    val _columnIndexOfFilePathOnLocal = getColumnIndexOrThrow(stmt, "filePathOnLocal")
                    val _result = mutableListOf<ResourceDocumentMedia>()
                    while (stmt.step()) {
                        val _item: ResourceDocumentMedia
                        // A new instance is created per row, so items in the list never share
                        // state.
                        _item = ResourceDocumentMedia()
                        val _tmpUserId: Long
                        _tmpUserId = stmt.getLong(_columnIndexOfUserId)
                        _item.userId = _tmpUserId
                        val _tmpId: Long
                        _tmpId = stmt.getLong(_columnIndexOfId)
                        _item.id = _tmpId
                        val _tmpResourceId: Long
                        _tmpResourceId = stmt.getLong(_columnIndexOfResourceId)
                        _item.resourceId = _tmpResourceId
                        val _tmpName: String
                        // The nullable text columns are checked before reading, and null is
                        // assigned explicitly. This means each field reflects the row even if the
                        // no-arg constructor sets a default.
                        if (stmt.isNull(_columnIndexOfName)) {
                            _item.name = null
                        } else {
                            _tmpName = stmt.getText(_columnIndexOfName)
                            _item.name = _tmpName
                        }
                        val _tmpFilename: String
                        if (stmt.isNull(_columnIndexOfFilename)) {
                            _item.filename = null
                        } else {
                            _tmpFilename = stmt.getText(_columnIndexOfFilename)
                            _item.filename = _tmpFilename
                        }
                        val _tmpFilePathOnLocal: String
                        if (stmt.isNull(_columnIndexOfFilePathOnLocal)) {
                            _item.filePathOnLocal = null
                        } else {
                            _tmpFilePathOnLocal = stmt.getText(_columnIndexOfFilePathOnLocal)
                            _item.filePathOnLocal = _tmpFilePathOnLocal
                        }
                        _result.add(_item)
                    }
                    // The result is an empty list when the user has no media rows.
                    _result
                } finally {
                    stmt.close()
                }
            }

            else -> {
                // Deletes VbusData rows whose timestamp is strictly older than value; a row whose
                // timestamp equals value is kept. This branch handles every classId not listed
                // above.
                val sql = "DELETE FROM VbusData WHERE timestamp < ?"
                var stmt = p1.prepare(sql)
                try {
                    var _argIndex = 1
                    stmt.bindLong(_argIndex, value)
                    stmt.step()
                } finally {
                    stmt.close()
                }
                Unit
            }
        }
    }
}
