/*
 * Derives engine RPM from the "00F004 1" reply using the buffer filled by ObdCommand; rpm stays -1
 * until performCalculations runs.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;

import java.util.Locale;

public class RPM1939Command extends ObdCommand {

    private int rpm = -1;

    /**
     * Default ctor.
     */
    public RPM1939Command() {
        super("00F004 1");
    }

    @Override
    protected void performCalculations() {
        // Needs at least five bytes; bytes 3 and 4 form a little-endian value at 1/8 RPM per bit,
        // e.g. 0x40, 0x9C give 40000/8 = 5000.
        rpm = (buffer.get(4) * 256 + buffer.get(3)) / 8; //ECM broadcasted RPM
    }

    @Override
    public String getFormattedResult() {
        return String.format(Locale.US, "%d%s", rpm, getResultUnit());
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(rpm);
    }

    public String getResultUnit() {
        return " RPM";
    }

    @Override
    public String getName() {
        return "VBUS_ENG_RPM";
    }
}
