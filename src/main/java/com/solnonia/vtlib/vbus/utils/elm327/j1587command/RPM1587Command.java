/*
 * Turns the reply to the "BE 1" request into engine speed: fillBuffer cleans the reply and splits
 * it into byte values, then performCalculations combines two of them into rpm, which both result
 * getters report.
 */
package com.solnonia.vtlib.vbus.utils.elm327.j1587command;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.exceptions.NonNumericResponseException;

import java.util.Locale;

public class RPM1587Command extends ObdCommand {

    /**
     * Stays -1 until a reply has been calculated.
     */
    private int rpm = -1;

    /**
     * Default ctor.
     */
    public RPM1587Command() {
        super("BE 1");
    }

    @Override
    protected void performCalculations() {
        // Reads bytes 0 and 1 as a little-endian value at a quarter RPM per bit; for example 0x20,
        // 0x4E give (78*256+32)/4 = 5000.
        rpm = (buffer.get(1) * 256 + buffer.get(0)) / 4;
    }

    @Override
    protected void fillBuffer() {
        rawData = rawData.replaceAll("\\s", "");//removes all [ \t\n\x0B\f\r]
        rawData = rawData.replaceAll("(BUS INIT)|(BUSINIT)|(\\.)", "");

        // Drops the first four characters; a reply shorter than that makes substring throw.
        rawData = rawData.substring(4);

        if (!rawData.matches("([0-9A-F])+")) {
            throw new NonNumericResponseException(rawData);
        }

        // read string each two chars
        buffer.clear();
        int begin = 0;
        int end = 2;
        while (end <= rawData.length()) {
            buffer.add(Integer.decode("0x" + rawData.substring(begin, end)));
            begin = end;
            end += 2;
        }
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
