package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import com.github.pires.obd.commands.ObdCommand;
import com.github.pires.obd.exceptions.NonNumericResponseException;

import java.util.Locale;

/**
 * <p>Odometer, vehicle speed and engine hours command.</p>
 */
public final class Odometer1939Command extends ObdCommand {
    /* Value calculated from the response */
    public double odometerClicks;
    /* Indicates the command this class responds to */
    public final int classId;

    /**
     * Constructor for Odometer1939Command.
     *
     * @param name a {@link java.lang.String} object.
     */
    public Odometer1939Command(String name, int classId) {
        super(name);
        this.classId = classId;
    }

    /**
     * Fill the rawData response buffer
     */
    @Override
    public void fillBuffer() {
        switch (classId) {
            case 1: // VBUS_VEHICLE_SPEED_KPH
                // Remove whitespaces and BUS INIT: substrings
                rawData = rawData.replaceAll("\\s", "");//removes all [ \t\n\x0B\f\r]
                rawData = rawData.replaceAll("(BUS INIT)|(BUSINIT)|(\\.)", "");

                // Ignore first 4 characters
                rawData = rawData.substring(4);

                // Data may have echo or informative text
                if (!rawData.matches("([0-9A-F])+")) {
                    // An empty remainder also fails here, since the pattern needs at least one hex
                    // digit.
                    throw new NonNumericResponseException(rawData);
                }

                // Transform and then place the response data in the output buffer
                buffer.clear();

                // Pairs of hex digits become byte values, e.g. "3C1A" gives 60 then 26; an odd
                // trailing digit is dropped.
                int start = 0;
                int end = 2;
                while (end <= rawData.length()) {
                    final String s = "0x" + rawData.substring(start, end);
                    buffer.add(Integer.decode(s));
                    start = end;
                    end += 2;
                }
                break;
            // Other ids use the library's own parsing of the response into bytes.
            default:
                // Data returned from the ELM327 is already in the proper format for this command
                // So we can call Obdcommand.fillBuffer()
                super.fillBuffer();
                break;
        }
    }

    /**
     * <p>performCalculations.</p>
     */
    @Override
    public final void performCalculations() {
        // Each case reads fixed buffer positions, so a shorter response throws
        // IndexOutOfBoundsException.
        switch (classId) {
            // Bytes 4 to 7 are read little-endian, e.g. byte 4 = 16 with the rest 0 gives 2.0 km.
            case 0: // VBUS_ODOMETER_KM
                // Odometer bytes: D7 D6 D5 D4  (32 bit with a resolution of 0.125 km/bit)
                odometerClicks =
                    (buffer.get(7) * 0x1000000 + buffer.get(6) * 0x10000 + buffer.get(5) * 0x100 + buffer.get(
                        4)) * 0.125d;
                break;
            // Speed uses byte 0 only, e.g. 100 gives 80.5.
            case 1: // VBUS_VEHICLE_SPEED_KPH
                // KPH bytes: D2
                odometerClicks = buffer.get(0) * 0.805d;
                break;
            // Bytes 0 to 3 are read little-endian, e.g. byte 0 = 100 with the rest 0 gives 5.0
            // hours.
            case 2: // VBUS_ENG_TOTAL_HOURS
                // Hour meter response bytes: D3 D2 D1 D0  (hours with a resolution of .05 hrs/bit)
                odometerClicks =
                        (buffer.get(3) * 0x1000000 + buffer.get(2) * 0x10000 + buffer.get(1) * 0x100 + buffer.get(
                                0)) * 0.05d;
                break;
            // 0.00390625 is 1/256, e.g. byte 2 = 80 and byte 1 = 128 give 80.5.
            default:
                // KPH bytes: D2 D1  (formula=D2*256+D1)
                odometerClicks = (buffer.get(2) * 0x100 + buffer.get(1)) * 0.00390625d;
        }
    }

    /**
     * <p>getCalculatedResult.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public final String getCalculatedResult() {
        // Every id returns the unrounded value; units and rounding appear only in
        // getFormattedResult.
        switch (classId) {
            case 0: // VBUS_ODOMETER_KM
                return String.valueOf(odometerClicks);
            case 1: // VBUS_VEHICLE_SPEED_KPH
                return String.valueOf(odometerClicks);
            case 2: // VBUS_ENG_TOTAL_HOURS
                return String.valueOf(odometerClicks);
            default:
                return String.valueOf(odometerClicks);
        }
    }

    /**
     * <p>getFormattedResult.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public final String getFormattedResult() {
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        switch (classId) {
            case 0: // VBUS_ODOMETER_KM
                return String.format(Locale.US, "%.0f%s", odometerClicks, " km");
            case 1: // VBUS_VEHICLE_SPEED_KPH
                return String.format(Locale.US, "%.2f%s", odometerClicks, " km/h");
            case 2: // VBUS_ENG_TOTAL_HOURS
                return String.valueOf(odometerClicks);
            default:
                return String.format(Locale.US, "%.2f%s", odometerClicks, " km/h");
        }
    }

    /**
     * <p>getName.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Override
    public final String getName() {
        switch (classId) {
            case 0: // VBUS_ODOMETER_KM
                return "VBUS_ODOMETER_KM";
            case 1: // VBUS_VEHICLE_SPEED_KPH
                return "VBUS_VEHICLE_SPEED_KPH";
            case 2: // VBUS_ENG_TOTAL_HOURS
                return "VBUS_ENG_TOTAL_HOURS";
            // Ids other than 0 to 2 are reported under the speed name, matching the other
            // defaults.
            default:
                return "VBUS_VEHICLE_SPEED_KPH";
        }
    }
}
