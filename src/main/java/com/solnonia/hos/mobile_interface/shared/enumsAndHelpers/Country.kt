/*
 * Three countries as enum constants, with ordinals in declaration order.
 */
package com.solnonia.hos.mobile_interface.shared.enumsAndHelpers

enum class Country {
    USA,
    Canada,
    Mexico;

}
