/*
 * On boot completion, the receiver schedules PostBootInitWorker through WorkManager with a
 * two-second initial delay; any other action is logged and ignored.
 */
package com.solnonia.vtlib.broadcast_receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

import timber.log.Timber

class AutoStartServicesOnBoot : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.tag("AutoStartServicesOnBoot").d("Intent Action %s", intent.action)
        if (!setOf(Intent.ACTION_BOOT_COMPLETED).contains(intent.action)) {
            return
        } else {
            val request = OneTimeWorkRequestBuilder<PostBootInitWorker>()
                .setInitialDelay(2, TimeUnit.SECONDS)
                .addTag(POST_BOOT_INIT_AFTER_BOOT)
                .build()
            val workManager = WorkManager.getInstance(context)
            // KEEP leaves a pending or running request under the same unique name untouched, so a
            // repeated boot broadcast does not queue a second worker.
            workManager.enqueueUniqueWork(POST_BOOT_INIT_AFTER_BOOT, ExistingWorkPolicy.KEEP, request)
        }
    }

    companion object {
        /**
         * Serves both as the unique work name and as the request's tag.
         */
        private const val POST_BOOT_INIT_AFTER_BOOT = "postBootInitAfterBoot"
    }
}
