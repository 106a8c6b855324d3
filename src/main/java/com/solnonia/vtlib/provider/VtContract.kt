/*
 * Builds the content URIs and column-name sets for a content provider's tables, all from one
 * authority string that is resolved once when the object is first used. The authority is read by
 * reflection from a static CONTENT_AUTHORITY field on a class that VtProvider's class loader loads
 * by name, and it falls back to a fixed default when any step of that lookup fails. Each table has
 * an abstract class that implements VtCols, and its companion holds one or more URIs plus a set of
 * accepted column names. Every companion reads VtContract.CONTENT_AUTHORITY, so touching any
 * table's constants first runs VtContract's initializer and initAuthority.
 */
package com.solnonia.vtlib.provider

import android.net.Uri
import android.provider.BaseColumns

/**
 * Accessing any member, including a nested class's companion URI, runs the initializer below
 * first, so CONTENT_AUTHORITY is set before any URI string is concatenated.
 */
object VtContract {

    /**
     * Each step of the lookup is guarded. A null class loader, class or field value leaves the
     * default in place through the ?. and ?: chain, and the caught exceptions cover a missing
     * class, a missing field, a non-static field (get(null) throws NullPointerException) and a
     * field that reflection may not read.
     */
    private fun initAuthority(): String {
        // This default is returned unchanged whenever the reflective lookup below fails or yields
        // null.
        var result = "com.solnonia.vtlib.provider.v1"
        try {
            // Class.getClassLoader may return null for classes on the boot path, which is why the
            // chain below uses safe calls.
            val classLoader = VtProvider::class.java.classLoader
            // ClassLoader.loadClass throws ClassNotFoundException when no class has this name, and
            // that lands in the matching empty catch below.
            val authorityClass = classLoader?.loadClass("com.solnonia.vtlib.provider.VtProviderAuthority")
            // getDeclaredField looks only at fields declared on this class, of any visibility, and
            // skips inherited ones. When the name is absent it throws NoSuchFieldException.
            val field = authorityClass?.getDeclaredField("CONTENT_AUTHORITY")
            // get(null) reads a static field. toString() means a non-String value is turned into
            // text rather than rejected, and a null value keeps the default through the elvis
            // operator.
            result = field?.get(null)?.toString() ?: result

        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        } catch (e: NullPointerException) {
        }

        // The empty catch blocks mean no failure is reported. The caller only ever receives either
        // the looked-up string or the default.
        return result
    }

    val CONTENT_AUTHORITY: String = initAuthority()

    /**
     * Marked internal, so code outside this module cannot reference the key through this object.
     */
    internal val DO_NOT_NOTIFY = "doNotNotify"

    /**
     * Extending BaseColumns gives every table class the _ID constant ("_id"), which each
     * AVAILABLE_COLUMNS set lists first.
     */
    interface VtCols : BaseColumns {
        companion object {

            /**
             * Concatenates to the ORDER BY text "_id ASC", which sorts rows by ascending _id.
             */
            val SORT_ORDER = BaseColumns._ID + " ASC"
        }
    }

    /**
     * The table classes are abstract and declare no members of their own, so they act only as
     * namespaces for their companion constants.
     */
    abstract class DbAccountProperty : VtCols {
        companion object {

            @JvmField
            val ACCOUNT_PROPERTY_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/AccountProperty")

            /**
             * setOf keeps insertion order and drops duplicates, so iteration follows the listed
             * order starting with _id.
             */
            val AVAILABLE_COLUMNS = setOf(
                    BaseColumns._ID,

                    "lastChangedDate",
                    "restState",
                    "serverId",
                    "name",
                    "value"
            )
        }
    }

    abstract class DbAsset : VtCols {
        companion object {
            /**
             * Built by plain concatenation: scheme, then authority, then one path segment naming
             * the table.
             */
            val ASSET_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/Asset")

            /**
             * AssetToForm and AssetVisibilitySet get their own top-level paths, although they live
             * in this companion and share no column set here.
             */
            val ASSET_TO_FORM_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/AssetToForm")

            val ASSET_VISIBILITY_SET_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/AssetVisibilitySet")

            val ASSET_JOIN_VISIBILITY_SET_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY +"/Asset/asset_join_visibility_sets")

            /**
             * The final entry is an SQL expression with an alias, not a column. A projection
             * naming it yields a row count in a column called count.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "versionNum",
                "serverId",
                "lastChangedDate",
                "restState",
                "assetType",
                "deactivatedAt",
                "deletedAt",
                "eldConnectionType",
                "eldDevice",
                "eldDeviceDescription",
                "eldDeviceManufacturer",
                "eldDeviceName",
                "eldMacAddress",
                "eldPassword",
                "eldPin",
                "eldWifiApPassword",
                "eldWifiApSsid",
                "eldWifiSsid",
                "firmwareVersion",
                "gpsSource",
                "homeTerminalId",
                "licensePlate",
                "licensePlateState",
                "name",
                "odometerOffsetKm",
                "regulationMode",
                "vbusConnectionRequired",
                "useGpsOdometer",
                "useManualEngineHours",
                "vin",

                "count(*) as count"
            )
        }
    }

    abstract class DbAssetStatus : VtCols {
        companion object {
            /**
             * AssetStatus rows carry vehicleAssetId and userServerId as plain columns in the set
             * below; the link is by name only, with no constraint expressed here.
             */
            val ASSET_STATUS_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/AssetStatus")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "vehicleAssetId",
                "eventTime",
                "latitude",
                "longitude",
                "totalEngineHours",
                "totalOdometerKm",
                "userServerId"
            )
        }
    }

    abstract class DbDeviceManagerConnectionStatus : VtCols {
        companion object {
            /**
             * This set holds no lastChangedDate, restState or serverId entries, unlike most tables
             * in this contract.
             */
            val DEVICE_MANAGER_CONNECTION_STATUS_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DeviceManagerConnectionStatus")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "userServerId",
                "beginTimestamp",
                "endTimestamp",
                "connectionStatus"
            )
        }
    }

    abstract class DbDriverCalc : VtCols {
        companion object {
            /**
             * The set lists reset timestamps alongside driverHistoryId and violations, and it has
             * no count(*) expression.
             */
            val DRIVER_CALC_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DriverCalc")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "breakResetTimestamp",
                "cycleResetTimestamp",
                "shiftResetTimestamp",
                "cycleResetNo",
                "shiftResetNo",
                "cycle",
                "operatingZone",
                "lastChangedDate",
                "restState",
                "driverHistoryId",
                "serverId",
                "userServerId",
                "violations"
            )
        }
    }

    abstract class DbDriverDaily : VtCols {
        companion object {
            /**
             * This table has the largest column list in the contract that contains no count(*)
             * entry.
             */
            val DRIVER_DAILY_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DriverDaily")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "versionNum",
                "androidOsVersion",
                "androidSoftwareVersion",
                "canOffDutyDeferDay",
                "cargo",
                "carrier",
                "carrierDotNumber",
                "certified",
                "coDrivers",
                "coDriverHistory",
                "cycleCan",
                "cycleUsa",
                "cycleMex",
                "driverFullName",
                "exceptions",
                "exceptionRemarks",
                "homeTerminalTimeZone",
                "homeTerminalAddress",
                "iosOsVersion",
                "iosSoftwareVersion",
                "logDate",
                "mainOfficeAddress",
                "operatingZone",
                "pdfToken",
                "shippingDocsManifest",
                "shippingDocsShipperCommodity",
                "trailersAttached",
                "trailerHistory",
                "vehicleSelected",
                "vehicleHistory",
                "username",
                "totalDrivingHours",
                "totalOnDutyNDHours",
                "totalOffDutyHours",
                "totalSleeperHours",
                "totalWaitingAtWellSiteHours",
                "canTotalPCDist",
                "canPCLimitReachedTs"
            )
        }
    }

    abstract class DbDriverDailyDocument : VtCols {
        companion object {
            val DRIVER_DAILY_DOCUMENT_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DriverDailyDocument")

            // The document's driver and its type; the table has no separate subcategory column.
            const val COL_DRIVER_ID = "userServerId"
            const val COL_CATEGORY = "documentType"
            /**
             * Since both constants equal documentType, a selection built from COL_CATEGORY and
             * COL_SUBCATEGORY together tests the same column twice.
             */
            const val COL_SUBCATEGORY = "documentType"

            /**
             * Contains userServerId and documentType, the values of COL_DRIVER_ID and COL_CATEGORY
             * above, so those constants name columns accepted by this set.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "dateTime",
                "driverDailyId",
                "documentType",
                "note",
                "referenceNumber",
                "versionNum",
                "address",
                "vehicleAssetId",
                "city",
                "country",
                "cost",
                "fuelType",
                "liters",
                "odometerKm",
                "state"
            )
        }
    }

    abstract class DbDriverDailyDocumentMedia : VtCols {
        companion object {
            /**
             * Media tables here share one column shape of absolutePath, modelReferenceId and the
             * count(*) alias; modelReferenceId is the only reference column listed.
             */
            val DRIVER_DAILY_DOCUMENT_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DriverDailyDocumentMedia")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",

                "count(*) as count"
            )
        }
    }

    abstract class DbDriverHistory : VtCols {
        companion object {
            /**
             * Path segment DriverHistory.
             */
            val DRIVER_HISTORY_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DriverHistory")

            /**
             * Ends with the count(*) alias like the Asset set, so a projection may mix it with the
             * fifty listed names.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "versionNum",
                "autoEventEndTimestamp",
                "canAdlHoursWorkShiftStart",
                "canAdlHoursWorkShiftEnd",
                "canAdlHoursDriving",
                "canAdlHoursOffDuty",
                "canAdlHoursOnDuty",
                "canAdlHoursSleeper",
                "canOffDutyTimeDeferred",
                "vehicleAssetId",
                "certificationCount",
                "certificationDate",
                "dataCheck",
                "isDiagnosticIndicator",
                "distanceLastGpsKm",
                "driveDistance",
                "editReason",
                "engineHours",
                "eventSequenceIdentifier",
                "eventTime",
                "eventType",
                "state",
                "location",
                "latitude",
                "longitude",
                "isMalfunctionIndicator",
                "note",
                "odometerKm",
                "odometerSource",
                "recordOrigin",
                "recordStatus",
                "regulationMode",
                "relatedUuid",
                "shippingDocsManifestNo",
                "speedKph",
                "trailerNumbers",
                "userServerId",
                "username",
                "vin",
                "useCycleReset",
                "changeRequestedBy",
                "changeRequestedByName",
                "deletedAt",
                "isDriverEdit",
                "uuid",
                "validBeginTime",
                "validEndTime",

                "count(*) as count"
            )
        }
    }

    abstract class DbDriverStatus : VtCols {
        companion object {
            /**
             * The column set here has no lastChangedDate, restState or serverId, so it does not
             * share the sync bookkeeping columns that most other tables list.
             */
            val DRIVER_STATUS_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DriverStatus")

            /**
             * Declared with an explicit Set<String> type, while the others rely on inference. The
             * count(*) alias is placed second, which changes only the set's iteration order.
             */
            val AVAILABLE_COLUMNS: Set<String> = setOf(
                    BaseColumns._ID,

                    "count(*) as count",

                    "userServerId",
                    "accountServerId",
                    "assetId",
                    "availableBreak",
                    "availableCycle",
                    "availableDrive",
                    "availableShift",
                    "engineHours",
                    "eventTime",
                    "eventType",
                    "fuelLevel",
                    "gainTimeHowMuch",
                    "gainTimeHowMuchNextDay",
                    "gainTimeWhen",
                    "gainTimeWhich",
                    "gpsSource",
                    "heading",
                    "latitude",
                    "location",
                    "longitude",
                    "mobileOSVersion",
                    "nextViolation",
                    "nextViolationTimestamp",
                    "odometerKm",
                    "softwareVersion",
                    "speedKph",
                    "vbusConnected",
                    "vehiclePowerOn"
            )
        }
    }

    abstract class DbDvir: VtCols {
        companion object {
            /**
             * Path segment Dvir, used by both URIs in this companion.
             */
            val DVIR_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/Dvir")

            val DVIR_JOIN_DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/Dvir/dvir_join_dvir_forms")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "versionNum",
                "accountServerId",
                "certifyMessage",
                "condition",
                "driverDate",
                "driverName",
                "endTime",
                "generalComments",
                "inspectionType",
                "inspectorType",
                "location",
                "mechanicComment",
                "mechanicDate",
                "mechanicName",
                "odometerKm",
                "reviewerComment",
                "reviewerDate",
                "reviewerName",
                "startTime",
                "status"
            )
        }
    }

    abstract class DbDvirArea: VtCols {
        companion object {
            /**
             * Areas carry dvirFormId and orderIndex, and points below carry dvirAreaId and
             * orderIndex, so form, area and point rows relate through these id columns.
             */
            val DVIR_AREA_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirArea")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "versionNum",
                "serverId",
                "lastChangedDate",
                "restState",
                "dvirFormId",
                "orderIndex",
                "name"
            )
        }
    }

    abstract class DbDvirForm: VtCols {
        companion object {
            /**
             * Form rows have an isTemplate column next to deletedAt and status, all listed as
             * plain names.
             */
            val DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirForm")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "userServerId",
                "versionNum",
                "equipmentId",
                "deletedAt",
                "description",
                "isTemplate",
                "name",
                "status"
            )
        }
    }

    abstract class DbDvirFormToMedia : VtCols {
        companion object {
            /**
             * The path is DvirFormMediaMap, which differs from both the class name and the
             * constant's name.
             */
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirFormMediaMap")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",

                "count(*) as count"
            )
        }
    }

    abstract class DbDvirPoint: VtCols {
        companion object {
            /**
             * Path segment DvirPoint, the same first segment as the join URI below.
             */
            val DVIR_POINT_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirPoint")

            /**
             * Private, so only code inside this companion can read it; it is not exposed through
             * this object.
             */
            private val DVIR_POINT_JOIN_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirPoint/dvir_point_joins")


            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "versionNum",
                "serverId",
                "lastChangedDate",
                "restState",
                "dvirAreaId",
                "comment",
                "type",
                "mechanicComment",
                "name",
                "orderIndex",
                "repairComment",
                "repairOrderNumber",
                "reviewerComment",
                "repairedStatus",
                "repairedAt",
                "severity",
                "timestamp",
                "value"
            )
        }
    }

    abstract class DbDvirPointToMedia : VtCols {
        companion object {
            /**
             * The constant shares its name with the one in DbDvirFormToMedia but holds the
             * DvirPointToMedia path. Callers tell the two apart only by the enclosing class, for
             * example DbDvirPointToMedia.DVIR_FORM_MEDIA_CONTENT_URI.
             */
            val DVIR_FORM_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirPointToMedia")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",

                "count(*) as count"
            )
        }
    }

    abstract class DbDvirSignature : VtCols {
        companion object {
            /**
             * Matches the media tables' column shape plus signatureType.
             */
            val DVIR_SIGNATURE_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirSignature")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",
                "signatureType",

                "count(*) as count"
            )
        }
    }

    abstract class DbDvirToDvirForm : VtCols {
        companion object {
            /**
             * Path segment DvirToDvirForm.
             */
            val DVIR_TO_DVIR_FORM_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/DvirToDvirForm")

            /**
             * Private, unlike every other AVAILABLE_COLUMNS here, so code outside this companion
             * cannot read this set.
             */
            private val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "dvirId",
                "dvirFormId"
            )
        }
    }

    abstract class DbEldMalfunction : VtCols {
        companion object {
            /**
             * Path segment EldMalfunction.
             */
            val ELD_MALFUNCTION_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/EldMalfunction")

            /**
             * Links to a driver history record through driverHistoryUUID rather than an id column.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "versionNum",
                "vehicleAssetId",
                "beginTimestamp",
                "description",
                "driverHistoryUUID",
                "endTimestamp",
                "eventType",
                "userServerId"
            )
        }
    }

    abstract class DbFailedResourceSync : VtCols {
        companion object {
            /**
             * Path segment FailedResourceSync.
             */
            val FAILED_RESOURCE_SYNC_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/FailedResourceSync")

            /**
             * Holds no serverId or restState; rows are keyed by objectType, objectId and
             * objectLastChangedDate.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "absolutePath",
                "numNonIoFailures",
                "objectId",
                "objectLastChangedDate",
                "objectType"
            )
        }
    }

    abstract class DbJobSite : VtCols {
        companion object {
            /**
             * JobSite and JobSiteField get separate top-level paths, but only the JobSite columns
             * are listed here.
             */
            val JOBSITE_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/JobSite")

            val JOBSITE_FIELD_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/JobSiteField")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "city",
                "country",
                "fullAddress",
                "latitude",
                "longitude",
                "name",
                "note",
                "postalCode",
                "state",
                "street",
                "versionNum"
            )
        }
    }

    abstract class DbLoggedInUser : VtCols {
        companion object {
            val LOGGED_IN_USER_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/LoggedInUser")

            /**
             * The four names include two account flag columns and the count(*) alias, so a count
             * query on this URI is allowed by the set.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "email",
                "isForegroundAccount",
                "isBackgroundAccount",

                "count(*) as count"
            )
        }
    }

    abstract class DbRequestDataMetric : VtCols {
        companion object {
            val REQUEST_DATA_METRIC_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/RequestDataMetric")

            /**
             * The set lists raw and compressed lengths for both request and response, each as its
             * own column.
             */
            val AVAILABLE_COLUMNS = setOf(
                    BaseColumns._ID,

                    "user",
                    "startTimestamp",
                    "endTimestamp",
                    "requestLength",
                    "compressedRequestLength",
                    "responseLength",
                    "compressedResponseLength",
                    "url"
            )
        }
    }

    abstract class DbRequestMetric : VtCols {
        companion object {
            val REQUEST_METRIC_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/RequestMetric")

            // A metric is kept per user, object type and method.
            const val COL_OBJECT_ID = "userServerId"
            const val COL_OBJECT_TYPE = "objectType"
            const val COL_REQUEST_TYPE = "method"
            /**
             * All four COL_ values appear in AVAILABLE_COLUMNS below, so selections built from
             * them name accepted columns.
             */
            const val COL_REQUEST_TIMESTAMP = "timestamp"

            val AVAILABLE_COLUMNS = setOf(
                    BaseColumns._ID,

                    "timestamp",
                    "objectType",
                    "userServerId",
                    "method"
            )
        }
    }

    abstract class DbTerminal : VtCols {
        companion object {

            val TERMINAL_CONTENT_URI: Uri = Uri.parse("content://$CONTENT_AUTHORITY/Terminal")

            /**
             * ymRadiusThresholdKm and isMainOffice are terminal-specific columns next to the
             * shared address fields.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "city",
                "country",
                "deletedAt",
                "latitude",
                "longitude",
                "isMainOffice",
                "name",
                "phoneNumber",
                "postalCode",
                "startTimeOfDay",
                "state",
                "street",
                "terminalCode",
                "timeZone",
                "ymRadiusThresholdKm"
            )
        }
    }

    abstract class DbUser : VtCols {
        companion object {

            /**
             * Path segment User.
             */
            val USER_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/User")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "active",
                "alias",
                "deletedAt",
                "email",
                "enabledFeatures",
                "firstName",
                "homeTerminalId",
                "lastName",
                "permissions",
                "suffix",
                "uuid"
            )
        }
    }

    abstract class DbUserPreference : VtCols {
        companion object {

            /**
             * Each preference row is a key, prefType and stringVal for a userServerId.
             */
            val USER_PREFERENCE_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/UserPreference")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "key",
                "prefType",
                "userServerId",
                "stringVal"
            )
        }
    }

    abstract class DbVbusData : VtCols {
        companion object {
            /**
             * Path segment VbusData.
             */
            val VBUS_DATA_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/VbusData")

            /**
             * Readings such as engineRpm, engineHours, odometerKm and speedKph each have a
             * matching timestamp column, while the other readings share the single timestamp
             * column.
             */
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "vehicleAssetId",
                "driverHistoryId",
                "engineCoolantTempCelsius",
                "engineOilPressurekPa",
                "engineRpm",
                "engineRpmTimestamp",
                "engineHoursTimestamp",
                "engineHours",
                "fuelRate",
                "fuelEconomy",
                "totalFuelUsed",
                "heading",
                "lastChangedDate",
                "highResOdometerKm",
                "ignition",
                "latitude",
                "longitude",
                "managerName",
                "milStatus",
                "restState",
                "odometerKm",
                "odometerKmTimestamp",
                "parkingBrake",
                "ptoStatus",
                "seatBelt",
                "serverId",
                "throttle",
                "timestamp",
                "tripOdometerKm",
                "transCurrentGear",
                "userServerId",
                "speedKphTimestamp",
                "speedKph",
                "vin"
            )
        }
    }

    abstract class DbWebPageCacheInfo : VtCols {
        companion object {
            /**
             * Path segment WebPageCacheInfo.
             */
            val WEB_PAGE_CACHE_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/WebPageCacheInfo")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "cacheUrl",
                "cacheTimestamp",
                "cacheExpirationTimestamp"
            )
        }
    }

    abstract class DbWorkOrder : VtCols {
        companion object {

            val WORKORDER_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/WorkOrder")
            /**
             * WorkOrder and WorkOrderField share this companion but have separate top-level paths.
             */
            val WORKORDER_FIELD_CONTENT_URI:Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/WorkOrderField")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "actualStartTime",
                "actualStopTime",
                "completedTime",
                "comment",
                "description",
                "jobSiteId",
                "requestedStartTime",
                "signatureFilename",
                "totalTimeWorked",
                "userServerId",
                "versionNum",
                "viewTimeStamp"
            )
        }
    }

    abstract class DbWorkOrderCheck : VtCols {
        companion object {

            /**
             * The path is WorkOrderCheckInOut, not the class name. The set links a check row to
             * its order through workOrderId.
             */
            val WORKORDER_CHECK_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/WorkOrderCheckInOut")
            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "checkInTime",
                "checkOutTime",
                "userEmail",
                "workOrderId"
            )
        }
    }

    abstract class DbWorkOrderMedia : VtCols {
        companion object {
            /**
             * Same column shape as the other media tables, with modelReferenceId and the count(*)
             * alias.
             */
            val WORKORDER_MEDIA_CONTENT_URI: Uri = Uri.parse("content://" + CONTENT_AUTHORITY + "/WorkOrderMedia")

            val AVAILABLE_COLUMNS = setOf(
                BaseColumns._ID,

                "lastChangedDate",
                "restState",
                "serverId",
                "absolutePath",
                "modelReferenceId",

                "count(*) as count"
            )
        }
    }
}
