package com.pt.sdk;

import android.content.Context;

/**
 * Stand-in for the PacificTrack SDK's Sdk singleton: holds the application context, the API key
 * and the app's logger. The firmware and telemetry web service is reached only at the address set
 * with setWsUrl (or the system property pt.ws.url); without one, those calls report an error.
 */
public final class Sdk {

    /** Receives the SDK's log lines. */
    public interface Logger {
        void log(String tag, String message);
    }

    private static final Sdk INSTANCE = new Sdk();

    private Context context;
    private String apiKey;
    private Logger logger;
    private String wsUrl = System.getProperty("pt.ws.url");

    private Sdk() {
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
    }

    public String getWsUrl() {
        return wsUrl;
    }
}
