/*
 * Supplies one static setter that writes a ViewModelProvider.Factory into a
 * CanOffDutyDeferralDialog, overwriting any factory already stored there.
 */
package com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class CanOffDutyDeferralDialog_MembersInjector implements MembersInjector<CanOffDutyDeferralDialog> {
  public static void injectViewModelFactory(CanOffDutyDeferralDialog instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
