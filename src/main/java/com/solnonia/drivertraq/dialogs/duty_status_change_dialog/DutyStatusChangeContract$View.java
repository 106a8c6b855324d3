package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface DutyStatusChangeContract$View
{
}
