/*
 * Bundles several small, unrelated callbacks into one class whose integer tag, fixed at
 * construction, decides what zza() returns. The static constants carry tags 11 through 29, and
 * zza() switches on the tag to read one configuration value through a holder's zzd() and return it
 * boxed as a Boolean, Integer, Long, Double or String. selectModule asks the supplied IVersions
 * for two version numbers and stores them in a RangeRecord with a -1/0/1 result. The other
 * callbacks do nothing, return null or report elapsed time, and getPath builds a two-point
 * straight Path.
 */
package androidx.transition;

import android.content.Context;
import android.graphics.Path;
import android.os.SystemClock;

import androidx.profileinstaller.ProfileInstaller$DiagnosticsCallback;

import com.google.android.datatransport.runtime.time.Clock;
import com.google.android.gms.dynamite.DynamiteModule$VersionPolicy;
import com.google.android.gms.dynamite.DynamiteModule$VersionPolicy$IVersions;
import com.google.android.gms.internal.measurement.zzoy;
import com.google.android.gms.internal.measurement.zzpa;
import com.google.android.gms.internal.measurement.zzpq;
import com.google.android.gms.internal.measurement.zzpr;
import com.google.android.gms.internal.measurement.zzps;
import com.google.android.gms.internal.measurement.zzpw;
import com.google.android.gms.internal.measurement.zzpx;
import com.google.android.gms.internal.measurement.zzpy;
import com.google.android.gms.internal.measurement.zzqi;
import com.google.android.gms.internal.measurement.zzqk;
import com.google.android.gms.internal.measurement.zzqr;
import com.google.android.gms.internal.measurement.zzqs;
import com.google.android.gms.internal.measurement.zzqt;
import com.google.android.gms.measurement.internal.zzak;
import com.google.android.gms.measurement.internal.zzbn;
import com.google.android.gms.measurement.internal.zzfx;
import com.tom_roush.fontbox.ttf.GlyphSubstitutionTable$RangeRecord;

import java.util.List;
import java.util.Objects;

import kotlin.coroutines.CoroutineContext$Key;

public final class Transition$1 implements ProfileInstaller$DiagnosticsCallback, CoroutineContext$Key, Clock, DynamiteModule$VersionPolicy, zzak, zzbn {
    /**
     * Tag that picks the branch in zza(); no other method reads it.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * Tags run 11 to 29 in order; zza (11) and zza$18 (29) have no case of their own and take the
     * default branch of zza(), as would any tag outside 12 to 28.
     */
    public static final Transition$1 zza = new Transition$1(11);
    public static final Transition$1 zza$1 = new Transition$1(12);
    public static final Transition$1 zza$2 = new Transition$1(13);
    public static final Transition$1 zza$3 = new Transition$1(14);
    public static final Transition$1 zza$4 = new Transition$1(15);
    public static final Transition$1 zza$5 = new Transition$1(16);
    public static final Transition$1 zza$6 = new Transition$1(17);
    public static final Transition$1 zza$7 = new Transition$1(18);
    public static final Transition$1 zza$8 = new Transition$1(19);
    public static final Transition$1 zza$9 = new Transition$1(20);
    public static final Transition$1 zza$10 = new Transition$1(21);
    public static final Transition$1 zza$11 = new Transition$1(22);
    public static final Transition$1 zza$12 = new Transition$1(23);
    public static final Transition$1 zza$13 = new Transition$1(24);
    public static final Transition$1 zza$14 = new Transition$1(25);
    public static final Transition$1 zza$15 = new Transition$1(26);
    public static final Transition$1 zza$16 = new Transition$1(27);
    public static final Transition$1 zza$17 = new Transition$1(28);
    public static final Transition$1 zza$18 = new Transition$1(29);
    public static Transition$1 instance;

    /**
     * Stores only the tag, so a wrong tag selects a different value in zza() without any error.
     */
    public Transition$1(int i) {
        this.$r8$classId = i;
    }

    /**
     * Returns null for every tag and ignores both arguments.
     */
    @Override
    public String zza(String first, String second) {
        return null;
    }

    /**
     * Each branch calls zzd() on one holder and casts the result to the type that branch returns;
     * a value of another type fails with ClassCastException.
     */
    @Override
    public Object zza() {
        // Most cases read zzfx.zzbk first so that its class is initialized.
        switch (this.$r8$classId) {
            case 12: {
                // Unlike the other branches, this one reads the flags instance without first
                // reading zzfx.zzbk.
                zzpx flags = (zzpx) zzpw.zza.zzb.instance;
                // Unboxing to a primitive and boxing again means a null value throws
                // NullPointerException here instead of being returned.
                boolean booleanValue = (Boolean) zzpy.zza.zzd();
                return Boolean.valueOf(booleanValue);
            }
            case 13: {
                List unused = zzfx.zzbk;
                zzqs flags = (zzqs) zzqr.zza.zzb.instance;
                Boolean bool = (Boolean) zzqt.zza.zzd();
                // A null value fails here with NullPointerException instead of reaching the
                // caller; the later Long, Double and Boolean branches do the same.
                Objects.requireNonNull(bool);
                return bool;
            }
            case 14: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                // Narrows the Long to int by keeping its low 32 bits, so 5000000000 becomes
                // 705032704; a null value throws during unboxing.
                return Integer.valueOf((int) ((Long) zzpa.zzak.zzd()).longValue());
            }
            case 15: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                // String branches cast without a null check, so a null value is returned as null.
                return (String) zzpa.zzM.zzd();
            }
            case 16: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                Long l = (Long) zzpa.zzJ.zzd();
                Objects.requireNonNull(l);
                return l;
            }
            case 17: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                Long l = (Long) zzpa.zzS.zzd();
                Objects.requireNonNull(l);
                return l;
            }
            case 18: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                Long l = (Long) zzpa.zzaf.zzd();
                Objects.requireNonNull(l);
                return l;
            }
            case 19: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                Long l = (Long) zzpa.zzz.zzd();
                Objects.requireNonNull(l);
                return l;
            }
            case 20: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                return (String) zzpa.zzh.zzd();
            }
            case 21: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                return Integer.valueOf((int) ((Long) zzpa.zzo.zzd()).longValue());
            }
            case 22: {
                List unused = zzfx.zzbk;
                // Tags 22 and 23 read the zzqk holder after zzqi.zza.get(); tags 14 to 21 and 24
                // to 28 read zzpa after zzoy.zza.get().
                zzqi.zza.get();
                return (String) zzqk.zzf.zzd();
            }
            case 23: {
                List unused = zzfx.zzbk;
                zzqi.zza.get();
                Double d = (Double) zzqk.zzc.zzd();
                Objects.requireNonNull(d);
                return d;
            }
            case 24: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                Long l = (Long) zzpa.zzad.zzd();
                Objects.requireNonNull(l);
                return l;
            }
            case 25: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                return (String) zzpa.zzac.zzd();
            }
            case 26: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                return (String) zzpa.zzaw.zzd();
            }
            case 27: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                return Integer.valueOf((int) ((Long) zzpa.zzW.zzd()).longValue());
            }
            case 28: {
                List unused = zzfx.zzbk;
                zzoy.zza.get();
                Boolean bool = (Boolean) zzpa.zzC.zzd();
                Objects.requireNonNull(bool);
                return bool;
            }
            // Reached by tags 11 and 29 and any tag outside 12 to 28; returns the zzps value after
            // a non-null check.
            default: {
                List unused = zzfx.zzbk;
                zzpr flags = (zzpr) zzpq.zza.zzb.instance;
                Boolean bool = (Boolean) zzps.zzc.zzd();
                Objects.requireNonNull(bool);
                return bool;
            }
        }
    }

    /**
     * A zero start version makes the second query pass true instead of false. The result field
     * gets 1 if the effective start is below the end, -1 otherwise, and 0 only when both are zero:
     * start 3, end 5 gives 1; start 5, end 5 gives -1; start 0, end 2 compares 0 with 2 and gives
     * 1; start 0, end 0 gives 0.
     */
    @Override // com.google.android.gms.dynamite.DynamiteModule.VersionPolicy
    public GlyphSubstitutionTable$RangeRecord selectModule(Context context, String str, DynamiteModule$VersionPolicy$IVersions iVersions) {
        int endVersion;
        GlyphSubstitutionTable$RangeRecord rangeRecord = new GlyphSubstitutionTable$RangeRecord(1);
        int startVersion = iVersions.zza(context, str);
        rangeRecord.startGlyphID = startVersion;
        int i = 0;
        if (startVersion != 0) {
            endVersion = iVersions.zzb(context, str, false);
            rangeRecord.endGlyphID = endVersion;
        } else {
            endVersion = iVersions.zzb(context, str, true);
            rangeRecord.endGlyphID = endVersion;
        }
        int i2 = rangeRecord.startGlyphID;
        if (i2 != 0) {
            i = i2;
        } else if (endVersion == 0) {
            rangeRecord.startCoverageIndex = i;
            return rangeRecord;
        }
        rangeRecord.startCoverageIndex = i < endVersion ? 1 : -1;
        return rangeRecord;
    }

    /**
     * Both diagnostics callbacks ignore their input, so every report passed here is dropped.
     */
    @Override // androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback
    public void onDiagnosticReceived() {
    }

    @Override // androidx.profileinstaller.ProfileInstaller.DiagnosticsCallback
    public void onResultReceived(int i, Object obj) {
    }

    /**
     * Milliseconds since boot, counting deep sleep and unaffected by changes to the wall clock.
     */
    @Override // com.google.android.datatransport.runtime.time.Clock
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Builds a new Path with one straight segment from the start point to the end point.
     */
    public static Path getPath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }
}
