package com.solnonia.vtlib.di.components;

/**
 * Declares no members, so nothing can be obtained through this type.
 */
public interface ApplicationComponent {
}
