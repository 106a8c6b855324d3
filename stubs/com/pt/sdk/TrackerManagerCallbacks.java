package com.pt.sdk;

import com.pt.sdk.request.inbound.SPNEventRequest;
import com.pt.sdk.request.inbound.StoredTelemetryEventRequest;
import com.pt.sdk.request.inbound.TelemetryEventRequest;
import com.pt.sdk.response.ClearDiagTroubleCodesResponse;
import com.pt.sdk.response.ClearStoredEventsResponse;
import com.pt.sdk.response.ConfigureSPNEventResponse;
import com.pt.sdk.response.GetDiagTroubleCodesResponse;
import com.pt.sdk.response.GetStoredEventsCountResponse;
import com.pt.sdk.response.GetSystemVarResponse;
import com.pt.sdk.response.GetTrackerInfoResponse;
import com.pt.sdk.response.GetVehicleInfoResponse;
import com.pt.sdk.response.RetrieveStoredEventsResponse;
import com.pt.sdk.response.SetSystemVarResponse;
import com.pt.ws.TrackerInfo;

/**
 * Stand-in for the PacificTrack SDK's TrackerManagerCallbacks: the requests and responses
 * TrackerManager decodes, and the firmware update's progress.
 */
public interface TrackerManagerCallbacks {
    void onRequest(String trackerId, TelemetryEventRequest request);
    void onRequest(String trackerId, StoredTelemetryEventRequest request);
    void onRequest(String trackerId, SPNEventRequest request);

    void onResponse(String trackerId, GetTrackerInfoResponse response);
    void onResponse(String trackerId, GetDiagTroubleCodesResponse response);
    void onResponse(String trackerId, ClearDiagTroubleCodesResponse response);
    void onResponse(String trackerId, ClearStoredEventsResponse response);
    void onResponse(String trackerId, GetStoredEventsCountResponse response);
    void onResponse(String trackerId, RetrieveStoredEventsResponse response);
    void onResponse(String trackerId, GetSystemVarResponse response);
    void onResponse(String trackerId, SetSystemVarResponse response);
    void onResponse(String trackerId, GetVehicleInfoResponse response);
    void onResponse(String trackerId, ConfigureSPNEventResponse response);

    void onFileUpdateStarted(String trackerId, String binName);
    void onFileUpdateProgress(String binName, int percentage);
    void onFileUpdateCompleted(String binName);
    void onFileUpdateFailed(String binName, TSError error);
    void onFwUptodate(String binName);
    void onFwUpdated(String binName, TrackerInfo trackerInfo);
}
