package com.solnonia.drivertraq.dvir;

import com.solnonia.hosrules.time.RDateTime;

import java.util.ArrayList;

public final class DvirFormHistoryViewModel
{
    public final RDateTime dateInspected;

    public final long dvirFormServerId;

    public final ArrayList dvirPoints;

    public final String equipmentName;

    public final String inspectionType;

    public final String inspector;

    /**
     * Takes builder values as they stand, with no checks. Unset fields stay null or 0, and the
     * dvirPoints list is the builder's own reference, so later changes to it show here.
     */
    public DvirFormHistoryViewModel(DvirFormHistoryViewModel$Builder dvirFormHistoryViewModelBuilder) {
        this.dateInspected = dvirFormHistoryViewModelBuilder.dateInspected;
        this.dvirFormServerId = dvirFormHistoryViewModelBuilder.dvirFormServerId;
        this.dvirPoints = dvirFormHistoryViewModelBuilder.dvirPoints;
        this.equipmentName = dvirFormHistoryViewModelBuilder.equipmentName;
        this.inspectionType = dvirFormHistoryViewModelBuilder.inspectionType;
        this.inspector = dvirFormHistoryViewModelBuilder.inspector;
    }
}
