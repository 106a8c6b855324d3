/*
 * Marker event with no state: any two instances are equal and share one hash code, and toString
 * reports fixed flag values that no field holds.
 */
package com.solnonia.vtlib.events.stream;

public final class FinishPcYmWarningDialogEvent {
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FinishPcYmWarningDialogEvent)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 39398;
    }

    public final String toString() {
        return "FinishPcYmWarningDialogEvent(finishYm=true, finishPc=false)";
    }
}
