package com.solnonia.datatransfer.output

import com.solnonia.hosrules.time.RDateTime

/**
 * One annotation line of the output file: its text and the time the event was modified.
 */
data class AnnotationDataModel(val annotation: String, val modifiedAt: RDateTime?)
