/*
 * Dagger Android subcomponent contract for injecting a VtAppCompatActivity, created through its
 * nested Factory from the activity instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.util.VtAppCompatActivity;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent extends AndroidInjector<VtAppCompatActivity> {
    interface Factory extends AndroidInjector.Factory<VtAppCompatActivity> {}
}
