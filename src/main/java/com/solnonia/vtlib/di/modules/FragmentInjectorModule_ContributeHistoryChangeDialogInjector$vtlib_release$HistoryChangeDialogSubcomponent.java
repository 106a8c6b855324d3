/*
 * Declares the Dagger Android injector for HistoryChangeDialog; the nested Factory creates it per
 * instance so injected members receive their bindings.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent
        extends AndroidInjector<HistoryChangeDialog> {
    interface Factory extends AndroidInjector.Factory<HistoryChangeDialog> {}
}
