/*
 * Empty marker event with no fields, compared by identity.
 */
package com.solnonia.vtlib.events.stream;

public final class MalfunctionEvent {
}
