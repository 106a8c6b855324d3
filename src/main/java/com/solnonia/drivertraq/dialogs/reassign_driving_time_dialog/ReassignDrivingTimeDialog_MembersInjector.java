/*
 * Sets a ReassignDrivingTimeDialog's presenter through one static setter that downcasts the
 * contract type to the concrete presenter class.
 */
package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog;

import dagger.MembersInjector;

public abstract class ReassignDrivingTimeDialog_MembersInjector implements MembersInjector<ReassignDrivingTimeDialog> {
  public static void injectReassignDrivingTimePresenter(ReassignDrivingTimeDialog instance,
      ReassignDrivingTimeContract.Presenter reassignDrivingTimePresenter) {
    // Any Presenter that is not a ReassignDrivingTimePresenter makes this cast throw
    // ClassCastException, while null is stored as is.
    instance.reassignDrivingTimePresenter = (ReassignDrivingTimePresenter) reassignDrivingTimePresenter;
  }
}
