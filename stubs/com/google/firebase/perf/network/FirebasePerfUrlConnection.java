package com.google.firebase.perf.network;

import java.io.IOException;

/**
 * Stand-in for Firebase Performance's FirebasePerfUrlConnection (the registry serves no
 * firebase-perf). Firebase wraps a URLConnection to time it; here nothing is measured and the
 * connection is handed back unchanged, so the caller's request runs as written.
 */
public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
