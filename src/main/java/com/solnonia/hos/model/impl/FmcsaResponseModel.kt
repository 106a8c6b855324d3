/*
 * Holds an FMCSA validation result: an overall status plus a nullable list of Error entries, each
 * with its own type, message, detail, and start, end and line numbers. The public properties have
 * private setters, so other code can only read them.
 */
package com.solnonia.hos.model.impl

class FmcsaResponseModel {
    enum class FmcsaValidationStatus {
        Valid, Error, Warning, Information
    }

    var errors: MutableList<Error?>? = null
        private set
    var status: FmcsaValidationStatus? = null
        private set
    private var errorCount = 0
    private var broadcast: String? = null
    private var submissionId: String? = null

    class Error {
        var errorType: FmcsaValidationStatus? = null
            private set
        var message: String? = null
            private set
        var detail: String? = null
            private set
        var start = 0
            private set
        var end = 0
            private set
        var line = 0
            private set
    }

    companion object {
        const val errorInvalidInfo: String = "Invalid ELD Registration Information"
    }
}
