/*
 * Fuel kinds, each with a display label; labels match the constant names except SpecialDiesel, E85
 * and M85, which read "Special Diesel", "E-85" and "M-85".
 */
package com.solnonia.vtlib.model.impl

enum class FuelType(val label:String) {
    Gasoline("Gasoline"),
    SpecialDiesel("Special Diesel"),
    Gasohol("Gasohol"),
    Propane("Propane"),
    LNG("LNG"),
    CNG("CNG"),
    Ethanol("Ethanol"),
    Methanol("Methanol"),
    E85("E-85"),
    M85("M-85"),
    A55("A55"),
    Biodiesel("Biodiesel"),
    Electricity("Electricity"),
    Hydrogen("Hydrogen"),
    Hythane("Hythane")
}
