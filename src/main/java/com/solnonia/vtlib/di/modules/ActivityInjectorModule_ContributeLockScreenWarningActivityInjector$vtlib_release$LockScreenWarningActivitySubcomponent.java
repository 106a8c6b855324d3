/*
 * Dagger Android subcomponent contract that injects a LockScreenWarningActivity; the nested
 * Factory creates that injector from the activity instance itself.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent extends AndroidInjector<LockScreenWarningActivity> {
    interface Factory extends AndroidInjector.Factory<LockScreenWarningActivity> {}
}
