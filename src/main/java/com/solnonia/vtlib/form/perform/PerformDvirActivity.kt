/*
 * Runs one DVIR form, identified by the "dvirId" intent extra, and hosts a DvirAreaListFragment
 * that lists its areas. The intent flags are kept in fields and passed on as fragment arguments.
 * In a two-pane layout, picking an area opens a DvirPointListFragment in the detail pane. If the
 * DVIR cannot be loaded, the activity requests a full sync and shows an error dialog that closes
 * it. Results for request code 16 either close the activity with the same result or refresh the
 * highlighted area from the shared DvirCache.
 */
package com.solnonia.vtlib.form.perform

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.solnonia.evvivan.R
import com.solnonia.vtlib.dialogs.ErrorDialog
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidOperationException
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.sync.service.SyncRequestType
import com.solnonia.vtlib.util.VtActivity
import timber.log.Timber

class PerformDvirActivity : VtActivity() {

    /**
     * Assigned in onCreate, either to the fragment the fragment manager restored or to a newly
     * created one.
     */
    lateinit var dvirAreaListFragment: DvirAreaListFragment

    /**
     * Defaults to 0 when the extra is absent; onActivityResult reuses it to reload the DVIR.
     */
    private var dvirId: Long = 0

    /**
     * Decides whether onDvirAreaSelected opens the point list in this activity's own detail pane.
     */
    private var isMultiPane = false

    private var isViewMode = false

    private var showFinishFragmentAtStart = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results for other request codes only reach the superclass.
        if (requestCode == 16) {
            when (resultCode) {
                RESULT_OK -> {
                    // The caller receives the same result code and data, then this activity
                    // closes.
                    setResult(resultCode, data)
                    finish()
                }
                // A null intent or a missing "dvirAreaId" extra yields area id 0.
                101 -> {
                    val areaId = data?.getLongExtra("dvirAreaId", 0L) ?: 0L
                    // DvirCache.instance is a shared slot that may be null here, so it is rebuilt
                    // from the stored DVIR before the lookup; a DVIR that no longer loads throws.
                    if (DvirCache.instance == null) {
                        val dvir = appComponent.dvirUtil.getDvir(dvirId)
                            ?: throw RuntimeException("DvirCache getInstance")
                        DvirCache.instance = DvirCache(dvir, appComponent)
                    }
                    val dvirCache = DvirCache.instance
                        ?: throw InvalidOperationException(ErrorCode.InvalidOperation, "DvirCache instance")
                    val updatedArea = dvirCache.getDvirArea(areaId)
                    // An id the cache does not know, such as 0, leaves the list unchanged.
                    if (updatedArea != null) {
                        dvirAreaListFragment.updateHighlightedArea(updatedArea)
                    }
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = LayoutInflater.from(this).inflate(R.layout.perform_dvir_activity, null)
        setContentView(view)

        dvirId = intent.getLongExtra("dvirId", 0L)

        isViewMode = intent.getBooleanExtra("isViewMode", false)

        showFinishFragmentAtStart = intent.getBooleanExtra("showFinishFragmentAtStart", false)

        val isCopiedDvirForNewDefect = intent.getBooleanExtra("isCopiedDvirForNewDefect", false)

        // The two-pane layout is recognised only by the presence of the insp_item_list container.
        isMultiPane = findViewById<View>(R.id.insp_item_list) != null

        // detect if dvirAreaListFragment has already been created before an orientation change
        val areaFragment = supportFragmentManager.findFragmentById(R.id.dvirFormAreaListFragment)

        // After recreation the restored fragment is a new instance, so its listener property has
        // to be set again.
        if (areaFragment is DvirAreaListFragment) {
            // Fragment has been recreated
            dvirAreaListFragment = areaFragment
            dvirAreaListFragment.listener = this

        } else if (areaFragment == null) {
            // A new fragment is added only on first creation and only when the DVIR exists.
            val dvir = appComponent.dvirUtil.getDvir(dvirId)

            if (dvir != null) {
                // The flags travel as arguments so the fragment still has them when the system
                // recreates it.
                val args = Bundle()
                args.putLong("dvirId", dvirId)
                args.putBoolean("isCopiedDvirForNewDefect", isCopiedDvirForNewDefect)
                args.putBoolean("isMultiPane", isMultiPane)
                args.putBoolean("isViewMode", isViewMode)
                args.putBoolean("showFinishFragmentAtStart", showFinishFragmentAtStart)
                val areaListFragment = DvirAreaListFragment()
                areaListFragment.arguments = args
                dvirAreaListFragment = areaListFragment

                dvirAreaListFragment.listener = this

                val fragTransaction = supportFragmentManager.beginTransaction()
                fragTransaction.add(R.id.dvirFormAreaListFragment, dvirAreaListFragment).commit()
            } else {
                // The DVIR is missing locally, so a full DVIR sync is requested before the error
                // dialog is shown.
                Timber.tag("PerformDvirActivity").e("DVIR missing with id : %d", dvirId)

                appComponent.syncHelper.syncDvirs(SyncRequestType.FULL_SYNC, userSession)

                // show error dialog and exit dvir
                val dialogArgs = Bundle()
                dialogArgs.putString("errorMessage", getString(R.string.error_occurred_try_again))
                val dialog = ErrorDialog()
                dialog.arguments = dialogArgs
                // Pressing the dialog button closes the activity.
                dialog.listener = object : ErrorDialog.ErrorDialogListener { override fun onButtonClick() { finish() } }
                dialog.show(supportFragmentManager, "ErrorDialog")
            }
        }


    }

    fun onDvirAreaSelected(selectedDvirArea: DvirArea) {
        // In a single-pane layout, and for the finish area, this method does nothing.
        if (isMultiPane && selectedDvirArea != DvirBaseFragment.finishArea) {
            val args = Bundle()
            args.putLong("dvirAreaId", selectedDvirArea.id)
            args.putLong("dvirFormId", selectedDvirArea.dvirFormId)
            args.putBoolean("isMultiPane", true)
            args.putBoolean("isViewMode", isViewMode)
            val dvirFragment = DvirPointListFragment()
            dvirFragment.arguments = args

            // The detail pane holds one fragment at a time, tagged with the area name.
            supportFragmentManager.beginTransaction()
                .replace(R.id.insp_item_list, dvirFragment, selectedDvirArea.name)
                .commit()
        }
    }

    //region ==================== Menu ===========================

    override fun showVbusConnectionBar() {
        // do nothing
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home button acts like the system back button.
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returning true without adding items leaves the menu empty.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    //endregion =============================================================================
}
