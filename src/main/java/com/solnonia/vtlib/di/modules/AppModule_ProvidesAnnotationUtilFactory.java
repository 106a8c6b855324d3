/*
 * Routes to AppModule.providesAnnotationUtil through a single static method. The class is abstract
 * and stores no providers, so callers pass Context, AccountPropertyUtil and VtDevicePreferences
 * values directly and get the non-null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AppModule_ProvidesAnnotationUtilFactory implements Factory<AnnotationUtil> {
  public static AnnotationUtil providesAnnotationUtil(Context context,
      AccountPropertyUtil accountPropertyUtil, VtDevicePreferences vtDevicePreferences) {
    // A null result from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAnnotationUtil(context, accountPropertyUtil, vtDevicePreferences));
  }
}
