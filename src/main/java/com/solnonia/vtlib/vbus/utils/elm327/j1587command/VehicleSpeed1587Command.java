/*
 * Turns the reply to "54 1" into vehicle speed: fillBuffer strips whitespace, bus-init text and
 * dots, drops a four-character prefix and parses hex pairs into buffer; performCalculations scales
 * the first byte to km/h; the getters report km/h or, when the inherited useImperialUnits flag is
 * set, mph.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1587command;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.exceptions.NonNumericResponseException;
import com.solnonia.hos.util.HosGlobals;

import java.util.Locale;

public class VehicleSpeed1587Command extends ObdCommand {

    private double metricSpeed = 0.0;

    /**
     * Default ctor.
     */
    public VehicleSpeed1587Command() {
        super("54 1"); 
    }

    /**
     * For example, a first byte of 100 gives 80.5 km/h.
     */
    @Override
    protected void performCalculations() {
        // first data byte scaled to km/h
        metricSpeed = buffer.get(0) * 0.805d;
    }

    @Override
    protected void fillBuffer() {
        rawData = rawData.replaceAll("\\s", "");//removes all [ \t\n\x0B\f\r]
        rawData = rawData.replaceAll("(BUS INIT)|(BUSINIT)|(\\.)", "");

        rawData = rawData.substring(4);
        // An empty remainder also fails here, since the pattern needs at least one hex digit, and
        // lowercase hex fails as well.
        if (!rawData.matches("([0-9A-F])+")) {
            throw new NonNumericResponseException(rawData);
        }

        // read string each two chars
        buffer.clear();
        int begin = 0;
        int end = 2;
        // A trailing odd character is skipped because the loop only reads full pairs.
        while (end <= rawData.length()) {
            buffer.add(Integer.decode("0x" + rawData.substring(begin, end)));
            begin = end;
            end += 2;
        }
    }

    /**
     * <p>getFormattedResult.</p>
     *
     * @return a {@link String} object.
     */
    @Override
    public String getFormattedResult() {
        return useImperialUnits ? String.format(Locale.US, "%.2f%s", getImperialUnit(), getResultUnit()) : String.format(Locale.US, "%.2f%s", metricSpeed, getResultUnit());
    }

    @Override
    public String getCalculatedResult() {
        return useImperialUnits ? String.valueOf(getImperialUnit()) : String.valueOf(metricSpeed);
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link String} object.
     */
    @Override
    public String getName() {
        return "VBUS_VEHICLE_SPEED_KPH";
    }

    /**
     * <p>getImperialUnit.</p>
     *
     * @return a float.
     */
    public float getImperialUnit() {
        // Converts with the shared HosGlobals.KM_TO_MILES factor; both result getters use this
        // whenever imperial units are on.
        return Double.valueOf(metricSpeed * HosGlobals.KM_TO_MILES).floatValue();
    }

    /**
     * <p>getResultUnit.</p>
     *
     * @return a {@link String} object.
     */
    public String getResultUnit() {
        return useImperialUnits ? " mph" : " km/h";
    }
}
