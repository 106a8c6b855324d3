/*
 * Stores Asset models in the local provider and keeps the AssetVisibilitySet and AssetToForm link
 * tables in step with each asset's visibilitySetIds and formIds. Reading a row fills enum columns
 * with fallbacks and runs two more queries per asset to load its links. Inserts and updates add
 * the link changes to the same operation list as the asset row, so the provider applies them in
 * one batch. Most lookups show only active assets: deactivatedAt and deletedAt are null and
 * restState is not DELETING.
 */
package com.solnonia.vtlib.provider.helper

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils

import com.solnonia.hos.model.IAsset
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hos.model.impl.GpsSource
import com.solnonia.hos.model.impl.RegulationMode
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.services.service_vbus.VbusDevice
import com.solnonia.vtlib.util.EnumUtils
import com.solnonia.vtlib.util.EquipmentUtil.AssetDisplayWrapper

import java.util.Locale

/**
 * Helper class for handling the Asset table in the local provider.
 */
class AssetDbHelper(context: Context) : AbstractDbHelper<IAsset>(
        context,
        VtContract.DbAsset.ASSET_CONTENT_URI,
        VtContract.DbAsset.AVAILABLE_COLUMNS
) {
    override fun cursorToModel(cursor: Cursor): IAsset {
        return Asset().apply {

            // Base columns are filled first. The link-table lookups further down key on this.id.
            setupModel(cursor, this)

            val assetTypeIdx = cursor.getColumnIndex("assetType")
            // An enum column that is null, or whose text EnumUtils cannot map (it returns the null
            // default), falls back to Vehicle. The same pattern gives EITHER_DEVICE for gpsSource,
            // ELD for regulationMode and NONE for eldDevice.
            this.assetType = if (!cursor.isNull(assetTypeIdx)) {
                EnumUtils.getEnum(AssetType::class.java, cursor.getString(assetTypeIdx), null)
            } else {
                null
            } ?: AssetType.Vehicle

            this.deactivatedAt =
                cursor.getRDateTimeOrNull("deactivatedAt")
            this.deletedAt = cursor.getRDateTimeOrNull("deletedAt")

            this.firmwareVersion =
                cursor.getStringOrNull("firmwareVersion")

            val gpsSourceIdx = cursor.getColumnIndex("gpsSource")
            this.gpsSource = if (!cursor.isNull(gpsSourceIdx)) {
                EnumUtils.getEnum(GpsSource::class.java, cursor.getString(gpsSourceIdx), null)
            } else {
                null
            } ?: GpsSource.EITHER_DEVICE

            this.homeTerminalId = cursor.getLongOrNull("homeTerminalId") ?: 0L

            this.name = cursor.getString(cursor.getColumnIndex("name"))
            this.licensePlate =
                cursor.getStringOrNull("licensePlate")

            // An IllegalArgumentException while reading the plate state leaves the field null
            // instead of failing the whole row.
            this.licensePlateState = try {
                val licensePlateStateIdx =
                    cursor.getColumnIndex("licensePlateState")
                if (!cursor.isNull(licensePlateStateIdx)) {
                    EnumUtils.getEnum(RStateCountry::class.java, cursor.getString(licensePlateStateIdx), null)
                } else {
                    null
                }
            } catch (e: IllegalArgumentException) {
                null
            }
            this.odometerOffsetKm = cursor.getDoubleOrNull("odometerOffsetKm") ?: 0.0

            val regModeIdx = cursor.getColumnIndex("regulationMode")
            this.regulationMode = if (!cursor.isNull(regModeIdx)) {
                EnumUtils.getEnum(RegulationMode::class.java, cursor.getString(regModeIdx), null)
            } else {
                null
            } ?: RegulationMode.ELD

            // The second argument is the default handed to getBoolean: true for
            // vbusConnectionRequired, false for the other two flags.
            this.vbusConnectionRequired = cursor.getBoolean("vbusConnectionRequired", true)
            this.useManualEngineHours = cursor.getBoolean("useManualEngineHours", false)
            this.useGpsOdometer = cursor.getBoolean("useGpsOdometer", false)

            this.vin = cursor.getString(cursor.getColumnIndex("vin"))
            this.visibilitySetIds = getVisibilitySetIds(this.id)
            this.eldConnectionType = cursor.getString(cursor.getColumnIndex("eldConnectionType"))
            val eldDeviceValue = cursor.getColumnIndex("eldDevice")
            this.eldDevice = if (!cursor.isNull(eldDeviceValue)) {
                EnumUtils.getEnum(VbusDevice::class.java, cursor.getString(eldDeviceValue), null)
            } else {
                null
            } ?: VbusDevice.NONE

            this.eldDeviceDescription = cursor.getString(cursor.getColumnIndex("eldDeviceDescription"))
            this.eldDeviceManufacturer = cursor.getString(cursor.getColumnIndex("eldDeviceManufacturer"))
            this.eldDeviceName = cursor.getString(cursor.getColumnIndex("eldDeviceName"))
            this.eldEsn = cursor.getLong(cursor.getColumnIndex("eldEsn"))
            this.eldMacAddress = cursor.getString(cursor.getColumnIndex("eldMacAddress"))
            this.eldPassword = cursor.getString(cursor.getColumnIndex("eldPassword"))
            this.eldPin = cursor.getString(cursor.getColumnIndex("eldPin"))
            this.eldWifiApPassword = cursor.getString(cursor.getColumnIndex("eldWifiApPassword"))
            this.eldWifiApSsid = cursor.getString(cursor.getColumnIndex("eldWifiApSsid"))
            this.eldWifiSsid = cursor.getString(cursor.getColumnIndex("eldWifiSsid"))
            this.formIds.addAll(getFormIds(this.id))
        }
    }

    /**
     * Get the active vehicles and trailers that belong to any of the visibility sets.
     *
     * @param visibilitySetIds The visibility set ids.
     * @return Return a list of [Asset] sorted by name.
     */
    fun getEquipmentsWithVisibilitySet(visibilitySetIds: LongArray): List<IAsset> {
        // The whole SELECT is sent as the selection to the join URI. The set ids are written into
        // the SQL text, while the type and state filters are bound to the three arguments below.
        // DISTINCT keeps an asset that belongs to several matching sets from appearing once per
        // set.
        val selection =
            "SELECT DISTINCT a.* FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId" +
                " WHERE v.visibilitySetId in (${TextUtils.join(",", visibilitySetIds.toList())})" +
                " AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"

        val args = arrayOf(
            "Vehicle",
            "Trailer",
            "DELETING"
        )
        return getListCloseCursor(contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI, null, selection, args, "name COLLATE NOCASE ASC"))
    }

    /**
     * Enums are stored by name, which is the text the read path hands back to EnumUtils.getEnum,
     * so values survive a save and reload.
     */
    override fun modelToValues(asset: IAsset): ContentValues {
        return setupValues(asset).apply {
            putNull("assetType", asset.assetType.name)
            putNull("deactivatedAt", asset.deactivatedAt)
            putNull("deletedAt", asset.deletedAt)
            putNull(
                "eldConnectionType",
                asset.eldConnectionType
            )
            putNull("eldDevice", asset.eldDevice.name)
            putNull(
                "eldDeviceDescription",
                asset.eldDeviceDescription
            )
            putNull("eldEsn", asset.eldEsn)
            putNull(
                "eldDeviceManufacturer",
                asset.eldDeviceManufacturer
            )
            putNull("eldDeviceName", asset.eldDeviceName)
            putNull("eldMacAddress", asset.eldMacAddress)
            putNull("eldPassword", asset.eldPassword)
            putNull("eldPin", asset.eldPin)
            putNull("eldWifiApSsid", asset.eldWifiApSsid)
            putNull(
                "eldWifiApPassword",
                asset.eldWifiApPassword
            )
            putNull("eldWifiSsid", asset.eldWifiSsid)
            putNull("firmwareVersion", asset.firmwareVersion)
            putNull("gpsSource", asset.gpsSource.name)
            putNull("homeTerminalId", asset.homeTerminalId)
            putNull("licensePlate", asset.licensePlate)
            putNull("licensePlateState", asset.licensePlateState)
            putNull("name", asset.name)
            putNull("odometerOffsetKm", asset.odometerOffsetKm)
            putNull("regulationMode", asset.regulationMode.name)
            putNull("vbusConnectionRequired", asset.vbusConnectionRequired)
            putNull("useGpsOdometer", asset.useGpsOdometer)
            putNull("useManualEngineHours", asset.useManualEngineHours)
            putNull("vin", asset.vin)
        }
    }

    override fun addUpdateOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: IAsset,
        updateLocalOnly: Boolean,
        doNotMarkModified: Boolean
    ) {
        super.addUpdateOperations(
                operations,
                model,
                updateLocalOnly,
                doNotMarkModified
        )

        // Link rows for an existing asset use its known id directly. New assets instead use a
        // back-reference in addInsertOperations.
        val assetId = model.id

        // Delete and insert all the visibility sets for the Asset.
        val builder = ContentProviderOperation.newDelete(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
            .withSelection(
                "assetId=?",
                arrayOf(assetId.toString())
            )

        // The delete is queued before the inserts, so the link rows end up matching the model
        // exactly. For visibilitySetIds [3, 7], the batch gets delete, insert 3, insert 7.
        val operation =
            ContentProviderOperationWithModel(null, builder.build())
        operations.add(operation)

        // Link operations carry no model; only the asset operation added by the base class has
        // one.
        for (set in model.visibilitySetIds) {
            val insertBuilder = ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
                .withValue("assetId", assetId)
                .withValue("visibilitySetId", set)

            val insertOperation =
                ContentProviderOperationWithModel(null, insertBuilder.build())
            operations.add(insertOperation)
        }

        // Delete and insert all the forms sets for the Asset.
        val builderForm = ContentProviderOperation.newDelete(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
            .withSelection(
                "assetId=?",
                arrayOf(assetId.toString())
            )

        // Form links follow the same replace pattern. Each form id is converted with toLong before
        // it is stored.
        val operationForm = ContentProviderOperationWithModel(null, builderForm.build())
        operations.add(operationForm)
        for (form in model.formIds) {
            val insertBuilder = ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
                .withValue("assetId", assetId)
                .withValue("formId", form.toLong())

            val insertOperation =
                ContentProviderOperationWithModel(null, insertBuilder.build())
            operations.add(insertOperation)
        }
    }

    /**
     * The asset's id is not known until the batch runs, so each link insert takes assetId from the
     * asset insert's result.
     */
    override fun addInsertOperations(
        operations: MutableList<ContentProviderOperationWithModel>,
        model: IAsset
    ) {
        // Relies on the asset's own insert being the last operation the base class added. With 4
        // operations already queued, the asset insert lands at index 4 and every link row
        // back-references index 4.
        super.addInsertOperations(operations, model)

        // Add a back-reference to the new AssetId on each insert operation.
        val assetReference = operations.size - 1

        // Also insert all the visibility sets for the Asset.
        for (set in model.visibilitySetIds) {
            val insertBuilder = ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI)
                .withValueBackReference(
                    "assetId",
                    assetReference
                )
                .withValue(
                    "visibilitySetId",
                    set
                )

            operations.add(
                ContentProviderOperationWithModel(
                    null,
                    insertBuilder.build()
                )
            )
        }


        // Also insert all the forms sets for the Asset.
        for (form in model.formIds) {
            val insertBuilder =
                ContentProviderOperation.newInsert(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI)
                    .withValueBackReference(
                        "assetId",
                        assetReference
                    )
                    .withValue(
                        "formId",
                        form.toLong()
                    )
            operations.add(
                ContentProviderOperationWithModel(
                    null,
                    insertBuilder.build()
                )
            )
        }
    }

    /**
     * Get an Asset equipment with the specified VIN (Vehicle Identification Number).
     * Should only be one or none.
     * @param vin The VIN string
     * @return Returns a single [Asset] or null if not found.
     */
    fun getEquipmentByVinNumber(vin: String): IAsset? {
        // Dashes are stripped from the stored VIN only, and the comparison ignores case, so stored
        // "1FT-ABC" matches the argument "1ftabc". A dash in the argument stays in place.
        val selection =
            "REPLACE (vin,'-','') =? COLLATE NOCASE AND deactivatedAt is null AND deletedAt is null AND restState!=? "
        val args = arrayOf(vin, "DELETING")
        return getOneCloseCursor(
            contentResolver.query(
                uri,
                null,
                selection,
                args,
                null
            )
        )
    }

    /**
     * Get an Asset equipment with a specific VBUS address
     *
     * @param macAddress The mac address of the device to match in uppercase
     * @return Returns a single [Asset] or null if not found
     */
    fun getAssetByVbusMacAddress(macAddress: String): IAsset? {
        // The comparison is exact, so the mac address is upper-cased with the default locale to
        // match how addresses are stored.
        val selection =
            "eldMacAddress=? AND deactivatedAt is null AND deletedAt is null AND restState!=?"
        val args = arrayOf(
            macAddress.uppercase(Locale.getDefault()),
            "DELETING"
        )
        return getOneCloseCursor(
            contentResolver.query(
                uri,
                null,
                selection,
                args,
                null
            )
        )
    }

    /**
     * Get the equipments with visibility set.
     *
     * @param visibilitySetIds The visibility set ids.
     * @param limit The limit of the query.
     * @param offset The offset of the query.
     * @return Return a list of [AssetDisplayWrapper].
     */
    fun getBatchWrapperWithVisibilitySets(
        limit: Int,
        offset: Int,
        visibilitySetIds: LongArray
    ): List<AssetDisplayWrapper> {
        // Only _id, name and assetType are selected, which are the columns
        // getAssetDisplayWrapperListCloseCursor reads.
        val selection =
            "SELECT DISTINCT a._id, name, assetType FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId" +
                " WHERE v.visibilitySetId in (${TextUtils.join(",", visibilitySetIds.toList())})" +
                " AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"

        // Paging is added to the sort clause because this query call has no separate limit
        // argument. For example, limit 20 and offset 40 return the third page of 20 names.
        val sortOrder = "name COLLATE NOCASE ASC LIMIT $limit OFFSET $offset"
        val args = arrayOf(
            "Vehicle",
            "Trailer",
            "DELETING"
        )
        return getAssetDisplayWrapperListCloseCursor(contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI, null, selection, args, sortOrder))
    }

    /**
     * Get an Equipment by the Asset ids.
     *
     * @param assetIds The Asset ids.
     * @return Return a list of [Asset].
     */
    fun getEquipmentByAssetIds(assetIds: List<Long>): List<IAsset> {

        // The parts are joined with " and ". For ids [5, 9] this gives "_id in (5,9) and
        // deactivatedAt IS NULL and deletedAt IS NULL and restState !=?".
        val selection = arrayOf(
            "_id in (${TextUtils.join(",", assetIds)})",
            "deactivatedAt IS NULL",
            "deletedAt IS NULL",
            "restState !=?"
        )

        val selectionArguments = arrayOf("DELETING")

        return getListCloseCursor(contentResolver.query(uri,
                null,
                TextUtils.join(
                    " and ",
                    selection
                ),
                selectionArguments,
                null))
    }
    /**
     * Get an Equipment by the Asset server ids.
     *
     * @param assetServerIds The Asset server ids.
     * @return Return a list of [Asset].
     */
    fun getEquipmentByAssetServerIds(assetServerIds: List<Long>): List<IAsset> {

        // Same shape as getEquipmentByAssetIds, but it matches server ids instead of local _id
        // values.
        val selection = arrayOf(
            "serverId in (${TextUtils.join(",", assetServerIds)})",
            "deactivatedAt IS NULL",
            "deletedAt IS NULL",
            "restState !=?"
        )

        val selectionArguments = arrayOf("DELETING")

        return getListCloseCursor(contentResolver.query(uri,
            null,
            TextUtils.join(
                " and ",
                selection
            ),
            selectionArguments,
            null))
    }


    /**
     * Get the equipments total count with the visibilitySetIds.
     *
     * @param visibilitySetIds The visibility set ids.
     * @return total count of the equipments.
     */

    fun getEquipmentCountWithVisibilitySet(visibilitySetIds: LongArray): Int {
        // Uses the same join and filters as the list query, so the count agrees with the rows that
        // query would return. count(DISTINCT) counts each asset once, however many of its sets
        // match.
        val selection =
            "SELECT count(DISTINCT a._id) as count FROM Asset a INNER JOIN AssetVisibilitySet v on a._id=v.assetId" +
                " WHERE v.visibilitySetId in (${TextUtils.join(",", visibilitySetIds.toList())})" +
                " AND a.assetType in (?,?) AND a.deactivatedAt is null AND a.deletedAt is null AND a.restState!=?"

        val args = arrayOf(
            "Vehicle",
            "Trailer",
            "DELETING"
        )
        val cursor = contentResolver.query(VtContract.DbAsset.ASSET_JOIN_VISIBILITY_SET_CONTENT_URI, null, selection, args, null)
        // Stays 0 when the provider returns no cursor or no row.
        var count = 0
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0)
                cursor.close()
            }
        }
        return count
    }

    /**
     * Get an Asset equipment by name.
     *
     * @param assetName The asset's name.
     * @return The [Asset] model.
     */
    fun getEquipmentByName(assetName: String): IAsset? {
        // The name match ignores case, and only active assets qualify.
        val selection =
            "restState!=? AND deactivatedAt is null AND deletedAt is null AND name =? COLLATE NOCASE"
        val args = arrayOf("DELETING", assetName)
        return getOneCloseCursor(
            contentResolver.query(
                uri,
                null,
                selection,
                args,
                null
            )
        )
    }

    private fun getFormIds(assetId: Long): ArrayList<Long> {
        val selection = "assetId=?"
        val args = arrayOf(assetId.toString())
        val projection = arrayOf("formId")
        // Form ids are returned in ascending order.
        val cursor = contentResolver.query(VtContract.DbAsset.ASSET_TO_FORM_CONTENT_URI, projection, selection, args, "formId ASC")
        val formIds = ArrayList<Long>()

        cursor?.use {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop is skipped
            // and the list stays empty.
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                formIds.add(cursor.getLong(0))
                cursor.moveToNext()
            }
        }
        return formIds
    }

    private fun getVisibilitySetIds(assetId: Long): LongArray {
        val selection = "assetId=?"
        val args = arrayOf(assetId.toString())
        val projection = arrayOf("visibilitySetId")
        val cursor = contentResolver.query(VtContract.DbAsset.ASSET_VISIBILITY_SET_CONTENT_URI, projection, selection, args, null)
        var visibilitySetIds = LongArray(0)

        cursor?.run {
            // The array is sized to the row count and filled in cursor order. With no cursor, an
            // empty array is returned.
            visibilitySetIds = LongArray(this.count)
            this.moveToFirst()
            var i = 0

            while (!this.isAfterLast) {
                visibilitySetIds[i] = this.getInt(0).toLong()
                this.moveToNext()
                ++i
            }

            this.close()
        }
        return visibilitySetIds
    }

    /**
     * Read the id, name and equipment type (Vehicle by default) of each row and close the cursor.
     *
     * @return The resulting list of [AssetDisplayWrapper].
     */
    private fun getAssetDisplayWrapperListCloseCursor(cursor: Cursor?): MutableList<AssetDisplayWrapper> {
        // Equipment type falls back to Vehicle as in cursorToModel.
        val assetLabels = mutableListOf<AssetDisplayWrapper>()

        cursor?.use {
            cursor.moveToFirst()

            while (!cursor.isAfterLast) {
                val eqName = it.getString(cursor.getColumnIndex("name"))
                val assetId = it.getLong(cursor.getColumnIndex("_id"))
                val eqTypeIdx = cursor.getColumnIndex("assetType")
                val eqType = if (!cursor.isNull(eqTypeIdx)) {
                        EnumUtils.getEnum(AssetType::class.java, cursor.getString(eqTypeIdx), null)
                    } else {
                        null
                    } ?: AssetType.Vehicle
                // Every entry is marked active because the only caller here already filters out
                // deactivated, deleted and DELETING assets.
                assetLabels.add(
                        AssetDisplayWrapper(eqName, assetId, eqType, isActive = true)
                    )
                cursor.moveToNext()
            }
        }
        return assetLabels
    }
}
