package com.solnonia.vtlib.di.modules;

import dagger.android.AndroidInjector;

/**
 * Injector for one activity type. Its nested Factory builds the injector for each instance.
 */
public interface ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent extends AndroidInjector {
    /**
     * Creates the injector for the instance passed in.
     */
    interface Factory extends AndroidInjector.Factory {}
}
