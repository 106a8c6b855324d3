/*
 * A Dagger Factory for DriverStatusCore, whose dependencies include a DriverStatusSender, an
 * EventFactory and both the VbusEvents and VehicleEvents holders. It stores eleven providers and
 * resolves each one on every get() call, in field order. It forwards the values unchanged to
 * VtServiceModule.providesDriverStatusCore, which passes them to the constructor in the same
 * order. The result is checked for null before it is returned, and create() and the static
 * providesDriverStatusCore are the other two entry points.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesDriverStatusCoreFactory implements Factory<DriverStatusCore> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the AccountPropertyUtil that the module receives as acctPropUtil.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * Supplies the UserSession passed on as the account argument.
   */
  private final Provider<UserSession> backgroundSessionProvider;

  /**
   * The whole VbusEvents holder is passed on, and the core receives it intact rather than as
   * single streams split off in VtServiceModule.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<Handler> workerHandlerProvider;

  public VtServiceModule_ProvidesDriverStatusCoreFactory(
      Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<VehicleEvents> vehicleEventsProvider,
      Provider<Handler> workerHandlerProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.workerHandlerProvider = workerHandlerProvider;
  }

  @Override
  public DriverStatusCore get() {
    // Each provider is queried once per call and nothing is cached, so repeated get() calls run
    // the module method again and construct a new DriverStatusCore.
    return providesDriverStatusCore(
        contextProvider.get(),
        accountPropertyUtilProvider.get(),
        activityInitializerFactoryProvider.get(),
        devicePrefsProvider.get(),
        driverStatusSenderProvider.get(),
        eventFactoryProvider.get(),
        sharedPrefsProvider.get(),
        backgroundSessionProvider.get(),
        vbusEventsProvider.get(),
        vehicleEventsProvider.get(),
        workerHandlerProvider.get());
  }

  /**
   * Equivalent to the constructor, taking the same eleven providers in the same order.
   */
  public static VtServiceModule_ProvidesDriverStatusCoreFactory create(
      Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<UserSession> backgroundSessionProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<VehicleEvents> vehicleEventsProvider,
      Provider<Handler> workerHandlerProvider) {
    return new VtServiceModule_ProvidesDriverStatusCoreFactory(
        contextProvider,
        accountPropertyUtilProvider,
        activityInitializerFactoryProvider,
        devicePrefsProvider,
        driverStatusSenderProvider,
        eventFactoryProvider,
        sharedPrefsProvider,
        backgroundSessionProvider,
        vbusEventsProvider,
        vehicleEventsProvider,
        workerHandlerProvider);
  }

  public static DriverStatusCore providesDriverStatusCore(
      Context appContext,
      AccountPropertyUtil acctPropUtil,
      ActivityInitializerFactory activityInitializerFactory,
      VtDevicePreferences devicePrefs,
      DriverStatusSender driverStatusSender,
      EventFactory eventFactory,
      SharedPreferences sharedPrefs,
      UserSession account,
      VbusEvents vbusEvents,
      VehicleEvents vehicleEvents,
      Handler workerHandler) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException,
    // so callers of get() and of this method never receive null.
    return Preconditions.checkNotNullFromProvides(
        VtServiceModule.providesDriverStatusCore(
            appContext,
            acctPropUtil,
            activityInitializerFactory,
            devicePrefs,
            driverStatusSender,
            eventFactory,
            sharedPrefs,
            account,
            vbusEvents,
            vehicleEvents,
            workerHandler));
  }
}
