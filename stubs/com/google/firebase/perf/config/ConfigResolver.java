package com.google.firebase.perf.config;

/**
 * Stand-in for Firebase Performance Monitoring's ConfigResolver singleton (com.google.firebase:firebase-perf),
 * which the registry does not serve. It holds no settings and measures nothing.
 */
public class ConfigResolver {
    private static final ConfigResolver INSTANCE = new ConfigResolver();

    public static ConfigResolver getInstance() {
        return INSTANCE;
    }
}
