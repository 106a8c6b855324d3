/*
 * Sets the view-model factory of an already constructed CanEmailTransferDialog by writing its
 * field directly, so the value is never present while the dialog's constructor runs.
 */
package com.solnonia.datatransfer.transfer;

import androidx.lifecycle.ViewModelProvider;


import dagger.MembersInjector;

public abstract class CanEmailTransferDialog_MembersInjector implements MembersInjector<CanEmailTransferDialog> {

  public static void injectViewModelFactory(CanEmailTransferDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
