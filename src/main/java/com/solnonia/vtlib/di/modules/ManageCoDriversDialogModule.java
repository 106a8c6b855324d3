/*
 * Builds a new ManageCoDriversPresenter on each call from three inputs: the EventFactory taken
 * from its provider, the application component's scope, and the vbus data.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import javax.inject.Provider;

public abstract class ManageCoDriversDialogModule {
    static ManageCoDriversPresenter providerManageCodriversPresenter(
            Provider eventFactoryProvider, VbusEvents vbusEvents,
            ApplicationComponent applicationComponent) {
        // The vbus data is read once, here, so the presenter gets whatever the events stream held
        // at construction time.
        return new ManageCoDriversPresenter((EventFactory) eventFactoryProvider.get(), applicationComponent.getApplicationScope(),
                vbusEvents.getVbusDataEvents().getValue().getVbusData());
    }
}
