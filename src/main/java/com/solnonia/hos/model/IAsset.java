package com.solnonia.hos.model;

import androidx.annotation.NonNull;

import com.solnonia.hos.model.impl.AssetType;
import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos.model.impl.RegulationMode;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The interface is Serializable, so implementations and every non-transient value they hold must
 * also be serializable for an asset to be written out.
 */
public interface IAsset extends IModel, IEldConn, Serializable {

   AssetType getAssetType();

   @NonNull
   RDateTime getDeactivatedAt();

   @NonNull
   RDateTime getDeletedAt();

   @NonNull
   String getFirmwareVersion();

   @NonNull
   List<Long> getFormIds();

   @NonNull
   GpsSource getGpsSource();

   long getHomeTerminalId();

   String getLicensePlate();

   RStateCountry getLicensePlateState();

   String getName();

   double getOdometerOffsetKm();

   @NonNull
   RegulationMode getRegulationMode();

   /**
    * This overload takes account properties. Like the no-argument form, it promises a non-null
    * mode.
    */
   @NonNull
   RegulationMode getRegulationMode(AccountPropertyUtil accountPropertyUtil);

   boolean getUseGpsOdometer();

   boolean getUseManualEngineHours();

   boolean getVbusConnectionRequired();

   String getVin();

   /**
    * The return is declared non-null, so callers can skip a null check. An asset with no set ids
    * still has to return an array.
    */
   @NonNull
   long[] getVisibilitySetIds();

   boolean isActive();

   void setAssetType(AssetType assetType);

   void setDeletedAt(RDateTime dateTime);

   void setFirmwareVersion(String fwVer);

   void setGpsSource(GpsSource type);

   void setHomeTerminalId(long id);

   void setLicensePlate(String lp);

   void setLicensePlateState(RStateCountry licensePlateState);

   void setName(String name);

   void setOdometerOffsetKm(double offset);

   void setRegulationMode(RegulationMode regulationMode);

   void setUseGpsOdometer(boolean use);

   void setUseManualEngineHours(boolean use);

   void setVbusConnectionRequired(boolean vbusConnectionRequired);

   void setVin(String vin);

   /**
    * The raw Map gives no compile-time check on key or value types. The result is an IAsset rather
    * than void.
    */
   IAsset updateEldValues(Map map);
}
