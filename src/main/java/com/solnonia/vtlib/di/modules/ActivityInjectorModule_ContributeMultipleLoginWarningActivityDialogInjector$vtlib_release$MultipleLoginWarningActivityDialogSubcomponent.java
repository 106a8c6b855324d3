/*
 * Dagger Android subcomponent contract that injects a MultipleLoginWarningActivityDialog; its
 * nested Factory produces the injector from the dialog instance that needs its dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.MultipleLoginWarningActivityDialog;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeMultipleLoginWarningActivityDialogInjector$vtlib_release$MultipleLoginWarningActivityDialogSubcomponent extends AndroidInjector<MultipleLoginWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<MultipleLoginWarningActivityDialog> {}
}
