/*
 * A serializable job site Model with custom name/value fields through IFields. getFields returns
 * the live backing map, so changes to it change this object. Address and coordinate properties
 * default to empty or zero, but fullAddress must be assigned before it is read.
 */
package com.solnonia.vtlib.model.impl

import com.solnonia.hos.model.IFields
import java.io.Serializable

class JobSite : Model(), IFields, Serializable {

    /** Custom name/value fields, stored in the job site field table. */
    private val fields: MutableMap<String, String> = HashMap()

    override fun getFields(): MutableMap<String, String> = fields
    
    
    lateinit var fullAddress: String
    var latitude = 0.0
    var longitude = 0.0
    var city = ""
    var country = ""
    var postalCode = ""
    var state = ""
    var street = ""
    var name = ""
    var note = ""
}
