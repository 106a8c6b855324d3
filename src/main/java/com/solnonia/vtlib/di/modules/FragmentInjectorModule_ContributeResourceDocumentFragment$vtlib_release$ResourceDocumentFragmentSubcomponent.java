package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.resource_document.ResourceDocumentFragment;
import dagger.android.AndroidInjector;

/**
 * Injector for ResourceDocumentFragment, which has no injected members; its Factory creates one per fragment.
 */
public interface FragmentInjectorModule_ContributeResourceDocumentFragment$vtlib_release$ResourceDocumentFragmentSubcomponent
        extends AndroidInjector<ResourceDocumentFragment> {
    interface Factory extends AndroidInjector.Factory<ResourceDocumentFragment> {}
}
