package com.solnonia.vtlib.model.lytx

/**
 * One JSON message from the Lytx SV2 stream; only messages carrying [hos] are used.
 */
class MsgContainer(
    var hos: Hos? = null
)
