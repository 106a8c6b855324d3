package com.solnonia.vtlib.provider.helper

import android.content.Context
import com.solnonia.vtlib.media.WorkOrderMedia
import com.solnonia.vtlib.provider.VtContract.DbWorkOrderMedia
import com.solnonia.vtlib.provider.form_helper.MediaDbHelper

/**
 * Media (photos) attached to a work order, stored in WorkOrderMedia.
 */
class WorkOrderMediaDbHelper(context: Context) : MediaDbHelper(
    context,
    DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI,
    DbWorkOrderMedia.AVAILABLE_COLUMNS,
    { WorkOrderMedia() }
)
