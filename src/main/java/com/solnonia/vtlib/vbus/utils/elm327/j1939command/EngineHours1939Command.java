/*
 * Reads total engine hours from the "00FEE5 1" reply: the buffer is filled by ObdCommand's own
 * parsing, and performCalculations turns its first four bytes into hours, which both getters
 * return as plain text.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;

public class EngineHours1939Command extends ObdCommand {

    private double engineHours = 0.0;

    /**
     * Default ctor.
     */
    public EngineHours1939Command() {
        super("00FEE5 1");
    }

    @Override
    protected void performCalculations() {
        // little-endian 32-bit count, 0.05 h per bit
        this.engineHours = buffer.get(3) * 16777216 + buffer.get(2) * 65536 + buffer.get(1) * 256 + buffer.get(0);

        // For example, bytes 0x10, 0x27, 0, 0 give 10000 counts and so 500.0 hours.
        this.engineHours = this.engineHours * 0.05;

    }

    @Override
    public String getFormattedResult() {
        return String.valueOf(engineHours);
    }

    @Override
    public String getCalculatedResult() {
        return String.valueOf(engineHours);
    }

    @Override
    public String getName() {
        return "VBUS_ENG_TOTAL_HOURS";
    }
}
