/*
 * Declares a dagger.android injector for AddOrEditDocumentFragment. Its nested Factory creates an
 * injector for a given fragment instance, and that injector's inject call fills the fragment's
 * dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent extends AndroidInjector<AddOrEditDocumentFragment> {

  interface Factory extends AndroidInjector.Factory<AddOrEditDocumentFragment> {
  }
}
