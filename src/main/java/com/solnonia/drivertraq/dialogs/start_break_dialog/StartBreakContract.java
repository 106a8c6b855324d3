/*
 * Nests a single Presenter interface that declares no methods.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog;

public interface StartBreakContract
{
    interface Presenter
    {
    }
}
