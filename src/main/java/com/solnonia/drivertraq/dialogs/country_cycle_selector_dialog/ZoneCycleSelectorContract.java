package com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog;

/**
 * The type the Dagger module and component hand the zone/cycle selector presenter around as.
 */
public interface ZoneCycleSelectorContract
{
    interface Presenter
    {
    }
}
