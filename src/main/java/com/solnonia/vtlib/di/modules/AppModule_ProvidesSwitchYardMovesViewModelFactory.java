/*
 * Builds one of two view models as a Dagger Provider, and which constructor ran fixes classId.
 * With 0 it makes a SwitchYardMovesViewModel; with 1 it makes an EventMissingLocationViewModel.
 * Both branches share five slots named for the classId 0 inputs. The second constructor takes them
 * in a different order, and its branch reads each slot as another type. Every get() call builds a
 * new view model from fresh provider calls.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesSwitchYardMovesViewModelFactory implements Provider {
   // Two factories share this class; classId selects which view model get() builds.
   public final int classId;
   /**
    * The component is read from the InstanceFactory, so every view model gets the
    * one object fixed when the factory was built.
    */
   public final InstanceFactory applicationComponentProvider;
   /**
    * In classId 1 the slots hold other types: this one supplies Context, applicationScopeProvider
    * supplies ApplicationState, eventFactoryProvider supplies CoroutineScope and
    * vbusEventsProvider supplies EldEventActions.
    */
   public final Provider applicationStateProvider;
   public final Provider applicationScopeProvider;
   public final Provider eventFactoryProvider;
   public final Provider vbusEventsProvider;

   public AppModule_ProvidesSwitchYardMovesViewModelFactory(InstanceFactory applicationComponentProvider, Provider applicationStateProvider, Provider applicationScopeProvider, Provider eventFactoryProvider, Provider vbusEventsProvider) {
      this.classId = 0;
      this.applicationComponentProvider = applicationComponentProvider;
      this.applicationStateProvider = applicationStateProvider;
      this.applicationScopeProvider = applicationScopeProvider;
      this.eventFactoryProvider = eventFactoryProvider;
      this.vbusEventsProvider = vbusEventsProvider;
   }

   /**
    * Sets classId 1. Its parameters come in a different order from the first constructor's, and an
    * AppModule_ProvidesEldEventActionsFactory lands in the vbusEventsProvider slot.
    */
   public AppModule_ProvidesSwitchYardMovesViewModelFactory(Provider applicationStateProvider, InstanceFactory applicationComponentProvider, AppModule_ProvidesEldEventActionsFactory vbusEventsProvider, Provider applicationScopeProvider, Provider eventFactoryProvider) {
      this.classId = 1;
      this.applicationStateProvider = applicationStateProvider;
      this.applicationComponentProvider = applicationComponentProvider;
      this.vbusEventsProvider = vbusEventsProvider;
      this.applicationScopeProvider = applicationScopeProvider;
      this.eventFactoryProvider = eventFactoryProvider;
   }

   @Override
   public final Object get() {
      // Any classId other than 0 takes the default branch; the two constructors only ever set 0 or
      // 1.
      switch (this.classId) {
         case 0: {
            ApplicationComponent applicationComponent = (ApplicationComponent)this.applicationComponentProvider.get();
            ApplicationState applicationState = (ApplicationState)this.applicationStateProvider.get();
            CoroutineScope applicationScope = (CoroutineScope)this.applicationScopeProvider.get();
            EventFactory eventFactory = (EventFactory)this.eventFactoryProvider.get();
            VbusEvents vbusEvents = (VbusEvents)this.vbusEventsProvider.get();
            // Only the vbus-changed stream of VbusEvents is passed on, read at this call.
            return new SwitchYardMovesViewModel(applicationComponent, applicationState, applicationScope, eventFactory, vbusEvents.getVbusChangedEvents());
         }
         default: {
            Context context = (Context)this.applicationStateProvider.get();
            ApplicationComponent applicationComponent = (ApplicationComponent)this.applicationComponentProvider.get();
            EldEventActions eldEventActions = (EldEventActions)this.vbusEventsProvider.get();
            ApplicationState applicationState = (ApplicationState)this.applicationScopeProvider.get();
            CoroutineScope applicationScope = (CoroutineScope)this.eventFactoryProvider.get();
            // The view model gets the foreground session as it stands at this get() call, not the
            // ApplicationState itself.
            return new EventMissingLocationViewModel(context, applicationComponent, eldEventActions, applicationState.getForegroundSession(), applicationScope);
         }
      }
   }

    /**
     * The component's entry for this class's own binding; the providers go into the slots
     * in the order that binding reads them.
     */
    public static AppModule_ProvidesSwitchYardMovesViewModelFactory create(Provider applicationComponentProvider, Provider applicationStateProvider, Provider applicationScopeProvider, Provider eventFactoryProvider, Provider vbusEventsProvider) {
        // The component provider is cast to InstanceFactory, so any other Provider type fails with
        // ClassCastException before construction. This path always yields classId 0.
        return new AppModule_ProvidesSwitchYardMovesViewModelFactory((InstanceFactory) applicationComponentProvider, applicationStateProvider, applicationScopeProvider, eventFactoryProvider, vbusEventsProvider);
    }
}
