package com.solnonia.testing

import android.content.Context
import android.os.Looper
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedLooper
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Runs once the work the app enqueued under a unique name, as WorkManager would (what work-testing's
 * TestListenableWorkerBuilder does; that library is not served here): the worker class and input of
 * the stored WorkSpec, built by the app's own configured WorkerFactory (VtWorkerFactory). Constraints
 * and periods are not waited for. Turns the main looper while the worker runs; returns its result.
 */
object ScheduledWork {
    fun run(context: Context, uniqueName: String): ListenableWorker.Result {
        val workManager = WorkManagerImpl.getInstance(context)
        val info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(uniqueName).get().firstOrNull()
            ?: error("Nothing enqueued as $uniqueName")
        val executor = Executors.newSingleThreadExecutor()
        // WorkManager's database, like the app's, is read off the main thread
        val spec = executor.submit<androidx.work.impl.model.WorkSpec> {
            workManager.workDatabase.workSpecDao().getWorkSpec(info.id.toString())
        }.get()!!
        val params = WorkerParameters(
            info.id, spec.input, info.tags, WorkerParameters.RuntimeExtras(), 0, 0, executor, Dispatchers.Default,
            workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor)
        )
        // The factory of this test's application (WorkManager itself is one per process)
        val factory = (context.applicationContext as Configuration.Provider).workManagerConfiguration.workerFactory
        val worker = factory.createWorkerWithDefaultFallback(context, spec.workerClassName, params)!!
        val future = worker.startWork()
        idleUntil { future.isDone }
        val result = future.get(1, TimeUnit.SECONDS)
        // a one-time work runs once: done here, WorkManager's own run (after its initial delay) finds it finished
        if (!spec.isPeriodic && result is ListenableWorker.Result.Success)
            executor.submit { workManager.workDatabase.workSpecDao().setState(WorkInfo.State.SUCCEEDED, info.id.toString()) }.get()
        executor.shutdown()
        return result
    }

    /**
     * WorkManager is one per process and would outlive this test's VtApplication (its factory and
     * database with it): dropped in @After, the next application starts its own.
     */
    fun dropWorkManager() {
        WorkManagerImpl.setDelegate(null)
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /**
     * SyncHelper's sync locks are one per process: a sync an earlier test left waiting for its (now
     * gone) main looper would hold them for good. Released before a test that syncs.
     */
    fun releaseStalledSyncs() {
        for (name in listOf("mainSyncMutex", "unidentifiedDriverSyncMutex")) {
            val mutex = SyncHelper::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as Mutex
            runCatching { mutex.unlock() } // (a sync that ends meanwhile has unlocked it)
        }
    }

    /** Turns the main looper until [done] or [timeoutMillis] (a minute) have passed, waking as soon as another thread posts to it. */
    fun idleUntil(timeoutMillis: Long = 60_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            (shadowOf(Looper.getMainLooper()) as ShadowPausedLooper).poll(20)
        }
    }
}
