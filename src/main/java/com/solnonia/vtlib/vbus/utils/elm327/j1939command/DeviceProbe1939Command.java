package com.solnonia.vtlib.vbus.utils.elm327.j1939command;

import android.os.SystemClock;

import com.github.pires.obd.commands.protocol.ObdProtocolCommand;

import java.io.IOException;
import java.io.InputStream;

public class DeviceProbe1939Command extends ObdProtocolCommand {
    public DeviceProbe1939Command(String cmd) {
        super(cmd);
    }

    @Override
    public String getFormattedResult() {
        return getResult();
    }

    @Override
    public String getName() {
        return "Probing Device...";
    }

    @Override
    public void readRawData(InputStream in) throws IOException {
        StringBuilder res = new StringBuilder();

        // read available data until the prompt arrives, waiting up to 5 times one second for data
        int c;
        // Waits at most about five idle seconds in total, reads each chunk as it arrives, and
        // stops once the '>' prompt has been read.
        int errCount = 5;
        while (errCount > 0) {
            int avail = in.available();
            if (avail <= 0) {
                SystemClock.sleep(1000);
                errCount--;
                continue;
            }

            byte[] buffer = new byte[avail];
            c = in.read(buffer);
            if (c > 0) {
                // Bytes are turned into text with the platform default charset.
                res.append(new String(buffer), 0, c);
            }
            if (res.indexOf(">") >= 0) {
                break;
            }

        }

        // Strip "SEARCHING" and whitespace.
        rawData = res.toString().replaceAll("SEARCHING", "");
        // If nothing arrived in time, rawData ends up empty.
        rawData = rawData.replaceAll("\\s", "");
    }
}
