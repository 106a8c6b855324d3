/*
 * Gives CertifyLogFragmentHelper its own Dagger Android injector type, created per instance by the
 * nested Factory and used to populate injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent
        extends AndroidInjector<CertifyLogFragmentHelper> {
    interface Factory extends AndroidInjector.Factory<CertifyLogFragmentHelper> {}
}
