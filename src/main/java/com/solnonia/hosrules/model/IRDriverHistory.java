package com.solnonia.hosrules.model;

import com.solnonia.hosrules.time.KotlinxDuration;
import com.solnonia.hosrules.time.RDateTime;

/**
 * Implementations must define an ordering through Comparable.
 */
public interface IRDriverHistory extends Comparable<IRDriverHistory> {
   KotlinxDuration calcDuration(RDateTime time);

   RDateTime getEndTimestamp();

   RDateTime getEventTime();

   REventType getEventType();

   String getNote();

   RecordStatus getRecordStatus();

   String getRulesId();

   /**
    * endTimestamp is the only property this interface lets callers set.
    */
   void setEndTimestamp(RDateTime endTimestamp);

   RDriverHistory toRDriverHistory();
}
