/*
 * Runs one of twenty-nine bodies on a single captured object, chosen by classId when the wrapper
 * is invoked as a no-argument function. Each branch casts target to the type it expects, so a
 * classId paired with the wrong object throws ClassCastException at invoke time, not at
 * construction. Most branches just return a viewModelFactory or a value from one call. Others open
 * or configure SQLite helpers, cancel and reschedule background jobs, dim a window, or build a
 * filtered list of driver history entries. Branches that only cause side effects return Unit; the
 * rest return their value directly.
 */
package androidx.room

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.view.View
import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.ViewModelKt
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.coroutines.PassthroughConnectionPool
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistryOwner
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import androidx.work.`Data$$ExternalSyntheticLambda0`
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.JobSchedulerExtKt
import androidx.work.impl.background.systemjob.SystemJobScheduler
import androidx.work.impl.utils.EnqueueRunnable
import coil.decode.BitmapFactoryDecoder
import com.pelviza.wva.internal.Ecus
import com.skydoves.balloon.internals.ViewPropertyKt
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.util.OnSingleClickListener
import com.solnonia.drivertraq.viewlog.EditLogFragment
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxTimeZone
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.model.impl.DriverHistory
import java.io.File
import java.util.concurrent.Callable
import kotlinx.datetime.Instant
import kotlin.ExceptionsKt
import kotlin.ranges.RangesKt
import kotlin.text.RegexKt
import kotlin.collections.CollectionsKt__IteratorsJVMKt
import com.google.android.gms.internal.measurement.`zzak$_CC`

// Shared lambda wrapper around a single captured object; classId selects which body runs.
class RoomDatabaseLambda2(
    val target: Any,
    val classId: Int,
) : () -> Any? {
    override operator fun invoke(): Any? {
        // Only the side-effect branches assign this; every value-producing branch returns early,
        // so the final return always yields Unit.
        val result: Unit
        when (classId) {
            0 -> {
                return (target as Callable<*>).call()
            }

            1 -> {
                (target as CoroutineLiveData<*>).blockRunner = null
                result = Unit
            }

            2 -> {
                return ViewModelKt.getSavedStateHandlesVM(target as ViewModelStoreOwner)
            }

            3 -> {
                val invalidationTracker = target as InvalidationTracker
                // This is false only when the database is in compatibility mode and not open
                // internally. For example, compatibility mode with the database closed gives
                // !(true && true) = false, and any other combination gives true.
                return !(invalidationTracker.database.inCompatibilityMode() &&
                    !invalidationTracker.database.isOpenInternal())
            }

            4 -> {
                return (target as SharedSQLiteStatement).createNewStatement()
            }

            5 -> {
                // ":memory:" is SQLite's name for a private in-memory database, so nothing is
                // written to a file.
                return (target as RoomRawQuery).open(":memory:")
            }

            6 -> {
                val passthroughConnectionPool = target as PassthroughConnectionPool
                // Opens a new connection through the pool's driver using the pool's own fileName,
                // not a caller-supplied path.
                return passthroughConnectionPool.driver.open(passthroughConnectionPool.fileName)
            }

            7 -> {
                val savedStateRegistryOwner = target as SavedStateRegistryOwner
                savedStateRegistryOwner
                    .getLifecycle()
                    .addObserver(Recreator(savedStateRegistryOwner, 0))
                result = Unit
            }

            8 -> {
                val frameworkSQLiteOpenHelper = target as FrameworkSQLiteOpenHelper
                var sQLiteOpenHelper: SQLiteOpenHelper
                val name = frameworkSQLiteOpenHelper.name
                // The no-backup directory is used only when a name exists and the flag is set. A
                // null name falls through to the else branch unchanged, and Android's
                // SQLiteOpenHelper treats a null name as an in-memory database.
                if (name != null && frameworkSQLiteOpenHelper.useNoBackupDirectory) {
                    sQLiteOpenHelper =
                        FrameworkSQLiteOpenHelper.OpenHelper(
                            frameworkSQLiteOpenHelper.context,
                            File(frameworkSQLiteOpenHelper.context.getNoBackupFilesDir(), name)
                                .getAbsolutePath(),
                            Ecus(13),
                            frameworkSQLiteOpenHelper.callback,
                            frameworkSQLiteOpenHelper.allowDataLossOnRecovery
                        )
                } else {
                    sQLiteOpenHelper =
                        FrameworkSQLiteOpenHelper.OpenHelper(
                            frameworkSQLiteOpenHelper.context,
                            frameworkSQLiteOpenHelper.name,
                            Ecus(13),
                            frameworkSQLiteOpenHelper.callback,
                            frameworkSQLiteOpenHelper.allowDataLossOnRecovery
                        )
                }
                // Write-ahead logging is applied after construction, so both branches pick up the
                // wrapper's current setting.
                sQLiteOpenHelper.setWriteAheadLoggingEnabled(
                    frameworkSQLiteOpenHelper.writeAheadLoggingEnabled
                )
                return sQLiteOpenHelper
            }

            9 -> {
                EnqueueRunnable.enqueue(target as WorkContinuationImpl)
                result = Unit
            }

            10 -> {
                val workManagerImpl = target as WorkManagerImpl
                val workDatabase = workManagerImpl.mWorkDatabase
                val applicationContext = workManagerImpl.mContext
                val str = SystemJobScheduler.TAG
                // The WorkManager-specific job scheduler is cleared only on API 34 and above;
                // older versions rely on the system-wide cancellation below.
                if (Build.VERSION.SDK_INT >= 34) {
                    JobSchedulerExtKt.getWmJobScheduler(applicationContext).cancelAll()
                }
                val jobScheduler =
                    applicationContext.getSystemService("jobscheduler") as JobScheduler
                val pendingJobs = SystemJobScheduler.getPendingJobs(applicationContext, jobScheduler)
                // A null or empty pending list skips cancellation, and each remaining job is
                // cancelled individually by its JobInfo id.
                if (pendingJobs != null && !pendingJobs.isEmpty()) {
                    val it = pendingJobs.iterator()
                    while (it.hasNext()) {
                        SystemJobScheduler.cancelJobById(jobScheduler, (it.next() as JobInfo).id)
                    }
                }
                (ExceptionsKt.performBlocking(
                    workDatabase.workSpecDao().__db,
                    false,
                    true,
                    `Data$$ExternalSyntheticLambda0`(12)
                ) as Number).toInt()
                // Rescheduling runs only after every existing job has been cancelled and the
                // blocking database call has returned, so the configured schedulers start from an
                // empty set of system jobs.
                Schedulers.schedule(
                    workManagerImpl.mConfiguration,
                    workDatabase,
                    workManagerImpl.mSchedulers
                )
                result = Unit
            }

            11 -> {
                return BitmapFactoryDecoder.`$r8$lambda$JfaWZjat2AoVuXgGpv1j76E3ZlA`(target as BitmapFactoryDecoder)
            }

            12 -> {
                return ViewPropertyKt.`$r8$lambda$xXoEPW_klyBY5f4GdrpQMQSf4rs`(target as View)
            }

            13 -> {
                return (target as CanEmailTransferDialog).viewModelFactory
            }

            14 -> {
                return (target as DriverLogFormDialog).viewModelFactory
            }

            15 -> {
                return (target as CanOffDutyDeferralDialog).viewModelFactory
            }

            16 -> {
                return (target as EventMissingLocationListDialog).viewModelFactory
            }

            17 -> {
                val model = target as EventMissingLocationViewModel
                val userSession = model.userSession
                val firstDay = `zzak$_CC`.m(RDateTime.Companion, userSession.getDriverDailyCache())
                // A null cycleDays value counts as 0, so the range then starts at the start of
                // firstDay itself. With cycleDays 7, it starts at the start of the day seven days
                // before firstDay.
                var minusDays =
                    firstDay.toStartOfDay().minusDays((model.cycleDays.getValue() as Int?) ?: 0)
                val endOfDay = firstDay.toEndOfDay()
                // If either bound has no innerInstant, a fallback Instant is built instead.
                val rangeStart = minusDays.innerInstant ?: Instant(`zzak$_CC`.m("instant(...)"))
                val rangeEnd = endOfDay.innerInstant ?: Instant(`zzak$_CC`.m("instant(...)"))
                KotlinxTimeZone(minusDays.innerTimezone)
                val missingLocationHistories =
                    RangesKt.getMissingLocationHistories(userSession.rHosAlg)
                val arrayList = mutableListOf<Any?>()
                // The first pass keeps only histories whose eventType passes isDutyStatusType.
                for (t in missingLocationHistories) {
                    if (RegexKt.isDutyStatusType((t as DriverHistory).eventType)) {
                        arrayList.add(t)
                    }
                }
                val arrayList2 = mutableListOf<Any?>()
                for (t2 in arrayList) {
                    // The !! throws NullPointerException if an event's time has no innerInstant;
                    // the cast also requires eventTime to be a KotlinxDateTime.
                    val eventTime = ((t2 as DriverHistory).eventTime as KotlinxDateTime).innerInstant!!
                    // Both comparisons are inclusive. An event exactly at rangeStart or rangeEnd
                    // is kept, while one a moment outside either bound is dropped.
                    if (eventTime.compareTo(rangeStart) >= 0) {
                        if (eventTime.compareTo(rangeEnd) <= 0) {
                            arrayList2.add(t2)
                        }
                    }
                }
                // Used only as the initial capacity of the result list. It is the size of the
                // filtered list, or 10 if that were not a collection.
                val arrayList3 =
                    CollectionsKt__IteratorsJVMKt.collectionSizeOrDefault(
                        arrayList2,
                        10
                    )
                val arrayList4 = ArrayList<DriverHistory>(arrayList3)
                val arrayList5 = arrayList2.iterator()
                while (arrayList5.hasNext()) {
                    // The returned list holds the result of copy() for each kept entry, in the
                    // same order as the source histories.
                    arrayList4.add((arrayList5.next() as DriverHistory).copy())
                }
                return arrayList4
            }

            18 -> {
                return (target as DriverDocumentListFragment).viewModelFactory
            }

            19 -> {
                return (target as AddOrEditDocumentFragment).viewModelFactory
            }

            20 -> {
                return (target as DriverOptionFragment).viewModelFactory
            }

            21 -> {
                return (target as DriverLogsCardFragment).viewModelFactory
            }

            22 -> {
                val lockScreenWarningActivity = target as LockScreenWarningActivity
                val attributes = lockScreenWarningActivity.getWindow().getAttributes()
                // WindowManager.LayoutParams.screenBrightness runs from 0 to 1, so 0.1f requests
                // about a tenth of full brightness for this window only.
                attributes.screenBrightness = 0.1f
                // Changing the attributes object alone is not enough; passing it back through
                // setAttributes is what applies the new brightness to the window.
                lockScreenWarningActivity.getWindow().setAttributes(attributes)
                result = Unit
            }

            23 -> {
                return (target as RoadsideInspectionStartFragment).viewModelFactory
            }

            24 -> {
                return (target as HosDashboardFragment).viewModelFactory
            }

            25 -> {
                return (target as CertifyLogFragmentHelper).viewModelFactory
            }

            26 -> {
                // The callback is dispatched through a static helper that takes the listener, not
                // through a method called on the instance.
                OnSingleClickListener.invokeCallback(target as OnSingleClickListener)
                result = Unit
            }

            27 -> {
                return (target as EditLogFragment).viewModelFactory
            }

            28 -> {
                return (target as ViewLogFragment).viewModelFactory
            }

            else -> {
                // Any classId above 28, or a negative one, ends up here. The target must then be a
                // CertifiedLogPdfGeneratorActivity, or the cast throws.
                return (target as CertifiedLogPdfGeneratorActivity).viewModelFactory
            }
        }
        // Reached only from branches 1, 7, 9, 10, 22 and 26, which set result to Unit.
        return result
    }
}
