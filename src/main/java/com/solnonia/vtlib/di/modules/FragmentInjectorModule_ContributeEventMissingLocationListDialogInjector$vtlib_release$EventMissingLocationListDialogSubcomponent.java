/*
 * Subcomponent contract that lets Dagger Android inject EventMissingLocationListDialog; the nested
 * Factory receives the instance and returns the injector typed to this class.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent
        extends AndroidInjector<EventMissingLocationListDialog> {
    interface Factory extends AndroidInjector.Factory<EventMissingLocationListDialog> {}
}
