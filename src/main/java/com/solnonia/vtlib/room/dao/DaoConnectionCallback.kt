/*
 * Dispatches one model-level database operation on an open SQLiteConnection to the DAO
 * implementation chosen by an integer code. Each instance holds a DAO, a model item, a boolean
 * flag and the code, and is passed around as a function of the connection. invoke casts the DAO
 * and item to the pair that matches the code. It then hands them, with the flag and connection
 * unchanged, to that DAO's static runWithConnection and returns its Int result. The DAO, item and
 * code must agree, because each branch relies on casts that only succeed for its own types.
 */
package com.solnonia.vtlib.room.dao

import androidx.sqlite.SQLiteConnection

import com.solnonia.vtlib.media.DriverDailyDocumentMedia
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.model.impl.AccountProperty
import com.solnonia.vtlib.model.impl.AssetStatus
import com.solnonia.vtlib.model.impl.DeviceManagerConnectionStatus
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverDaily
import com.solnonia.vtlib.model.impl.DriverDailyDocument
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DriverStatus
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.DvirToDvirForm
import com.solnonia.vtlib.model.impl.EldMalfunction
import com.solnonia.vtlib.model.impl.FailedResourceSync
import com.solnonia.vtlib.model.impl.JobSite
import com.solnonia.vtlib.model.impl.Model
import com.solnonia.vtlib.model.impl.Terminal
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.VtAccount
import com.solnonia.vtlib.model.impl.WorkOrder
import com.solnonia.vtlib.model.impl.WorkOrderCheckInOut

/**
 * Runs a DAO's per-model connection work; [classId] selects which DAO and model type are used.
 */
class DaoConnectionCallback(private val dao: AbstractModelDao, private val item: Model, private val flag: Boolean, private val classId: Int)
    : Function1<SQLiteConnection, Int> {

    /**
     * Returns whatever Int the selected runWithConnection produces; beyond choosing the branch and
     * casting, this class adds no logic of its own.
     */
    override fun invoke(connection: SQLiteConnection): Int {
        // Codes 0 to 27 each map to one DAO, and every other value, negative ones included, falls
        // to the else branch and is treated as WorkOrderMedia. If the DAO or item does not have
        // the type the code expects, the cast throws ClassCastException before any DAO work runs;
        // for example, code 2 with a UserDao_Impl fails on the first cast.
        return when (classId) {
            0 -> UserDao_Impl.runWithConnection(dao as UserDao_Impl, item as User, flag, connection)
            1 -> AccountPropertyDao_Impl.runWithConnection(dao as AccountPropertyDao_Impl, item as AccountProperty, flag, connection)
            2 -> AssetStatusDao_Impl.runWithConnection(dao as AssetStatusDao_Impl, item as AssetStatus, flag, connection)
            3 -> DeviceManagerConnectionStatusDao_Impl.runWithConnection(dao as DeviceManagerConnectionStatusDao_Impl, item as DeviceManagerConnectionStatus, flag, connection)
            4 -> DriverCalcDao_Impl.runWithConnection(dao as DriverCalcDao_Impl, item as DriverCalc, flag, connection)
            5 -> DriverDailyDao_Impl.runWithConnection(dao as DriverDailyDao_Impl, item as DriverDaily, flag, connection)
            6 -> DriverDailyDocumentDao_Impl.runWithConnection(dao as DriverDailyDocumentDao_Impl, item as DriverDailyDocument, flag, connection)
            7 -> DriverDailyDocumentMediaDao_Impl.runWithConnection(dao as DriverDailyDocumentMediaDao_Impl, item as DriverDailyDocumentMedia, flag, connection)
            8 -> DriverHistoryDao_Impl.runWithConnection(dao as DriverHistoryDao_Impl, item as DriverHistory, flag, connection)
            9 -> DriverStatusDao_Impl.runWithConnection(dao as DriverStatusDao_Impl, item as DriverStatus, flag, connection)
            10 -> DvirAreaDao_Impl.runWithConnection(dao as DvirAreaDao_Impl, item as DvirArea, flag, connection)
            11 -> DvirFormDao_Impl.runWithConnection(dao as DvirFormDao_Impl, item as DvirForm, flag, connection)
            12 -> DvirFormMediaDao_Impl.runWithConnection(dao as DvirFormMediaDao_Impl, item as DvirFormMediaMap, flag, connection)
            // Codes 11, 13 and 14 all take a DvirForm item but route it to three different DAOs,
            // so the code, not the item type, decides which one handles it.
            13 -> DvirFormRecordDao_Impl.runWithConnection(dao as DvirFormRecordDao_Impl, item as DvirForm, flag, connection)
            14 -> DvirFormTemplateDao_Impl.runWithConnection(dao as DvirFormTemplateDao_Impl, item as DvirForm, flag, connection)
            15 -> DvirPointDao_Impl.runWithConnection(dao as DvirPointDao_Impl, item as DvirPoint, flag, connection)
            16 -> DvirPointMediaDao_Impl.runWithConnection(dao as DvirPointMediaDao_Impl, item as DvirPointToMedia, flag, connection)
            17 -> DvirSignatureMediaDao_Impl.runWithConnection(dao as DvirSignatureMediaDao_Impl, item as DvirSignature, flag, connection)
            18 -> DvirToDvirFormDao_Impl.runWithConnection(dao as DvirToDvirFormDao_Impl, item as DvirToDvirForm, flag, connection)
            19 -> EldMalfunctionDao_Impl.runWithConnection(dao as EldMalfunctionDao_Impl, item as EldMalfunction, flag, connection)
            20 -> FailedResourceSyncDao_Impl.runWithConnection(dao as FailedResourceSyncDao_Impl, item as FailedResourceSync, flag, connection)
            21 -> JobSiteDao_Impl.runWithConnection(dao as JobSiteDao_Impl, item as JobSite, flag, connection)
            // Code 22 pairs LoggedInUserDao_Impl with a VtAccount item rather than a type named
            // after the DAO.
            22 -> LoggedInUserDao_Impl.runWithConnection(dao as LoggedInUserDao_Impl, item as VtAccount, flag, connection)
            23 -> TerminalDao_Impl.runWithConnection(dao as TerminalDao_Impl, item as Terminal, flag, connection)
            24 -> UserPreferenceDao_Impl.runWithConnection(dao as UserPreferenceDao_Impl, item as UserPreference, flag, connection)
            25 -> VbusDataDao_Impl.runWithConnection(dao as VbusDataDao_Impl, item as VbusData, flag, connection)
            26 -> WorkOrderCheckDao_Impl.runWithConnection(dao as WorkOrderCheckDao_Impl, item as WorkOrderCheckInOut, flag, connection)
            // Code 27 is the last explicit entry; a new DAO needs its own explicit code, since any
            // value not listed reaches the WorkOrderMedia branch.
            27 -> WorkOrderDao_Impl.runWithConnection(dao as WorkOrderDao_Impl, item as WorkOrder, flag, connection)
            else -> WorkOrderMediaDao_Impl.runWithConnection(dao as WorkOrderMediaDao_Impl, item as WorkOrderMedia, flag, connection)
        }
    }
}
