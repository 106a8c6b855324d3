/*
 * Dagger Android subcomponent contract that injects a PersonalConveyanceWarningActivityDialog; the
 * nested Factory builds an injector from the given dialog instance, which is then used to fill
 * that dialog's fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent extends AndroidInjector<PersonalConveyanceWarningActivityDialog> {
    interface Factory extends AndroidInjector.Factory<PersonalConveyanceWarningActivityDialog> {}
}
