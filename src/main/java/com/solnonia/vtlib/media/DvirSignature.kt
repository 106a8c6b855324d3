/*
 * Extends SignatureMedia with a signatureType field, which defaults to DRIVER.
 */
package com.solnonia.vtlib.media

class DvirSignature : SignatureMedia() {
    @JvmField
    var signatureType: DvirSignatureType = DvirSignatureType.DRIVER
}
