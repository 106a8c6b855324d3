/*
 * Declares member injection for SplashFragment through Dagger Android, with a nested Factory
 * producing the injector per instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.main_activity.SplashFragment;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent
        extends AndroidInjector<SplashFragment> {
    interface Factory extends AndroidInjector.Factory<SplashFragment> {}
}
