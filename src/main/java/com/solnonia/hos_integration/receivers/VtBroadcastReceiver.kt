/*
 * Handles incoming broadcasts off the main thread. It takes a pending result with goAsync and
 * fills its injected fields from the application's injector. It then launches work on the injected
 * application scope with the IO dispatcher, where the factory's handler for the intent runs. Any
 * exception is reported back through AbstractReceiver.sendFailure, and the pending result is
 * always finished last.
 */
package com.solnonia.hos_integration.receivers

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnonia.hos.mobile_interface.shared.enumsAndHelpers.ResultCode
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory
import com.solnonia.vtlib.util.extensions.TAG
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class VtBroadcastReceiver : BroadcastReceiver() {
    @Inject
    lateinit var dispatcherProvider: CoroutineDispatcherProvider
    @Inject
    lateinit var applicationScope: CoroutineScope
    @Inject
    lateinit var broadcastHandlerFactory: BroadcastHandlerFactory

    override fun onReceive(context: Context, intent: Intent) {
        // Keep the broadcast alive until the background work calls finish()
        val pendingResult = goAsync()

        val application = context.applicationContext as Application

        if (application is HasAndroidInjector) {
            val component = (application as VtApplication).injector
            // Injection has to run before the lateinit fields are read, since reading them
            // uninjected throws UninitializedPropertyAccessException.
            component.inject(this)
        } else {
            throw RuntimeException(application.javaClass.canonicalName + " does not implement " + HasAndroidInjector::class.java.canonicalName)
        }

        applicationScope.launch(dispatcherProvider.io) {
            try {
                Timber.tag(TAG).i("Broadcast received a new intent: " + intent.action + RDateTime.now().toString("hh:mm:ss"))
                val brHandler = broadcastHandlerFactory.createHandlerByAction(intent)
                // The factory may return null for an action it does not handle, and then nothing
                // runs.
                brHandler?.go()
            } catch (ex: Exception) {
                Timber.tag(TAG).e(ex, "Broadcast received errer: " + intent.action + " + " + ex.message + RDateTime.now().toString("hh:mm:ss"))
                // A missing REQUEST_CODE or counter extra is sent as -1, and a null action or
                // message is sent as an empty string.
                AbstractReceiver.sendFailure(context, intent.getIntExtra("REQUEST_CODE", -1), intent.action ?: "", ResultCode.HOS_UNKNOWN_ERROR, intent.getLongExtra("com.solnonia.intent.INTERNAL_COUNTER", -1), ex.message ?: "")
            } finally {
                Timber.tag(TAG).i("Broadcast Finished intent: " + intent.action + RDateTime.now().toString("hh:mm:ss"))
                // Called in finally so the broadcast is released whether the handler succeeded or
                // threw.
                pendingResult.finish()
            }
        }
    }
}
