/*
 * Reads newline-terminated messages from a network stream, one per populateVbus call. A line
 * beginning with "challenge:" is answered with the lowercase hex SHA-256 of the challenge followed
 * by LYTX_SHARED_SECRET. Any other line is parsed as JSON into a MsgContainer, and its hos record
 * is copied into the builder and acknowledged with "ack". beforeRun arms a 15-second handshake
 * timeout, and the first hos message cancels it and clears performingHandshakeChallenge, which
 * also decides whether end of stream resets the connection.
 */
package com.solnonia.vtlib.vbus.datareaders;

import android.content.Context;
import android.os.Handler;


import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.gson.serializer.RDateTimeSerializer;
import com.solnonia.vtlib.model.impl.UserSession;
import com.solnonia.vtlib.model.impl.VbusData;
import com.solnonia.vtlib.model.lytx.Hos;
import com.solnonia.vtlib.model.lytx.MsgContainer;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.IStreamAdapter;
import com.solnonia.vtlib.vbus.datareaders.datastreamadapters.NetworkStreamAdapter;
import com.solnonia.vtlib.vbus.managers.IVbusDataStreamErrorHandler;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import io.reactivex.rxjava3.core.Observer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;

public final class LytxWifiDataReader extends VbusStreamDataReader {

    // 128-byte shared secret appended to the handshake challenge before hashing
    public static final byte[] LYTX_SHARED_SECRET = new byte[128];

    /**
     * Stays true until the first message carrying a hos record arrives; while true, end of stream
     * does not reset the connection.
     */
    public boolean performingHandshakeChallenge = true;

    /**
     * Built with RDateTimeSerializer registered, so RDateTime fields in incoming JSON go through
     * that adapter.
     */
    public final Gson gson;
    /**
     * Reports a handshake failure through VbusService if it is still pending when it fires.
     */
    public final Runnable lytxHandshakeTimeout =
        () -> VbusService.processSubscriptionError(getAppContext(), "The Lytx Sv2 handshake failed", true, true);

    @Override
    public void beforeRun() {
        // Removing any pending copy first means repeated calls leave a single timeout armed.
        getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
        // Handshake timeout fires after 15 seconds
        getWorkerHandler().postDelayed(lytxHandshakeTimeout, 15L * 1000);
    }

    public LytxWifiDataReader(
            Context context,
            Handler workerHandler,
            VbusEvents vbusEvents,
            UserSession userSession,
            VtDevicePreferences devicePreferences,
            VbusVehicle vehicle,
            NetworkStreamAdapter streamAdapter,
            IVbusDataStreamErrorHandler streamErrorHandler,
            Observer<VbusData> dumpVbusDataObserver,
            Observer<VbusData> vbusDataObserver,
            String deviceId) {

        super(
            context,
            devicePreferences,
            userSession,
            workerHandler,
            vehicle,
            deviceId,
            streamAdapter,
            vbusEvents,
            dumpVbusDataObserver,
            vbusDataObserver,
            streamErrorHandler,
            EnumSet.noneOf(VbusRequiredVars.class)
        );

        Gson gson = new GsonBuilder()
            .registerTypeAdapter(RDateTime.class, new RDateTimeSerializer())
            .create();
        this.gson = gson;

    }

    @Override
    public void populateVbus(VbusData.Builder builder) throws IOException {
        IStreamAdapter streamAdapter = getStreamReader().getStreamAdapter();
        InputStream inputStr = streamAdapter.getInputStream();

        ByteArrayOutputStream inputSb = new ByteArrayOutputStream();
        // Reads one byte at a time until a newline or end of stream; the newline itself is not
        // kept.
        while (true) {
            int ch = inputStr.read();

            // Either way the loop ends and the bytes read so far are still handled below. During
            // the handshake, end of stream is not treated as an error.
            if (ch == -1) {
                if (!performingHandshakeChallenge) {
                    getErrorHandler().resetConnection("Lytx SV2 socket timeout", true);
                }

                break;
            } else if (ch == '\n') {
                break;
            } else {
                inputSb.write(ch);
            }
        }

        // trim drops surrounding whitespace, including a trailing carriage return from CRLF line
        // endings.
        String jsonBeginString = new String(inputSb.toByteArray(), StandardCharsets.UTF_8).trim();
        if (jsonBeginString.startsWith("challenge:")) {
            // For the line "challenge: abc123" the challenge is "abc123".
            String challenge = jsonBeginString.substring("challenge:".length()).trim();
            OutputStream outputStr = streamAdapter.getOutputStream();
            byte[] lytxShared = performLytxShared(challenge);
            outputStr.write(lytxShared);
            outputStr.flush();

        } else {
            // A null result, or a container without hos, is skipped: no fields are set and no ack
            // is sent.
            MsgContainer lytxData = gson.fromJson(jsonBeginString, MsgContainer.class);
            if (lytxData != null && lytxData.getHos() != null) {
                // Seeing the first hos record counts as a completed handshake, so the pending
                // timeout is cancelled.
                if (performingHandshakeChallenge) {
                    performingHandshakeChallenge = false;
                    getWorkerHandler().removeCallbacks(lytxHandshakeTimeout);
                }

                Hos hos = lytxData.getHos();
                // Each value is copied only when present. RPM, engine hours and odometer also take
                // the record's timestamp, while speed and VIN get no timestamp of their own.
                if ((hos.getRpm() != null)) {
                    builder.setEngineRpm(hos.getRpm());
                    builder.setEngineRpmTimestamp(hos.getTs());
                }
                if ((hos.getEngineTotalHours() != null)) {
                    builder.setEngineHours(hos.getEngineTotalHours());
                    builder.setEngineHoursTimestamp(hos.getTs());
                }
                if ((hos.getVin() != null)) {
                    builder.setVin(hos.getVin());
                }
                if ((hos.getVehicleSpeedKph() != null)) {
                    builder.setSpeedKph(hos.getVehicleSpeedKph());
                }
                if ((hos.getOdometerKm() != null)) {
                    builder.setOdometerKm(hos.getOdometerKm());
                    builder.setOdometerKmTimestamp(hos.getTs());
                }

                // The builder timestamp is set for every hos record, even when none of the values
                // above are present.
                builder.setTimestamp(hos.getTs());

                OutputStream outputStr = streamAdapter.getOutputStream();
                // One ack is written per hos record; getBytes uses the platform default charset.
                outputStr.write("ack".getBytes());
                outputStr.flush();
            }
        }
    }

    /**
     * Returns the 64 ASCII hex characters of the SHA-256 digest over the challenge bytes (platform
     * default charset) followed by LYTX_SHARED_SECRET.
     */
    private byte[] performLytxShared(final String challengeStr) {
        final byte[] challengeBytes = challengeStr.getBytes();

        // Concatenate challenge bytes and shared secret bytes to one array
        ByteBuffer sb = ByteBuffer.allocate(challengeBytes.length + LYTX_SHARED_SECRET.length);
        sb.put(challengeBytes);
        sb.put(LYTX_SHARED_SECRET);
        byte[] challengeWithSecretBytes = sb.array();

        // Generate SHA-256 hash
        byte[] sha256 = null;
        try {
            MessageDigest mdSha256 = MessageDigest.getInstance("SHA-256");
            mdSha256.update(challengeWithSecretBytes);
            sha256 = mdSha256.digest();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 is a required MessageDigest algorithm on Java platforms, so this branch
            // exists only to satisfy the checked exception.
            throw new RuntimeException("No such algorithm: SHA-256");
        }

        final char[] hexArray = "0123456789abcdef".toCharArray();
        final char[] hexChars = new char[sha256.length * 2];
        for (int i = 0; i < sha256.length; i++) {
            // Masking with 0xFF keeps a negative byte from giving a negative index. For the byte
            // 0xA7, v is 167, 167 >>> 4 is 10 ('a') and 167 & 0x0F is 7 ('7'), giving "a7".
            int v = sha256[i] & 0xFF;
            hexChars[i * 2] = hexArray[v >>> 4];
            hexChars[i * 2 + 1] = hexArray[v & 0x0F];
        }

        return (new String(hexChars).getBytes());
    }


}
