/*
 * Supplies an AdditionalHoursPresenter for the Dagger graph of the additional-hours input dialog.
 * The factory holds one Provider for each of the seven dependencies. get() reads a value from each
 * provider and passes them to the static providerAdditionalHoursDialogPresenter. That method
 * delegates to CanAdditionalHoursDialogModule and rejects a null result. Nothing is cached here,
 * so each get() builds a new presenter. Whether the inputs are shared between presenters depends
 * only on how the supplied providers are scoped.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory implements Factory<AdditionalHoursPresenter> {
    private final Provider<Context> appContextProvider;
    private final Provider<ApplicationState> applicationStateProvider;
    private final Provider<CoroutineScope> applicationScopeProvider;
    private final Provider<EldEventActions> eldEventActionsProvider;
    private final Provider<EventFactory> eventFactoryProvider;
    private final Provider<CanAdlHoursInputDialog> viewProvider;
    private final Provider<VbusEvents> vbusEventsProvider;

    /**
     * Takes the providers in the same order as the module method's parameters (view first,
     * coroutine scope last), and create() keeps that order too; fields are declared in a different
     * order, so match by name, not position, when adding a dependency.
     */
    public CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(Provider<CanAdlHoursInputDialog> viewProvider, Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
        this.viewProvider = viewProvider;
        this.applicationStateProvider = applicationStateProvider;
        this.appContextProvider = appContextProvider;
        this.eldEventActionsProvider = eldEventActionsProvider;
        this.eventFactoryProvider = eventFactoryProvider;
        this.vbusEventsProvider = vbusEventsProvider;
        this.applicationScopeProvider = applicationScopeProvider;
    }

    @Override // javax.inject.Provider
    public AdditionalHoursPresenter get() {
        // Every provider is queried on each call in argument order, so an unscoped provider such
        // as the view or event factory yields a fresh instance per presenter.
        return providerAdditionalHoursDialogPresenter(this.viewProvider.get(), this.applicationStateProvider.get(), this.appContextProvider.get(), this.eldEventActionsProvider.get(), this.eventFactoryProvider.get(), this.vbusEventsProvider.get(), this.applicationScopeProvider.get());
    }

    /**
     * Static alternative to the constructor with the identical parameter order, letting callers
     * obtain the factory without naming the constructor.
     */
    public static CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory create(Provider<CanAdlHoursInputDialog> viewProvider, Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider, Provider<EldEventActions> eldEventActionsProvider, Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
        return new CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(viewProvider, applicationStateProvider, appContextProvider, eldEventActionsProvider, eventFactoryProvider, vbusEventsProvider, applicationScopeProvider);
    }

    /**
     * Usable directly when the caller already holds the seven values; it skips the providers
     * entirely but still applies the same null check.
     */
    public static AdditionalHoursPresenter providerAdditionalHoursDialogPresenter(CanAdlHoursInputDialog view, ApplicationState applicationState, Context appContext, EldEventActions eldEventActions, EventFactory eventFactory, VbusEvents vbusEvents, CoroutineScope applicationScope) {
        // checkNotNullFromProvides throws if the module method returns null, so a missing
        // presenter fails here at injection time rather than later inside the dialog.
        return Preconditions.checkNotNullFromProvides(CanAdditionalHoursDialogModule.providerAdditionalHoursDialogPresenter(view, applicationState, appContext, eldEventActions, eventFactory, vbusEvents, applicationScope));
    }
}
