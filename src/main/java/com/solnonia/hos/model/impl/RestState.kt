/*
 * Sync state of a model: dirty, being deleted, or none.
 */
package com.solnonia.hos.model.impl

enum class RestState {
    DIRTY,
    DELETING,

    NONE
}
