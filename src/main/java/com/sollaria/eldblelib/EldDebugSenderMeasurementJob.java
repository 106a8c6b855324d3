package com.sollaria.eldblelib;

import android.app.Service;
import android.content.Intent;

import com.pelviza.wva.internal.Ecus;
import com.google.android.gms.measurement.internal.zzgt;
import com.google.android.gms.measurement.internal.zzib;
import com.google.android.gms.measurement.internal.zzno;

/**
 * Job 1 of EldManager$EldDebugSender as the first commit holds it: the measurement service
 * finishes a start request. It is Google Analytics' own code (its obfuscated internals zzgt, zzib
 * and zzno, which no served artifact on this class path holds) that the optimizer merged into the
 * class; nothing of the app starts it. It stays out of the build (build-excludes.txt).
 */
final class EldDebugSenderMeasurementJob implements Runnable {
   public Object msgStr;
   public Object foundEnd;
   public int timeout;
   public Object eldInstance;

   /**
    * Job 1. timeout carries the startId passed to the service.
    */
   public EldDebugSenderMeasurementJob(Ecus foundEnd, int timeout, zzgt msgStr, Intent eldInstance) {
      this.foundEnd = foundEnd;
      this.timeout = timeout;
      this.msgStr = msgStr;
      this.eldInstance = eldInstance;
   }

   @Override
   public final void run() {
         Ecus ecus = (Ecus)this.foundEnd;
         int startId = this.timeout;
         zzgt logger = (zzgt)this.msgStr;
         Intent intent = (Intent)this.eldInstance;
         Service service = (Service)ecus.httpClient;
         zzno measurementService = (zzno)service;
         // Nothing happens unless the service accepts this startId.
         if (measurementService.zza(startId)) {
            logger.zzl.zzb(startId, "Local AppMeasurementService processed last upload request. StartId");
            zzgt log = zzib.zzy(service, null, null).zzh;
            zzib.zzP(log);
            log.zzl.zza("Completed wakeful intent.");
            measurementService.zzc(intent);
         }
   }
}
