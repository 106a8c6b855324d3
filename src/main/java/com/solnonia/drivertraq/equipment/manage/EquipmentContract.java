/*
 * Nests View and Presenter interfaces, neither of which declares any methods.
 */
package com.solnonia.drivertraq.equipment.manage;

public interface EquipmentContract
{
    interface View
    {
    }

    interface Presenter
    {
    }
}
