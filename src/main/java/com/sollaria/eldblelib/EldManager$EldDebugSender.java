package com.sollaria.eldblelib;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Collects ELD debug output and uploads it to the update server (classId 0, the one job). The
 * optimizer had merged a measurement-service and a TerminalIO scanner runnable into this class as
 * classIds 1 and 2; those are the libraries' own.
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
            Log.i("ELD_FW", e.getMessage());
            // On any failure, including the upload, the state still goes back to normal, so the
            // link leaves debug mode.
            foo.eldBleState = EldManager$EldBleStates.ELD_NORMAL_DATA;
         }

         return;
      default:
         return;
      }
   }
}
