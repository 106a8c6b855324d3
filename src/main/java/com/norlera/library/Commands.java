package com.norlera.library;

/**
 * Contains the text commands to be sent to the devices
 */

public abstract class Commands {
    public static String getGoDownloadCommand() {
        return createCommand("GoDLOAD");
    }

    public static String getSetDateTimeCommand(String dateStampedhhmmss) {
        return createCommand("DATETIME", (dateStampedhhmmss != null ? dateStampedhhmmss.toUpperCase() : dateStampedhhmmss ));
    }

    /**
     *
     * @param command the command value
     * @param params the parameters to be appended
     * @return the generated command
     */
    private static String createCommand(String command, String params) {
        StringBuilder sb = new StringBuilder();
        sb.append("$");
        sb.append(command);
        if (!"".equals(params)){
            sb.append("=");
            sb.append(params);
        }
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     *
     * @param command the command value to be sent to the device
     * @return the command with intro and outro
     */
    private static String createCommand(String command) {
        return createCommand(command, "");
    }


}
