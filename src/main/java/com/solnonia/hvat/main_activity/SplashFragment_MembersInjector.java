/*
 * Dagger members-injection helpers that assign a NotificationManager and a
 * ViewModelProvider.Factory to a SplashFragment's fields; each static method overwrites one field
 * with the value it is given.
 */
package com.solnonia.hvat.main_activity;

import android.app.NotificationManager;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public abstract class SplashFragment_MembersInjector implements MembersInjector {
    public static void injectNotificationManager(SplashFragment instance, NotificationManager notificationManager) {
        instance.notificationManager = notificationManager;
    }

    public static void injectViewModelFactory(SplashFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
