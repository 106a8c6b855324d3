/*
 * Finds and connects to the selected vehicle's Wi-Fi Direct device by matching its ELD MAC
 * address, and also draws motion path overlays for a MotionLayout: guide lines, key frame diamonds
 * and position labels. The constructor decides the role: the Context/vehicle one builds the P2P
 * manager, channel and broadcast receiver, while the MotionLayout one stores paints, a Rect and
 * point buffers in the same fields. In the P2P role, broadcasts drive connectState: peer lists
 * start a connect while DISCONNECTED, connection broadcasts move it to CONNECTED or back, and
 * failures or lost links schedule rediscovery on the main-thread handler. In the drawing role,
 * drawAll is the entry point and calls the tick methods for each key frame, reading the path from
 * listeners.
 */
package com.solnonia.vtlib.vbus.utils.wifidirect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionController;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.core.content.ContextCompat;

import com.solnonia.evvivan.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.services.service_vbus.VbusVehicle;
import com.solnonia.vtlib.vbus.managers.DigiWvaManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

// Fields are shared between the Wi-Fi Direct state and the motion path drawing state,
// which is why they are typed as Object and cast at each use.
public final class WifiP2p {
    /**
     * Application context in the P2P role; in the drawing role, a single Path that is reset and
     * rebuilt for every key frame diamond.
     */
    public Object appContext;
    public Object channel;
    public final Object channelListener;
    /**
     * ConnectState in the P2P role, changed from channel, handler and receiver callbacks that run
     * on the main looper; in the drawing role, the paint for the two endpoint circles.
     */
    public Object connectState;
    public final Object devicePrefs;
    /**
     * Main-thread Handler for delayed retries in the P2P role; in the drawing role, an int array
     * of per-key-frame path modes.
     */
    public final Object handler;
    /**
     * CopyOnWriteArraySet of DigiWvaManager listeners in the P2P role; its snapshot iterator lets
     * the loops below run even if the set changes meanwhile. In the drawing role it must hold the
     * path's float point array, at least one x,y pair, before drawAll or any tick method runs.
     */
    public Serializable listeners;
    public final Object manager;
    /**
     * Kept as one stored Runnable so that removeCallbacks in discoverPeers' onSuccess matches the
     * instance posted on failure; a fresh this::discoverPeers would be a different object and
     * would not cancel the pending retry.
     */
    public final Object peerDiscoveryRunner;
    public final Object peerListListener;
    /**
     * Target vehicle in the P2P role; in the drawing role, the float[100] of key frame x,y pairs,
     * room for 50 points.
     */
    public final Object selectedVehicle;
    public final Object wifiDirectReceiver;
    /**
     * Last discovery-state extra received in the P2P role; in the drawing role, how many entries
     * of the path-mode array drawAll scans in mode 4.
     */
    public int wifiP2pDiscoveryState;
    /**
     * Last P2P state extra received, or -1 if the broadcast lacked it.
     */
    public int wifiP2pState;

    /**
     * DISCONNECTED to PENDING_CONNECT when a connect starts, CONNECTED when the connection
     * broadcast reports a link, and back to DISCONNECTED on failure, loss or channel drop.
     */
    public enum ConnectState {
        CONNECTED,
        PENDING_CONNECT,
        DISCONNECTED
    }

    public enum FailureType {
        WIFI_DIRECT_UNKNOWN_ERROR,
        WIFI_DIRECT_NOT_SUPPORTED,
        WIFI_DIRECT_DISABLED,
        WIFI_DIRECT_DEVICE_NOT_REACHABLE,
        WIFI_DIRECT_CONNECTION_FAILED,
    }

    /**
     * Order matters: the channel is created before the receiver is registered, because every
     * receiver branch that calls requestPeers or discoverPeers needs a channel.
     */
    public WifiP2p(Context context, VbusVehicle selectedVehicle) {
        super();
        this.listeners = new CopyOnWriteArraySet<>();
        this.connectState = ConnectState.DISCONNECTED;
        // Stored once so the same instance can be posted and later removed from the handler.
        this.peerDiscoveryRunner = (Runnable) this::discoverPeers;
        // When the framework drops the channel, the user is told, the state is reset, and a new
        // channel is made after a delay.
        this.channelListener = new WifiP2pManager.ChannelListener() {
            @Override 
            public final void onChannelDisconnected() {
                WifiP2p wifiP2p = WifiP2p.this;
                Toast.makeText(
                        (Context) wifiP2p.appContext,
                        ((Context) wifiP2p.appContext).getString(R.string.error_channel_lost),
                        Toast.LENGTH_LONG
                ).show();
                // Resetting to DISCONNECTED lets the next peer list start a fresh connect once the
                // channel is back.
                wifiP2p.connectState = ConnectState.DISCONNECTED;
                ((Handler) wifiP2p.handler).postDelayed(wifiP2p::reinitializeChannel, 5000L);
            }

        };
        // Connects to the first peer whose address matches the vehicle, but only while
        // DISCONNECTED and only if a vehicle was given; with a null vehicle nothing past the
        // listener loop happens.
        this.peerListListener = new WifiP2pManager.PeerListListener() {
            @Override 
            public final void onPeersAvailable(WifiP2pDeviceList peers) {
                Log.i("WifiP2p", "onPeersAvailable");
                new ArrayList<>(peers.getDeviceList());
                Log.i("WifiP2p", "sendWifiP2pPeersChanged");
                WifiP2p wifiP2p = WifiP2p.this;
                Iterator listenerIterator = ((CopyOnWriteArraySet) wifiP2p.listeners)
                        .iterator();
                while (true) {
                    if (!listenerIterator.hasNext()) {
                        break;
                    }
                    ((DigiWvaManager) listenerIterator.next()).getClass();
                }
                VbusVehicle vehicle = (VbusVehicle) wifiP2p.selectedVehicle;
                if (vehicle != null) {
                    // Returning while PENDING_CONNECT or CONNECTED keeps repeated peer broadcasts
                    // from starting a second connect.
                    if (((ConnectState) wifiP2p.connectState) != ConnectState.DISCONNECTED) {
                        return;
                    }
                    Iterator deviceIterator = peers.getDeviceList().iterator();
                    boolean pendingConnect = false;
                    while (true) {
                        if (!deviceIterator.hasNext()) {
                            break;
                        }
                        WifiP2pDevice wifiP2pDevice = (WifiP2pDevice) deviceIterator.next();
                        // Addresses are compared ignoring case, so upper- and lower-case forms of
                        // the same MAC match.
                        if (wifiP2pDevice.deviceAddress.equalsIgnoreCase(
                                ((VbusVehicle) wifiP2p.selectedVehicle).getEldMacAddress()
                        )) {
                            Log.i("WifiP2p", "connectToDevice");
                            if (((ConnectState) wifiP2p.connectState) != ConnectState.CONNECTED
                            ) {
                                // Set before connect() is called, so peer lists that arrive during
                                // the attempt return early at the state check above.
                                wifiP2p.connectState = ConnectState.PENDING_CONNECT;
                                WifiP2pConfig config = new WifiP2pConfig();
                                config.deviceAddress = wifiP2pDevice.deviceAddress;
                                WpsInfo wps = config.wps;
                                // Push-button setup when the peer supports it; otherwise keypad
                                // setup with the vehicle's ELD PIN.
                                if (wifiP2pDevice.wpsPbcSupported()) {
                                    wps.setup = WpsInfo.PBC;
                                } else {
                                    wps.setup = WpsInfo.KEYPAD;
                                    wps.pin = vehicle.getEldPin();
                                }
                                ((WifiP2pManager) wifiP2p.manager).connect(
                                        (WifiP2pManager.Channel) wifiP2p.channel, config, new WifiP2pManager.ActionListener() {
                                            @Override 
                                            public void onFailure(int reasonCode) {
                                                Log.i(
                                                        "WifiP2p",
                                                        "initiate connectToDevice.onFailure"
                                                );
                                                WifiP2p wifiP2p2 = WifiP2p.this;
                                                // A failed connect request goes back to DISCONNECTED
                                                // and restarts discovery, so the next peer list can
                                                // try again.
                                                wifiP2p2.connectState =
                                                        ConnectState.DISCONNECTED;
                                                wifiP2p2.discoverPeers();
                                            }

                                            @Override 
                                            public void onSuccess() {
                                                Log.i(
                                                        "WifiP2p",
                                                        "initiate connectToDevice.onSuccess"
                                                );
                                            }
                                        }
                                );
                            }
                            // Marks the vehicle as found so the not-reachable check below is
                            // skipped; the loop stops at the first match.
                            pendingConnect = true;
                            break;
                        }
                    }
                    // Reached only when the vehicle's device was not in the list; the failure is
                    // sent only when both stored state fields hold the tested values.
                    if (wifiP2p.wifiP2pDiscoveryState == 1 && wifiP2p.wifiP2pState == 2 && !pendingConnect) {
                        Log.i("WifiP2p", "Wifi Direct Device not reachable");
                        FailureType failureType = FailureType.WIFI_DIRECT_UNKNOWN_ERROR;
                        wifiP2p.sendWifiP2pFailure();
                    }
                    return;
                }
            }
        };
        this.devicePrefs = VtApplication.instance.getAppComponent()
                .getDevicePrefs();
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.handler = new Handler(Looper.getMainLooper());
        // Same service as Context.WIFI_P2P_SERVICE; it is cast straight to WifiP2pManager.
        this.manager = (WifiP2pManager) context.getSystemService("wifip2p");
        this.selectedVehicle = selectedVehicle;
        this.wifiDirectReceiver = new WifiDirectReceiver();
        Log.i("WifiP2p", "initializeChannel");
        // The channel runs its callbacks on the main looper, the thread the handler and receiver
        // also use, so connectState is changed without locks.
        this.channel = ((WifiP2pManager) this.manager).initialize(
                applicationContext,
                Looper.getMainLooper(),
                (WifiP2pManager.ChannelListener) this.channelListener
        );
        // Covers P2P on/off, peer list, connection, discovery and this-device changes; the
        // receiver acts on the first four.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.p2p.STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.p2p.PEERS_CHANGED");
        intentFilter.addAction("android.net.wifi.p2p.CONNECTION_STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.p2p.DISCOVERY_STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.p2p.THIS_DEVICE_CHANGED");
        // Registered on the application context. The P2P state broadcast is sticky, so registering
        // delivers the current state at once, and that starts discovery when P2P is already
        // enabled.
        ContextCompat.registerReceiver(
                applicationContext,
                (BroadcastReceiver) this.wifiDirectReceiver,
                intentFilter,
                ContextCompat.RECEIVER_EXPORTED
        );
    }

    /**
     * Starts a peer scan; results arrive later as PEERS_CHANGED broadcasts, not through this
     * listener.
     */
    public void discoverPeers() {
        Log.i("WifiP2p", "discoverPeers");
        ((WifiP2pManager) this.manager).discoverPeers(
                (WifiP2pManager.Channel) this.channel, new WifiP2pManager.ActionListener() {
                    @Override
                    public final void onFailure(int reasonCode) {
                        StringBuilder localStringBuilder = new StringBuilder(
                                "discoverPeers.onFailure reasonCode: "
                        );
                        localStringBuilder.append(reasonCode);
                        localStringBuilder.append(" ");
                        // Codes 0, 1 and 2 get the labels ERROR, P2P_UNSUPPORTED and BUSY, and any
                        // other code gets an empty label. For example, code 2 logs
                        // "discoverPeers.onFailure reasonCode: 2 BUSY".
                        localStringBuilder.append(
                                reasonCode != 0
                                        ?(reasonCode != 1
                                        ?(reasonCode != 2
                                        ?"":"BUSY")
                                        :"P2P_UNSUPPORTED")
                                        :"ERROR"
                        );
                        Log.i("WifiP2p", localStringBuilder.toString());
                        WifiP2p wifiP2p = WifiP2p.this;
                        // Unsupported P2P (code 1) is reported as a failure with no retry; any
                        // other code retries after 5000 ms, but only while DISCONNECTED, so a
                        // connect in progress is not disturbed.
                        if (reasonCode != 1) {
                            if (
                                    wifiP2p.connectState == ConnectState.DISCONNECTED
                            ) { ((Handler) wifiP2p.handler).postDelayed(
                                    (Runnable) wifiP2p.peerDiscoveryRunner, 5000L
                            );
                            return;
                        }
                        } else {
                            FailureType failureType =
                                    FailureType.WIFI_DIRECT_UNKNOWN_ERROR;
                            wifiP2p.sendWifiP2pFailure();
                        }
                    }

                    @Override
                    public final void onSuccess() {
                        // Success cancels any retry still queued from an earlier failure.
                        Log.i("WifiP2p", "discoverPeers.onSuccess");
                        WifiP2p wifiP2p = WifiP2p.this;
                        ((Handler) wifiP2p.handler).removeCallbacks(
                                (Runnable) wifiP2p.peerDiscoveryRunner
                        );
                    }
                }
        );
    }

    // Re-creates the channel after the framework dropped it, then looks for the vehicle again.
    private void reinitializeChannel() {
        Log.i("WifiP2p", "initializeChannel");
        // Replaces the dropped channel on the main looper with the same channel listener, so a
        // later loss repeats this cycle.
        this.channel = ((WifiP2pManager) this.manager).initialize(
                (Context) this.appContext,
                Looper.getMainLooper(),
                (WifiP2pManager.ChannelListener) this.channelListener
        );
        discoverPeers();
    }

    // Follows the Wi-Fi Direct broadcasts: P2P and discovery state, peer list and connection.
    private final class WifiDirectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Peer-list broadcasts only request the list; the peer list listener then decides
            // whether to connect.
            String action = intent.getAction();
            Log.i("WifiP2p", "onReceive " + action);
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                // Enabled P2P starts discovery; any other value, including -1 for a missing extra,
                // sends a failure.
                wifiP2pState = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (wifiP2pState == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    discoverPeers();
                } else {
                    sendWifiP2pFailure();
                }
            } else if (WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION.equals(action)) {
                // Stored for the not-reachable check in the peer list listener.
                wifiP2pDiscoveryState =
                        intent.getIntExtra(WifiP2pManager.EXTRA_DISCOVERY_STATE, -1);
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                ((WifiP2pManager) manager).requestPeers(
                        (WifiP2pManager.Channel) channel,
                        (WifiP2pManager.PeerListListener) peerListListener
                );
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
                NetworkInfo networkInfo =
                        intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
                // A live link marks CONNECTED. A lost link after CONNECTED tells listeners to
                // reset and rediscovers. A link that never formed after PENDING_CONNECT
                // rediscovers quietly. While already DISCONNECTED, nothing happens.
                if (networkInfo != null && networkInfo.isConnected()) {
                    connectState = ConnectState.CONNECTED;
                } else if (connectState == ConnectState.CONNECTED) {
                    connectState = ConnectState.DISCONNECTED;
                    sendWifiP2pDisconnected();
                    discoverPeers();
                } else if (connectState == ConnectState.PENDING_CONNECT) {
                    connectState = ConnectState.DISCONNECTED;
                    discoverPeers();
                }
            }
        }
    }

    /**
     * Draws one motion path: guide lines chosen by mode, the path segments, a diamond and labels
     * for each inner key frame, then circles at the two ends. Modes 2, 3 and 6 pick relative,
     * cartesian and screen labels; mode 4 picks per key frame from the path-mode array.
     */
    public void drawAll(Canvas canvas, int mode, int pointCount, MotionController motionController) {
        Paint paint = (Paint) this.manager;
        int[] pathModes = (int[]) this.handler;
        // In mode 4, the first wifiP2pDiscoveryState path modes decide the guides: any mode 1 adds
        // the straight start-to-end line, and any mode 0 adds the cartesian corner lines.
        if (mode == 4) {
            boolean hasRelative = false;
            boolean hasCartesian = false;
            for (int index = 0; index < this.wifiP2pDiscoveryState; index++) {
                int pathMode = pathModes[index];
                if (pathMode == 1) {
                    hasRelative = true;
                }
                if (pathMode == 0) {
                    hasCartesian = true;
                }
            }
            if (hasRelative) {
                // Start point is the first x,y pair of the path array, and the end point is the
                // last pair.
                float[] points = (float[]) this.listeners;
                canvas.drawLine(
                        points[0],
                        points[1],
                        points[points.length - 2],
                        points[points.length - 1],
                        paint
                );
            }
            if (hasCartesian) {
                drawPathCartesian(canvas);
            }
        }
        if (mode == 2) {
            float[] points = (float[]) this.listeners;
            canvas.drawLine(
                    points[0],
                    points[1],
                    points[points.length - 2],
                    points[points.length - 1],
                    paint
            );
        }
        if (mode == 3) {
            drawPathCartesian(canvas);
        }
        // Canvas.drawLines takes four values per segment, so the path array is read as x1,y1,x2,y2
        // groups.
        canvas.drawLines((float[]) this.listeners, (Paint) this.channel);
        Paint endPointPaint = (Paint) this.connectState;
        Paint keyFramePaint = (Paint) this.wifiDirectReceiver;
        int lastOffset = 1;
        int width = 0;
        int height = 0;
        // Width and height stay 0 when the controller has no view, and only the screen labels use
        // them.
        View view = motionController.getView();
        if (view != null) {
            width = view.getWidth();
            height = motionController.getView().getHeight();
        }
        int index = 1;
        // Skips the first and last key frames, because the end circles mark those points. For
        // example, pointCount 5 visits indices 1, 2 and 3.
        while (index < pointCount - lastOffset) {
            // In mode 4, key frames whose path mode is 0 are skipped; path mode i-1 belongs to key
            // frame i.
            if (mode != 4 || pathModes[index - 1] != 0) {
                float[] keyFramePoints = (float[]) this.selectedVehicle;
                // Key frame i sits at x = [2i], y = [2i+1] of the key frame array, so index 3
                // reads slots 6 and 7.
                int offset = index * 2;
                float f = keyFramePoints[offset];
                // The diamond has a 10 px half-diagonal. For a frame at (50, 80), its corners are
                // (50, 90), (60, 80), (50, 70) and (40, 80).
                float f2 = keyFramePoints[offset + 1];
                ((Path) this.appContext).reset();
                ((Path) this.appContext).moveTo(f, f2 + 10.0f);
                ((Path) this.appContext).lineTo(f + 10.0f, f2);
                ((Path) this.appContext).lineTo(f, f2 - 10.0f);
                ((Path) this.appContext).lineTo(f - 10.0f, f2);
                ((Path) this.appContext).close();
                if (mode == 4) {
                    int pathMode = pathModes[index - 1];
                    if (pathMode == 1) {
                        drawPathRelativeTicks(canvas, f - 0.0f, f2 - 0.0f);
                    } else if (pathMode == 0) {
                        drawPathCartesianTicks(canvas, f - 0.0f, f2 - 0.0f);
                    } else if (pathMode == 2) {
                        drawPathScreenTicks(canvas, f - 0.0f, f2 - 0.0f, width, height);
                    }
                    canvas.drawPath((Path) this.appContext, keyFramePaint);
                }
                if (mode == 2) {
                    drawPathRelativeTicks(canvas, f - 0.0f, f2 - 0.0f);
                }
                if (mode == 3) {
                    drawPathCartesianTicks(canvas, f - 0.0f, f2 - 0.0f);
                }
                if (mode == 6) {
                    drawPathScreenTicks(canvas, f - 0.0f, f2 - 0.0f, width, height);
                }
                canvas.drawPath((Path) this.appContext, keyFramePaint);
            }
            index++;
            lastOffset = 1;
        }
        // Circles of radius 8 mark both ends, but only when the path array holds more than one
        // value.
        float[] points = (float[]) this.listeners;
        if (((float[]) this.listeners).length > 1) {
            canvas.drawCircle(points[0], points[1], 8.0f, endPointPaint);
            float[] endPoints = (float[]) this.listeners;
            canvas.drawCircle(
                    endPoints[endPoints.length - 2],
                    endPoints[endPoints.length - 1],
                    8.0f,
                    endPointPaint
            );
        }
    }

    /**
     * Draws two sides of the box spanned by the start and end points: the bottom edge at the
     * larger y and the left edge at the smaller x. For a start of (10, 100) and an end of (60,
     * 20), it draws (10, 100)-(60, 100) and (10, 20)-(10, 100).
     */
    public void drawPathCartesian(Canvas canvas) {
        float[] points = (float[]) this.listeners;
        float min = Math.min(points[0], points[points.length - 2]);
        float[] points2 = (float[]) this.listeners;
        float max = Math.max(points2[1], points2[points2.length - 1]);
        float[] points3 = (float[]) this.listeners;
        float max2 = Math.max(points3[0], points3[points3.length - 2]);
        float[] points4 = (float[]) this.listeners;
        float max3 = Math.max(points4[1], points4[points4.length - 1]);
        Paint paint = (Paint) this.manager;
        canvas.drawLine(min, max, max2, max3, paint);
        float[] points5 = (float[]) this.listeners;
        float min2 = Math.min(points5[0], points5[points5.length - 2]);
        float[] points6 = (float[]) this.listeners;
        float min3 = Math.min(points6[1], points6[points6.length - 1]);
        float[] points7 = (float[]) this.listeners;
        float min4 = Math.min(points7[0], points7[points7.length - 2]);
        float[] points8 = (float[]) this.listeners;
        canvas.drawLine(
                min2,
                min3,
                min4,
                Math.max(points8[1], points8[points8.length - 1]),
                paint
        );
    }

    /**
     * Labels a key frame with its x and y fractions within the start/end box and draws dashed
     * lines to the box's left and bottom edges.
     */
    public void drawPathCartesianTicks(Canvas canvas, float f, float f2) {
        float[] points = (float[]) this.listeners;
        float f3 = points[0];
        float f4 = points[1];
        float f5 = points[points.length - 2];
        // Fractions are rounded to two places by adding 0.5 and casting to int. With the box above
        // and a point at (35, 60): x gives 25*100/50 + 0.5 = 50.5, then 50, so 0.5; y gives
        // 40*100/80 + 0.5, which also gives 0.5. If the endpoints share an x, the float division
        // by zero yields Infinity or NaN, which the int cast turns into a number instead of
        // throwing.
        float f6 = points[points.length - 1];
        String string = Float.toString(
                ((float) ((int) (((f - Math.min(f3, f5)) * 100.0f) / Math.abs(f5 - f3) + 0.5d)))
                        / 100.0f
        );
        // The Rect is reused to measure each label, so the label can be centred on its line.
        Paint paint = (Paint) this.peerDiscoveryRunner;
        paint.getTextBounds(string, 0, string.length(), (Rect) this.channelListener);
        // Centres the x label over the horizontal line from the left edge to the point; in the
        // example, that is around x 22.5, placed 20 px above the point.
        canvas.drawText(
                string,
                ((f - Math.min(f3, f5)) / 2.0f)
                        - ((float) (((Rect) this.channelListener).width() / 2))
                        + Math.min(f3, f5),
                f2 - 20.0f,
                paint
        );
        Paint paint2 = (Paint) this.manager;
        // Dashed line from the key frame left to the box's minimum x.
        canvas.drawLine(f, f2, Math.min(f3, f5), f2, paint2);
        String string2 = Float.toString(
                ((float) ((int) (((Math.max(f4, f6) - f2) * 100.0f) / Math.abs(f6 - f4) + 0.5d)))
                        / 100.0f
        );
        paint.getTextBounds(string2, 0, string2.length(), (Rect) this.channelListener);
        canvas.drawText(
                string2,
                f + 5.0f,
                Math.max(f4, f6)
                        - (((Math.max(f4, f6) - f2) / 2.0f)
                        - ((float) (((Rect) this.channelListener).height() / 2))),
                paint
        );
        Paint paint3 = (Paint) this.manager;
        // Dashed line from the key frame down to the box's maximum y.
        canvas.drawLine(f, f2, f, Math.max(f4, f6), paint3);
    }

    /**
     * Labels a key frame with its perpendicular distance from the straight start-to-end line, as a
     * fraction of that line's length.
     */
    public void drawPathRelativeTicks(Canvas canvas, float f, float f2) {
        float[] points = (float[]) this.listeners;
        float f3 = points[0];
        float f4 = points[1];
        float f5 = points[points.length - 2];
        float f6 = points[points.length - 1];
        float hypot = (float) Math.hypot((double) (f3 - f5), (double) (f4 - f6));
        float f7 = f5 - f3;
        float f8 = f6 - f4;
        // Projects the point onto the line: t = ((p - start)·d)/|d|², where d = end - start. For a
        // start of (0, 0), an end of (100, 0) and a point of (40, 30), t = 4000/10000 = 0.4, so
        // the foot is (40, 0).
        float f9 = (((f2 - f4) * f8) + ((f - f3) * f7)) / (hypot * hypot);
        float f10 = f3 + (f7 * f9);
        float f11 = f4 + (f9 * f8);
        Path path = new Path();
        path.moveTo(f, f2);
        path.lineTo(f10, f11);
        float hypot2 = (float) Math.hypot((double) (f10 - f), (double) (f11 - f2));
        // Truncates instead of rounding: distance 30 over length 100 gives 0.3. A zero-length line
        // makes hypot 0, so the divisions produce Infinity or NaN.
        String string = Float.toString(
                ((float) ((int) ((100.0f * hypot2) / hypot))) / 100.0f
        );
        Paint paint = (Paint) this.peerDiscoveryRunner;
        paint.getTextBounds(string, 0, string.length(), (Rect) this.channelListener);
        // The text runs along the point-to-foot path, centred along it and 20 px to one side.
        canvas.drawTextOnPath(
                string,
                path,
                (hypot2 / 2.0f) - ((float) (((Rect) this.channelListener).width() / 2)),
                -20.0f,
                paint
        );
        canvas.drawLine(f, f2, f10, f11, (Paint) this.manager);
    }

    /**
     * Labels a key frame with its position as a fraction of the space the view can move in, the
     * layout size minus the view size.
     */
    public void drawPathScreenTicks(
            Canvas canvas,
            float f,
            float f2,
            int width,
            int height
    ) {
        View view = (MotionLayout) this.peerListListener;
        // width / 2 is integer division. For a layout 1000 wide, a view 200 wide and x = 500: (500
        // - 100)*100/800 + 0.5 = 50.5, so 0.5. Equal layout and view widths divide by zero.
        String string = Float.toString(
                ((float) ((int) (((f - (width / 2)) * 100.0f)
                        / ((float) (view.getWidth() - width)) + 0.5d))) / 100.0f
        );
        Paint paint = (Paint) this.peerDiscoveryRunner;
        paint.getTextBounds(string, 0, string.length(), (Rect) this.channelListener);
        canvas.drawText(
                string, (f / 2.0f)
                        - ((float) (((Rect) this.channelListener).width() / 2)) + 0.0f,
                f2 - 20.0f,
                paint
        );
        Paint paint2 = (Paint) this.manager;
        // Math.min(0, 1) is 0, so the dashed line runs from the key frame to the left edge.
        canvas.drawLine(f, f2, Math.min(0.0f, 1.0f), f2, paint2);
        String string2 = Float.toString(
                ((float) ((int) (((f2 - (height / 2)) * 100.0f)
                        / ((float) (view.getHeight() - height)) + 0.5d))) / 100.0f
        );
        paint.getTextBounds(string2, 0, string2.length(), (Rect) this.channelListener);
        canvas.drawText(
                string2,
                f + 5.0f,
                0.0f
                        - ((f2 / 2.0f) - ((float) (((Rect) this.channelListener).height() / 2))),
                paint
        );
        Paint paint3 = (Paint) this.manager;
        // Math.max(0, 1) is 1, so the dashed line runs from the key frame up to y = 1.
        canvas.drawLine(f, f2, f, Math.max(0.0f, 1.0f), paint3);
    }

    /**
     * Called when an established link drops; each listener gets resetConnection with a retry
     * message and true.
     */
    public void sendWifiP2pDisconnected() {
        Log.i("WifiP2p", "sendWifiP2pDisconnected");
        Iterator listenerIterator = ((CopyOnWriteArraySet) this.listeners).iterator();
        while (listenerIterator.hasNext()) {
            ((DigiWvaManager) listenerIterator.next()).resetConnection(
                    "Lost WVA Connection. Retrying...", true
            );
        }
    }

    /**
     * Every element of the set is cast to DigiWvaManager, so a listener of any other type throws
     * ClassCastException here and in the other listener loops.
     */
    public void sendWifiP2pFailure() {
        Log.i("WifiP2p", "sendWifiP2pFailure");
        Iterator listenerIterator = ((CopyOnWriteArraySet) this.listeners).iterator();
        while (listenerIterator.hasNext()) {
            ((DigiWvaManager) listenerIterator.next()).getClass();
        }
    }

    // Sets up the paints and point buffers used to draw motion path overlays.
    public WifiP2p(MotionLayout motionLayout) {
        // This constructor leaves listeners unset, so the caller must give it the path point array
        // before any drawing call.
        super();
        this.peerListListener = motionLayout;
        // Scratch bounds for measuring label text, shared by all tick methods.
        this.channelListener = new Rect();
        this.wifiP2pState = 1;
        Paint paint = new Paint();
        // Stroke paint for the path segments drawn by drawLines.
        this.channel = paint;
        paint.setAntiAlias(true);
        paint.setColor(-21965);
        paint.setStrokeWidth(2.0f);
        Paint.Style style = Paint.Style.STROKE;
        paint.setStyle(style);
        Paint paint2 = new Paint();
        // Stroke paint for the endpoint circles.
        this.connectState = paint2;
        paint2.setAntiAlias(true);
        paint2.setColor(-2067046);
        paint2.setStrokeWidth(2.0f);
        paint2.setStyle(style);
        // Paint for the guide lines and tick lines; the dash effect set below makes it draw 4 px
        // dashes with 8 px gaps.
        this.manager = new Paint();
        ((Paint) this.manager).setAntiAlias(true);
        ((Paint) this.manager).setColor(-13391360);
        ((Paint) this.manager).setStrokeWidth(2.0f);
        ((Paint) this.manager).setStyle(style);
        // Label text size is 12 times the display density, for example 24 px at density 2.0.
        this.peerDiscoveryRunner = new Paint();
        ((Paint) this.peerDiscoveryRunner).setAntiAlias(true);
        ((Paint) this.peerDiscoveryRunner).setColor(-13391360);
        ((Paint) this.peerDiscoveryRunner).setTextSize(
                motionLayout.getContext().getResources().getDisplayMetrics().density * 12.0f
        );
        this.devicePrefs = new float[8];
        // Left in the default fill style, so the key frame diamonds are drawn filled.
        this.wifiDirectReceiver = new Paint();
        ((Paint) this.wifiDirectReceiver).setAntiAlias(true);
        ((Paint) this.manager).setPathEffect(
                new DashPathEffect(new float[]{4.0f, 8.0f}, 0.0f)
        );
        // Room for 50 key frame x,y pairs, read by drawAll at slots 2i and 2i+1.
        this.selectedVehicle = new float[100];
        // One path mode per key frame, read at index i-1 for key frame i.
        this.handler = new int[50];
    }
}
