/*
 * Gathers the fields of an FMCSA ELD file submission in a mutable Builder, then copies them once
 * into a model whose fields are private and read-only. The Builder setters return nothing, so each
 * is called as its own statement before the builder goes to the constructor. Later changes to the
 * builder do not reach a model that is already built.
 */
package com.solnonia.hos.model.impl

import com.solnonia.vtlib.services.service_vbus.VbusDevice

class FmcsaSubmitModel(builder: Builder) {
    private val eldIdentifier: String?
    private val eldFilename: String?
    private val eldFileContent: String?
    private val eldRegistrationId: String?
    private val deviceCombination: String?
    private val comment: String?

    init {
        eldIdentifier = builder.eldIdentifier
        eldFilename = builder.eldFilename
        eldFileContent = builder.eldFileContent
        eldRegistrationId = builder.eldRegistrationId
        deviceCombination = builder.deviceCombination
        comment = builder.comment
    }

    class Builder {
        internal var eldIdentifier: String? = null
        internal var eldFilename: String? = null
        internal var eldFileContent: String? = null
        internal var eldRegistrationId: String? = null
        internal var deviceCombination: String? = null
        internal var comment: String? = null

        fun eldIdentifier(value: String) {
            eldIdentifier = value
        }

        fun eldFilename(value: String) {
            eldFilename = value
        }

        fun eldFileContent(eldFileContent: String?) {
            this.eldFileContent = eldFileContent
        }

        fun eldRegistrationId(value: String) {
            eldRegistrationId = value
        }

        fun deviceCombination(value: VbusDevice) {
            // Prefixes the device enum's name, so a device named X yields "ANDROID.X".
            deviceCombination = "ANDROID." + value.name
        }

        fun comment(comment: String?) {
            this.comment = comment
        }
    }
}
