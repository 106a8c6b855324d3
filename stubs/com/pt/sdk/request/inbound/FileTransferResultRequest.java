package com.pt.sdk.request.inbound;

import com.pt.sdk.BaseRequest;

/**
 * Stand-in for the PacificTrack SDK's FileTransferResultRequest (RFE): the tracker's verdict on a
 * transferred firmware file, in its fus parameter.
 */
public class FileTransferResultRequest extends BaseRequest {

    public enum FUP_STATUS { FILE_OK, FILE_CRC_ERROR, FILE_SIZE_ERROR, FILE_VERSION_ERROR, UNKNOWN }

    public FileTransferResultRequest(BaseRequest req) {
        super(req);
    }

    public FUP_STATUS getUpdateStatus() {
        try {
            int code = Integer.parseInt(getValue(Key.fus));
            return code >= 0 && code < FUP_STATUS.values().length - 1 ? FUP_STATUS.values()[code] : FUP_STATUS.UNKNOWN;
        } catch (NumberFormatException e) {
            return FUP_STATUS.UNKNOWN;
        }
    }
}
