/*
 * Hands out one of sixteen values chosen by classId: SDK singletons via getInstance(), the
 * FtpUtils object, activity subcomponent factories, dispatcher and scheduler providers, a blank
 * DutyStatusChangeModel, a parser, an interceptor, or a started HandlerThread. Apart from FtpUtils
 * and the getInstance() cases, each get() builds a new object. InstanceHolder keeps shared
 * factories for ids 0 and 8 to 15, and create() returns the one for 0.
 */
package com.solnonia.vtlib.di.modules

import android.os.HandlerThread

import dagger.internal.Preconditions

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.config.ConfigResolver
import com.google.firebase.perf.config.RemoteConfigManager
import com.google.firebase.perf.session.SessionManager
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.OdometerSource
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.di.components.DaggerApplicationComponent.VtAppCompatActivitySubcomponentFactory
import com.solnonia.vtlib.rxjava.DefaultSchedulerProvider
import com.solnonia.vtlib.util.FtpUtils

import dagger.internal.Provider

import com.solnonia.vtlib.okhttp.LogInterceptor

class AppModule_ProvidesFtpUtilsFactory(@JvmField val classId: Int) : Provider<Any> {

  // The first argument is ignored.
  constructor(unused: Any?, classId: Int) : this(classId)

  override fun `get`(): Any =
    when (classId) {
        // FtpUtils is used as an object expression, so every call returns that same instance.
        0 -> FtpUtils
        // checkNotNullFromProvides throws a NullPointerException if getInstance() returns null,
        // and also() passes the instance through unchanged. Cases 2 and 3 follow the same pattern.
        1 -> ConfigResolver.getInstance().also { Preconditions.checkNotNullFromProvides(it) }
        2 -> RemoteConfigManager.getInstance().also { Preconditions.checkNotNullFromProvides(it) }
        3 -> SessionManager.getInstance().also { Preconditions.checkNotNullFromProvides(it) }
        // Ids 4 to 7 map to subcomponent arguments 2, 1, 3 and 0, which are not in order. Changing
        // one case means checking both numbers.
        4 ->
                VtAppCompatActivitySubcomponentFactory(2)
        5 -> {
                VtAppCompatActivitySubcomponentFactory(1)
        }
        6 -> {
                VtAppCompatActivitySubcomponentFactory(3)
        }
        7 -> {
                VtAppCompatActivitySubcomponentFactory(0)
        }
        8 -> DefaultCoroutineDispatcherProvider()
        9 -> DefaultSchedulerProvider()
        10 -> FirebaseCrashlytics.getInstance()
        11 -> {
                // Captured before the model is built, so its timestamp is the moment get() ran.
                val timestamp = RDateTime.now()
                DutyStatusChangeModel().apply {
                    eventType = null
                    location = ""
                    note = ""
                    // Numeric readings start as NaN, so any comparison against them is false until
                    // real values are set.
                    odometerKm = Double.NaN
                    odometerSource = OdometerSource.ECU
                    latitude = Double.NaN
                    longitude = Double.NaN
                    distLastGpsFixKm = Double.NaN
                    gpsSource = GpsSource.EITHER_DEVICE
                    previousEventType = null
                    // The this. prefix is needed because the local val shadows the property.
                    // Without it, the line would try to reassign the val and would not compile.
                    this.timestamp = timestamp
                    isStartBreak = false
                    selectedBreakId = -1L
                    breakNote = ""
                    shouldSetAlarm = false
                    note2 = emptyList()
                }
        }
        12 -> LogInterceptor()
        13 -> SolnoNiaExceptionParser()
        // Started before being returned, so its Looper is ready for a Handler. Each get() starts
        // another thread, and case 15 or any other id starts one named VtServiceThread instead.
        14 ->
                HandlerThread("VbusServiceThread", 10).apply { start() }
        else ->
                HandlerThread("VtServiceThread", 10).apply { start() }
    }

  companion object {
    /** The FtpUtils binding (classId 0), as the component asks for it. */
    @JvmStatic
    fun create(): AppModule_ProvidesFtpUtilsFactory = InstanceHolder.INSTANCE
  }

  // Shared factory instances for the parameterless cases.
  abstract class InstanceHolder {

    companion object {
      /**
       * Suffixes do not follow classIds: INSTANCE_1 to INSTANCE_3 hold 8 to 10, INSTANCE holds 0,
       * and INSTANCE_4 to INSTANCE_8 hold 11 to 15. Sharing a factory does not share its product
       * where get() builds a new object.
       */
      @JvmField val INSTANCE_1 = AppModule_ProvidesFtpUtilsFactory(8)
      @JvmField val INSTANCE_2 = AppModule_ProvidesFtpUtilsFactory(9)
      @JvmField val INSTANCE_3 = AppModule_ProvidesFtpUtilsFactory(10)
      @JvmField val INSTANCE = AppModule_ProvidesFtpUtilsFactory(0)
      @JvmField val INSTANCE_4 = AppModule_ProvidesFtpUtilsFactory(11)
      @JvmField val INSTANCE_5 = AppModule_ProvidesFtpUtilsFactory(12)
      @JvmField val INSTANCE_6 = AppModule_ProvidesFtpUtilsFactory(13)
      @JvmField val INSTANCE_7 = AppModule_ProvidesFtpUtilsFactory(14)
      @JvmField val INSTANCE_8 = AppModule_ProvidesFtpUtilsFactory(15)
    }
  }
}
