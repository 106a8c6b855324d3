package androidx.room

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.hosrules.model.PersonalConveyance
import com.solnonia.hosrules.model.RHosException
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.dialogs.ProgressDialogFragment
import com.solnonia.vtlib.form.model.DvirStatus
import com.solnonia.vtlib.form.perform.PerformDvirActivity
import com.solnonia.vtlib.media.DvirSignatureType
import com.solnonia.vtlib.model.impl.Dvir
import com.solnonia.vtlib.model.impl.VbusData
import com.solnonia.vtlib.model.impl.isCurrentDay
import kotlin.text.isOnDutyType
import kotlinx.coroutines.launch

internal suspend fun RoomDatabase.performClear(
    hasForeignKeys: Boolean,
    vararg tableNames: String
) {
    connectionManager.connectionPool.useConnection(isReadOnly = false) {
        // Foreign key checks wait until the transaction commits, so the tables can be emptied in
        // any order without failing midway.
        if (hasForeignKeys) it.prepare("PRAGMA defer_foreign_keys = TRUE").use { stmt -> stmt.step() }
        // Backticks quote each name so keyword or unusual table names still parse. An empty list
        // deletes nothing.
        tableNames.forEach { tableName -> it.execSQL("DELETE FROM `$tableName`") }
    }
}

internal suspend fun SelectDvirFormFragment.addSwitchOnDutyEvents(vbusData: VbusData, isPersonalConveyance: Boolean) {

    // The personal conveyance clear event is created before the on-duty event, and each gets its
    // own current time.
    if (isPersonalConveyance) {
        eventFactory.createDriverClearPersonalConveyanceEvent(
            userSession,
            vbusData,
            RDateTime.now()
        )
    }
    eventFactory.createDriverOnDutyEvent(userSession, vbusData, "", RDateTime.now())
}

internal suspend fun SelectDvirFormFragment.openDvirForm(dvir: Dvir, isViewMode: Boolean) {
    // Skip when the fragment cannot show a dialog or start an activity. After state is saved,
    // showNow throws IllegalStateException.
    if (!isAdded || this.isRemoving || this.isDetached || this.isStateSaved) return
    // Guards against adding the same progress dialog twice.
    if (this.startInspectionProgressDialog?.isAdded != true) {
        this.startInspectionProgressDialog?.showNow(this.parentFragmentManager, "ProgressDialog")
    }

    // A new DVIR has not been saved yet
    if (dvir.id == 0L) {
        dvir.status = DvirStatus.IN_PROGRESS
        dvir.startTime = adjustTimeWithStartTime()
        dvirUtil.setSignatureOnDvir(
            this.userPrefs.driverSignature,
            dvir,
            DvirSignatureType.DRIVER
        )
        dvirUtil.updateOrInsertDvir(dvir)
    }

    startInspectionProgressDialog?.dismissDialog()

    val intent = Intent(
        this.activity,
        PerformDvirActivity::class.java
    ).putExtra("dvirId", dvir.id)
        .putExtra("isViewMode", isViewMode)

    // The result comes back with request code 2.
    this.startActivityForResult(intent, 2)
}

internal suspend fun SelectDvirFormFragment.confirmBuiltDvir(selectedDvirForms: ArrayList<*>, isPersonalConveyance: Boolean) {
    this.progressDialog?.showDialog(
        this.parentFragmentManager,
        "DVIR_FORM_API_REQUEST_DIALOG_TAG"
    )
    val dvir = this.dvirUtil.buildDvirFromDvirForms(
        this.userSession,
        selectedDvirForms,
        this.inspectionType,
        this.inspectorType
    )
    this.progressDialog?.dismissDialog()
    val isCurrentDutyStatusOnDuty = this.userSession.rHosAlg.currentDutyStatusEvent.eventType.isOnDutyType()
    val isAgEx = this.userPrefs.hosExceptions.contains(RHosException.Agricultural)
    val isEmergencyExempt = this.userPrefs.hosExceptions.isStateOfEmergency()
    val isVolunteerFire = this.userPrefs.hosExceptions.contains(
        RHosException.OntarioVolunteerFireFighters
    )
    // Confirmation is asked only for personal conveyance on today's log, when not already on duty
    // and no exemption applies. Otherwise the form opens directly.
    if (isPersonalConveyance &&
        this.daily.isCurrentDay() &&
        !isCurrentDutyStatusOnDuty &&
        !isAgEx &&
        !isEmergencyExempt &&
        !isVolunteerFire
    ) {
        val currentDutyStatusEvent = this.userSession.rHosAlg.currentDutyStatusEvent
        val isDrivingPc: Boolean =
            currentDutyStatusEvent.eventType is PersonalConveyance || currentDutyStatusEvent.isPersonalConveyance()
        val msg: String = if (isDrivingPc)
            this.appContext.getString(R.string.warning_confirm_switch_on_duty_while_pu)
        else this.appContext.getString(R.string.warning_confirm_switch_on_duty)
        val title: String = this.appContext.getString(R.string.inspect)
        val positiveText = this.appContext.getString(R.string.yes)
        val negativeText = this.appContext.getString(R.string.no)
        val dialog = ConfirmationDialog.newInstance(
            title,
            msg,
            positiveText,
            negativeText
        )
        dialog.listener = SwitchOnDutyConfirmationListener(
            this,
            isDrivingPc,
            dvir
        )
        dialog.show(
            this.parentFragmentManager,
            "ConfirmInspectVehicle"
        )
    } else {
        // The launch is tied to the fragment lifecycle and is cancelled when the fragment is
        // destroyed.
        this.lifecycleScope.launch {
            this@confirmBuiltDvir.openDvirForm(
                dvir,
                false
            )
        }
    }
}

internal suspend fun CertifyLogFragmentHelper.observeCertifyLog(
    dialog: ProgressDialogFragment,
    isCertifying: Boolean
) {
    // The collector runs only while RESUMED, is cancelled on pause and restarts on resume. This
    // call suspends until the lifecycle is destroyed.
    this.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        certifyLogCollector(dialog, isCertifying)
    }
}
