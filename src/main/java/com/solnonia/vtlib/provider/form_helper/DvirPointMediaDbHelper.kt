package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.media.DvirPointToMedia
import com.solnonia.vtlib.provider.VtContract.DbDvirPointToMedia

/**
 * Media (photos) attached to a DVIR point, stored in DvirPointToMedia.
 */
class DvirPointMediaDbHelper(context: Context) : MediaDbHelper(
    context,
    DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
    DbDvirPointToMedia.AVAILABLE_COLUMNS,
    { DvirPointToMedia() }
)
