package com.solnonia.hos.model;

import androidx.annotation.NonNull;

import com.solnonia.hosrules.model.CanOffDutyDeferDay;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RDuration;
import com.solnonia.hosrules.time.RLocalDate;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Comparable lets daily logs be sorted, with the order defined by implementations. Being
 * Serializable means every non-transient field an implementation holds must be serializable too.
 */
@SuppressWarnings({"unused", "RedundantSuppression"})
public interface IDriverDaily extends Comparable<IDriverDaily>, IModel, Serializable {

   String getAndroidOsVersion();

   String getAndroidSoftwareVersion();

   @NonNull
   CanOffDutyDeferDay getCanOffDutyDeferDay();

   // Unlike most getters here, this one is not annotated non-null, so callers should allow for a
   // null timestamp.
   RDateTime getCanPCLimitReachedTs();

   double getCanTotalPCDist();

   @NonNull
   RCargo getCargo();

   @NonNull
   String getCarrier();

   @NonNull
   String getCarrierDotNumber();

   boolean getCertified();

   RDateTime getCertifyTimestamp();

   // This raw List, like the other raw collections here, has unchecked element types, so callers
   // must cast the elements themselves.
   @NonNull
   List getCoDriverHistory();

   @NonNull
   List getCoDrivers();

   // The country argument must not be null, and a cycle is always returned.
   @NonNull
   RCycle getCycle(@NonNull RCountry rCountry);

   @NonNull
   RCycle getCycleCan();

   @NonNull
   RCycle getCycleMex();

   @NonNull
   RCycle getCycleUsa();

   @NonNull
   String getDriverFullName();

   @NonNull
   String getExceptionRemarks();

   @NonNull
   Set<RHosException> getExceptions();

   @NonNull
   String getHomeTerminalAddress();

   @NonNull
   RTimeZone getHomeTerminalTimeZone();

   String getIosOsVersion();

   String getIosSoftwareVersion();

   @NonNull
   RLocalDate getLogDate();

   @NonNull
   String getMainOfficeAddress();

   boolean getManualLog();

   @NonNull
   ROperatingZone getOperatingZone();

   String getPdfToken();

   @NonNull
   String getShippingDocsManifest();

   @NonNull
   String getShippingDocsShipperCommodity();

   @NonNull
   RLocalTime getStartTimeOfDay();

   @NonNull
   RDuration getTotalDrivingHours();

   @NonNull
   RDuration getTotalOffDutyHours();

   @NonNull
   RDuration getTotalOnDutyNDHours();

   @NonNull
   RDuration getTotalSleeperHours();

   @NonNull
   RDuration getTotalWaitingAtWellSiteHours();

   @NonNull
   List getTrailerHistory();

   @NonNull
   List<String> getTrailersAttached();

   @NonNull
   List getUnlistedTrailerHistory();

   /**
    * @return a list of trailer numbers that were attached for today which did not fit into the list of trailers that the account was configured to choose
    * from.
    */
   @NonNull
   List<String> getUnlistedTrailersAttached();

   boolean getUseGpsOdometer();

   long getUserServerId();

   String getUsername();

   // A vehicle is always returned, so callers need no null check before reading asset fields.
   @NonNull
   IAsset getVehicle();

   @NonNull
   List getVehicleHistory();

   void setAndroidOsVersion(String androidOsVersion);

   void setAndroidSoftwareVersion(String androidSoftwareVersion);

   void setCanOffDutyDeferDay(@NonNull CanOffDutyDeferDay canOffDutyDeferDay);

   void setCanPCLimitReachedTs(RDateTime canPCLimitReachedTs);

   void setCanTotalPCDist(double canTotalPCDist);

   void setCargo(@NonNull RCargo cargo);

   void setCarrier(@NonNull String carrier);

   void setCarrierDotNumber(@NonNull String carrierDotNumber);

   void setCertified(boolean certified);

   void setCertifyTimestamp(RDateTime certifyTimestamp);

   void setCoDriverHistory(@NonNull List coDriverHistory);

   void setCoDrivers(@NonNull List list);

   // Unlike getCycle, this setter takes no country. Which stored cycle it changes is decided by
   // the implementation.
   void setCycle(@NonNull RCycle cycle);

   void setCycleCan(@NonNull RCycle cycleCan);

   void setCycleMex(@NonNull RCycle cycleMex);

   void setCycleUsa(@NonNull RCycle cycleUsa);

   void setDriverFullName(@NonNull String driverFullName);

   void setExceptionRemarks(@NonNull String exceptionRemarks);

   void setExceptions(@NonNull Set<RHosException> exceptions);

   void setHomeTerminalAddress(@NonNull String homeTerminalAddress);

   void setHomeTerminalTimeZone(@NonNull RTimeZone homeTerminalTimeZone);

   void setIosOsVersion(String iosOsVersion);

   void setIosSoftwareVersion(String iosSoftwareVersion);

   // The log date must not be null, because getLogDate promises a non-null value.
   void setLogDate(@NonNull RLocalDate localDate);

   void setMainOfficeAddress(@NonNull String mainOfficeAddress);

   void setManualLog(boolean manualLog);

   void setOperatingZone(@NonNull ROperatingZone operatingZone);

   void setPdfToken(String pdfToken);

   void setShippingDocsManifest(@NonNull String shippingDocsManifest);

   void setShippingDocsShipperCommodity(@NonNull String shippingDocsShipperCommodity);

   void setStartTimeOfDay(@NonNull RLocalTime localTime);

   void setTotalDrivingHours(@NonNull RDuration totalDrivingHours);

   void setTotalOffDutyHours(@NonNull RDuration totalOffDutyHours);

   void setTotalOnDutyNDHours(@NonNull RDuration totalOnDutyNDHours);

   void setTotalSleeperHours(@NonNull RDuration totalSleeperHours);

   void setTotalWaitingAtWellSiteHours(@NonNull RDuration totalWaitingAtWellSiteHours);

   void setTrailerHistory(@NonNull List trailerNumbers);

   void setTrailersAttached(@NonNull List<String> trailersAttached);

   void setUnlistedTrailerHistory(@NonNull List trailerNumbers);

   /**
    * @param unlistedTrailersAttached a list of trailer numbers that were attached for today which did not fit into the list of trailers that the account
    *                                 was configured to choose from.
    */
   void setUnlistedTrailersAttached(@NonNull List<String> unlistedTrailersAttached);

   void setUseGpsOdometer(boolean useGpsOdometer);

   void setUserServerId(long userServerId);

   void setUsername(String username);

   void setVehicle(@NonNull IAsset vehicle);

   void setVehicleHistory(@NonNull List vehicleHistory);

   // The result is an instant rather than a local time, and it is never null.
   @NonNull
   RDateTime toEndOfDay();

   @NonNull
   RDateTime toStartOfDay();

   // This class is empty and adds no behaviour to the interface.
   final class DefaultImpls {}
}
