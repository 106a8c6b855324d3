/*
 * Dagger members-injection helpers that give a VtApplication its WorkManager WorkerFactory, the
 * DispatchingAndroidInjector used for Android components, and the device preferences. Each static
 * method assigns one field exactly as given, with no checks.
 */
package com.solnonia.vtlib.app;

import androidx.work.WorkerFactory;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

public abstract class VtApplication_MembersInjector implements MembersInjector {
    public static void injectWorkerFactory(VtApplication instance, WorkerFactory workerFactory) {
        instance.workerFactory = workerFactory;
    }

    public static void injectInjector(VtApplication instance, DispatchingAndroidInjector injector) {
        instance.injector = injector;
    }

    public static void injectDevicePrefs(VtApplication instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }
}
