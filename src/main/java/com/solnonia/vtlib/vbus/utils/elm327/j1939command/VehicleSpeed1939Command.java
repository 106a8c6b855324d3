/*
 * Derives vehicle speed from the "00FEF1 1" reply: performCalculations reads bytes 1 and 2 of the
 * buffer filled by ObdCommand into km/h, and the getters report km/h or, when useImperialUnits is
 * set, mph through getImperialUnit.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;
import com.solnonia.hos.util.HosGlobals;

import java.util.Locale;

public class VehicleSpeed1939Command extends ObdCommand {

    private double metricSpeed = 0.0;

    /**
     * Default ctor.
     */
    public VehicleSpeed1939Command() {
        super("00FEF1 1");
    }

    /**
     * Byte 0 is not used and the buffer needs at least three bytes; for example byte 1 = 0x00 and
     * byte 2 = 0x64 give 25600/256 = 100.0 km/h.
     */
    @Override
    protected void performCalculations() {
        // speed 256*C+B, scale 0.00390625 -> speed = kph
        metricSpeed = (double) (buffer.get(2) * 256 + buffer.get(1)) * 0.00390625;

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
        return Double.valueOf(metricSpeed * HosGlobals.KM_TO_MILES).floatValue();
    }

    /**
     * <p>getResultUnit.</p>
     *
     * @return a {@link String} object.
     */
    public String getResultUnit() {
        // The label follows the same flag as the value, so formatted output and unit always agree.
        return useImperialUnits ? " mph" : " km/h";
    }
}
