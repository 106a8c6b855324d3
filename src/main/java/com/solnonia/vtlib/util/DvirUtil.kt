/*
 * Reads inspection reports (DVIRs) and form templates from the Room DAOs, merges server copies
 * into local storage, builds new reports from forms, attaches signature images, marks reports for
 * deletion and opens the email screen with the report files. Reads from the DAOs are followed by
 * loadRelations, so callers get objects with their related data filled in. Each Provider
 * dependency is resolved with get() at the point of use, not when the class is built. A report
 * from buildDvirFromDvirForms has no stored ids until updateOrInsertDvir saves it.
 * setSignatureOnDvir changes only the object in memory, and a later updateDvir or
 * updateOrInsertDvir must store it.
 */
package com.solnonia.vtlib.util

import android.content.Context
import com.solnonia.hosrules.extensions.duration
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.solnonia.evvivan.R
import com.solnonia.hos.model.impl.RestState
import com.solnonia.hosrules.time.KotlinxDateTime
import com.solnonia.hosrules.time.KotlinxFormatter
import com.solnonia.hosrules.time.KotlinxInterval
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.api.DvirApiRequest
import com.solnonia.vtlib.api.DvirFormApiRequest
import com.solnonia.vtlib.api.VtResponseBody
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.api.serializer.ParserUtils
import com.solnonia.vtlib.app.ApplicationState
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.form.model.InspectionType
import com.solnonia.vtlib.form.model.InspectorType
import com.solnonia.vtlib.media.DvirSignature
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.IUserPreferenceUtil
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserSession
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.VtLanguage
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.room.dao.AssetDao
import com.solnonia.vtlib.room.dao.DvirAreaDao
import com.solnonia.vtlib.room.dao.DvirDao
import com.solnonia.vtlib.room.dao.DvirFormDao
import com.solnonia.vtlib.room.dao.DvirPointDao
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.sync.syncadapter.SyncHelper
import com.solnonia.vtlib.util.extensions.getTAG
import java.io.File
import java.util.Collections
import java.util.Locale
import javax.inject.Provider
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

/**
 * The DAO fields are public, so callers can reach the DAOs directly; vbusChangedEvents is read
 * only for its current value, never collected.
 */
class DvirUtil(
    private val context: Context,
    private val userUtils: UserUtils,
    private val syncHelper: SyncHelper,
    private val dispatcherProvider: CoroutineDispatcherProvider,
    private val assetDao: AssetDao,
    val dvirAreaDao: DvirAreaDao,
    val dvirDao: DvirDao,
    val dvirFormDao: DvirFormDao,
    val dvirPointDao: DvirPointDao,
    private val devicePrefs: VtDevicePreferences,
    private val acctPropUtilProvider: Provider<AccountPropertyUtil>,
    private val appStateProvider: Provider<ApplicationState>,
    private val dvirApiRequestProvider: Provider<DvirApiRequest>,
    private val dvirFormApiRequestProvider: Provider<DvirFormApiRequest>,
    private val parserUtilsProvider: Provider<ParserUtils>,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>
) {

    /**
     * Runs the DAO range query for the given equipment, user and time range, then calls
     * loadRelations once per returned DVIR. The cost therefore grows with the number of matches,
     * and the caller gets fully loaded objects.
     */
    fun getAllDvirByEquipmentsWithinRange(
        equipmentIds: List<Long>,
        userServerId: Long,
        from: KotlinxDateTime,
        to: KotlinxDateTime
    ): List<Dvir> {
        val dvirs = dvirDao.getAllDvirByEquipmentsWithinRange(equipmentIds, userServerId, from, to).toMutableList()

        dvirs.forEach { dvir ->
            dvirDao.loadRelations(dvir)
        }

        return dvirs
    }

    /**
     * Same pattern as the range query: loads the template rows, then loads each template's
     * relations one at a time before returning.
     */
    fun getAllDvirFormTemplates(): List<DvirForm> {
        val dvirForms = dvirFormDao.getAllDvirFormTemplatesQuery().toMutableList()

        dvirForms.forEach { dvirForm ->
            dvirFormDao.loadRelations(dvirForm)
        }

        return dvirForms
    }

    /**
     * Uses the background session's account. Any failure is logged at info level and turns into
     * null, including a network error or a response that is not a VtResponseBody. A missing form
     * and a failed request therefore look the same to the caller.
     */
    suspend fun downloadDvirForm(dvirFormServerId: Long): DvirForm? {
        return try {
            val request = dvirFormApiRequestProvider.get()
            val account = appStateProvider.get().backgroundSession.androidAccount
            val response = request.getByFormId(account, dvirFormServerId) as VtResponseBody<*>

            response.body as DvirForm?
        } catch (e: Exception) {
            val msg = "Error retrieving previous DVIR Form, form server id: $dvirFormServerId"
            Timber.tag(this.getTAG()).i(e, msg)

            null
        }
    }

    fun getDvir(dvirId: Long): Dvir? {
        return dvirDao.get(dvirId)
    }

    fun updateDvir(dvir: Dvir) {
        // The DAO's update writes the signatures, then the forms linked to this DVIR in a single
        // transaction, then the DVIR row.
        dvirDao.update(dvir)
        // The forms take the DVIR's rest state: DvirSync sends a DVIR once its forms have server ids
        dvirFormDao.updateAllRestStateFromDvir(dvir.id, dvir.restState.name)
    }

    /**
     * Loads the stored media of every point of the DVIR and fetches the photo files that are not
     * on the device yet (a DVIR synced from another device), so the PDF's notes-and-photos section
     * can show them. Only carriers with the DVIR feature have point media.
     */
    suspend fun loadDvirMedia(dvir: Dvir, features: Set<VtFeature>) {
        // Without the DVIR feature the points keep whatever media they already hold, and nothing
        // is loaded or fetched.
        if (!features.contains(VtFeature.DVIR)) return

        val account = appStateProvider.get().backgroundSession.androidAccount
        val parserUtils = parserUtilsProvider.get()

        dvir.dvirForms.forEach { form ->
            form.areas.forEach { area ->
                area.dvirPoints.forEach { point ->
                    // A point not stored yet keeps the media the inspection screens gave it.
                    if (point.id > 0) {
                        dvirPointDao.loadRelations(point)
                    }
                    point.media.forEach { media ->
                        parserUtils.checkMediaFileExists(media, account, Bitmap.CompressFormat.JPEG)
                    }
                }
            }
        }
    }

    fun updateDvirPoint(dvirPoint: DvirPoint) {
        dvirPointDao.update(dvirPoint)
    }

    /**
     * Matches each incoming DVIR to a stored one by server id. On a match the incoming object
     * takes the stored local id and version number, so the update hits the existing row rather
     * than creating a second one; with no match it is inserted as new.
     */
    fun createOrUpdateLocalModels(dvirList: List<Dvir>) {
        dvirList.forEach { newDvir ->
            // Load old dvir
            val oldDvir = dvirDao.getByServerId(newDvir.serverId)

            if (oldDvir != null) {
                newDvir.id = oldDvir.id
                newDvir.versionNum = oldDvir.versionNum

                // associateBy keeps the last old form for a repeated server id, and forms without
                // a server id all share the null key.
                val oldDvirFormsByServerId: Map<Long?, DvirForm> =
                    oldDvir.dvirForms.associateBy { it.serverId }

                // A form with no stored counterpart starts at version 1.
                newDvir.dvirForms.forEach { newDvirForm ->
                    newDvirForm.versionNum =
                        oldDvirFormsByServerId[newDvirForm.serverId]?.versionNum ?: 1L
                }

                // Only a strictly newer copy is written: a stored change time of 10:00 against an
                // incoming 10:05 updates; an incoming 10:00 or earlier writes nothing. The id and
                // version changes made above still stay on the incoming object.
                if (newDvir.lastChangedDate > oldDvir.lastChangedDate) {
                    dvirDao.update(newDvir, false, true)
                }
            } else {
                dvirDao.insert(newDvir)
            }
        }
    }

    /**
     * Returns true at the first DVIR in the interval that has the requested inspection type and is
     * certified. Uncertified DVIRs of that type do not count, and an empty range gives false.
     */
    fun didPerformedDvirForInspectionType(
        assetServerId: Long,
        userServerId: Long,
        interval: KotlinxInterval,
        inspectionType: InspectionType
    ): Boolean {
        val dvirs =
            getAllDvirByEquipmentsWithinRange(listOf(assetServerId), userServerId, interval.start, interval.end)

        dvirs.forEach { dvir ->
            if (dvir.inspectionType == inspectionType && dvir.isCertified()) {
                return true
            }
        }

        return false
    }

    fun deleteDvir(dvirId: Long, userSession: UserSession) {
        // The forms are marked by DVIR id first, so they are marked even when the DVIR row itself
        // is no longer found.
        dvirFormDao.updateAllRestStateFromDvir(dvirId, RestState.DELETING.name)

        dvirDao.get(dvirId)?.let { dvir ->
            dvir.restState = RestState.DELETING
            dvirDao.updateRestState(dvir.id, dvir.restState)
        }

        // Sync is requested whether or not a DVIR was found, so the DELETING states written above
        // can be sent.
        syncHelper.syncDvirs(SyncRequestType.INCREMENTAL_SYNC, userSession)
    }

    /**
     * Adds a URI only for language files that exist on disk, in the fixed order French, Spanish,
     * English. When no file exists the list is empty.
     */
    fun getUrisToAttach(dvir: Dvir, userSession: UserSession): ArrayList<Uri> {
        val uris = ArrayList<Uri>()
        val englishDvirFile = VtFileUtils.getDvirFile(context, dvir, userSession.username, VtLanguage.ENGLISH)
        val frenchDvirFile = VtFileUtils.getDvirFile(context, dvir, userSession.username, VtLanguage.CANADA_FRENCH)
        val spanishDvirFile = VtFileUtils.getDvirFile(context, dvir, userSession.username, VtLanguage.MEXICO_SPANISH)

        if (frenchDvirFile.exists()) {
            uris.add(VtFileUtils.generateUri(context, frenchDvirFile))
        }

        if (spanishDvirFile.exists()) {
            uris.add(VtFileUtils.generateUri(context, spanishDvirFile))
        }

        if (englishDvirFile.exists()) {
            uris.add(VtFileUtils.generateUri(context, englishDvirFile))
        }

        return uris
    }

    fun sendEmail(dvir: Dvir, userSession: UserSession, sendType: SendEmailActivityDialog.SendType) {
        val uris = getUrisToAttach(dvir, userSession)
        val emailBody = context.getString(R.string.dl_inspection)
        val prefs = userSession.userPrefs
        val dateFormat = KotlinxFormatter("MM-dd-yyyy")

        // Fills the {appName}, {driverFullName} and {date} placeholders of the localized subject.
        // The date is the DVIR's start day as MM-dd-yyyy, and the name is looked up by the session
        // user's server id.
        val emailSubject = context.resources.getString(R.string.dl_inspection_subject)
            .replace("{appName}", context.applicationContext.resources.getString(R.string.app_name), false)
            .replace("{driverFullName}", userUtils.getFullName(prefs.userServerId), false)
            .replace("{date}", dateFormat.print(dvir.startTime.toRLocalDate()), false)

        // Turns the enum name into lowercase with hyphens, so a name like A_B becomes a-b;
        // Locale.ENGLISH keeps the lowercasing the same on every device locale.
        val dvirTypeExtra = dvir.inspectionType.name.replace("_", "-", false).lowercase(Locale.ENGLISH)

        val intent = Intent(context.getApplicationContext(), SendEmailActivityDialog::class.java).apply {
            putExtra("EXTRA_ATTACHMENT_TYPE", SendEmailActivityDialog.AttachmentType.DVIR)
            putExtra("EXTRA_DVIR_TIMESTAMP", DateParser.iso8601F.print(dvir.startTime))
            putExtra("EXTRA_DVIR_TYPE", dvirTypeExtra)
            putExtra("EXTRA_EMAIL_BODY", emailBody)
            putExtra("EXTRA_EMAIL_SUBJECT", emailSubject)
            putParcelableArrayListExtra("EXTRA_URIS_TO_ATTACH", uris)
            putExtra("EXTRA_SEND_TYPE", sendType)
            // The activity is started from the application context rather than an Activity, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for that.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.applicationContext.startActivity(intent)
    }

    fun setSignatureOnDvir(signatureBase64: String, dvir: Dvir, signatureType: DvirSignatureType) {
        // Only the driver signature has no suffix, which keeps the three signature files of one
        // DVIR apart.
        val signatureTypeForName = when (signatureType) {
            DvirSignatureType.DRIVER -> ""
            DvirSignatureType.MECHANIC -> "_Mechanic"
            DvirSignatureType.REVIEWER -> "_ReviewingDriver"
        }

        val dateFormatter = KotlinxFormatter("yyyy-MM-dd-HH.mm.ss.SSS")
        // For user 42 and a mechanic signature the name is "42_Mechanic-" followed by the DVIR
        // start time as yyyy-MM-dd-HH.mm.ss.SSS. Signing the same DVIR again with the same type
        // gives the same name.
        val timeStamp = dvir.userServerId.toString() + signatureTypeForName + "-" + dateFormatter.print(dvir.startTime)
        val bitmap = AppUtils.base64StringToBitmap(signatureBase64)
        val signature = AppUtils.bitmapSignatureToMedia(
            context,
            bitmap,
            timeStamp,
            VtFileUtils.getDvirSignatureDir(context)
        ) { DvirSignature() } as DvirSignature?

        signature?.signatureType = signatureType

        when (signatureType) {
            DvirSignatureType.DRIVER -> {
                dvir.signature = signature
            }
            DvirSignatureType.MECHANIC -> {
                dvir.mechanicSignature = signature
            }
            DvirSignatureType.REVIEWER -> {
                dvir.reviewingDriverSignature = signature
            }
        }
    }

    /**
     * Copies areas and points only when the source is a template; a non-template source gives a
     * form with no areas. Copied points take the structural fields and severities plus the given
     * timestamp, but no ids, so storing them creates new rows. The account comes from the device
     * preferences and the user from the foreground session.
     */
    fun buildDvirRecordFromDvirForm(dvirForm: DvirForm, equipmentId: Long, date: RDateTime): DvirForm {
        val userSession = appStateProvider.get().foregroundSession
        val accountServerId = devicePrefs.solnoniaAccountId
        val newDvrForm = DvirForm().apply {
            this.accountServerId = accountServerId
            userServerId = userSession.userPrefs.userServerId
            areas = if (dvirForm.isTemplate) {
                dvirForm.areas.map { area ->
                    DvirArea().apply {
                        index = area.index
                        name = area.name
                        dvirPoints = area.dvirPoints.map { point ->
                            DvirPoint().apply {
                                index = point.index
                                name = point.name
                                type = point.type
                                severity = point.severity
                                presetSeverity = point.presetSeverity
                                timestamp = date
                            }
                        }.toMutableList()
                    }
                }.toMutableList()
            } else {
                mutableListOf()
            }

            this.equipmentId = equipmentId
            name = dvirForm.name
            // The result is always a non-template form, whatever the source was.
            isTemplate = false
        }

        return newDvrForm
    }

    /**
     * Runs the lookup on the IO dispatcher and starts a new DRIVER inspection from the forms of
     * the stored DVIR with that server id. When no DVIR has that id, it logs an error and returns
     * null.
     */
    suspend fun createNewDvirFromDriverReview(
        dvirServerId: Long,
        initialDriverSession: UserSession,
        inspectionType: InspectionType
    ): Dvir? {
        return withContext(dispatcherProvider.io) {
            val dvir = dvirDao.getByServerId(dvirServerId)

            if (dvir == null) {
                Timber.tag(this@DvirUtil.getTAG())
                    .e("Can't create new DVIR from review, no DVIR found. DVIR ID: $dvirServerId")
                return@withContext null
            }

            return@withContext buildDvirFromDvirForms(
                initialDriverSession,
                dvir.dvirForms,
                inspectionType,
                InspectorType.DRIVER
            )
        }
    }

    /**
     * The session, account id and vehicle-bus value are read before the switch to IO, so they
     * reflect the state at call time. The user of the new DVIR comes from the foreground session,
     * not from the userSession argument.
     */
    suspend fun buildDvirFromDvirForms(
        userSession: UserSession,
        dvirForms: List<DvirForm>,
        inspectionType: InspectionType,
        inspectorType: InspectorType
    ): Dvir    {
        val session = appStateProvider.get().foregroundSession
        val accountServerId = devicePrefs.solnoniaAccountId
        val vbusData = vbusChangedEvents.value.vbusData

        return withContext(dispatcherProvider.io) {
            // One timestamp is used for the DVIR start, its change date, every point and every
            // form, so all parts of the new DVIR carry the same instant.
            val now: RDateTime = RDateTime.now()
            val parserUtils = parserUtilsProvider.get()

            val dvir = Dvir().apply {
                startTime = now
                lastChangedDate = now
                status = DvirStatus.NOT_STARTED
                userServerId = session.userPrefs.userServerId
                this.accountServerId = accountServerId
                this.inspectionType = inspectionType
                this.inspectorType = inspectorType
            }

            val dvirForDvir = dvirForms.map { form ->
                form.areas.forEach { area ->
                    area.dvirPoints.forEach { point ->
                        point.timestamp = now
                    }
                }

                // Cloning through JSON gives a separate copy, so edits to the new DVIR's forms do
                // not reach the source forms or templates.
                VtJson.cloneViaJson<DvirForm>(form).apply {
                    this.isTemplate = false
                    this.lastChangedDate = now
                }
            }.toMutableList()

            dvir.dvirForms = dvirForDvir

            return@withContext dvir
        }
    }

    suspend fun updateOrInsertDvir(dvir: Dvir): Dvir = withContext(dispatcherProvider.io) {
        // A new DVIR row is inserted first, so its signatures and form links reference its id;
        // the forms are stored with their areas and points, and keep the ids they get.
        dvirDao.updateOrInsert(dvir)
        dvir
    }

    private fun getCertifyMessage(userPrefs: IUserPreferenceUtil, inspectorType: InspectorType): String {
        // DRIVER and OTHER inspectors are named by the user's full name; any other inspector type
        // gets the fixed text "Mechanic".
        val inspectorName = if (inspectorType == InspectorType.DRIVER || inspectorType == InspectorType.OTHER) {
            userUtils.getFullName(userPrefs.userServerId)
        } else {
            "Mechanic"
        }
        val certifyMessage = VtApplication.instance.getString(R.string.certify_message)

        // The resource string gets the name through its format placeholder, formatted with the
        // device's default locale.
        return String.format(Locale.getDefault(), certifyMessage, inspectorName)
    }

    /**
     * Asks for the latest DVIR of the equipment with signatures included and merges a non-null
     * result into local storage before returning it. The returned object is the downloaded one,
     * with the local id and version set during the merge. Any failure is logged at info level and
     * gives null.
     */
    private suspend fun downloadDvir(userSession: UserSession, equipmentServerId: Long): Dvir? {
        val queryParams = hashMapOf<String, Any?>("should-include-signatures" to "true")

        return try {
            val request = dvirApiRequestProvider.get()
            val account = userSession.androidAccount
            val dvir = request.getLatestByEquipmentId(account, equipmentServerId, queryParams).body

            if (dvir != null) {
                createOrUpdateLocalModels(listOf(dvir))
            }

            dvir
        } catch (e: Exception) {
            val msg = "Error retrieving previous DVIR using equipment server id: $equipmentServerId"
            Timber.tag(this.getTAG()).i(e, msg)

            null
        }
    }

    private suspend fun downloadLatestIncompleteDvirsForEquipmentWithDefects(
        equipmentServerIds: List<Long>,
        userSession: UserSession,
        inspectionType: InspectionType
    ): List<Dvir> {
        // Returns an empty list without any network call when the three-signature account property
        // is off.
        if (!acctPropUtilProvider.get().isDvirThreeSigEnabled) {
            return emptyList()
        }

        // Filled from several downloads running at once
        val dvirs = Collections.synchronizedList(ArrayList<Dvir>())

        // Each equipment id is fetched in its own child coroutine, so the downloads run at the
        // same time, and the block waits for all of them. After 60 seconds any unfinished ones are
        // cancelled and the list keeps only what finished. For example, with three ids and one
        // stalled download the result holds at most two DVIRs.
        withTimeoutOrNull(60000L) {
            equipmentServerIds.forEach { equipmentServerId ->
                launch {
                    val dvir = downloadDvir(userSession, equipmentServerId)

                    // Only uncertified DVIRs of the requested inspection type are kept, and their
                    // missing photos are fetched before they are added.
                    if (dvir != null && dvir.inspectionType == inspectionType && !dvir.isCertified()) {
                        downloadAnyMissingDvirPointAttachments(dvir, userSession)
                        dvirs.add(dvir)
                    }
                }
            }
        }

        // Returns a plain copy, so callers do not hold the synchronized list.
        return dvirs.toList()
    }

    /**
     * Missing files are fetched one after another, each with its own 60-second limit. A file that
     * times out is skipped, and the run goes on with the next one. When called from the concurrent
     * download above, the outer 60-second limit also cancels this work.
     */
    private suspend fun downloadAnyMissingDvirPointAttachments(dvir: Dvir, userSession: UserSession) {
        dvir.dvirForms.forEach { form ->
            form.areas.forEach { area ->
                area.dvirPoints.forEach { point ->
                    point.media.forEach { media ->
                        // Only fetch attachments that are not stored on the device yet
                        if (!File(media.absolutePath).exists()) {
                            withTimeoutOrNull(60000L) {
                                parserUtilsProvider.get().checkMediaFileExists(media, userSession.androidAccount, Bitmap.CompressFormat.JPEG)
                            }
                        }
                    }
                }
            }
        }
    }

}
