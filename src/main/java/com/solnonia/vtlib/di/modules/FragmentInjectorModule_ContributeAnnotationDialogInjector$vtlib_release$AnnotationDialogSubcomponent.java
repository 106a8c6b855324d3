/*
 * Sets up member injection for AnnotationDialog through Dagger Android, with a nested Factory that
 * builds the injector from the instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent
        extends AndroidInjector<AnnotationDialog> {
    interface Factory extends AndroidInjector.Factory<AnnotationDialog> {}
}
