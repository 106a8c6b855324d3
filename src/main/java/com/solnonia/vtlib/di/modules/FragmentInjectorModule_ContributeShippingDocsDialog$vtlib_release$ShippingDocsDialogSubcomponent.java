/*
 * Dagger Android injector for ShippingDocsDialog; its nested Factory creates the injector that
 * populates a given instance's members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent
        extends AndroidInjector<ShippingDocsDialog> {
    interface Factory extends AndroidInjector.Factory<ShippingDocsDialog> {}
}
