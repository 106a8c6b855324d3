/*
 * Static helpers for a Bluetooth add-on. They map a module and code pair to an error message,
 * decode hex OBD PID responses into numbers, arrays or the raw string, and build bracketed,
 * comma-separated ASCII command frames. They also check strings, device serials and network state,
 * and close sockets and streams while discarding any failure. The class holds no state, so each
 * method can be called on its own in any order. Each frame is text such as "[6,1,3,1,7]", turned
 * into bytes with the platform default charset by getBytes.
 */
package com.evvivan.btaddon.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.evvivan.btaddon.utils.BTEventID;
import com.evvivan.btaddon.utils.BTNrcError;
import com.evvivan.btaddon.utils.OBD_PID;

import java.io.InputStream;
import java.io.OutputStream;

public final class BtUtil {

    /**
     * Maps a negative response code of the given module to its error.
     *
     * @param module module that reported the error
     * @param id     error code within the module
     * @return the matching error
     */
    public static BTNrcError nrcError(final int module, final int id) {
        // The outer switch picks a message table by module: 5, 9, 6 or 255. Any other module gives
        // "Unknown Error", and so does any id outside a table. For modules 5 and 255 that fallback
        // message adds "Please try again." Each call returns a new BTNrcError that carries the
        // same id it was given.
        switch (module) {
            case 5:
                // Each table is a switch expression returned at once, so no case can fall through
                // into the next module.
                return switch (id) {
                    case 1 ->
                            new BTNrcError(id, "No OBD Communication.");

                    case 2 ->
                            new BTNrcError(id, "Trip is not in progress.");

                    case 3 ->
                            new BTNrcError(id, "Not supported by either Vehicle or device.");

                    case 4 ->
                            new BTNrcError(id, "Conditions not correct. Please try again.");

                    case 5 ->
                            new BTNrcError(id, "No information available.");

                    case 6 ->
                            new BTNrcError(id, "Hardware not available.");

                    case 7 ->
                            new BTNrcError(id, "Logger busy on collection.");

                    default -> new BTNrcError(id, "Unknown Error. Please try again.");
                };

            case 9:
                return switch (id) {
                    case 1 ->
                            new BTNrcError(id, "Not able to connect the network, either Wi-Fi SSID or password is not correct.");

                    case 2 ->
                            new BTNrcError(id, "Max SSIDs already configured (Max limit is 10)");

                    case 3 -> new BTNrcError(id, "SSID not found");

                    case 4 ->
                            new BTNrcError(id, "Wrong Serial Number");

                    case 5 -> new BTNrcError(id, "Wrong Odometer command");

                    case 6 -> new BTNrcError(id, "Unsupported Odometer unit");

                    case 7 -> new BTNrcError(id, "Odometer value not supported");

                    case 8 -> new BTNrcError(id, "Command not supported");

                    case 9 -> new BTNrcError(id, "No HID support");

                    case 10 ->
                            new BTNrcError(id, "Communication failed");
                    default -> new BTNrcError(id, "Unknown Error");
                };

            case 6:
                return switch (id) {
                    case 1 ->
                            new BTNrcError(id, "PID is not supported in current configuration.");

                    case 2 ->
                            new BTNrcError(id, "Unknown Event ID passed.");

                    case 3 ->
                            new BTNrcError(id, "DPID doesn't exists.");

                    case 4 ->
                            new BTNrcError(id, "EPID doesn't exists.");

                    case 5 -> new BTNrcError(id, "Too many DPIDs.");

                    case 6 -> new BTNrcError(id, "Too many EPIDs.");

                    case 7 -> new BTNrcError(id, "Logger is busy.");

                    case 8 ->
                            new BTNrcError(id, "DPID is already configured.");

                    case 9 -> new BTNrcError(id, "No HID support");

                    case 10 ->
                            new BTNrcError(id, "Communication failed");

                    default -> new BTNrcError(id, "Unknown Error");
                };

            case 255:
                return switch (id) {
                    case 1 ->
                            new BTNrcError(id, "Wrong Serial Number.");

                    case 2 ->
                            new BTNrcError(id, "Bluetooth Mac Address is not correct.");

                    case 3 ->
                            new BTNrcError(id, "Incorrect Password.");

                    case 4 ->
                            new BTNrcError(id, "Password is not set.");

                    default -> new BTNrcError(id, "Unknown Error. Please try again.");

                };
            default:
                return new BTNrcError(id, "Unknown Error");
        }
    }

    public static boolean isBlank(final String value) {
        // The value is trimmed first, so whitespace-only input also counts as blank: "  " gives
        // true, " a " gives false.
        return value == null || "".equals(value.trim());
    }

    public static Object parsePidValue(final OBD_PID pid, final String hex) {
        // Null, whitespace-only input and the placeholders "--", "NA" or "NR" (in any case) return
        // null before any hex parsing is attempted.
        if (hex == null || hex.trim().length() == 0 || hex.equalsIgnoreCase("--") || hex.equalsIgnoreCase(
                "NA") || hex.equalsIgnoreCase("NR")) {
            return null;
        }

        final int[] byteArray = new int[4];
        // Pads on the right with '0' to eight characters, so "0C1A" becomes "0C1A0000".
        // byteArray[3] is the first hex pair (0x0C = 12), byteArray[2] the second (0x1A = 26), and
        // so on. Characters past the eighth are ignored. Non-hex text throws
        // NumberFormatException.
        final String paddedHex = String.format("%-8s", hex).replace(' ', '0');
        byteArray[0] = Integer.parseInt(paddedHex.substring(6, 8), 16);
        byteArray[1] = Integer.parseInt(paddedHex.substring(4, 6), 16);
        byteArray[2] = Integer.parseInt(paddedHex.substring(2, 4), 16);
        byteArray[3] = Integer.parseInt(paddedHex.substring(0, 2), 16);

        // These PIDs are returned as the raw response
        switch (pid) {
            case SUPPORTED1:
            case SUPPORTED2:
            case SUPPORTED3:
            case SUPPORTED4:
            case DTC_FREEZE:
            case FUEL_SYSTEM:
            case MONITOR_STATUS_CYCLE:
            case FUEL_TYPE:
            case EMISSION_REQUIREMNT_BIT:
            case COMMANDED_AIRSTATUS:
            case OBD_STANDARDS_VEHICLE:
                // These PIDs return the input string unchanged, but only after the parsing above,
                // so their first eight characters must still be valid hex.
                return hex;
            default:
        }

        // Most results use int arithmetic, so division truncates toward zero. The return type
        // depends on the PID: Integer, Double, int[], double[] or boolean[][].
        switch (pid) {
            case DTC_STATUS: {
                // The bits come out most significant first, so bits[0] is the top bit of the first
                // byte. For 0x83, bits[0] is 1, and the other seven bits are read behind a leading
                // "0" as "00000011", giving {1, 3}.
                final int[] bits = toBitArray(byteArray[3], 8);
                // First bit as a flag, the remaining seven bits as a number
                final StringBuilder sb = new StringBuilder("0");
                for (int i = 1; i < 8; i++) {
                    sb.append(bits[i]);
                }
                final int count = Integer.parseInt(sb.toString(), 2);
                return new int[]{bits[0] != 1 ? 0 : 1, count};
            }
            case OXYGEN_SENSORS_PRESENT: {
                final int[] bits = toBitArray(byteArray[3], 8);
                // bits[7] is the lowest bit, so the first row holds bits 0 to 3 of the byte and
                // the second row bits 4 to 7. For 0x13 that gives {true,true,false,false} and
                // {true,false,false,false}.
                return new boolean[][]{{bits[7] == 1, bits[6] == 1, bits[5] == 1, bits[4] == 1},
                        {bits[3] == 1, bits[2] == 1, bits[1] == 1, bits[0] == 1}};
            }
            case OXYGEN_SENSORS_PRESENT1: {
                final int[] bits = toBitArray(byteArray[3], 8);
                // Splits the byte into four pairs of bits, from the lowest pair to the highest.
                return new boolean[][]{{bits[7] == 1, bits[6] == 1}, {bits[5] == 1, bits[4] == 1},
                        {bits[3] == 1, bits[2] == 1}, {bits[1] == 1, bits[0] == 1}};
            }
            case SYS_VAPOR_PRESR:
                // Combines the first two bytes into A*256+B and divides by 4.
                return ((byteArray[3] * 256) + byteArray[2]) / 4;
            case ENGINE_LOAD:
            case EGR_COMMANDED:
            case CMD_EVAPRT_PURGE:
            case FUEL_LEVEL_INPUT:
            case THROTTLE_POSITION:
            case REL_THRO_POS:
            case ABS_THRO_B:
            case ABS_THRO_C:
            case ACC_PEDAL_D:
            case ACC_PEDAL_E:
            case ACC_PEDAL_F:
            case CMD_THRTL_ACTUATOR:
            case ETHANOL_FUEL_PERCENT:
            case ACCEL_PEDAL_POSITION_REL:
            case HYBRID_BATTERY_LIFE_PER:
                // Scales one byte to a whole percentage: 0xFF gives 100, and 0x80 gives 12800/255,
                // truncated to 50.
                return (byteArray[3] * 100) / 255;
            case COOLANT_TEMP:
            case INTAKE_TEMP:
            case AMB_AIR_TEMP:
            case ENGINE_OIL_TEMP:
                // Offset of -40, so 0x5A (90) gives 50.
                return (byteArray[3] - 40);
            case BANK1_STFT:
            case BANK1_LTFT:
            case BANK2_STFT:
            case BANK2_LTFT:
            case EGR_ERROR:
                // The divisor is 128, so (A-128)*100/128 runs from -100 at 0x00, through 0 at
                // 0x80, to 99 at 0xFF.
                return ((byteArray[3] - 128) * 100) / (2 * 2 * 2 * 2 * 2 * 2 * 2);
            case FUEL_PRESSURE:
                return (3 * byteArray[3]);
            case INTAKE_PRESSURE:
            case VEHICLE_SPEED:
            case ENGINE_CYCLES:
            case BARO_PRESSURE:
                return (byteArray[3]);
            case ENGINE_RPM:
                // For "0C1A", (12*256+26)/4 = 3098/4, truncated to 774.
                return ((byteArray[3] * 256) + byteArray[2]) / 4;
            case TIMING_ADV:
                // 0x00 gives -64 and 0xFF gives 63.
                return ((byteArray[3] - 128) / 2);
            case MAF_RATE:
                // The divisor is 100, so 0x0100 (256) gives 2.
                return ((byteArray[3] * 256) + byteArray[2]) / (2 * 2 * 5 * 5);
            case AUXILIARY_INPUTSTATES:
                return (byteArray[3] & 0x1);
            case ENGINE_RUN_TIME:
            case MIL_DIST:
            case MIL_CLEAR_DIST:
            case MIL_TIME:
            case MIL_CLEAR_TIME:
            case ENGINE_REFERENCE_TORQUE:
                return ((byteArray[3] * 256) + byteArray[2]);
            case FUEL_PRESR_VACUUM:
                // Multiplying by a double literal makes this result a Double, not an Integer.
                return ((byteArray[3] * 256) + byteArray[2]) * (0.079);
            case FUEL_PRESR_DIESEL:
            case FUEL_RAIL_PRESSURE:
                return ((byteArray[3] * 256) + byteArray[2]) * 10;
            case CAT_TEMP_B1S1:
            case CAT_TEMP_B2S1:
            case CAT_TEMP_B1S2:
            case CAT_TEMP_B2S2:
                // (A*256+B)/10 - 40, with the division truncated before the offset is subtracted.
                return ((byteArray[3] * 256) + byteArray[2]) / 10 - 40;
            case CTRL_MODULE_VTG:
                // Integer division by 1000, so 0x3000 (12288) gives 12.
                return ((byteArray[3] * 256) + byteArray[2]) / 1000;
            case ABS_LOADVALUE:
                return ((byteArray[3] * 256) + byteArray[2]) * 100 / 255;
            case CMD_EQUIRATIO:
                // Integer division of a value in 0..65535 by 32768, so the result is 0 or 1.
                return ((byteArray[3] * 256) + byteArray[2]) / 32768;
            case MAX_EQUIRATIO:
                // The fourth element is taken from the fourth hex pair, byteArray[0], times 10.
                return new int[]{byteArray[3], byteArray[2], byteArray[1], byteArray[0] * 10};
            case AIR_FLOW_MAX_SENSOR:
                return (byteArray[3] * 10);
            case ABSOLUTE_EVAP_VAPOR_PRESSURE:
                // The divisor is 200.
                return ((byteArray[3] * 256) + byteArray[2]) / (2 * 2 * 2 * 5 * 5);
            case EVAP_VAPOR_PRESSURE:
                // 0x7FFF gives 0 and 0x0000 gives -32767.
                return ((byteArray[3] * 256) + byteArray[2]) - 32767;
            case O2_SEN_B1S1:
            case O2_SEN_B1S2:
            case O2_SEN_B1S3:
            case O2_SEN_B1S4:
            case O2_SEN_B2S1:
            case O2_SEN_B2S2:
            case O2_SEN_B2S3:
            case O2_SEN_B2S4:
                // The first element uses float division (0x64 gives 0.5). The second is the same
                // -100..99 trim formula applied to the second byte.
                return new double[]{byteArray[3] / 200f, ((byteArray[2] - 128) * 100) / (2 * 2 * 2 * 2 * 2 * 2 * 2),};
            case O2_SEC_SEN_ST_B1B3:
            case O2_SEC_SEN_LT_B1B3:
            case O2_SEC_SEN_ST_B2B4:
            case O2_SEC_SEN_LT_B2B4:
                return new int[]{((byteArray[3] - 128) * 100) / (128),
                        ((byteArray[2] - 128) * 100) / (2 * 2 * 2 * 2 * 2 * 2 * 2),};
            case O2S1_WR_VOLTAGE:
            case O2S2_WR_VOLTAGE:
            case O2S3_WR_VOLTAGE:
            case O2S4_WR_VOLTAGE:
            case O2S5_WR_VOLTAGE:
            case O2S6_WR_VOLTAGE:
            case O2S7_WR_VOLTAGE:
            case O2S8_WR_VOLTAGE:
                // Two 16-bit values: the first pair times 2 and the last pair times 8, each
                // divided by 65536 with integer division.
                return new int[]{(((byteArray[3] * 256) + byteArray[2]) * 2) / 65536,
                        (((byteArray[1] * 256) + byteArray[0]) * 8) / 65536};
            case ENGINE_FUEL_RATE:
                // Multiplying by 0.05 makes this result a Double.
                return ((byteArray[3] * 256) + byteArray[2]) * 0.05;
            case ACTUAL_ENGINE_TORQUE:
            case DEMAND_ENGINE_TORQUE:
                return (byteArray[3] - 125);
            case FUEL_INJECTION_TIMING:
                // 0x6900 (26880) gives 0, and smaller raw values give negative results.
                return (((byteArray[3] * 256) + byteArray[2]) - 26880) / 128;
            case O2S1_WR_CURRENT:
            case O2S2_WR_CURRENT:
            case O2S3_WR_CURRENT:
            case O2S4_WR_CURRENT:
            case O2S5_WR_CURRENT:
            case O2S6_WR_CURRENT:
            case O2S7_WR_CURRENT:
            case O2S8_WR_CURRENT:
                // The second element is the last two bytes divided by 256, minus 128.
                return new int[]{(((byteArray[3] * 256) + byteArray[2])) / 32768,
                        (((byteArray[1] * 256) + byteArray[0])) / 256 - 128};
            default:
                // PIDs not listed here also return null, the same result as the placeholder
                // inputs.
                return null;
        }
    }

    public static byte[] buildCommandFrame(final int event) {
        // The event number is inserted as decimal text: event 7 gives "[6,1,3,1,7]".
        return ("[6,1,3,1," + event + "]").getBytes();
    }

    public static boolean isTruthy(String value) {
        // Only "true" (in any case) or exactly "1" count as true. The comparisons use the
        // untrimmed value, so " 1" and " true" give false.
        return value != null && value.trim().length() > 0 && ("true".equalsIgnoreCase(value) || "1".equals(value));
    }

    /**
     * Closes the server socket for the bluetooth connection.
     *
     * @param socket the server socket, may be null
     */
    public static void closeServerSocket(BluetoothServerSocket socket) {
        // Null is ignored, and any exception from close is discarded, so this cleanup never
        // throws.
        if (socket == null) {
            return;
        }

        try {
            socket.close();
        } catch (Exception e) {
            //DO NOTHING
        }

    }

    public static void closeSocket(BluetoothSocket socket) {
        // Same pattern as closeServerSocket: null is ignored and close failures are discarded.
        if (socket == null) {
            return;
        }

        try {
            socket.close();
        } catch (Exception e) {
            //DO NOTHING
        }

    }

    public static void sendPackageBroadcast(Context context, Intent intent) {
        // setPackage limits delivery to receivers inside the application's own package.
        intent.setPackage(context.getApplicationContext().getPackageName());
        context.sendBroadcast(intent);
    }

    public static byte[] buildEventFrame(final BTEventID event) {
        return ("[6,1,5,1," + event.getEventId() + "]").getBytes();
    }

    /**
     * Builds the frame [255,1,1,3,...] with the three given fields.
     *
     * @return byte stream of the command frame
     */
    public static byte[] buildConfigFrame3(final String serial, final String newPass, final String append) {
        // Each field is concatenated as given, so the frame holds exactly what the caller passes.
        return ("[255,1,1,3," + serial + "," + newPass + "," + append + "]").getBytes();
    }

    /**
     * Builds the frame [255,1,2,4,...] with the four given fields.
     *
     * @return byte stream of the command frame
     */
    public static byte[] buildConfigFrame4(final String oldSsid, final String oldPassword, final String newSsid,
                                           final String newPassword) {
        return ("[255,1,2,4," + oldSsid + "," + oldPassword + "," + newSsid + "," + newPassword + "]").getBytes();

    }

    /**
     * Builds the flag frame.
     *
     * @param flag true is sent as 1, false as 0
     * @return byte stream of the command frame
     */
    public static byte[] buildFlagFrame(boolean flag) {
        // true gives "[9,1,7,1,1]".
        return ("[9,1,7,1," + (flag ? "1" : "0") + "]").getBytes();

    }

    /**
     * Builds the frame listing the given events.
     *
     * @param events event ids to send
     * @return byte stream of command frame
     */
    public static byte[] buildEventListFrame(final BTEventID... events) {
        // The fourth field is the number of events, and the event ids follow it. Ids 3 and 4 give
        // "[6,1,4,2,3,4]", and no events give "[6,1,4,0]".
        final StringBuilder sb = new StringBuilder("[6,1,4,").append(events.length);
        for (BTEventID event : events) {
            sb.append(",").append(event.getEventId());
        }
        return sb.append("]").toString().getBytes();
    }

    public static byte[] buildSimpleFrame(int command) {
        return ("[5,1," + command + "]").getBytes();
    }

    /**
     * Builds the frame that defines a DPID from one to five PIDs.
     *
     * @param pId  id of the DPID
     * @param epid PIDs to be added to the DPID
     * @return byte stream of command frame
     */
    public static byte[] buildDefineDpidFrame(final int pId, final OBD_PID... epid) {
        // Requires one to five PIDs and throws RuntimeException otherwise.
        if (epid == null || epid.length == 0 || epid.length > 5) {
            throw new RuntimeException("Error while creating define DPID frame.");
        }
        AppLog.debug("BTUtil", "PIDs size is : " + epid.length + epid);
        // The length field is epid.length+2 because it also counts pId and the literal 0. With pId
        // 10 and PIDs whose ordinals are 12 and 13, the frame is "[6,1,1,4,10,0,12,13]".
        final StringBuilder sb = new StringBuilder("[6,1,1,").append(epid.length + 2).append(",").append(pId).append(
                ",0");

        for (OBD_PID pid : epid) {
            // Sends the enum ordinal, so reordering the OBD_PID constants changes the frames built
            // here.
            sb.append(",").append(pid.ordinal());
        }

        return sb.append("]").toString().getBytes();
    }

    /**
     * Builds the frame that sets a value.
     *
     * @param pId   id the value belongs to
     * @param value value to be set
     * @return bytes stream of command frame
     */
    public static byte[] buildSetValueFrame(final long pId, final String value) {
        return ("[9,1,5,2," + pId + "," + value + "]").getBytes();
    }

    public static boolean isValidDeviceSerial(String serial) {
        // "DL-" followed by exactly ten digits makes 13 characters, so "DL-0123456789" passes.
        return !TextUtils.isEmpty(serial) && serial.startsWith("DL-") && serial.length() == 13 && TextUtils.isDigitsOnly(
                serial.substring(3));
    }

    /**
     * Checks if the android OS has Internet connectivity.
     *
     * @return true if there is an active connection, or false if there is no active connection.
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        try {
            // getActiveNetworkInfo returns null when no network is active. The resulting
            // NullPointerException is caught and reported as false.
            return connectivityManager.getActiveNetworkInfo().isConnected();
        } catch (NullPointerException e) {
            return false;
        }
    }

    public static void closeInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }

        try {
            // Failures on close are discarded so callers can use this in cleanup paths.
            inputStream.close();
        } catch (Exception e) {//IGNORED
        }
    }

    public static void flushAndCloseStream(OutputStream outputStream) {
        if (outputStream != null) {
            // Flush and close are in separate try blocks, so a failed flush still lets close run.
            try {
                outputStream.flush();
            } catch (Exception e) {//IGNORED
            }
            try {
                outputStream.close();
            } catch (Exception e) {//IGNORED
            }
        }
    }

    /**
     * Converts the lowest bits of a value into a bit array, most significant bit first.
     *
     * @param value    value to be converted to bit array.
     * @param bitCount No of bits to have in the bit array.
     * @return bit array
     */
    public static int[] toBitArray(long value, int bitCount) {
        final int[] bitArr = new int[bitCount];
        int d;
        // Bit i is read from the value's low end and stored from the array's end. With value 5 and
        // bitCount 4 the result is [0,1,0,1].
        for (int i = 0; i < bitArr.length; i++) {
            d = ((1 << i) & value) != 0 ? 1 : 0;
            bitArr[bitArr.length - 1 - i] = d;
        }
        return bitArr;
    }
}
