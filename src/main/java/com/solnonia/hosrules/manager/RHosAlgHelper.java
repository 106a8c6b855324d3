/*
 * Holds one constant: the start of the day after RDateTime.EPOCH. It is found by truncating the
 * epoch to the start of its day and then adding one day.
 */
package com.solnonia.hosrules.manager;

import com.solnonia.hosrules.time.KotlinxDateTime;
import com.solnonia.hosrules.time.RDateTime;

public abstract class RHosAlgHelper {
    public static final KotlinxDateTime START_OF_FIRST_DAY_IN_1970;

    static {
        RDateTime.Companion.getClass();
        START_OF_FIRST_DAY_IN_1970 = RDateTime.EPOCH.withTimeAtStartOfDay().plusDays(1);
    }
}
