package com.pt.ws;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the PacificTrack SDK's Firmware: one firmware file offered by the web service. */
public class Firmware {
    public final String name;
    public final String version;
    public final String url;

    public Firmware(String name, String version, String url) {
        this.name = name;
        this.version = version;
        this.url = url;
    }

    /** The file's bytes, or null with err set. */
    public byte[] download(PtError err) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            if (c.getResponseCode() != 200) {
                err.set(c.getResponseCode(), "Firmware download refused");
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            err.set(-1, e.toString());
            return null;
        }
    }
}
