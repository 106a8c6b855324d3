/*
 * Exposes the app's Room database to other components through the Android ContentProvider
 * interface by turning each content URI into a table operation or a raw SQL statement. A static
 * UriMatcher maps path patterns to integer route codes. query, insert, update, delete and getType
 * each dispatch on that code, and getTable turns the code into a table name. Every entry point
 * goes through the one AppDatabase set in onCreate, so onCreate must run first. Writes notify the
 * ContentResolver on the request URI unless its query string equals VtContract.DO_NOT_NOTIFY, and
 * applyBatch runs a list of operations in one transaction that re-enters these same methods.
 */
package com.solnonia.vtlib.provider

import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentUris
import android.content.ContentValues
import android.content.OperationApplicationException
import android.content.UriMatcher
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import androidx.sqlite.db.SupportSQLiteQueryBuilder
import com.solnonia.vtlib.exceptions.VtSqlException
import com.solnonia.vtlib.provider.VtContract.DbAccountProperty
import com.solnonia.vtlib.provider.VtContract.DbAsset
import com.solnonia.vtlib.provider.VtContract.DbAssetStatus
import com.solnonia.vtlib.provider.VtContract.DbDeviceManagerConnectionStatus
import com.solnonia.vtlib.provider.VtContract.DbDriverCalc
import com.solnonia.vtlib.provider.VtContract.DbDriverDaily
import com.solnonia.vtlib.provider.VtContract.DbDriverDailyDocument
import com.solnonia.vtlib.provider.VtContract.DbDriverHistory
import com.solnonia.vtlib.provider.VtContract.DbDriverStatus
import com.solnonia.vtlib.provider.VtContract.DbDvir
import com.solnonia.vtlib.provider.VtContract.DbDvirArea
import com.solnonia.vtlib.provider.VtContract.DbDvirForm
import com.solnonia.vtlib.provider.VtContract.DbDvirFormToMedia
import com.solnonia.vtlib.provider.VtContract.DbDvirPoint
import com.solnonia.vtlib.provider.VtContract.DbDvirPointToMedia
import com.solnonia.vtlib.provider.VtContract.DbDvirSignature
import com.solnonia.vtlib.provider.VtContract.DbEldMalfunction
import com.solnonia.vtlib.provider.VtContract.DbFailedResourceSync
import com.solnonia.vtlib.provider.VtContract.DbJobSite
import com.solnonia.vtlib.provider.VtContract.DbLoggedInUser
import com.solnonia.vtlib.provider.VtContract.DbRequestDataMetric
import com.solnonia.vtlib.provider.VtContract.DbRequestMetric
import com.solnonia.vtlib.provider.VtContract.DbTerminal
import com.solnonia.vtlib.provider.VtContract.DbUser
import com.solnonia.vtlib.provider.VtContract.DbUserPreference
import com.solnonia.vtlib.provider.VtContract.DbVbusData
import com.solnonia.vtlib.provider.VtContract.DbWebPageCacheInfo
import com.solnonia.vtlib.provider.VtContract.DbWorkOrder
import com.solnonia.vtlib.provider.VtContract.DbWorkOrderCheck
import com.solnonia.vtlib.provider.VtContract.DbWorkOrderMedia
import com.solnonia.vtlib.provider.VtContract.VtCols
import com.solnonia.vtlib.room.AppDatabase
import com.solnonia.vtlib.util.extensions.TAG
import java.util.concurrent.Callable
import timber.log.Timber

/**
 * The Android framework creates this provider and calls onCreate before it routes any request to
 * it, which is what makes the lateinit database field usable from the other overrides.
 */
class VtProvider : ContentProvider() {

    /**
     * Assigned only in onCreate. Every method reaches SQLite through this instance's openHelper,
     * so touching it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var appDatabase: AppDatabase

    companion object {

        /**
         * UriMatcher.match returns -1 both for paths that fit no pattern and, through the
         * constructor argument below, for the bare authority URI. No when branch handles -1, so
         * such URIs reach each method's else branch and throw.
         */
        private const val UNKNOWN_URI = -1

        private val AUTHORITY = VtContract.CONTENT_AUTHORITY

        /**
         * Route codes. Each entity has a collection code and usually a sibling ending in _ID for
         * one row by numeric id. The numbers are used only as keys for sURIMatcher and the when
         * expressions in this class, so they only need to stay distinct; the gaps between groups
         * carry no meaning here.
         */
        private const val ACCOUNT_PROPERTY = 1
        private const val ACCOUNT_PROPERTY_ID = 2

        private const val ASSET = 11
        private const val ASSET_ID = 12

        /**
         * Registered under the path AssetToForm, and getTable maps it to the table of the same
         * name.
         */
        private const val DOC_FORM_ID_JOIN_ASSET = 14

        /**
         * The _ID suffix does not mean a numeric row here: this code is registered under a literal
         * sub-path of Asset, and query runs it as caller-supplied SQL.
         */
        private const val ASSET_VISIBILITY_SET = 16
        private const val ASSET_VISIBILITY_SET_ID = 17

        private const val ASSET_STATUS = 25
        private const val ASSET_STATUS_ID = 26

        private const val DEVICE_MANAGER_CONNECTION_STATUS = 31
        private const val DEVICE_MANAGER_CONNECTION_STATUS_ID = 32

        private const val DRIVER_CALC = 41
        private const val DRIVER_CALC_ID = 42

        private const val DRIVER_DAILY = 51
        private const val DRIVER_DAILY_ID = 52

        /**
         * The _FIELD codes have no single-row sibling, so they exist only as collection routes.
         */
        private const val DRIVER_DAILY_FIELD = 53

        private const val DRIVER_DAILY_DOCUMENT = 61
        private const val DRIVER_DAILY_DOCUMENT_ID = 62

        private const val DRIVER_DAILY_DOCUMENT_MEDIA = 63
        private const val DRIVER_DAILY_DOCUMENT_MEDIA_ID = 64

        private const val DRIVER_HISTORY = 71
        private const val DRIVER_HISTORY_ID = 72
        /**
         * Both join codes are handled identically by query as raw SQL, and getTable has no table
         * for them, so insert, update and delete reject them.
         */
        private const val DRIVER_HISTORY_DRIVER_STATUS_JOIN = 73
        private const val DRIVER_HISTORY_DRIVER_STATUS_JOIN_ID = 74

        private const val DRIVER_STATUS = 75
        private const val DRIVER_STATUS_ID = 76

        private const val DVIR = 81
        private const val DVIR_JOIN_DVIR_FORMS = 82
        private const val DVIR_ID = 83

        private const val DVIR_SIGNATURE = 84
        private const val DVIR_SIGNATURE_ID = 85

        private const val DVIR_TO_DVIR_FORM = 88

        private const val DVIR_FORM = 91
        private const val DVIR_FORM_ID = 92

        private const val DVIR_FORM_MEDIA = 93
        private const val DVIR_FORM_MEDIA_ID = 94

        private const val DVIR_AREA = 101
        private const val DVIR_AREA_ID = 102
        private const val DVIR_AREA_JOIN = 103

        private const val DVIR_MEDIA = 111
        private const val DVIR_MEDIA_ID = 112

        private const val DVIR_POINT = 121
        private const val DVIR_POINT_ID = 122
        private const val DVIR_POINT_TO_MEDIA = 123
        private const val DVIR_POINT_TO_MEDIA_JOIN = 124

        private const val ELD_MALFUNCTION = 131
        private const val ELD_MALFUNCTION_ID = 132

        private const val JOB_SITE = 151
        private const val JOB_SITE_ID = 152

        private const val JOB_SITE_FIELD = 153

        private const val LOGGED_IN_USER = 161

        private const val REQUEST_METRIC = 181
        private const val REQUEST_METRIC_ID = 182
        private const val REQUEST_DATA_METRIC = 185
        private const val REQUEST_DATA_METRIC_ID = 186
        private const val FAILED_RESOURCE_SYNC = 187
        private const val FAILED_RESOURCE_SYNC_ID = 188

        private const val TERMINAL = 191
        private const val TERMINAL_ID = 192

        private const val USER = 195
        private const val USER_ID = 196

        private const val USER_PREFERENCE = 201
        private const val USER_PREFERENCE_ID = 202

        private const val VBUS_DATA = 211
        private const val VBUS_DATA_ID = 212

        private const val WEB_PAGE_CACHE_INFO = 215
        private const val WEB_PAGE_CACHE_INFO_ID = 216

        private const val WORK_ORDER = 221
        private const val WORK_ORDER_ID = 222
        private const val WORK_ORDER_FIELD = 223
        private const val WORK_ORDER_CHECK_IN_OUT = 224
        private const val WORK_ORDER_CHECK_IN_OUT_ID = 225

        private const val WORK_ORDER_MEDIA = 226
        private const val WORK_ORDER_MEDIA_ID = 227

        /**
         * Shared by every instance through the companion object and filled once by the init block
         * below, before any URI is matched.
         */
        private val sURIMatcher = UriMatcher(UNKNOWN_URI)

        init {
            sURIMatcher.addURI(AUTHORITY, "Asset", ASSET)
            sURIMatcher.addURI(AUTHORITY, "Asset/#", ASSET_ID)
            sURIMatcher.addURI(AUTHORITY, "AssetToForm", DOC_FORM_ID_JOIN_ASSET)

            sURIMatcher.addURI(AUTHORITY, "AssetVisibilitySet", ASSET_VISIBILITY_SET)

            sURIMatcher.addURI(AUTHORITY, "Asset/asset_join_visibility_sets", ASSET_VISIBILITY_SET_ID)

            sURIMatcher.addURI(AUTHORITY, "AssetStatus", ASSET_STATUS)
            sURIMatcher.addURI(AUTHORITY, "AssetStatus/#", ASSET_STATUS_ID)

            sURIMatcher.addURI(AUTHORITY, "DeviceManagerConnectionStatus", DEVICE_MANAGER_CONNECTION_STATUS)
            sURIMatcher.addURI(AUTHORITY, "DeviceManagerConnectionStatus/#", DEVICE_MANAGER_CONNECTION_STATUS_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverCalc", DRIVER_CALC)
            sURIMatcher.addURI(AUTHORITY, "DriverCalc/#", DRIVER_CALC_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverDaily", DRIVER_DAILY)
            sURIMatcher.addURI(AUTHORITY, "DriverDaily/#", DRIVER_DAILY_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverDailyField", DRIVER_DAILY_FIELD)

            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocument", DRIVER_DAILY_DOCUMENT)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocument/#", DRIVER_DAILY_DOCUMENT_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocumentMedia", DRIVER_DAILY_DOCUMENT_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "DriverDailyDocumentMedia/#", DRIVER_DAILY_DOCUMENT_MEDIA_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverHistory", DRIVER_HISTORY)
            sURIMatcher.addURI(AUTHORITY, "DriverHistory/#", DRIVER_HISTORY_ID)

            // Both forms of this join path are registered; the numeric form resolves to the _ID
            // code, which query treats exactly like the plain form, so the number only affects the
            // URI the cursor is registered on.
            sURIMatcher.addURI(AUTHORITY, "DriverHistory_JOIN_DriverHistory/#", DRIVER_HISTORY_DRIVER_STATUS_JOIN_ID)

            sURIMatcher.addURI(AUTHORITY, "DriverHistory_JOIN_DriverHistory", DRIVER_HISTORY_DRIVER_STATUS_JOIN)

            sURIMatcher.addURI(AUTHORITY, "DriverStatus", DRIVER_STATUS)
            sURIMatcher.addURI(AUTHORITY, "DriverStatus/#", DRIVER_STATUS_ID)

            sURIMatcher.addURI(AUTHORITY, "Dvir", DVIR)
            sURIMatcher.addURI(AUTHORITY, "Dvir/#", DVIR_ID)
            // Literal sub-path under Dvir, used only for raw SQL reads; a numeric segment in the
            // same place would match DVIR_ID instead.
            sURIMatcher.addURI(AUTHORITY, "Dvir/dvir_join_dvir_forms", DVIR_JOIN_DVIR_FORMS)

            sURIMatcher.addURI(AUTHORITY, "DvirSignature", DVIR_SIGNATURE)
            sURIMatcher.addURI(AUTHORITY, "DvirSignature/#", DVIR_SIGNATURE_ID)

            sURIMatcher.addURI(AUTHORITY, "DvirForm", DVIR_FORM)
            sURIMatcher.addURI(AUTHORITY, "DvirForm/#", DVIR_FORM_ID)

            sURIMatcher.addURI(AUTHORITY, "DvirToDvirForm", DVIR_TO_DVIR_FORM)

            sURIMatcher.addURI(AUTHORITY, "DvirFormMediaMap", DVIR_FORM_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "DvirFormMediaMap/#", DVIR_FORM_MEDIA_ID)

            sURIMatcher.addURI(AUTHORITY, "DvirArea", DVIR_AREA)
            sURIMatcher.addURI(AUTHORITY, "DvirArea/#", DVIR_AREA_ID)
            // Literal sub-path under DvirArea; like the other join sub-paths it has no table in
            // getTable and only works for query.
            sURIMatcher.addURI(AUTHORITY, "DvirArea/dvir_area_joins", DVIR_AREA_JOIN)

            sURIMatcher.addURI(AUTHORITY, "DvirMedia", DVIR_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "DvirMedia/#", DVIR_MEDIA_ID)

            sURIMatcher.addURI(AUTHORITY, "DvirPoint", DVIR_POINT)
            sURIMatcher.addURI(AUTHORITY, "DvirPoint/#", DVIR_POINT_ID)
            sURIMatcher.addURI(AUTHORITY, "DvirPointToMedia", DVIR_POINT_TO_MEDIA)

            // The pattern lives under DvirPoint while its code is named after point media; query
            // runs the caller's selection as a full statement for it.
            sURIMatcher.addURI(AUTHORITY, "DvirPoint/dvir_point_joins", DVIR_POINT_TO_MEDIA_JOIN)

            sURIMatcher.addURI(AUTHORITY, "EldMalfunction", ELD_MALFUNCTION)
            sURIMatcher.addURI(AUTHORITY, "EldMalfunction/#", ELD_MALFUNCTION_ID)

            sURIMatcher.addURI(AUTHORITY, "JobSite", JOB_SITE)
            sURIMatcher.addURI(AUTHORITY, "JobSite/#", JOB_SITE_ID)

            sURIMatcher.addURI(AUTHORITY, "JobSiteField", JOB_SITE_FIELD)

            sURIMatcher.addURI(AUTHORITY, "LoggedInUser", LOGGED_IN_USER)

            sURIMatcher.addURI(AUTHORITY, "RequestMetric", REQUEST_METRIC)
            sURIMatcher.addURI(AUTHORITY, "RequestMetric/#", REQUEST_METRIC_ID)
            sURIMatcher.addURI(AUTHORITY, "RequestDataMetric", REQUEST_DATA_METRIC)
            sURIMatcher.addURI(AUTHORITY, "RequestDataMetric/#", REQUEST_DATA_METRIC_ID)
            sURIMatcher.addURI(AUTHORITY, "FailedResourceSync", FAILED_RESOURCE_SYNC)
            sURIMatcher.addURI(AUTHORITY, "FailedResourceSync/#", FAILED_RESOURCE_SYNC_ID)

            sURIMatcher.addURI(AUTHORITY, "Terminal", TERMINAL)
            sURIMatcher.addURI(AUTHORITY, "Terminal/#", TERMINAL_ID)

            sURIMatcher.addURI(AUTHORITY, "User", USER)
            sURIMatcher.addURI(AUTHORITY, "User/#", USER_ID)

            sURIMatcher.addURI(AUTHORITY, "UserPreference", USER_PREFERENCE)
            sURIMatcher.addURI(AUTHORITY, "UserPreference/#", USER_PREFERENCE_ID)

            sURIMatcher.addURI(AUTHORITY, "VbusData", VBUS_DATA)
            sURIMatcher.addURI(AUTHORITY, "VbusData/#", VBUS_DATA_ID)

            sURIMatcher.addURI(AUTHORITY, "WebPageCacheInfo", WEB_PAGE_CACHE_INFO)
            sURIMatcher.addURI(AUTHORITY, "WebPageCacheInfo/#", WEB_PAGE_CACHE_INFO_ID)

            sURIMatcher.addURI(AUTHORITY, "WorkOrder", WORK_ORDER)
            sURIMatcher.addURI(AUTHORITY, "WorkOrder/#", WORK_ORDER_ID)

            sURIMatcher.addURI(AUTHORITY, "WorkOrderField", WORK_ORDER_FIELD)

            sURIMatcher.addURI(AUTHORITY, "WorkOrderCheckInOut", WORK_ORDER_CHECK_IN_OUT)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderCheckInOut/#", WORK_ORDER_CHECK_IN_OUT_ID)

            sURIMatcher.addURI(AUTHORITY, "WorkOrderMedia", WORK_ORDER_MEDIA)
            sURIMatcher.addURI(AUTHORITY, "WorkOrderMedia/#", WORK_ORDER_MEDIA_ID)


            // Registration order does not change which code wins, because every pattern differs in
            // a literal segment or in '#'.
            sURIMatcher.addURI(AUTHORITY, "AccountProperty", ACCOUNT_PROPERTY)
            sURIMatcher.addURI(AUTHORITY, "AccountProperty/#", ACCOUNT_PROPERTY_ID)
        }
    }

    /**
     * Returns a MIME type for the route: vnd.android.cursor.dir for collection codes and
     * vnd.android.cursor.item for numeric single-row codes. Any code without a branch here falls
     * to else and throws UnsupportedOperationException. This covers ASSET_VISIBILITY_SET and its
     * _ID code, the _FIELD routes, the join routes, VBUS_DATA and VBUS_DATA_ID, so a route added
     * elsewhere needs a line here too if callers ask for its type.
     */
    override fun getType(uri: Uri): String {
        val localUriMatcher = sURIMatcher.match(uri)

        when (localUriMatcher) {
            ASSET -> return "vnd.android.cursor.dir/assets"
            ASSET_ID -> return "vnd.android.cursor.item/asset"
            DOC_FORM_ID_JOIN_ASSET -> return "vnd.android.cursor.dir/asset_forms"

            ASSET_STATUS -> return "vnd.android.cursor.dir/asset_statuses"
            ASSET_STATUS_ID -> return "vnd.android.cursor.item/asset_status"

            DEVICE_MANAGER_CONNECTION_STATUS -> return "vnd.android.cursor.dir/device_manager_connection_statuses"
            DEVICE_MANAGER_CONNECTION_STATUS_ID -> return "vnd.android.cursor.item/DeviceManagerConnectionStatus"

            DRIVER_CALC -> return "vnd.android.cursor.dir/driver_calcs"
            DRIVER_CALC_ID -> return "vnd.android.cursor.item/driver_calc"

            DRIVER_DAILY -> return "vnd.android.cursor.dir/driver_dailys"
            DRIVER_DAILY_ID -> return "vnd.android.cursor.item/driver_daily"
            DRIVER_DAILY_DOCUMENT -> return "vnd.android.cursor.dir/driver_daily_documents"
            DRIVER_DAILY_DOCUMENT_ID -> return "vnd.android.cursor.item/driver_daily_document"

            DRIVER_DAILY_DOCUMENT_MEDIA -> return "vnd.android.cursor.dir/driver_daily_document_medias"
            DRIVER_DAILY_DOCUMENT_MEDIA_ID -> return "vnd.android.cursor.item/driver_daily_document_media"

            DRIVER_HISTORY -> return "vnd.android.cursor.dir/driver_histories"
            DRIVER_HISTORY_ID -> return "vnd.android.cursor.item/driver_history"

            DRIVER_STATUS -> return "vnd.android.cursor.dir/driver_statuses"
            DRIVER_STATUS_ID -> return "vnd.android.cursor.item/driver_status"

            DVIR -> return "vnd.android.cursor.dir/dvirs"
            DVIR_ID -> return "vnd.android.cursor.item/dvir"

            DVIR_SIGNATURE -> return "vnd.android.cursor.dir/dvir_signatures"
            DVIR_SIGNATURE_ID -> return "vnd.android.cursor.item/dvir_signature"
            DVIR_TO_DVIR_FORM -> return "vnd.android.cursor.dir/dvir_to_dvir_forms"

            DVIR_FORM -> return "vnd.android.cursor.dir/dvir_forms"
            DVIR_FORM_ID -> return "vnd.android.cursor.item/dvir_form"

            DVIR_FORM_MEDIA -> return "vnd.android.cursor.dir/dvir_form_medias"
            DVIR_FORM_MEDIA_ID -> return "vnd.android.cursor.item/dvir_form_media"

            DVIR_AREA -> return "vnd.android.cursor.dir/dvir_areas"
            DVIR_AREA_ID -> return "vnd.android.cursor.item/dvir_area"

            DVIR_MEDIA -> return "vnd.android.cursor.dir/dvir_medias"
            DVIR_MEDIA_ID -> return "vnd.android.cursor.item/dvir_media"

            DVIR_POINT -> return "vnd.android.cursor.dir/dvir_points"
            DVIR_POINT_ID -> return "vnd.android.cursor.item/dvir_point"
            DVIR_POINT_TO_MEDIA -> return "vnd.android.cursor.dir/dvir_point_to_medias"

            ELD_MALFUNCTION -> return "vnd.android.cursor.dir/monitors"
            ELD_MALFUNCTION_ID -> return "vnd.android.cursor.item/monitor"

            JOB_SITE -> return "vnd.android.cursor.dir/jobsites"
            JOB_SITE_ID -> return "vnd.android.cursor.item/jobsite"

            LOGGED_IN_USER -> return "vnd.android.cursor.dir/logged_in_users"

            REQUEST_METRIC -> return "vnd.android.cursor.dir/request_metrics"
            REQUEST_METRIC_ID -> return "vnd.android.cursor.item/request_metric"
            REQUEST_DATA_METRIC -> return "vnd.android.cursor.dir/request_data_metrics"
            REQUEST_DATA_METRIC_ID -> return "vnd.android.cursor.item/request_data_metric"
            FAILED_RESOURCE_SYNC -> return "vnd.android.cursor.dir/failed_resource_syncs"
            FAILED_RESOURCE_SYNC_ID -> return "vnd.android.cursor.item/failed_resource_sync"

            TERMINAL -> return "vnd.android.cursor.dir/terminals"

            TERMINAL_ID -> return "vnd.android.cursor.item/terminal"

            USER -> return "vnd.android.cursor.dir/users"
            USER_ID -> return "vnd.android.cursor.item/user"

            USER_PREFERENCE -> return "vnd.android.cursor.dir/user_preferences"
            USER_PREFERENCE_ID -> return "vnd.android.cursor.item/user_preference"

            WEB_PAGE_CACHE_INFO -> return "vnd.android.cursor.dir/WebPageCacheInfo"
            WEB_PAGE_CACHE_INFO_ID -> return "vnd.android.cursor.item/WebPageCacheInfo"

            WORK_ORDER -> return "vnd.android.cursor.dir/workorders"
            WORK_ORDER_ID -> return "vnd.android.cursor.item/workorder"

            WORK_ORDER_CHECK_IN_OUT -> return "vnd.android.cursor.dir/workorder_checks"
            WORK_ORDER_CHECK_IN_OUT_ID -> return "vnd.android.cursor.item/workorder_check"

            WORK_ORDER_MEDIA -> return "vnd.android.cursor.dir/workorder_medias"
            WORK_ORDER_MEDIA_ID -> return "vnd.android.cursor.item/workorder_media"

            ACCOUNT_PROPERTY -> return "vnd.android.cursor.dir/account_properties"
            ACCOUNT_PROPERTY_ID -> return "vnd.android.cursor.item/account_property"
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    /**
     * The context is non-null here because the framework attaches it before calling onCreate. The
     * application context is passed so the database holds no reference to any narrower Context.
     * Returning true reports that the provider loaded.
     */
    override fun onCreate(): Boolean {
        val context = context!!.applicationContext
        appDatabase = AppDatabase.getDatabase(context)
        return true
    }

    /**
     * Room's clearAllTables deletes the rows of every table AppDatabase declares while keeping the
     * schema, and Room refuses the call on the main thread. Nothing here calls notifyChange, so
     * open cursors are not told their rows are gone.
     */
    fun resetDatabase() {
        appDatabase.clearAllTables()

    }

    /**
     * Builds and runs one SELECT per call. The route code decides three things: which projection
     * columns are allowed, through checkColumns; a default sortOrder when the caller gave none;
     * and, for _ID routes, an idQuery that replaces the caller's selection with a match on _id.
     * The join routes skip all of this and run the caller's selection text as the complete
     * statement. Every returned cursor is registered for notifications on the request URI.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor {
        // Kotlin parameters are read-only, so this copy lets a branch swap a null or empty
        // sortOrder for its default while leaving routes without a default untouched.
        var localSortOrder = sortOrder

        val localUriMatcher = sURIMatcher.match(uri)
        // Used by the builder at the end of the method and directly by the raw-SQL join routes,
        // which return early.
        val db = appDatabase.openHelper.readableDatabase
        // a single-row URI selects its row by _id
        var idQuery: SupportSQLiteQueryBuilder? = null

        when (localUriMatcher) {
            // No default ordering is set for this route, so whatever the caller passes, including
            // null, reaches orderBy unchanged.
            ACCOUNT_PROPERTY -> {
                checkColumns(DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, DbAccountProperty.AVAILABLE_COLUMNS, projection)
            }

            ACCOUNT_PROPERTY_ID -> {
                checkColumns(DbAccountProperty.ACCOUNT_PROPERTY_CONTENT_URI, DbAccountProperty.AVAILABLE_COLUMNS, projection)
                // uri.lastPathSegment is the digit string matched by '#', for example "15" for
                // AccountProperty/15, and it is bound as an argument rather than spliced into the
                // SQL. Because the builder at the end uses idQuery whole, the caller's selection
                // and selectionArgs are ignored on every _ID route, while projection and sortOrder
                // still apply.
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            ASSET -> {
                checkColumns(DbAsset.ASSET_CONTENT_URI, DbAsset.AVAILABLE_COLUMNS, projection)
                // COLLATE NOCASE makes "alpha" sort before "Beta"; plain binary ordering would put
                // "Beta" first because uppercase letters have lower codes.
                if (localSortOrder == null || localSortOrder.isEmpty()) {
                    localSortOrder = "name COLLATE NOCASE ASC"
                }
            }

            ASSET_ID -> {
                checkColumns(DbAsset.ASSET_CONTENT_URI, DbAsset.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            // No checkColumns call on this route, so any projection is passed to the builder for
            // the AssetToForm table.
            DOC_FORM_ID_JOIN_ASSET -> {
                if (localSortOrder == null || localSortOrder.isEmpty()) {
                    localSortOrder = "name COLLATE NOCASE ASC"
                }
            }

            // Empty branch: no column check and no default order, so the caller's projection,
            // selection and sortOrder go straight to the AssetVisibilitySet table.
            ASSET_VISIBILITY_SET -> {
            }

            ASSET_VISIBILITY_SET_ID -> {
                // the selection carries the complete SQL statement
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = "name COLLATE NOCASE ASC"
                // Example: selection "SELECT a.* FROM Asset a" with no sortOrder becomes "SELECT
                // a.* FROM Asset a ORDER BY name COLLATE NOCASE ASC". The statement must therefore
                // expose a column called name and must not end in its own ORDER BY, and projection
                // plays no part.
                val assetQuery = "$selection ORDER BY $localSortOrder"

                var cursor: Cursor
                if (selectionArgs != null)
                    // selectionArgs bind to the '?' placeholders in the caller's statement;
                    // without them the text runs as is.
                    cursor = db.query(assetQuery, selectionArgs)
                else
                    cursor = db.query(assetQuery)

                // Returned here, before the shared builder path, so getTable is never consulted
                // for this code.
                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }

            ASSET_STATUS -> {
                checkColumns(DbAssetStatus.ASSET_STATUS_CONTENT_URI, DbAssetStatus.AVAILABLE_COLUMNS, projection)
                // VtCols.SORT_ORDER is the fallback ordering shared by most collection routes
                // below; like every default here it applies only when the caller passes null or an
                // empty string.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }
            ASSET_STATUS_ID -> {
                checkColumns(DbAssetStatus.ASSET_STATUS_CONTENT_URI, DbAssetStatus.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DEVICE_MANAGER_CONNECTION_STATUS -> {
                checkColumns(DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI, DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DEVICE_MANAGER_CONNECTION_STATUS_ID -> {
                checkColumns(DbDeviceManagerConnectionStatus.DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI, DbDeviceManagerConnectionStatus.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DRIVER_CALC -> {
                checkColumns(DbDriverCalc.DRIVER_CALC_CONTENT_URI, DbDriverCalc.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DRIVER_CALC_ID -> {
                checkColumns(DbDriverCalc.DRIVER_CALC_CONTENT_URI, DbDriverCalc.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DRIVER_DAILY -> {
                checkColumns(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, DbDriverDaily.AVAILABLE_COLUMNS, projection)
                // Oldest log date first by default.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = "logDate ASC"
            }

            DRIVER_DAILY_ID -> {
                checkColumns(DbDriverDaily.DRIVER_DAILY_CONTENT_URI, DbDriverDaily.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DRIVER_DAILY_FIELD -> {
            }

            DRIVER_DAILY_DOCUMENT -> {
                checkColumns(DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI, DbDriverDailyDocument.AVAILABLE_COLUMNS, projection)
                // Newest document first by default, the reverse of most other routes.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = "dateTime DESC"
            }

            DRIVER_DAILY_DOCUMENT_ID -> {
                checkColumns(DbDriverDailyDocument.DRIVER_DAILY_DOCUMENT_CONTENT_URI, DbDriverDailyDocument.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            // Neither DRIVER_DAILY_DOCUMENT_MEDIA route validates its projection, so unknown
            // columns surface as SQLite errors instead of IllegalArgumentException.
            DRIVER_DAILY_DOCUMENT_MEDIA -> {
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DRIVER_DAILY_DOCUMENT_MEDIA_ID -> {
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DRIVER_HISTORY -> {
                checkColumns(DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, DbDriverHistory.AVAILABLE_COLUMNS, projection)
                // Orders by eventTime, then validBeginTime, then puts rows that have a
                // validEndTime ahead of rows where it is null, then by validEndTime. In SQLite
                // "validEndTime is null" yields 0 or 1 and ASC puts 0 first. Example: two rows
                // equal on the first two keys, one ending at 500 and one with a null end, return
                // the 500 row first.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = "eventTime ASC, validBeginTime ASC, validEndTime is null ASC, validEndTime ASC"
            }

            DRIVER_HISTORY_ID -> {
                checkColumns(DbDriverHistory.DRIVER_HISTORY_CONTENT_URI, DbDriverHistory.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DRIVER_HISTORY_DRIVER_STATUS_JOIN, DRIVER_HISTORY_DRIVER_STATUS_JOIN_ID -> {
                // Both join codes run the caller's selection as the full statement, with the
                // caller's sortOrder inserted after ORDER BY exactly as written, since no default
                // is assigned on this path. The numeric segment of the _ID form is not used in the
                // SQL.
                val driverHistoryQuery = "$selection ORDER BY $localSortOrder"

                var cursor: Cursor
                if (selectionArgs != null)
                    cursor = db.query(driverHistoryQuery, selectionArgs)
                else
                    cursor = db.query(driverHistoryQuery)

                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }

            DRIVER_STATUS -> {
                checkColumns(DbDriverStatus.DRIVER_STATUS_CONTENT_URI, DbDriverStatus.AVAILABLE_COLUMNS, projection)
                // Oldest status event first by default.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = "eventTime  ASC"
            }

            DRIVER_STATUS_ID -> {
                checkColumns(DbDriverStatus.DRIVER_STATUS_CONTENT_URI, DbDriverStatus.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR -> {
                checkColumns(DbDvir.DVIR_CONTENT_URI, DbDvir.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_ID -> {
                checkColumns(DbDvir.DVIR_CONTENT_URI, DbDvir.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR_JOIN_DVIR_FORMS -> {
                // Same raw-statement handling as the driver history join: selection holds the
                // whole SELECT and sortOrder is appended after ORDER BY.
                val driverHistoryQuery = "$selection ORDER BY $localSortOrder"

                var cursor: Cursor
                if (selectionArgs != null)
                    cursor = db.query(driverHistoryQuery, selectionArgs)
                else
                    cursor = db.query(driverHistoryQuery)

                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }

            DVIR_SIGNATURE -> {
                // The projection is checked against two column sets in turn; each check throws on
                // any column missing from its own set, so a requested column passes only if both
                // DbDvirSignature and DbDvirForm list it.
                checkColumns(DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI, DbDvirSignature.AVAILABLE_COLUMNS, projection)
                checkColumns(DbDvirForm.DVIR_FORM_CONTENT_URI, DbDvirForm.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_SIGNATURE_ID -> {
                checkColumns(DbDvirSignature.DVIR_SIGNATURE_CONTENT_URI, DbDvirSignature.AVAILABLE_COLUMNS, projection)
                checkColumns(DbDvirForm.DVIR_FORM_CONTENT_URI, DbDvirForm.AVAILABLE_COLUMNS, projection)
                // This is the only _ID route that also sets a default order; with idQuery matching
                // a single _id the order changes nothing visible.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR_TO_DVIR_FORM -> {
                // query treats this URI as raw SQL, yet insert, update and delete map the same
                // code through getTable to the DvirToDvirForm table, so reads and writes on it
                // take different paths.
                val driverHistoryQuery = "$selection ORDER BY $localSortOrder"

                var cursor: Cursor
                if (selectionArgs != null)
                    cursor = db.query(driverHistoryQuery, selectionArgs)
                else
                    cursor = db.query(driverHistoryQuery)

                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }

            DVIR_FORM -> {
                checkColumns(DbDvirForm.DVIR_FORM_CONTENT_URI, DbDvirForm.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_FORM_ID -> {
                checkColumns(DbDvirForm.DVIR_FORM_CONTENT_URI, DbDvirForm.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR_FORM_MEDIA -> {
                checkColumns(DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_FORM_MEDIA_ID -> {
                checkColumns(DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR_AREA -> {
                checkColumns(DbDvirArea.DVIR_AREA_CONTENT_URI, DbDvirArea.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_AREA_ID -> {
                checkColumns(DbDvirArea.DVIR_AREA_CONTENT_URI, DbDvirArea.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR_AREA_JOIN -> {
                // Raw statement route for the area join sub-path; like the others it returns
                // before the shared builder.
                val driverHistoryQuery = "$selection ORDER BY $localSortOrder"

                var cursor: Cursor
                if (selectionArgs != null)
                    cursor = db.query(driverHistoryQuery, selectionArgs)
                else
                    cursor = db.query(driverHistoryQuery)

                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }


            DVIR_MEDIA -> {
                checkColumns(DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirPointToMedia.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_MEDIA_ID -> {
                checkColumns(DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirPointToMedia.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR_POINT -> {
                checkColumns(DbDvirPoint.DVIR_POINT_CONTENT_URI, DbDvirPoint.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_POINT_ID -> {
                checkColumns(DbDvirPoint.DVIR_POINT_CONTENT_URI, DbDvirPoint.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            DVIR_POINT_TO_MEDIA -> {
                checkColumns(DbDvirFormToMedia.DVIR_FORM_MEDIA_CONTENT_URI, DbDvirFormToMedia.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            DVIR_POINT_TO_MEDIA_JOIN -> {
                // Raw statement route for the point join sub-path, handled the same way as the
                // other joins.
                val driverHistoryQuery = "$selection ORDER BY $localSortOrder"

                var cursor: Cursor
                if (selectionArgs != null)
                    cursor = db.query(driverHistoryQuery, selectionArgs)
                else
                    cursor = db.query(driverHistoryQuery)

                cursor.setNotificationUri(context!!.contentResolver, uri)
                return cursor
            }

            ELD_MALFUNCTION -> {
                checkColumns(DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            ELD_MALFUNCTION_ID -> {
                checkColumns(DbEldMalfunction.ELD_MALFUNCTION_CONTENT_URI, DbEldMalfunction.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            JOB_SITE -> {
                checkColumns(DbJobSite.JOBSITE_CONTENT_URI, DbJobSite.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            JOB_SITE_ID -> {
                checkColumns(DbJobSite.JOBSITE_CONTENT_URI, DbJobSite.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            // Empty branch: the JobSiteField table is queried with the caller's arguments
            // unchecked and unsorted.
            JOB_SITE_FIELD -> {
            }

            LOGGED_IN_USER -> {
                checkColumns(DbLoggedInUser.LOGGED_IN_USER_CONTENT_URI, DbLoggedInUser.AVAILABLE_COLUMNS, projection)
                // LoggedInUser has only a collection route; rows come back ordered by email unless
                // the caller specifies otherwise.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = "email ASC"
            }

            REQUEST_METRIC -> {
                // RequestMetric, RequestDataMetric, FailedResourceSync, Terminal and User get
                // column checks but no default sort, so their order is whatever SQLite returns
                // unless the caller supplies one.
                checkColumns(DbRequestMetric.REQUEST_METRIC_CONTENT_URI, DbRequestMetric.AVAILABLE_COLUMNS, projection)
            }

            REQUEST_METRIC_ID -> {
                checkColumns(DbRequestMetric.REQUEST_METRIC_CONTENT_URI, DbRequestMetric.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            REQUEST_DATA_METRIC -> {
                checkColumns(DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI, DbRequestDataMetric.AVAILABLE_COLUMNS, projection)
            }

            REQUEST_DATA_METRIC_ID -> {
                checkColumns(DbRequestDataMetric.REQUEST_DATA_METRIC_CONTENT_URI, DbRequestDataMetric.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            FAILED_RESOURCE_SYNC -> {
                checkColumns(DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI, DbFailedResourceSync.AVAILABLE_COLUMNS, projection)
            }

            FAILED_RESOURCE_SYNC_ID -> {
                checkColumns(DbFailedResourceSync.FAILED_RESOURCE_SYNC_CONTENT_URI, DbFailedResourceSync.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            TERMINAL -> {
                checkColumns(DbTerminal.TERMINAL_CONTENT_URI, DbTerminal.AVAILABLE_COLUMNS, projection)
            }

            TERMINAL_ID -> {
                checkColumns(DbTerminal.TERMINAL_CONTENT_URI, DbTerminal.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            USER -> {
                checkColumns(DbUser.USER_CONTENT_URI, DbUser.AVAILABLE_COLUMNS, projection)
            }

            USER_ID -> {
                checkColumns(DbUser.USER_CONTENT_URI, DbUser.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            USER_PREFERENCE -> {
                checkColumns(DbUserPreference.USER_PREFERENCE_CONTENT_URI, DbUserPreference.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            USER_PREFERENCE_ID -> {
                checkColumns(DbUserPreference.USER_PREFERENCE_CONTENT_URI, DbUserPreference.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            VBUS_DATA -> {
                checkColumns(DbVbusData.VBUS_DATA_CONTENT_URI, DbVbusData.AVAILABLE_COLUMNS, projection)
                // Earliest timestamp first by default.
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = "timestamp ASC"
            }

            VBUS_DATA_ID -> {
                checkColumns(DbVbusData.VBUS_DATA_CONTENT_URI, DbVbusData.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            WEB_PAGE_CACHE_INFO -> {
                checkColumns(DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI, DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            WEB_PAGE_CACHE_INFO_ID -> {
                checkColumns(DbWebPageCacheInfo.WEB_PAGE_CACHE_CONTENT_URI, DbWebPageCacheInfo.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            WORK_ORDER -> {
                checkColumns(DbWorkOrder.WORKORDER_CONTENT_URI, DbWorkOrder.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            WORK_ORDER_ID -> {
                checkColumns(DbWorkOrder.WORKORDER_CONTENT_URI, DbWorkOrder.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            // Empty branch, like the other _FIELD routes: no column check and no default order.
            WORK_ORDER_FIELD -> {
            }

            WORK_ORDER_CHECK_IN_OUT -> {
                checkColumns(DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, DbWorkOrderCheck.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            WORK_ORDER_CHECK_IN_OUT_ID -> {
                checkColumns(DbWorkOrderCheck.WORKORDER_CHECK_CONTENT_URI, DbWorkOrderCheck.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            WORK_ORDER_MEDIA -> {
                checkColumns(DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI, DbWorkOrderMedia.AVAILABLE_COLUMNS, projection)
                if (localSortOrder == null || localSortOrder.isEmpty()) localSortOrder = VtCols.SORT_ORDER
            }

            WORK_ORDER_MEDIA_ID -> {
                checkColumns(DbWorkOrderMedia.WORKORDER_MEDIA_CONTENT_URI, DbWorkOrderMedia.AVAILABLE_COLUMNS, projection)
                idQuery = SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
                    .selection("_id =?", arrayOf(uri.lastPathSegment))
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }

        // For collection routes the builder combines getTable's name, the caller's selection and
        // args, the projection (null selects every column) and the possibly defaulted order.
        // Example: ASSET with projection null, selection "name = ?", args ["Truck"] and no
        // sortOrder runs SELECT * FROM Asset WHERE name = ? ORDER BY name COLLATE NOCASE ASC.
        // getTable cannot return null here, since every code reaching this line has a table and
        // the raw routes already returned.
        val query = (idQuery ?: SupportSQLiteQueryBuilder.builder(getTable(localUriMatcher)!!)
            .selection(selection, selectionArgs))
            .columns(projection)
            .orderBy(localSortOrder)
            .create()

        val cursor = db.query(query)
        // Registers the cursor on the exact request URI, so a notifyChange that insert, update or
        // delete sends for that URI marks the cursor's content as changed.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    /**
     * Deletes rows and returns how many went away. Collection routes delete by the caller's
     * selection inside a Room transaction, and a null selection removes every row in the table.
     * _ID routes put "_id = <segment>" first and AND the caller's selection onto it. A
     * notification follows only when the count is positive.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val localUriMatcher = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.writableDatabase

        val rowsDeleted =
                when (localUriMatcher) {

                    // The raw join routes and ASSET_VISIBILITY_SET_ID are absent from both lists,
                    // so deleting through them throws IllegalArgumentException.
                    ASSET, DOC_FORM_ID_JOIN_ASSET, DEVICE_MANAGER_CONNECTION_STATUS, LOGGED_IN_USER,
                    DRIVER_HISTORY, ASSET_STATUS, DRIVER_CALC, ASSET_VISIBILITY_SET,
                    DVIR, DVIR_SIGNATURE, DVIR_FORM, TERMINAL, DRIVER_DAILY, USER_PREFERENCE,
                    REQUEST_METRIC, REQUEST_DATA_METRIC, WEB_PAGE_CACHE_INFO, ELD_MALFUNCTION,
                    DVIR_FORM_MEDIA, JOB_SITE, FAILED_RESOURCE_SYNC, DVIR_TO_DVIR_FORM, USER, ACCOUNT_PROPERTY,
                    VBUS_DATA, DRIVER_STATUS, DVIR_MEDIA, DVIR_POINT, DVIR_POINT_TO_MEDIA, DVIR_AREA,
                    JOB_SITE_FIELD, WORK_ORDER_FIELD, DRIVER_DAILY_FIELD,
                    DRIVER_DAILY_DOCUMENT, DRIVER_DAILY_DOCUMENT_MEDIA,
                    WORK_ORDER, WORK_ORDER_CHECK_IN_OUT, WORK_ORDER_MEDIA -> {
                        // Room's runInTransaction returns the Callable's result and rolls back if
                        // it throws. Called from applyBatch, it nests inside the batch
                        // transaction, so the delete commits only with the whole batch.
                        appDatabase.runInTransaction(Callable {
                            val tableName = getTable(localUriMatcher)
                            return@Callable db.delete(tableName!!, selection, selectionArgs)
                        })
                    }

                    DEVICE_MANAGER_CONNECTION_STATUS_ID, DRIVER_HISTORY_ID, ASSET_STATUS_ID,
                    DRIVER_CALC_ID, DVIR_ID, DVIR_SIGNATURE_ID, DVIR_FORM_ID,
                    DRIVER_DAILY_ID, USER_PREFERENCE_ID, REQUEST_METRIC_ID, REQUEST_DATA_METRIC_ID,
                    WEB_PAGE_CACHE_INFO_ID, ELD_MALFUNCTION_ID, DVIR_FORM_MEDIA_ID, JOB_SITE_ID,
                    FAILED_RESOURCE_SYNC_ID, ACCOUNT_PROPERTY_ID, VBUS_DATA_ID, DRIVER_STATUS_ID,
                    DVIR_MEDIA_ID, DVIR_POINT_ID, DVIR_AREA_ID,
                    DRIVER_DAILY_DOCUMENT_ID, DRIVER_DAILY_DOCUMENT_MEDIA_ID, TERMINAL_ID, ASSET_ID,
                    USER_ID,
                    WORK_ORDER_ID, WORK_ORDER_CHECK_IN_OUT_ID,
                    WORK_ORDER_MEDIA_ID -> {

                        // The '#' pattern admits only digits, so docId is plain numeric text such
                        // as "15" and can be written into the WHERE clause without breaking its
                        // syntax.
                        val docId = uri.lastPathSegment

                        if (selection.isNullOrEmpty()) {
                            val tableName = getTable(localUriMatcher)
                            db.delete(tableName!!, "_id = $docId", null)
                        } else {
                            val tableName = getTable(localUriMatcher)
                            // Example: DvirForm/9 with selection "A = ?" and args ["1"] deletes
                            // WHERE _id = 9 and A = ?, binding "1". With no selection, the args
                            // are dropped and only _id = 9 is used.
                            db.delete(tableName!!, "_id = $docId and $selection", selectionArgs)
                        }
                    }

                    else -> throw IllegalArgumentException("Unknown URI: $uri")
                }

        // A delete that matched nothing sends no notification, so observers do not re-query for a
        // no-op.
        if (rowsDeleted > 0) {

            // not every delete should trigger the loaders
            val notUseNotify = uri.query
            // uri.query is the whole text after '?', so suppression happens only when that entire
            // string equals VtContract.DO_NOT_NOTIFY; adding any other parameter next to it means
            // the change is announced.
            if (VtContract.DO_NOT_NOTIFY != notUseNotify) {
                val contentResolver = context!!.contentResolver
                // A null observer means every registered observer is told, and false asks for no
                // network sync.
                contentResolver.notifyChange(uri, null, false)
            }
        }

        return rowsDeleted
    }

    /**
     * Only collection routes accept inserts, and the new row's id is appended to the request URI
     * and returned. Every _ID route and every unmatched URI throws IllegalArgumentException.
     * SQLite failures come back as VtSqlException carrying the values that failed.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {

        val localUriMatcher = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.writableDatabase

        when (localUriMatcher) {

            // This list includes DVIR_TO_DVIR_FORM and ASSET_VISIBILITY_SET, which query handles
            // differently, but excludes ASSET_VISIBILITY_SET_ID and the join routes.
            ASSET, DOC_FORM_ID_JOIN_ASSET, DEVICE_MANAGER_CONNECTION_STATUS, LOGGED_IN_USER, DRIVER_HISTORY,
            DRIVER_CALC, DVIR_TO_DVIR_FORM, DVIR_FORM, ASSET_STATUS, DVIR, DVIR_SIGNATURE,
            DVIR_AREA, DVIR_MEDIA, DVIR_POINT, DVIR_POINT_TO_MEDIA, DVIR_FORM_MEDIA, TERMINAL, DRIVER_DAILY, USER_PREFERENCE,
            REQUEST_METRIC, REQUEST_DATA_METRIC, WEB_PAGE_CACHE_INFO, ELD_MALFUNCTION, JOB_SITE, FAILED_RESOURCE_SYNC,
            USER, ACCOUNT_PROPERTY, VBUS_DATA, DRIVER_STATUS, ASSET_VISIBILITY_SET, JOB_SITE_FIELD,
            DRIVER_DAILY_FIELD, DRIVER_DAILY_DOCUMENT, DRIVER_DAILY_DOCUMENT_MEDIA,
            WORK_ORDER_FIELD,
            WORK_ORDER, WORK_ORDER_MEDIA, WORK_ORDER_CHECK_IN_OUT -> {

                var id: Long
                try {
                    val tableName = getTable(localUriMatcher)
                    // CONFLICT_NONE applies no conflict clause, so a constraint violation surfaces
                    // as an SQLException subclass and is wrapped below. A null ContentValues fails
                    // at values!! with NullPointerException, which this catch does not wrap.
                    id = db.insert(tableName!!, SQLiteDatabase.CONFLICT_NONE, values!!)
                } catch (e: SQLException) {
                    throw VtSqlException("Problem while inserting into uri: $uri", e, values)
                }

                // only a positive id identifies an inserted row
                if (id > 0) {
                    // not every insert should trigger the loaders
                    val notifyChanges = uri.query

                    if (VtContract.DO_NOT_NOTIFY != notifyChanges) {
                        val contentResolver = context!!.contentResolver
                        contentResolver.notifyChange(uri, null, false)
                    }
                    // withAppendedId adds the id as a new path segment: an insert into .../Asset
                    // that receives id 42 returns .../Asset/42, which matches ASSET_ID for later
                    // reads, updates and deletes.
                    return ContentUris.withAppendedId(uri, id)
                } else {
                    // Reached when the database hands back zero or a negative id; the exception
                    // has no cause and carries the values.
                    throw VtSqlException("Invalid Id assigned while inserting into uri: $uri, id: $id", null, values)
                }
            }

            ACCOUNT_PROPERTY_ID, ASSET_ID, ASSET_STATUS_ID, DEVICE_MANAGER_CONNECTION_STATUS_ID,
            DRIVER_CALC_ID, DRIVER_DAILY_ID,
            DRIVER_DAILY_DOCUMENT_ID, DRIVER_DAILY_DOCUMENT_MEDIA_ID,
            DRIVER_HISTORY_ID, DRIVER_STATUS_ID,
            DVIR_ID,
            DVIR_SIGNATURE_ID, DVIR_FORM_ID,
            DVIR_FORM_MEDIA_ID, DVIR_AREA_ID, DVIR_MEDIA_ID, DVIR_POINT_ID,
            ELD_MALFUNCTION_ID,
            JOB_SITE_ID,
            REQUEST_METRIC_ID, REQUEST_DATA_METRIC_ID,
            FAILED_RESOURCE_SYNC_ID,
            TERMINAL_ID, USER_ID, USER_PREFERENCE_ID,
            VBUS_DATA_ID, WEB_PAGE_CACHE_INFO_ID,
            WORK_ORDER_ID,
            WORK_ORDER_CHECK_IN_OUT_ID,
            WORK_ORDER_MEDIA_ID -> {
                // Inserting at an explicit id URI is not supported; these codes are listed only to
                // reject them with the same message as an unmatched URI.
                throw IllegalArgumentException("Unknown URI: $uri")
            }

            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
    }

    /**
     * Updates rows and returns how many changed. Collection routes apply the caller's selection,
     * where null updates every row, while _ID routes restrict the update to the id in the path.
     * Neither branch opens its own transaction. Both wrap SQLException in VtSqlException with the
     * values, selection and args for diagnosis. Observers are notified only when at least one row
     * changed.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        val localUriMatcher = sURIMatcher.match(uri)
        val db = appDatabase.openHelper.writableDatabase

        val rowsUpdated =
                when (localUriMatcher) {

                    // ASSET_VISIBILITY_SET is updatable here, while ASSET_VISIBILITY_SET_ID and
                    // every join route fall to the else branch.
                    ASSET, DOC_FORM_ID_JOIN_ASSET, DEVICE_MANAGER_CONNECTION_STATUS, LOGGED_IN_USER,
                    DRIVER_HISTORY, ASSET_STATUS, DRIVER_CALC, DVIR, DVIR_SIGNATURE,
                    DVIR_FORM, DVIR_TO_DVIR_FORM, REQUEST_METRIC, REQUEST_DATA_METRIC,
                    WEB_PAGE_CACHE_INFO, ELD_MALFUNCTION, USER_PREFERENCE, DVIR_FORM_MEDIA, JOB_SITE,
                    FAILED_RESOURCE_SYNC, TERMINAL, DRIVER_DAILY, USER, ACCOUNT_PROPERTY, VBUS_DATA, ASSET_VISIBILITY_SET,
                    DVIR_MEDIA, DVIR_POINT, DVIR_POINT_TO_MEDIA, DVIR_AREA, JOB_SITE_FIELD, DRIVER_DAILY_FIELD,
                    DRIVER_DAILY_DOCUMENT, DRIVER_DAILY_DOCUMENT_MEDIA, WORK_ORDER, WORK_ORDER_CHECK_IN_OUT,
                    WORK_ORDER_MEDIA -> {
                        try {
                            val tableName = getTable(localUriMatcher)
                            // With CONFLICT_NONE a unique or other constraint violation aborts the
                            // statement with an SQLException, which is rethrown wrapped; a null
                            // values object fails earlier with NullPointerException.
                            db.update(tableName!!, SQLiteDatabase.CONFLICT_NONE, values!!, selection, selectionArgs)
                        } catch (e: SQLException) {
                            throw VtSqlException("Problem while updating uri: $uri", e, values, selection, selectionArgs)
                        }
                    }


                    DEVICE_MANAGER_CONNECTION_STATUS_ID, DRIVER_HISTORY_ID, ASSET_STATUS_ID,
                    REQUEST_METRIC_ID, DRIVER_CALC_ID,
                    DVIR_ID, REQUEST_DATA_METRIC_ID,
                    WEB_PAGE_CACHE_INFO_ID,
                    DVIR_SIGNATURE_ID,
                    DVIR_FORM_ID,
                    DVIR_FORM_MEDIA_ID,
                    ELD_MALFUNCTION_ID,
                    JOB_SITE_ID,
                    FAILED_RESOURCE_SYNC_ID,
                    USER_ID, USER_PREFERENCE_ID,
                    VBUS_DATA_ID,
                    DVIR_MEDIA_ID, DVIR_POINT_ID, DVIR_AREA_ID,
                    DRIVER_DAILY_DOCUMENT_ID,
                    DRIVER_DAILY_DOCUMENT_MEDIA_ID, TERMINAL_ID,
                    ASSET_ID, DRIVER_DAILY_ID, ACCOUNT_PROPERTY_ID,
                    WORK_ORDER_ID, WORK_ORDER_CHECK_IN_OUT_ID, WORK_ORDER_MEDIA_ID -> {

                        try {
                            // Digits only, as guaranteed by the '#' pattern, so splicing it into
                            // the WHERE text keeps the clause well formed.
                            val docId = uri.lastPathSegment

                            if (selection.isNullOrEmpty()) {
                                val tableName = getTable(localUriMatcher)
                                // Example: WorkOrder/31 with no selection runs UPDATE WorkOrder
                                // SET ... WHERE _id = 31. Any selectionArgs given without a
                                // selection are dropped here because null is passed.
                                db.update(tableName!!, SQLiteDatabase.CONFLICT_NONE, values!!, "_id = $docId", null)
                            } else {
                                val tableName = getTable(localUriMatcher)
                                // With selection "A = ?" and args ["x"], the clause becomes _id =
                                // 31 and A = ?, binding "x".
                                db.update(tableName!!, SQLiteDatabase.CONFLICT_NONE, values!!, "_id = $docId and $selection", selectionArgs)
                            }
                        } catch (e: SQLException) {
                            throw VtSqlException("Problem while updating uri: $uri", e, values, selection, selectionArgs)
                        }

                    }

                    else -> throw IllegalArgumentException("Unknown URI: $uri")
                }

        // An update that changed no rows stays silent; the DO_NOT_NOTIFY comparison works exactly
        // as in delete.
        if (rowsUpdated > 0) {

            val notifyChanges = uri.query
            if (VtContract.DO_NOT_NOTIFY != notifyChanges) {
                val contentResolver = context!!.contentResolver
                contentResolver.notifyChange(uri, null, false)
            }
        }

        return rowsUpdated
    }

    /**
     * Maps a route code to its SQLite table name, with an entity's collection and _ID codes
     * sharing one table. It returns null for the raw-SQL join codes and for UNKNOWN_URI. Every
     * caller applies !!, and calls it only for codes that have an entry here, so a new route must
     * be added here before it is sent to a table operation or the !! throws NullPointerException.
     */
    private fun getTable(uriType: Int): String? {

        // Each table name equals the first path segment of the URI pattern registered for the same
        // code, for example DvirFormMediaMap for both.
        return when(uriType) {

            ACCOUNT_PROPERTY_ID, ACCOUNT_PROPERTY -> "AccountProperty"
            ASSET, ASSET_ID -> "Asset"
            DOC_FORM_ID_JOIN_ASSET -> "AssetToForm"
            ASSET_VISIBILITY_SET -> "AssetVisibilitySet"
            ASSET_STATUS, ASSET_STATUS_ID -> "AssetStatus"
            DEVICE_MANAGER_CONNECTION_STATUS_ID, DEVICE_MANAGER_CONNECTION_STATUS -> "DeviceManagerConnectionStatus"
            DRIVER_CALC, DRIVER_CALC_ID -> "DriverCalc"
            DRIVER_DAILY, DRIVER_DAILY_ID -> "DriverDaily"
            DRIVER_DAILY_FIELD -> "DriverDailyField"
            DRIVER_DAILY_DOCUMENT, DRIVER_DAILY_DOCUMENT_ID -> "DriverDailyDocument"
            DRIVER_DAILY_DOCUMENT_MEDIA, DRIVER_DAILY_DOCUMENT_MEDIA_ID -> "DriverDailyDocumentMedia"
            DRIVER_HISTORY, DRIVER_HISTORY_ID -> "DriverHistory"
            DRIVER_STATUS, DRIVER_STATUS_ID -> "DriverStatus"
            DVIR, DVIR_ID -> "Dvir"
            DVIR_SIGNATURE, DVIR_SIGNATURE_ID -> "DvirSignature"
            DVIR_FORM, DVIR_FORM_ID -> "DvirForm"
            DVIR_FORM_MEDIA, DVIR_FORM_MEDIA_ID -> "DvirFormMediaMap"
            DVIR_AREA, DVIR_AREA_ID -> "DvirArea"
            DVIR_MEDIA, DVIR_MEDIA_ID -> "DvirMedia"
            DVIR_POINT, DVIR_POINT_ID -> "DvirPoint"
            DVIR_POINT_TO_MEDIA -> "DvirPointToMedia"
            DVIR_TO_DVIR_FORM -> "DvirToDvirForm"
            ELD_MALFUNCTION, ELD_MALFUNCTION_ID -> "EldMalfunction"
            JOB_SITE, JOB_SITE_ID -> "JobSite"
            JOB_SITE_FIELD -> "JobSiteField"
            LOGGED_IN_USER -> "LoggedInUser"
            REQUEST_METRIC, REQUEST_METRIC_ID -> "RequestMetric"
            REQUEST_DATA_METRIC, REQUEST_DATA_METRIC_ID -> "RequestDataMetric"
            FAILED_RESOURCE_SYNC, FAILED_RESOURCE_SYNC_ID -> "FailedResourceSync"
            TERMINAL, TERMINAL_ID -> "Terminal"
            USER, USER_ID -> "User"
            USER_PREFERENCE, USER_PREFERENCE_ID -> "UserPreference"
            VBUS_DATA, VBUS_DATA_ID -> "VbusData"
            WEB_PAGE_CACHE_INFO, WEB_PAGE_CACHE_INFO_ID -> "WebPageCacheInfo"
            WORK_ORDER, WORK_ORDER_ID -> "WorkOrder"
            WORK_ORDER_FIELD -> "WorkOrderField"
            WORK_ORDER_CHECK_IN_OUT, WORK_ORDER_CHECK_IN_OUT_ID -> "WorkOrderCheckInOut"
            WORK_ORDER_MEDIA, WORK_ORDER_MEDIA_ID -> "WorkOrderMedia"

            else -> null
        }
    }

    /**
     * Runs every operation, in list order, inside one transaction on the writable database.
     * ContentProviderOperation.apply calls back into this provider's insert, update, delete or
     * query, which use the same AppDatabase, so their statements join this transaction. results is
     * handed to each operation so it can read earlier results as back-references.
     */
    override fun applyBatch(operations: ArrayList<ContentProviderOperation>): Array<ContentProviderResult?> {

        val numOperations = operations.size
        // Each slot is filled before the next operation runs, so an operation can back-reference
        // only indices lower than its own.
        val results = arrayOfNulls<ContentProviderResult>(numOperations)
        val db = appDatabase.openHelper.writableDatabase

        db.beginTransaction()
        try {
            for (i in 0 until numOperations) {
                // Each insert, update and delete still calls notifyChange as it runs, which
                // happens before the batch commits in the finally block.
                results[i] = operations[i].apply(this, results, i)
            }
            // Reached only when every operation returned, and it lets endTransaction commit all of
            // them together.
            db.setTransactionSuccessful()
        } catch (ex: OperationApplicationException) {
            // For example, a failed assertion or an unexpected row count is logged and rethrown.
            // Other exceptions, such as VtSqlException or IllegalArgumentException for an unknown
            // URI, skip the log but still pass through finally.
            Timber.tag(TAG).e(ex, "An error occurred while performing a batch update.")
            throw ex
        } finally {
            // Always runs; without setTransactionSuccessful it rolls back every operation already
            // applied in this batch.
            db.endTransaction()
        }

        return results
    }

    /**
     * Throws IllegalArgumentException when the projection names a column outside the available
     * set; a null projection, which means all columns, passes without a check. The uri is used
     * only in the message.
     */
    private fun checkColumns(uri: Uri, available: Set<String>, projection: Array<String>?) {
        if (projection == null) return

        // The HashSet drops duplicates, so projection ["name", "name", "x"] checked against
        // {"_id", "name"} leaves {"x"}, and the message reads "Unknown columns in projection for
        // Uri ...: x".
        val unknownColumns = HashSet(projection.toList())
        unknownColumns.removeAll(available)
        if (!unknownColumns.isEmpty()) {
            val errorMsg = String.format("Unknown columns in projection for Uri %s: %s", uri, unknownColumns.joinToString())
            throw IllegalArgumentException(errorMsg)
        }
    }
}
