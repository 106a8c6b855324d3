/*
 * Holds one static setter that stores an AdditionalHoursPresenter in a CanAdlHoursInputDialog's
 * field, with no checks and no other state.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog;

import dagger.MembersInjector;

public abstract class CanAdlHoursInputDialog_MembersInjector implements MembersInjector<CanAdlHoursInputDialog> {
  public static void injectAdditionalHoursPresenter(CanAdlHoursInputDialog instance,
      AdditionalHoursPresenter additionalHoursPresenter) {
    instance.additionalHoursPresenter = additionalHoursPresenter;
  }
}
