/*
 * Subcomponent contract for injecting CanEmailTransferDialog members; Dagger Android calls its
 * Factory with the instance, then injects the instance with the returned injector.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent
        extends AndroidInjector<CanEmailTransferDialog> {
    interface Factory extends AndroidInjector.Factory<CanEmailTransferDialog> {}
}
