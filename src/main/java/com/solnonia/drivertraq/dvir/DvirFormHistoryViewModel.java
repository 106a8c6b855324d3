/*
 * Holds one DVIR form history entry as read-only fields, filled through the mutable Builder and
 * frozen by build().
 */
package com.solnonia.drivertraq.dvir;

import com.solnonia.hosrules.time.RDateTime;

import com.solnonia.vtlib.model.impl.DvirPoint;

import java.util.ArrayList;

public final class DvirFormHistoryViewModel
{
    public final RDateTime dateInspected;

    public final long dvirFormServerId;

    public final ArrayList<DvirPoint> dvirPoints;

    public final String equipmentName;

    public final String inspectionType;

    public final String inspector;

    /**
     * Copies each builder field by reference; the points list is the same object, so changing it
     * through the builder afterwards also changes this model.
     */
    public DvirFormHistoryViewModel(Builder dvirFormHistoryViewModelBuilder) {
        this.dateInspected = dvirFormHistoryViewModelBuilder.dateInspected;
        this.dvirFormServerId = dvirFormHistoryViewModelBuilder.dvirFormServerId;
        this.dvirPoints = dvirFormHistoryViewModelBuilder.dvirPoints;
        this.equipmentName = dvirFormHistoryViewModelBuilder.equipmentName;
        this.inspectionType = dvirFormHistoryViewModelBuilder.inspectionType;
        this.inspector = dvirFormHistoryViewModelBuilder.inspector;
    }

    /**
     * Fields are public and unchecked, so any left unset reach the model as null or zero.
     */
    public static final class Builder {
        public RDateTime dateInspected;
        public long dvirFormServerId;
        public ArrayList<DvirPoint> dvirPoints;
        public String equipmentName;
        public String inspectionType;
        public String inspector;

        public DvirFormHistoryViewModel build() {
            return new DvirFormHistoryViewModel(this);
        }
    }
}
