package com.solnonia.vtlib.util.extensions

import android.content.Context
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication

/** The app-wide state, reached from any context of this process. */
val Context.applicationState: ApplicationState
    get() = VtApplication.getApplicationState(this)
