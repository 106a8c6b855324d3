/*
 * Holds the two static building methods for the duty status change dialog. One makes a new
 * DutyStatusChangeModel. The other builds a DutyStatusChangePresenter around a view, a model, an
 * event factory and the application component.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangePresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import javax.inject.Provider;

/**
 * Provides the presenter and model of the duty status change dialog.
 */
public abstract class DutyStatusChangeDialogModule {

    static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(DutyStatusChangeContract.View view,
                                                                                Provider<DutyStatusChangeModel> model,
                                                                                Provider<EventFactory> eventFactory,
                                                                                ApplicationComponent applicationComponent) {
        // The model and event factory arrive as providers and are resolved here, so each presenter
        // gets whatever those providers yield at the moment it is built.
        return new DutyStatusChangePresenter(view, model.get(), eventFactory.get(),applicationComponent);
    }

    /**
     * Each call returns a new model instance, because this method keeps no reference of its own.
     */
    static DutyStatusChangeModel providerDutyStatusChangeModule() {
        return new DutyStatusChangeModel();
    }
}
