/*
 * Dagger Android subcomponent contract for injecting a UsbDataTransferActivity; its nested Factory
 * makes the injector from the activity instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent extends AndroidInjector<UsbDataTransferActivity> {
    interface Factory extends AndroidInjector.Factory<UsbDataTransferActivity> {}
}
