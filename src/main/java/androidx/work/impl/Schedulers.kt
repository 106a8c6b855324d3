package androidx.work.impl

import android.os.Build
import androidx.work.Configuration
import androidx.work.DataExternalSyntheticLambda0
import androidx.work.Logger
import androidx.work.SystemClock
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.model.WorkSpecDao_Impl
import androidx.work.impl.model.WorkSpecDao_ImplExternalSyntheticLambda12
import kotlin.performBlocking

/**
 * Hands the eligible work stored in the [WorkDatabase] to the given [Scheduler]s.
 */
abstract class Schedulers
{
    // Static helpers only; the class is abstract and holds no instance state.
    companion object
    {
        /**
         * Marks every [WorkSpec] of [schedulable] as scheduled at the current time.
         *
         * @param workSpecDao A data access object to update the database.
         * @param clock        The clock passed by the caller; the time is read from [System.currentTimeMillis].
         * @param schedulable  The [WorkSpec]s to mark as scheduled.
         */
        @JvmStatic
        fun markScheduled(workSpecDao: WorkSpecDao_Impl, clock: SystemClock, schedulable: List<WorkSpec?>)
        {
            // An empty list writes nothing and reads no time.
            if( schedulable.size > 0 )
            {
                // One timestamp is read once and shared by every row, so a whole batch carries the
                // same scheduled time.
                val currentTimeMillis = System.currentTimeMillis()
                for( workSpec in schedulable )
                {
                    // A null entry throws here; rows before it are already updated.
                    workSpecDao.markWorkSpecScheduled(currentTimeMillis, workSpec!!.id)
                }
            }
        }

        /**
         * Schedules the eligible work from the database to the given list of schedulers.
         * @param configuration      The [Configuration] configuration parameters
         * @param workDatabase        The [WorkDatabase] instance
         * @param schedulers The list of [Scheduler]s
         */
        @JvmStatic
        fun schedule(
            configuration: Configuration,
            workDatabase: WorkDatabase,
            schedulers: List<Scheduler?>?)
        {
            // A null or empty scheduler list returns before any database work, so nothing is
            // marked scheduled.
            if( schedulers == null || schedulers.size == 0 )
            {
                return
            }

            val workSpecDao: WorkSpecDao_Impl = workDatabase.workSpecDao()
            val eligibleWorkForScheduling: MutableList<WorkSpec?>
            var allEligibleWork : List<WorkSpec?>

            // Reading and marking run in one transaction so the rows marked scheduled are exactly
            // the rows read; endTransaction in finally rolls everything back if a step throws
            // before setTransactionSuccessful.
            workDatabase.beginTransaction()
            try
            {
                var eligibleWorks: List<WorkSpec?>? = null
                // Below API 24 this list stays null and only the limited query feeds the limited
                // schedulers.
                if( Build.VERSION.SDK_INT >= 24 )
                {
                    eligibleWorks = performBlocking(workSpecDao.__db, true, false,
                        DataExternalSyntheticLambda0(8)) as List<WorkSpec?>
                    markScheduled(workSpecDao, configuration.clock, eligibleWorks)
                }

                // Enqueued workSpecs when scheduling limits are applicable.
                val limit = configuration.maxSchedulerLimit

                eligibleWorkForScheduling = performBlocking(workSpecDao.__db, true, false,
                    WorkSpecDao_ImplExternalSyntheticLambda12(limit)) as MutableList<WorkSpec?>

                markScheduled(workSpecDao, configuration.clock, eligibleWorkForScheduling)

                // Limited schedulers receive the capped list plus the API 24+ list, both already
                // marked scheduled.
                if( eligibleWorks != null )
                {
                    eligibleWorkForScheduling.addAll(eligibleWorks)
                }

                // Enqueued workSpecs when scheduling limits are _not_ applicable.
                allEligibleWork = performBlocking(workSpecDao.__db, true, false,
                    DataExternalSyntheticLambda0(11)) as List<WorkSpec?>

                workDatabase.setTransactionSuccessful()

            }
            finally
            {
                workDatabase.endTransaction()
            }
            // Dispatch happens after the transaction ends, so schedulers never run inside it.
            if( eligibleWorkForScheduling.size > 0 )
            {
                var eligibleWorkArray = eligibleWorkForScheduling.toTypedArray()

                // Delegate to the underlying schedulers.
                for( scheduler in schedulers )
                {
                    // A null scheduler entry throws here.
                    if( scheduler!!.hasLimitedSchedulingSlots() )
                    {
                        scheduler.schedule(*eligibleWorkArray)
                    }
                }
            }

            if( allEligibleWork.size > 0 )
            {
                val eligibleWorkArray = allEligibleWork.toTypedArray()

                // Delegate to the underlying schedulers.
                for( scheduler in schedulers )
                {
                    // Schedulers without slot limits get the unmarked full list instead of the
                    // capped one.
                    if( !scheduler!!.hasLimitedSchedulingSlots() )
                    {
                        scheduler.schedule(*eligibleWorkArray)
                    }
                }
            }
        }

        @JvmField
        val TAG: String = Logger.LogcatLogger.tagWithPrefix("Schedulers")
    }
}
