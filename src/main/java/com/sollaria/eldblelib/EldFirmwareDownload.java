package com.sollaria.eldblelib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

/**
 * The firmware file download of one update: DownloadManager fetches it, and when the download
 * completes its local URI goes to the manager's downloadStatusQ, where the updater thread waits.
 */
public final class EldFirmwareDownload extends BroadcastReceiver {
    public final EldManager manager;
    public final DownloadManager downloadManager;

    public EldFirmwareDownload(EldManager manager) {
        this.manager = manager;
        this.downloadManager = (DownloadManager) manager.mAppContext.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Registers for the completion broadcast before the download is queued; returns its id. */
    public long enqueue(DownloadManager.Request request) {
        manager.mAppContext.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED);
        return downloadManager.enqueue(request);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id != manager.fwDownloadId) return;
        String localUri = column(id, DownloadManager.COLUMN_LOCAL_URI);
        manager.downloadStatusQ.offer(localUri != null ? localUri : "");
        context.unregisterReceiver(this);
    }

    /**
     * "STATUS_SUCCESSFUL Filename:<local uri>" once downloaded; "STATUS_PENDING", "STATUS_RUNNING"
     * or "STATUS_PAUSED" meanwhile; a text with "ERROR" when it failed or is unknown.
     */
    public String CheckDownloadStatus(long id) {
        String status = column(id, DownloadManager.COLUMN_STATUS);
        if (status == null) return "ERROR: download " + id + " not found";
        switch (Integer.parseInt(status)) {
            case DownloadManager.STATUS_SUCCESSFUL:
                return "STATUS_SUCCESSFUL Filename:" + column(id, DownloadManager.COLUMN_LOCAL_URI);
            case DownloadManager.STATUS_PENDING:
                return "STATUS_PENDING";
            case DownloadManager.STATUS_RUNNING:
                return "STATUS_RUNNING";
            case DownloadManager.STATUS_PAUSED:
                return "STATUS_PAUSED";
            default:
                return "STATUS_FAILED ERROR " + column(id, DownloadManager.COLUMN_REASON);
        }
    }

    private String column(long id, String name) {
        try (Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id))) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            int index = cursor.getColumnIndex(name);
            return index < 0 ? null : cursor.getString(index);
        }
    }
}
