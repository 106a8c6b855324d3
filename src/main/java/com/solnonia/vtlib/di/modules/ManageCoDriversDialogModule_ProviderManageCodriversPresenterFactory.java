/*
 * Wraps ManageCoDriversDialogModule's presenter method as a Dagger Factory. It holds three
 * providers, and each get() resolves the vbus events and the application component. It passes the
 * event factory provider through unresolved, so the module itself calls get on it. The module's
 * result is returned only after a non-null check.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory implements Factory {
    private final Provider eventFactoryProvider;

    private final Provider vbusEventsProvider;

    private final Provider applicationComponentProvider;

    public ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory(Provider eventFactoryProvider, Provider vbusEventsProvider, Provider applicationComponentProvider){
        this.eventFactoryProvider = eventFactoryProvider;
        this.vbusEventsProvider = vbusEventsProvider;
        this.applicationComponentProvider = applicationComponentProvider;
    }

    /**
     * No caching: every call reaches the module, which constructs a fresh presenter, so callers
     * never share an instance.
     */
    @Override
    public ManageCoDriversPresenter get() {
        return providerManageCodriversPresenter(eventFactoryProvider,(VbusEvents) vbusEventsProvider.get(),(ApplicationComponent) applicationComponentProvider.get());
    }

    /**
     * Equivalent to the constructor; the arguments keep the order event factory, vbus events,
     * application component, which matches their use in get().
     */
    public static ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory create(Provider eventFactoryProvider,  Provider vbusEventsProvider,  Provider applicationComponentProvider){
        return new ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory( eventFactoryProvider, vbusEventsProvider, applicationComponentProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException instead of returning null, so a null
     * presenter from the module never reaches injection.
     */
    public static ManageCoDriversPresenter providerManageCodriversPresenter(Provider eventFactoryProvider, VbusEvents vbusEvents, ApplicationComponent applicationComponent){
        return Preconditions.checkNotNullFromProvides(ManageCoDriversDialogModule.providerManageCodriversPresenter(eventFactoryProvider,vbusEvents, applicationComponent));
    }
}
