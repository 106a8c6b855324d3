package com.google.firebase.perf.config;

/**
 * Stand-in for Firebase Performance Monitoring's RemoteConfigManager singleton (com.google.firebase:firebase-perf),
 * which the registry does not serve. It holds no settings and measures nothing.
 */
public class RemoteConfigManager {
    private static final RemoteConfigManager INSTANCE = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return INSTANCE;
    }
}
