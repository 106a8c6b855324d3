/*
 * Stores a DvirHistory presenter in a DvirHistoryFragment as the contract type, with no cast or
 * validation.
 */
package com.solnonia.drivertraq.dvir;

import dagger.MembersInjector;

public abstract class DvirHistoryFragment_MembersInjector implements MembersInjector<DvirHistoryFragment> {
  public static void injectDvirHistoryPresenter(DvirHistoryFragment instance,
      DvirHistoryContract.Presenter dvirHistoryPresenter) {
    instance.dvirHistoryPresenter = dvirHistoryPresenter;
  }
}
