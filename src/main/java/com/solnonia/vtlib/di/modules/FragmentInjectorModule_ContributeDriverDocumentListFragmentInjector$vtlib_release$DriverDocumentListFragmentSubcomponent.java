/*
 * Declares how DriverDocumentListFragment is injected by Dagger Android; the nested Factory turns
 * a given instance into an injector that fills its dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent
        extends AndroidInjector<DriverDocumentListFragment> {
    interface Factory extends AndroidInjector.Factory<DriverDocumentListFragment> {}
}
