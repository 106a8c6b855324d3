/*
 * Supplies current Unix time from a Play services TrustedTimeClient once one is ready, and from
 * the device clock until then. The client is created lazily and asynchronously. The first call to
 * either query starts creation and answers at once, using the device clock or reporting that the
 * clock is synchronized. Only after the completion listener stores the client do later calls
 * consult it. The device clock counts as synchronized when it differs from the trusted time by at
 * most ten minutes.
 */
package com.solnonia.vtlib.util

import com.google.android.gms.time.TrustedTime
import com.google.android.gms.time.TrustedTimeClient
import com.solnonia.hosrules.time.KotlinxDuration
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hosrules.time.RDuration
import com.solnonia.hosrules.time.minutes
import com.solnonia.vtlib.app.VtApplication

/**
 * Helps get timestamps from a reliable universal time source, like Google TrueTime.
 */
class UniversalTimeHelper {
    companion object {
        /**
         * Returns current Unix timestamp in milliseconds.
         */
        fun getCurrentUnixEpochMillis(): Long {
            if (!::trustedTimeClient.isInitialized) {
                setupTrueTime()
                return RDateTime.now().innerInstant.toEpochMilliseconds()
            } else {
                // A null answer from the client falls back to the device clock, which then makes
                // the drift check below see zero difference.
                return trustedTimeClient.computeCurrentUnixEpochMillis() ?: RDateTime.now().innerInstant.toEpochMilliseconds()
            }
        }

        fun isMobileTimeSynchronized(): Boolean {
            return if (!::trustedTimeClient.isInitialized) {
                setupTrueTime()
                return true
            } else {
                val mobileTime = RDateTime.now()
                val serverTime = RDateTime(getCurrentUnixEpochMillis())
                val earlier = if (mobileTime < serverTime) mobileTime else serverTime
                val later = maxOf(mobileTime, serverTime)

                // The absolute gap is compared: a device at 10:05 and a trusted time of 10:00 give
                // 5 minutes, which is within the threshold.
                KotlinxDuration(earlier, later) <= THRESHOLD_FOR_DEVICE_CLOCK_DRIFT
            }
        }

        fun setupTrueTime() {
            if (::trustedTimeClient.isInitialized) {
                return
            }

            // A failed task leaves the client uninitialized, so the next query starts creation
            // again.
            TrustedTime.createClient(VtApplication.getInstance())
                .addOnCompleteListener { task -> if (task.isSuccessful) { trustedTimeClient = task.result } }
        }

        private val THRESHOLD_FOR_DEVICE_CLOCK_DRIFT: RDuration = 10.minutes
        lateinit var trustedTimeClient: TrustedTimeClient
    }
}
