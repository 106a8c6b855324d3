/*
 * Assigns a presenter to a ZoneCycleSelectorDialog through one static setter that narrows the
 * contract type to the concrete presenter class.
 */
package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

import dagger.MembersInjector;

public abstract class ZoneCycleSelectorDialog_MembersInjector implements MembersInjector<ZoneCycleSelectorDialog> {
  public static void injectZoneCycleSelectorPresenter(ZoneCycleSelectorDialog instance,
      ZoneCycleSelectorContract.Presenter zoneCycleSelectorPresenter) {
    // This cast throws ClassCastException for any other Presenter implementation, while null
    // passes the cast and is stored.
    instance.zoneCycleSelectorPresenter = (ZoneCycleSelectorPresenter) zoneCycleSelectorPresenter;
  }
}
