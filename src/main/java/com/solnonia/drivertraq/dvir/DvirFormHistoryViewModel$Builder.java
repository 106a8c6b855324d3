package com.solnonia.drivertraq.dvir;

import com.solnonia.hosrules.time.RDateTime;

import java.util.ArrayList;

/**
 * Mutable holder read once by the view model constructor. Fields left unset arrive there as null
 * or 0.
 */
public final class DvirFormHistoryViewModel$Builder {
    public RDateTime dateInspected;
    public long dvirFormServerId;
    public ArrayList dvirPoints;
    public String equipmentName;
    public String inspectionType;
    public String inspector;
}
