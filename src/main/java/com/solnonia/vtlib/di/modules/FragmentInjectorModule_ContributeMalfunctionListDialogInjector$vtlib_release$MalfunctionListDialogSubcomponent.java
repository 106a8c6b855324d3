/*
 * Dagger Android subcomponent for MalfunctionListDialog; the nested Factory turns an instance into
 * the injector that supplies its injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent
        extends AndroidInjector<MalfunctionListDialog> {
    interface Factory extends AndroidInjector.Factory<MalfunctionListDialog> {}
}
