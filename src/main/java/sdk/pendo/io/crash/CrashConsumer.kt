/*
 * Reports each throwable this consumer receives to CrashReporter, but only when
 * CrashFilter.shouldReport accepts it, labelling it by type and attaching the stored description.
 */
package sdk.pendo.io.crash

import sdk.pendo.io.utilities.CrashReporter
import sdk.pendo.io.reactive.Consumer2
import sdk.pendo.io.errors.CrashFilter
import sdk.pendo.io.network.HttpException

class CrashConsumer(private val description: String) : Consumer2<Throwable> {
    override fun accept(t: Throwable) {
        if (CrashFilter.shouldReport(t)) {
            // Branches are checked in order; a Throwable that is not an Exception gets the
            // PossibleCrash_androidX label.
            when (t) {
                is Exception -> CrashReporter.reportCrashManually(t, description, "UnexpectedException")
                is HttpException -> CrashReporter.reportCrashManually(t, description, "HttpException")
                else -> CrashReporter.reportCrashManually(t, description, "PossibleCrash_androidX")
            }
        }
    }
}
