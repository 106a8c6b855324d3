/*
 * Tells Dagger how to build a ZoneCycleSelectorPresenter from eight graph objects. The presenter
 * is not given ApplicationState or VbusEvents themselves. It receives the foreground session read
 * from ApplicationState and the vbus-change stream taken from VbusEvents at the moment of
 * construction.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.ZoneCycleSelectorPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.Module;
import dagger.Provides;

import kotlinx.coroutines.CoroutineScope;

@Module
public abstract class ZoneCycleSelectorDialogModule {

    /**
     * The method is static in an abstract module, so Dagger calls it without an instance of the
     * module. It carries no scope annotation, so each request builds a new presenter.
     */
    @Provides
    static ZoneCycleSelectorPresenter providerZoneCycleSelectorPresenter(AccountPropertyUtil accountPropertyUtil,
                                                                                  ApplicationState applicationState,
                                                                                  CoroutineScope applicationScope,
                                                                                  DriverDailyUtil driverDailyUtil,
                                                                                  EventFactory eventFactory,
                                                                                  SyncHelper syncHelper,
                                                                                  VbusEvents vbusEvents,
                                                                                  VtDevicePreferences devicePrefs) {
        // Arguments follow the presenter's constructor order, not this method's order:
        // applicationScope comes second, and the foreground session and vbus-change stream come
        // before devicePrefs. getForegroundSession() is called once, at construction, so keep the
        // two lists matched by type when either one changes.
        return new ZoneCycleSelectorPresenter(accountPropertyUtil,
                                               applicationScope,
                                               driverDailyUtil,
                                               eventFactory,
                                               syncHelper,
                                               applicationState.getForegroundSession(),
                                               vbusEvents.getVbusChangedEvents(),
                                               devicePrefs);    }

}
