/*
 * Injector interface for SwitchEquipmentDialog under Dagger Android; the nested Factory builds the
 * typed injector that fills its dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent
        extends AndroidInjector<SwitchEquipmentDialog> {
    interface Factory extends AndroidInjector.Factory<SwitchEquipmentDialog> {}
}
