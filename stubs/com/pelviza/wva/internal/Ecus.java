package com.pelviza.wva.internal;

/**
 * Stand-in for the Digi WVA SDK's Ecus (vehicle/ecus/ web service). Callers only reach its HTTP
 * client to list the ECUs.
 */
public class Ecus {

    public final HttpClient httpClient;

    public Ecus(HttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
