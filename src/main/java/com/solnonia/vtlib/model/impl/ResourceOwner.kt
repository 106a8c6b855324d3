/*
 * Two owner kinds, declared with DVIR first.
 */
package com.solnonia.vtlib.model.impl

enum class ResourceOwner {
    DVIR,
    DRIVER_DAILY
}
