package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.exceptions.NonNumericResponseException;

public final class VIN1939Command extends ObdCommand {
    /* The vehicle's identification number */
    public String vin;

    /**
     * <p>Constructor for VIN1939Command.</p>
     *
     * @param name a {@link java.lang.String} object.
     */
    public VIN1939Command(String name) {
        super(name);
    }

    /**
     * Fill the rawData response buffer
     */
    @Override
    public final void fillBuffer() {
        // Skip the first 3 characters and remove the line prefixes
        rawData = rawData.substring(3);
        rawData = rawData.replaceAll("0[1-3]:", "");

        // Data may have echo or informative text
        if (!rawData.matches("([0-9A-F])+")) {
            throw new NonNumericResponseException(rawData);
        }

        // Transform and then place the response data in the output buffer
        buffer.clear();

        int start = 0;
        int end = 2;
        while (end <= rawData.length()) {
            final String s = "0x" + rawData.substring(start, end);

            if (!s.equals("0xFF"))
                buffer.add(Integer.decode(s));

            start = end;
            end += 2;
        }
    }

    /**
     * <p>performCalculations.</p>
     */
    @Override
    public final void performCalculations() {
        final StringBuilder res = new StringBuilder();
        // skip the '*' filler characters
        for (final int i : buffer)
            if (i != 0x2A) // *
                res.append((char) i);

        vin = res.toString().replaceAll("[\u0000-\u001f]", "");
    }

    /**
     * <p>getFormattedResult.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public final String getFormattedResult() {
        return vin;
    }

    /**
     * <p>getCalculatedResult.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public final String getCalculatedResult() {
        return vin;
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public final String getName() {
        return "VBUS_VIN";
    }
}
