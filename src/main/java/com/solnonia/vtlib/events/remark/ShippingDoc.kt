/*
 * Holds one entry's manifest text and one entry's shipper-commodity text, each read as a
 * comma-separated list.
 */
package com.solnonia.vtlib.events.remark

data class ShippingDoc(
    val shippingDocsManifest: String,
    val shipperCommodity: String
)
