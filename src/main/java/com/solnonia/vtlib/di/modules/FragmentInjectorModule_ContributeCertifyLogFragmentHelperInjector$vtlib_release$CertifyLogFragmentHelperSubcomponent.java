package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for CertifyLogFragmentHelper; its Factory creates one per helper instance.
 */
public interface FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent
        extends AndroidInjector {
    interface Factory extends AndroidInjector.Factory {}
}
