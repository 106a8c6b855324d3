/*
 * Holds the status and detail of an ELD diagnostic ping; other code can read both but only this
 * class can set them.
 */
package com.solnonia.hos.model.impl

class FmcsaPingResponseModel {
    enum class FmcsaDiagnosticResponseStatus {
        Success, InvalidRegistrationData, ELDDecertified, UnexpectedError
    }

    var status: FmcsaDiagnosticResponseStatus? = null
        private set
    var detail: String? = null
        private set
    private var broadcast: String? = null
}
