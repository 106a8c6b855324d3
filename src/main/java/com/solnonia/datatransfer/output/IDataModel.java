package com.solnonia.datatransfer.output;

import com.solnonia.hosrules.time.RDateTime;
import com.solnonia.hosrules.time.RLocalTime;
import com.solnonia.hosrules.time.RTimeZone;

import java.util.List;
import java.util.Set;

/**
 * Read-only source of carrier, driver, vehicle and ELD data for output generation. Lists and sets
 * are raw types, so the compiler does not check element types.
 */
public interface IDataModel
{
    public String getCarrierName();

    List getDriverHistoryList();

    List getUnidentifiedDriverHistoryList();

    Set getVehicles();

    RTimeZone getTimezone();

    RDateTime getCurrentDateTime();

    List getUsers();

    String getDriverUsername();

    String getShippingDocNumber();

    String getDriverFirstName();

    String getDriverLastName();

    String getDriverLicenseNumber();

    String getDriverLicenseIssuingState();

    String getCarrierUsDotNumber();

    String getMultiDayBasisUsed();

    RLocalTime getStartTimeOfDay();

    List getTrailerNumbers();

    String getFileComment();

    String getNineDigitFileNameSuffix();

    String getEldId();

    boolean isExemptDriverConfig();

    String getEldRegistrationId();

    String getEldAuthenticationValue();

    String getDriverSuffix();
}
