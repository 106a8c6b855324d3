/*
 * Models implementing this expose their fields as a non-null string map.
 */
package com.solnonia.hos.model;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IFields extends IModel {

   @NonNull
   Map<String, String> getFields();
}
