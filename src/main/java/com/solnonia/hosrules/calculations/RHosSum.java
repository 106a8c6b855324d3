/*
 * Immutable total of time per duty status: drive, off duty, on duty, sleep and waiting at a well
 * site, plus totalTime, which is their sum and is fixed at construction.
 */
package com.solnonia.hosrules.calculations;

import com.solnonia.hosrules.time.KotlinxDuration;

public final class RHosSum {
    public final KotlinxDuration driveTime;
    public final KotlinxDuration offDutyTime;
    public final KotlinxDuration onDutyTime;
    public final KotlinxDuration sleepTime;
    public final KotlinxDuration totalTime;
    public final KotlinxDuration waitingAtWellSiteTime;

    public RHosSum(KotlinxDuration driveTime, KotlinxDuration offDutyTime, KotlinxDuration onDutyTime, KotlinxDuration sleepTime, KotlinxDuration waitingAtWellSiteTime) {
        this.driveTime = driveTime;
        this.offDutyTime = offDutyTime;
        this.onDutyTime = onDutyTime;
        this.sleepTime = sleepTime;
        this.waitingAtWellSiteTime = waitingAtWellSiteTime;
        // The five parts are added in order, so a null driveTime throws here. For example, 8h
        // drive, 10h off duty, 3h on duty, 2h sleep and 1h waiting give a totalTime of 24h.
        this.totalTime = driveTime.plus(offDutyTime).plus(onDutyTime).plus(sleepTime).plus(waitingAtWellSiteTime);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RHosSum)) {
            return false;
        }
        RHosSum rHosSum = (RHosSum) obj;
        // totalTime is left out of the comparison. It is derived from the five compared parts, so
        // equal parts always mean equal totals.
        return this.driveTime.equals(rHosSum.driveTime) && this.offDutyTime.equals(rHosSum.offDutyTime) && this.onDutyTime.equals(rHosSum.onDutyTime) && this.sleepTime.equals(rHosSum.sleepTime) && this.waitingAtWellSiteTime.equals(rHosSum.waitingAtWellSiteTime);
    }

    public final int hashCode() {
        // Uses the standard 31-multiplier chain over the same five fields as equals, in the order
        // drive, off duty, on duty, sleep, waiting. This keeps equal objects at equal hashes.
        return this.waitingAtWellSiteTime.hashCode() + ((this.sleepTime.hashCode() + ((this.onDutyTime.hashCode() + ((this.offDutyTime.hashCode() + (this.driveTime.hashCode() * 31)) * 31)) * 31)) * 31);
    }

    /**
     * totalTime is not printed; only the five stored parts appear.
     */
    public final String toString() {
        return "RHosSum(driveTime=" + this.driveTime + ", offDutyTime=" + this.offDutyTime + ", onDutyTime=" + this.onDutyTime + ", sleepTime=" + this.sleepTime + ", waitingAtWellSiteTime=" + this.waitingAtWellSiteTime + ")";
    }
}
