/*
 * Lets Dagger Android inject UsaDataTransferDialog, with the nested Factory creating the injector
 * that populates an instance's members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent
        extends AndroidInjector<UsaDataTransferDialog> {
    interface Factory extends AndroidInjector.Factory<UsaDataTransferDialog> {}
}
