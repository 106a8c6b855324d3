/*
 * Bound service that creates a SolnoNiaAuthenticator when bound and returns that authenticator's
 * binder.
 */
package com.solnonia.vtlib.authentication.authenticator

import android.app.Service
import android.content.Intent
import android.os.IBinder

class SolnoNiaAuthenticatorService : Service() {
    override fun onBind(intent: Intent): IBinder? = SolnoNiaAuthenticator(this).iBinder
}
