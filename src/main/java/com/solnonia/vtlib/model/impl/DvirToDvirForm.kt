/*
 * Links one DVIR id to one DVIR form id; both default to zero.
 */
package com.solnonia.vtlib.model.impl

class DvirToDvirForm(
    var dvirId: Long = 0,
    var dvirFormId: Long = 0
) : Model()
