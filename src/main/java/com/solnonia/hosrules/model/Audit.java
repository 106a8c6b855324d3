package com.solnonia.hosrules.model;

/**
 * Base for audit event types; DataTransferMonitoring uses first code 9.
 */
public abstract class Audit extends REventType {
    public Audit(int i, int i2, String str) {
        super(i, i2, str);
    }
}
