package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance Monitoring's URL connection instrumentation
 * (com.google.firebase:firebase-perf), which the registry does not serve. The connection is
 * handed back unmeasured.
 */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
