/*
 * Account model carrying a name and primary, background and foreground status flags.
 */
package com.solnonia.vtlib.model

import com.solnonia.hos.model.IModel

interface IVtAccount : IModel {
    val accountName: String
    fun setPrimary(primary: Boolean)
    var isBackgroundAccount: Boolean
    val isForegroundAccount: Boolean
    /**
     * Takes no argument, unlike setPrimary. The foreground flag can only be read or set through
     * this call.
     */
    fun setForegroundAccount()
}
