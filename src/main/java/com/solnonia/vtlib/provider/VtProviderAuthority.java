package com.solnonia.vtlib.provider;

/**
 * Constants only.
 */
public class VtProviderAuthority {

    /**
     * The authority for the content provider
     */
    public static final String CONTENT_AUTHORITY = "com.solnonia.evvivan.provider.v1";

}
