package com.solnonia.vtlib.model.impl

import java.io.Serializable

class JobSite : Model(), Serializable {
    
    
    /**
     * This is lateinit, so reading it before it is set throws
     * UninitializedPropertyAccessException.
     */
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
