package com.sollaria.eldblelib;

import android.bluetooth.BluetoothDevice;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.garmelix.terminalio.STTrace;
import com.garmelix.terminalio.TIOAdvertisement;
import com.garmelix.terminalio.TIOAdvertisement$OperationMode;
import com.garmelix.terminalio.TIOPeripheralImpl;
import com.garmelix.terminalio.TIOPeripheralList;
import com.garmelix.terminalio.TIOScanner$2;
import com.garmelix.terminalio.TIOScanner6;
import com.solnonia.vtlib.vbus.managers.ATrackTIOManager;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of two jobs chosen by classId, which each constructor sets. 0 collects ELD debug
 * output and uploads it. 2 handles a scanned peripheral advertisement. The field types differ per
 * job, so the casts in each case must match the constructor used. (Job 1, a measurement service's
 * start request, stands in EldDebugSenderMeasurementJob.java, out of the build.)
 */
public final class EldManager$EldDebugSender implements Runnable {
   public final int classId;
   public Object msgStr;
   public Object foundEnd;
   public int timeout;
   public Object eldInstance;

   /**
    * Job 0. The caller must set eldInstance, timeout and foundEnd before starting. foundEnd must
    * be a non-null Boolean, or unboxing in run throws.
    */
   public EldManager$EldDebugSender() {
      this.classId = 0;
   }

   @Override
   public final void run() {
      switch(this.classId) {
      case 0:
         EldManager foo = (EldManager)this.eldInstance;
         String result = "";

         try {
            while(true) {
               // Stops after "DEBUG: output completed" or after 10 empty one-second polls, about
               // 10 seconds of silence.
               if ((Boolean)this.foundEnd || this.timeout >= 10) {
                  // result starts as "" and is only appended to, so this is always true and even
                  // empty output is uploaded.
                  if (null != result) {
                     Log.i("EldStr: dbgUpload", result);
                     URL url = new URL(foo.updateServer() + "/debug.php");
                     HttpURLConnection urlConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                     // Read timeout is 10 s and connect timeout is 15 s.
                     urlConnection.setReadTimeout(10000);
                     urlConnection.setConnectTimeout(15000);
                     urlConnection.setRequestMethod("POST");
                     urlConnection.setDoInput(true);
                     urlConnection.setDoOutput(true);
                     urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                     try {
                        Uri.Builder builder = (new Uri.Builder()).appendQueryParameter("source", foo.mEldDevice.getAddress().replace(":", "")).appendQueryParameter("data", result).appendQueryParameter("action", "upload");
                        String query = builder.build().getEncodedQuery();
                        // Fixed-length mode needs the exact byte count. The encoded query is
                        // ASCII, so this count matches what PrintWriter writes.
                        urlConnection.setFixedLengthStreamingMode(query.getBytes().length);
                        PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                        out.print(query);
                        out.close();
                        urlConnection.connect();
                        // getResponseCode finishes the request and reads the status line.
                        Log.i("EldStr", "response code: " + Integer.toString(urlConnection.getResponseCode()));
                     } finally {
                        urlConnection.disconnect();
                     }
                  }

                  foo.eldBleState = EldManager$EldBleStates.ELD_NORMAL_DATA;
                  break;
               }

               this.msgStr = null;
               // Waits up to 1 s for each line.
               this.msgStr = (String)foo.debugDataQ.poll(1000L, TimeUnit.MILLISECONDS);
               if (null != this.msgStr) {
                  result = result + (String)this.msgStr;
                  if (((String)this.msgStr).contains("DEBUG: output completed")) {
                     this.foundEnd = true;
                  }

                  // Only lines containing "DEBUG:" reset the counter. Any other line neither
                  // resets it nor advances it.
                  if (((String)this.msgStr).contains("DEBUG:")) {
                     this.timeout = 0;
                  }
               } else {
                  ++this.timeout;
               }
            }
         } catch (Exception e) {
            Log.i("ELD_FW", String.valueOf(e.getMessage()));
            // On any failure, including the upload, the state still goes back to normal, so the
            // link leaves debug mode.
            foo.eldBleState = EldManager$EldBleStates.ELD_NORMAL_DATA;
         }

         return;
      default:
         TIOScanner6 eldInstance = (TIOScanner6)this.eldInstance;
         TIOPeripheralList mList = eldInstance.mList;
         BluetoothDevice foundEnd = (BluetoothDevice)this.foundEnd;
         String longBuff = ((Pair<String, byte[]>)this.msgStr).first;
         byte[] shortBuff = ((Pair<String, byte[]>)this.msgStr).second;
         TIOAdvertisement advertisement = new TIOAdvertisement();
         advertisement.mLocalName = "";
         advertisement.mOperationMode = TIOAdvertisement$OperationMode.BondableFunctional;
         advertisement.mLocalName = longBuff;
         // Fewer than 7 bytes is rejected. Bytes 0 to 3 must equal the fixed values checked here.
         // Byte 5 gives the operation mode, and byte 6 equal to 1 sets the flag.
         if (shortBuff.length < 7) {
            advertisement = null;
         } else if ((shortBuff[0] & 255) == 143 && (shortBuff[1] & 255) == 0 && (shortBuff[2] & 255) == 9 && (shortBuff[3] & 255) == 176) {
            advertisement.mConnectionRequested = shortBuff[6] == 1;
            advertisement.mOperationMode = TIOAdvertisement$OperationMode.fromValue(shortBuff[5]);
         } else {
            advertisement = null;
         }

         if (advertisement == null) {
            STTrace.error("invalid advertisement");
         } else {
            STTrace.line("found TIO preripheral address = " + foundEnd.getAddress() + "; name = " + longBuff + "; rssi = " + this.timeout);
            TIOPeripheralImpl impl = mList.find(foundEnd.getAddress());
            if (impl != null) {
               STTrace.line("Scanned device already known, update");
               TIOAdvertisement mAdvertisement = impl.mAdvertisement;
               // An update is stored and announced only when the stored advertisement is absent or
               // differs in name, mode or flag.
               if (mAdvertisement == null || !mAdvertisement.mLocalName.equals(advertisement.mLocalName) || !mAdvertisement.mOperationMode.equals(advertisement.mOperationMode) || !mAdvertisement.mConnectionRequested == advertisement.mConnectionRequested) {
                  impl.mAdvertisement = advertisement;
                  STTrace.line("advertisement has changed");
                  // The change notification runs on its own thread.
                  TIOScanner$2 changeNotifier = new TIOScanner$2(eldInstance, impl);
                  ATrackTIOManager mListener = eldInstance.mListener;
                  (new Thread(changeNotifier)).start();
               }
            } else {
               TIOPeripheralImpl newPeripheral = new TIOPeripheralImpl(foundEnd, advertisement);
               // The peripheral is added before its notifier thread starts, and the list is saved
               // afterwards.
               mList.add(newPeripheral);
               Runnable peripheralAdder = () -> eldInstance.mListener.onPeripheralFound(newPeripheral);
               ATrackTIOManager mListener = eldInstance.mListener;
               (new Thread(peripheralAdder)).start();
               mList.save(eldInstance.mApplicationContext);
            }
         }

         return;
      }
   }

   /**
    * Job 2. timeout carries the value logged as rssi, and msgStr carries the name and the
    * advertisement bytes.
    */
   public EldManager$EldDebugSender(TIOScanner6 eldInstance, BluetoothDevice foundEnd, int timeout, Pair<String, byte[]> msgStr) {
      this.classId = 2;
      this.eldInstance = eldInstance;
      this.foundEnd = foundEnd;
      this.timeout = timeout;
      this.msgStr = msgStr;
   }
}
