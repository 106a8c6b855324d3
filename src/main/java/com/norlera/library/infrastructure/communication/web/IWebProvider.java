package com.norlera.library.infrastructure.communication.web;

/**
 * Provides interface to interaction with web providers
 */
public interface IWebProvider {
    byte[] downloadUpdateFile(String url);
}
