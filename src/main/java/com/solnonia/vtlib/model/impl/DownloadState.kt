/*
 * States of a download, from idle through in progress to success or failure.
 */
package com.solnonia.vtlib.model.impl

enum class DownloadState {
    IDLE,
    DOWNLOADING,
    SUCCESS,
    FAILED
}
