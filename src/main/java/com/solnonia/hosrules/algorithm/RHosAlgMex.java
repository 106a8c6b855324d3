package com.solnonia.hosrules.algorithm;

import androidx.room.InvalidationTracker$implementation$1;

import coil.util._Collections;
import coil.util._Lifecycles;

import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt__CollectionsKt;
import kotlin.reflect.KFunction;

public final class RHosAlgMex extends RHosAlgUsa {
    @Override // com.solnonia.hosrules.algorithm.RHosAlgUsa
    public final List rules$vt_lib_hos_rules() {
        return CollectionsKt__CollectionsKt.listOf(new KFunction[]{new InvalidationTracker$implementation$1(1, this, _Collections.class, "usaBreakDriveHours", "usaBreakDriveHours(Lcom/solnonia/hosrules/algorithm/RHosAlg;Lcom/solnonia/hosrules/time/RDateTime;)Lcom/solnonia/hosrules/model/RClock;", 1, 22), new InvalidationTracker$implementation$1(1, this, _Lifecycles.class, "usaShiftDriveHours", "usaShiftDriveHours(Lcom/solnonia/hosrules/algorithm/RHosAlg;Lcom/solnonia/hosrules/time/RDateTime;)Lcom/solnonia/hosrules/model/RClock;", 1, 23)});
    }

    /**
     * Passes every argument unchanged to RHosAlgUsa.
     */
    public RHosAlgMex(List list, RCargo rCargo, RCycle rCycle, Set set, Set set2, HashMap hashMap, ROperatingZone rOperatingZone, RTimeZone rTimeZone, RLocalTime rLocalTime, boolean z, boolean z2, RDateTime rDateTime, RDateTime rDateTime2) {
        super(list, rCargo, rCycle, set, set2, hashMap, rOperatingZone, rTimeZone, rLocalTime, z, z2, rDateTime, rDateTime2);
    }
}
