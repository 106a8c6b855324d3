/*
 * Nests View and Presenter interfaces, neither of which declares any methods.
 */
package com.solnonia.drivertraq.equipment.addoredit;

public interface AddOrEditEquipmentContract
{
    interface View
    {
    }

    interface Presenter
    {
    }
}
