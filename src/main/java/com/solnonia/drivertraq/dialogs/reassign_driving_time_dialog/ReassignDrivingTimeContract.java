package com.solnonia.drivertraq.dialogs.reassign_driving_time_dialog;

/**
 * The types the Dagger module and component hand the reassign-driving-time dialog and its
 * presenter around as.
 */
public interface ReassignDrivingTimeContract
{
    interface View
    {
    }

    interface Presenter
    {
    }
}
