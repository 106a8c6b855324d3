/*
 * Turns two broadcast actions into WorkManager jobs for DataUploaderWorker. Each job carries an
 * input-data string under the "com.evvivan.eld.ACTION" key that tells the worker which upload task
 * to run. onReceive picks a path from the intent action. The log-config path first enqueues a
 * one-off tablet info update and then registers a unique periodic fetch. The tablet-info path
 * enqueues only the one-off job.
 */
package com.evvivan.eld.lib.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.evvivan.eld.lib.workers.DataUploaderWorker;

import java.util.concurrent.TimeUnit;

public class LogUploadReceiver extends BroadcastReceiver {

	/**
	 * The tablet info update is enqueued on every call, but KEEP leaves an already scheduled
	 * periodic fetch under the same unique name untouched, so repeated calls don't reset its
	 * 15-minute cadence.
	 */
	public static void enqueueLogConfigFetch(Context context) {

		enqueueTabletInfoUpdate(context);

		PeriodicWorkRequest dataUploaderWorkRequest =
				new PeriodicWorkRequest.Builder(DataUploaderWorker.class, 15, TimeUnit.MINUTES)
						.setInputData(new Data.Builder()
								.putString("com.evvivan.eld.ACTION", "com.evvivan.eld.ACTION_LOG_CONFIG_FETCH")
								.build())
						.build();
		WorkManager.getInstance(context).enqueueUniquePeriodicWork(
				"com.evvivan.eld.LOG_CONFIG_FETCH", ExistingPeriodicWorkPolicy.KEEP, dataUploaderWorkRequest);
	}

	/*
	 * Update tablet's current device info on server.
	 */
	public static void enqueueTabletInfoUpdate(Context context) {
		// If expedited quota is used up, the request runs as ordinary work instead of failing;
		// plain enqueue is not unique, so each call adds another job.
		OneTimeWorkRequest dataUploaderWorkRequest =
				new OneTimeWorkRequest.Builder(DataUploaderWorker.class)
						.setInputData(new Data.Builder()
								.putString("com.evvivan.eld.ACTION", "com.evvivan.eld.ACTION_UPDATE_TABLET_INFO")
								.build()
						).setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
						.build();
		WorkManager.getInstance(context).enqueue(dataUploaderWorkRequest);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent == null) {
			return;
		}

		// Any other action, including a null one, falls through and schedules nothing.
		if ("SEND_LOG_CHECK".equals(intent.getAction())) {
			enqueueLogConfigFetch(context);
		} else if ("UPDATE_TABLET_DATA_ON_SERVER".equals(intent.getAction())) {
			enqueueTabletInfoUpdate(context);
		}
	}
}
