package com.google.firebase.perf.session;

/**
 * Stand-in for Firebase Performance Monitoring's SessionManager singleton (com.google.firebase:firebase-perf),
 * which the registry does not serve. It holds no settings and measures nothing.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }
}
