package com.solnonia.vtlib.provider.form_helper

import android.content.Context
import com.solnonia.vtlib.media.DvirFormMediaMap
import com.solnonia.vtlib.provider.VtContract.DbDvirFormToMedia

/**
 * Media (photos) attached to a DVIR form, stored in DvirFormMediaMap.
 */
class DvirFormMediaDbHelper(context: Context) : MediaDbHelper(
    context,
    DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI,
    DbDvirFormToMedia.AVAILABLE_COLUMNS,
    { DvirFormMediaMap() }
)
