/*
 * Hosts the main screen: a navigation list drawer picks the fragment shown in the central frame
 * container, and a second drawer hosts a driver logs fragment that is added when that drawer opens
 * and removed when it closes. onCreate builds every candidate drawer item once, in display order,
 * and updateDrawerItems filters them through each item's isEnabled check into the list adapter,
 * then hands the remembered or fallback item to displayView. previousDrawerItemId is the state
 * they share: displayView swaps content only when it changes, onSaveInstanceState stores it and
 * onCreate restores it. LiveData observers on the user, the logged-in users and the account
 * properties, plus every onResume, rerun updateDrawerItems so the list follows account and
 * preference changes.
 */
package com.solnonia.hvat.main_activity_drawer

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import com.solnonia.evvivan.R
import com.solnonia.drivertraq.dialogs.ConfirmUncertifyDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialogManageClickListener
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.equipment.manage.EquipmentActivity
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity
import com.solnonia.drivertraq.main.AxisHosDashboardFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.user_help.UserHelpActivity
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.hosrules.time.KotlinxLocalDate
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.hvat.jobsite.JobSiteFragment
import com.solnonia.hvat.resource_document.ResourceDocumentFragment
import com.solnonia.hvat.workorder.WorkOrderFragment
import com.solnonia.vtlib.di.components.ApplicationComponent
import com.solnonia.vtlib.dialogs.ConfirmationDialog
import com.solnonia.vtlib.model.impl.User
import com.solnonia.vtlib.model.impl.VtFeature
import com.solnonia.vtlib.model.impl.isDvirOnly
import com.solnonia.vtlib.model.impl.isHosEnabled
import com.solnonia.vtlib.preferences.AppPreferencesActivity
import com.solnonia.vtlib.util.AppUtils
import com.solnonia.vtlib.util.UserUtils
import com.solnonia.vtlib.util.VtActivity
import com.solnonia.vtlib.util.extensions.TAG
import timber.log.Timber

class MainActivityDrawer : VtActivity(), SwitchEquipmentDialogManageClickListener,
    ConfirmationDialog.ConfirmationDialogListener {

    /**
     * Drawer item id of the content last shown in the frame container; -1 matches no item, so the
     * first updateDrawerItems falls back to the default item.
     */
    var previousDrawerItemId = -1
    /**
     * Registered in onResume and unregistered in onPause, so preference changes reach it only
     * while the activity is in the foreground.
     */
    val userPrefChangedListener = UserPrefChangeListener(this)
    lateinit var fragmentsAdapter: MainActivityDrawerListAdapter
    lateinit var userUtils: UserUtils
    /**
     * Created in onCreate and removed and cleared in onDestroy, so the dispatcher keeps no
     * callback that points at a destroyed activity.
     */
    var backPressedCallback: BackPressedCallback? = null
    private var drawerToggle: ActionBarDrawerToggle? = null

    /**
     * Keys of the four show preferences for driver logs, job site, inspection and work order, read
     * from string resources on every create.
     */
    lateinit var drawerPrefNames: HashSet<String>

    lateinit var settingsDrawer: View
    lateinit var logsDrawer: FrameLayout
    /**
     * Reset to the dashboard item at the start of each updateDrawerItems and replaced by the first
     * enabled item when the dashboard is disabled.
     */
    lateinit var defaultDrawerItem: MainActivityDrawerItem
    /**
     * The dashboard item, the first entry in navDrawerItems and the starting choice for the
     * selected item.
     */
    lateinit var tileSkinDrawerItem: MainActivityDrawerItem
    lateinit var listViewDescription: TextView

    lateinit var userSessions: ArrayList<*>
    lateinit var listViewDrawerItems: ListView
    lateinit var enabledVtFeatures: Set<VtFeature>
    /**
     * Every candidate item in display order, built once in onCreate; updateDrawerItems copies only
     * the enabled ones into the adapter.
     */
    lateinit var navDrawerItems: ArrayList<MainActivityDrawerItem>
    lateinit var drawerLayout: DrawerLayout


    //region Lifecycle
    override fun injectComponent(applicationComponent: ApplicationComponent) {
        appState.backgroundSession
        appComponent.networkUtils
        // Must run before onCreate, which reads userUtils to load the enabled features.
        userUtils = appComponent.userUtils
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        var bundle = savedInstanceState
        // A bundle passed as an intent extra takes the place of saved state, but only on a fresh
        // start; after a recreation the real saved state wins.
        bundle = if (intent.hasExtra(KEY_BUNDLE) && savedInstanceState == null) {
            intent.getBundleExtra(KEY_BUNDLE)
        } else savedInstanceState
        super.onCreate(bundle)

        // Sessions and features load together, and enabledVtFeatures must be set before
        // setupAccountHeader and the drawer lock check read it below.
        if (!::userSessions.isInitialized) {
            userSessions = ArrayList(
                appState.allUserSessions
            )

            enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
        }

        drawerPrefNames = hashSetOf(
            getString(R.string.preference_show_driverlogs_key),
            getString(R.string.preference_show_jobsite_key),
            getString(R.string.preference_show_insp_key),
            getString(R.string.preference_show_workorder_key)
        )

        // setup for all containers
        setContentView(R.layout.drawer_nav_activity)
        // Needs enabledVtFeatures and the layout set just above; the account properties observer
        // calls it again later.
        setupAccountHeader()

        val navMenuTitles = resources.getStringArray(R.array.nav_drawer_items)
        val drawerItemsIcons = resources.obtainTypedArray(R.array.nav_drawer_icons_grey)

        drawerLayout = findViewById(R.id.drawer_layout)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_start, GravityCompat.START)
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow_end, GravityCompat.END)

        settingsDrawer = findViewById(R.id.slider_menu_settings)
        logsDrawer = findViewById(R.id.slider_menu_logs)

        // The end drawer stays locked closed unless HOS is enabled, the session belongs to a
        // driver and the account is not DVIR-only; the swipe gesture cannot open it.
        if (!enabledVtFeatures.isHosEnabled(devicePrefs) || !userSession.isDriver || enabledVtFeatures.isDvirOnly()
        ) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END)
        }

        navDrawerItems = ArrayList()
        // A resource flag picks which dashboard fragment class the first drawer item creates.
        val drawerListClass: Class<*> =
            if (resources.getBoolean(R.bool.use_axis_dashboard)) {
                AxisHosDashboardFragment::class.java
            } else {
                HosDashboardFragment::class.java
            }

        // Each item's id also indexes the title and icon arrays, so DRAWER_ITEM_DVIR, 6, takes
        // navMenuTitles[6] and icon 6 even though it is listed third.
        tileSkinDrawerItem = MainActivityDrawerItem(
            DRAWER_ITEM_DASHBOARD,
            navMenuTitles[DRAWER_ITEM_DASHBOARD],
            drawerItemsIcons.getResourceId(DRAWER_ITEM_DASHBOARD, -1),
            drawerListClass
        )
        navDrawerItems.add(tileSkinDrawerItem)
        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_JOB_SITE,
                navMenuTitles[DRAWER_ITEM_JOB_SITE],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_JOB_SITE, -1),
                JobSiteFragment::class.java
            )
        )
        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_DVIR,
                navMenuTitles[DRAWER_ITEM_DVIR],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_DVIR, -1),
                SelectDvirFormFragment::class.java
            )
        )

        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_WORK_ORDER,
                navMenuTitles[DRAWER_ITEM_WORK_ORDER],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_WORK_ORDER, -1),
                WorkOrderFragment::class.java
            )
        )
        // The switch equipment entry exists only for background-account sessions; for any other
        // session it is never added, whatever isEnabled would say.
        if (userSession.isBackgroundAccount()) {
            navDrawerItems.add(
                MainActivityDrawerItem(
                    DRAWER_ITEM_SWITCH_EQUIPMENT,
                    navMenuTitles[DRAWER_ITEM_SWITCH_EQUIPMENT],
                    drawerItemsIcons.getResourceId(DRAWER_ITEM_SWITCH_EQUIPMENT, -1),
                    EquipmentFragment::class.java
                )
            )
        }

        // Items with a null fragment class open an activity or dialog from displayView instead of
        // filling the frame container.
        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_ROADSIDE_INSPECTION,
                navMenuTitles[DRAWER_ITEM_ROADSIDE_INSPECTION],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_ROADSIDE_INSPECTION, -1), null
            )
        )
        if(!resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            navDrawerItems.add(
                MainActivityDrawerItem(
                    DRAWER_ITEM_DOCUMENTS,
                    navMenuTitles[DRAWER_ITEM_DOCUMENTS],
                    drawerItemsIcons.getResourceId(DRAWER_ITEM_DOCUMENTS, -1),
                    DriverDocumentListFragment::class.java
                )
            )
        }
        // Fuel receipts reuse the document list fragment and need both IFTA enabled and the
        // documents resource flag off.
        if (devicePrefs.iftaEnabled && !resources.getBoolean(R.bool.hide_documents_and_fuel_receipts)) {
            navDrawerItems.add(
                MainActivityDrawerItem(
                    DRAWER_ITEM_FUEL_RECEIPTS,
                    navMenuTitles[DRAWER_ITEM_FUEL_RECEIPTS],
                    drawerItemsIcons.getResourceId(DRAWER_ITEM_FUEL_RECEIPTS, -1),
                    DriverDocumentListFragment::class.java
                )
            )
        }
        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_RESOURCES,
                navMenuTitles[DRAWER_ITEM_RESOURCES],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_RESOURCES, -1),
                ResourceDocumentFragment::class.java
            )
        )
        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_SETTINGS,
                navMenuTitles[DRAWER_ITEM_SETTINGS],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_SETTINGS, -1), null
            )
        )
        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_USER_HELP,
                navMenuTitles[DRAWER_ITEM_USER_HELP],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_USER_HELP, -1), null
            )
        )
        navDrawerItems.add(
            MainActivityDrawerItem(
                DRAWER_ITEM_LOGOUT,
                navMenuTitles[DRAWER_ITEM_LOGOUT],
                drawerItemsIcons.getResourceId(DRAWER_ITEM_LOGOUT, -1), null
            )
        )
        // The TypedArray is released only after every getResourceId call above has run; reading it
        // after this point is not allowed.
        drawerItemsIcons.recycle()

        val fragmentHistory = ArrayList<MainActivityDrawerItem>()
        // The list starts empty; updateDrawerItems fills it on the first onResume.
        fragmentsAdapter = MainActivityDrawerListAdapter(this, fragmentHistory)
        listViewDrawerItems = findViewById(R.id.navigation_items)
        listViewDrawerItems.onItemClickListener = NavItemClickListener(this)
        listViewDrawerItems.adapter = fragmentsAdapter
        // Without a bundle previousDrawerItemId stays -1; with a bundle that lacks the key it
        // becomes the dashboard id, 2.
        bundle?.let { previousDrawerItemId = it.getInt(KEY_DEFAULT_DRAWER_ITEM_POSITION, DRAWER_ITEM_DASHBOARD) }

        backPressedCallback = BackPressedCallback(this)
        onBackPressedDispatcher.addCallback(this, backPressedCallback!!)

        // Refresh the drawer when the current user changes
        val userModel = appComponent.userDao.getByServerId(userServerId)
        // With no stored user the id is -1, and the observer still runs whenever the LiveData for
        // that id emits.
        val userId = userModel?.id ?: -1L
        val liveUser = appComponent.userDao.observeModel(userId)
        liveUser.observe(this) {
            // Refreshes only when sessions were loaded; an empty session list leaves features and
            // drawer untouched.
            if (!userSessions.isEmpty()) {
                enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
                updateDrawerItems()
            }
        }

        // Refresh the drawer when the logged-in users change
        val loggedInUserDao = appComponent.loggedInUserDao()
        val liveLoggedInUser = loggedInUserDao.observe()
        liveLoggedInUser.observe(this) {
            // A co-driver brought to the foreground takes the screen over, as at its creation
            if (!isFinishing && appState.optionalForegroundSession.let { it != null && it !== userSession && !it.isUnidentifiedDriver }) {
                recreate()
            } else if (!userSessions.isEmpty()) {
                enabledVtFeatures = userUtils.getEnabledFeatures(userServerId)
                updateDrawerItems()
            }
        }

        // Account property changes can switch team driving support and item visibility, so both
        // the header and the list are rebuilt.
        acctPropUtils.allLiveData.observe(this) {
            setupAccountHeader()
            updateDrawerItems()
        }


    }

    public override fun onDestroy() {
        super.onDestroy()
        // Removing the callback detaches it from onBackPressedDispatcher before the reference is
        // dropped.
        if (backPressedCallback != null) {
            backPressedCallback!!.remove()
            backPressedCallback = null
        }
    }

    public override fun onStart() {
        super.onStart()
        // A new toggle is built on every start so it is tied to the current toolbar.
        val toolbar = toolbar
        val toggle = object : ActionBarDrawerToggle(
            this,  /* host Activity */
            drawerLayout,  /* DrawerLayout object */
            toolbar,
            R.string.app_name,  /* "open drawer" description */
            R.string.app_name /* "close drawer" description */
        ) {
            /** Called when a drawer has settled in a completely closed state.  */
            override fun onDrawerClosed(view: View) {
                // Only the logs drawer matters here; closing the other drawer changes nothing.
                if (view === logsDrawer) {
                    Timber.tag(TAG).i("LogDrawer closed.")
                    // destroy fragment by removing from container
                    val driverLogFragment =
                        supportFragmentManager.findFragmentByTag("DriverLogsCardFragment") as DriverLogsCardFragment?
                    if (driverLogFragment != null) {
                        // commitNow removes the fragment at once, so clearing the container's
                        // views afterwards leaves nothing for the next open to reuse, and that
                        // open builds a fresh fragment.
                        supportFragmentManager
                            .beginTransaction()
                            .remove(driverLogFragment)
                            .disallowAddToBackStack()
                            .commitNow()
                        logsDrawer.removeAllViews()
                    }
                }
            }

            /** Called when a drawer has settled in a completely open state.  */
            override fun onDrawerOpened(view: View) {
                // The fragment tag string must match the one used in onDrawerClosed and in the add
                // below, or the lookups find nothing.
                if (view === logsDrawer) {
                    Timber.tag(TAG).i("LogDrawer opened.")
                    // If fragment null recreate, else update data on fragment.
                    var driverLogFragment
                            = supportFragmentManager.findFragmentByTag("DriverLogsCardFragment") as DriverLogsCardFragment?
                    if (driverLogFragment == null
                        && !supportFragmentManager.isStateSaved
                    ) {
                        Timber.tag(TAG).i("LogDrawer opened. Fragment is null recreating.")
                        driverLogFragment = DriverLogsCardFragment()
                        driverLogFragment.setRetainInstance(true)
                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.slider_menu_logs,
                                driverLogFragment,
                                "DriverLogsCardFragment"
                            )
                            .disallowAddToBackStack()
                            .disallowAddToBackStack()
                            .commitNow()
                    } else {
                        Timber.tag(TAG).i("LogDrawer opened. Fragment is already created.")
                        if (driverLogFragment != null && driverLogFragment.isResumed) {
                            // An existing fragment is refreshed only while resumed.
                            driverLogFragment.loadDailies()
                        }
                    }
                }
            }

            override fun onDrawerSlide(view: View, v: Float) {
                if (view === settingsDrawer) {
                    // Calling super only for the settings drawer keeps the toolbar toggle
                    // animation tied to that drawer; sliding it also closes the logs drawer so
                    // both are never open together.
                    super.onDrawerSlide(view, v)
                    drawerLayout.closeDrawer(logsDrawer, true)
                }
            }
        }
        toggle.syncState()
        // The toggle from the previous start is removed first, otherwise each stop and start cycle
        // would add another listener.
        drawerToggle?.let { drawerLayout.removeDrawerListener(it) }
        drawerToggle = toggle
        drawerLayout.addDrawerListener(toggle)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Read back in onCreate under the same key, so after recreation the same drawer item is
        // shown again.
        outState.putInt(KEY_DEFAULT_DRAWER_ITEM_POSITION, previousDrawerItemId)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        userPrefs.registerUserPreferenceChangeListener(userPrefChangedListener)
        // Runs on every resume, also the first; displayView swaps content only if the chosen item
        // differs from what is already shown.
        updateDrawerItems()
    }

    override fun onPause() {
        super.onPause()
        userPrefs.unregisterUserPreferenceChangeListener(userPrefChangedListener)
    }

    fun setupAccountHeader() {
        findViewById<TextView>(R.id.primary_account_name).text = userSession.username
        listViewDescription = findViewById(R.id.list_view_description)
        // The account header is clickable and its description shown only when HOS is enabled, the
        // session is a driver and team driving is supported; otherwise the click listener is
        // cleared.
        if (!enabledVtFeatures.isHosEnabled(devicePrefs) || !userSession.isDriver || !acctPropUtils.isTeamDrivingSupported) {
            findViewById<View>(R.id.account_container).setOnClickListener(null)
            listViewDescription.visibility = View.GONE
        } else {
            findViewById<View>(R.id.account_container).setOnClickListener(
                AccountContainerClickListener(
                    this
                )
            )
            listViewDescription.visibility = View.VISIBLE
        }
    }

    fun updateDrawerItems() {
        var selectedNavItem: MainActivityDrawerItem = tileSkinDrawerItem

        defaultDrawerItem = tileSkinDrawerItem
        // The adapter is cleared and refilled on every call, so list positions can shift when an
        // item turns on or off.
        fragmentsAdapter.clear()
        val enabledNavItems = ArrayList<MainActivityDrawerItem>()

        navDrawerItems.forEach {
            if (it.isEnabled(
                    acctPropUtils,
                    devicePrefs,
                    enabledVtFeatures,
                    userSession.isDriver,
                    userSession.isMechanic
                )
            ) {
                enabledNavItems.add(it)
                // Picks the item matching the remembered id only if that item is still enabled;
                // otherwise the dashboard stays the choice.
                if (it.drawerItemId == previousDrawerItemId) {
                    selectedNavItem = it
                }
            }
        }

        fragmentsAdapter.addAll(enabledNavItems)

        // If the dashboard is disabled the fallback becomes the first enabled item in the adapter,
        // in the order of navDrawerItems.
        if (!defaultDrawerItem.isEnabled(
                acctPropUtils,
                devicePrefs,
                enabledVtFeatures,
                userSession.isDriver,
                userSession.isMechanic
            )
        ) {
            defaultDrawerItem = fragmentsAdapter.getItem(0) as MainActivityDrawerItem?
                ?: throw RuntimeException("MainActivityDrawer")
        }

        // For example, with previousDrawerItemId 7 and work orders disabled, selectedNavItem stays
        // the dashboard; if the dashboard is disabled too, it becomes defaultDrawerItem.
        if (!selectedNavItem.isEnabled(
                acctPropUtils,
                devicePrefs,
                enabledVtFeatures,
                userSession.isDriver,
                userSession.isMechanic
            )
        ) {
            selectedNavItem = defaultDrawerItem
        }

        val drawerItemId = selectedNavItem.drawerItemId
        // Nothing is displayed only when the adapter holds one item and it is logout, so the
        // logout dialog does not open by itself.
        if (fragmentsAdapter.count > 1 || drawerItemId != DRAWER_ITEM_LOGOUT) {
            displayView(drawerItemId, fragmentsAdapter.getPosition(selectedNavItem))
        }
        setTitle(selectedNavItem.title)

        // While roadside inspection mode is set, every call, including each onResume, starts the
        // roadside inspection activity.
        if(devicePrefs.isRoadsideInspectionMode()) {
            startActivity(
                Intent(this, RoadsideInspectionStartActivity::class.java)
            )
        }
    }

    //endregion Lifecycle
    //region UI
    fun getIndexByDrawerItemId(drawerItemId: Int): Int {
        // Linear scan of the adapter; returns -1 when the id is not listed, for example the
        // starting -1 or an item disabled since it was shown.
        for (i in 0 until fragmentsAdapter.count) {
            val item = fragmentsAdapter.getItem(i) as MainActivityDrawerItem?
            if (item != null) {
                if (drawerItemId == item.drawerItemId) {
                    return i
                }
            }
        }
        return -1
    }

    fun displayView(drawerItemId: Int, itemPosition: Int) {
        var position = itemPosition
        // Choosing the item already shown only updates the list highlight below; no fragment or
        // activity is started again.
        if (previousDrawerItemId != drawerItemId) {
            when (drawerItemId) {
                // Fuel receipts use the same fragment class as documents and are told apart only
                // by the ARG_IS_FUEL_RECEIPT argument set below.
                DRAWER_ITEM_FUEL_RECEIPTS -> {
                    // BEGIN: Item Display Code
                    val item = fragmentsAdapter.getItem(position) as MainActivityDrawerItem?
                    item?.let {
                        val frag = it.createFragment()
                        frag?.let {
                            val bundle = Bundle()
                            bundle.putBoolean("ARG_IS_FUEL_RECEIPT", true)
                            frag.arguments = bundle
                            supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.frame_container, frag)
                                .commit()

                        }

                        title = item.title
                    } // END: Item Display Code

                    // Recorded only here and in the other fragment-showing branches, so the next
                    // updateDrawerItems keeps this item selected.
                    previousDrawerItemId = drawerItemId
                }

                DRAWER_ITEM_LOGOUT -> {
                    launchLogoutDialog(userSession.androidAccount)
                    // Logout changes no content, so the highlight goes back to the previously
                    // shown item and previousDrawerItemId stays the same, which lets a later tap
                    // open the dialog again.
                    position = getIndexByDrawerItemId(previousDrawerItemId)
                }

                DRAWER_ITEM_USER_HELP -> {
                    val primaryColorRgb = AppUtils.getAttrColor(this, R.attr.colorPrimary)
                    // Formats the theme's primary color as six hex digits with no alpha; red 0x1E,
                    // green 0x88 and blue 0xE5 give "1E88E5".
                    val primaryColorHex = String.format(
                        "%02X%02X%02X",
                        Color.red(primaryColorRgb),
                        Color.green(primaryColorRgb),
                        Color.blue(primaryColorRgb)
                    )

                    // Appends the app language code and the color, giving for example
                    // ".../en?primaryColor=1E88E5" after the help base URL.
                    val helpUrl = "${getString(R.string.uh_url)}/${devicePrefs.getAppLanguage().locale.language}?primaryColor=$primaryColorHex"
                    var intent = Intent(applicationContext, UserHelpActivity::class.java)
                    intent.putExtra("ARG_HELP_PAGE_URL", helpUrl)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(intent)
                }

                // Settings, help and roadside inspection launch activities without updating
                // previousDrawerItemId, so the list highlight moves to the tapped row while the
                // frame keeps its old content.
                DRAWER_ITEM_SETTINGS -> {
                    val intent = Intent(applicationContext, AppPreferencesActivity::class.java)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(intent)
                }

                DRAWER_ITEM_SWITCH_EQUIPMENT -> {
                    val dialog = SwitchEquipmentDialog.newInstance(
                        true, null, true,
                        SwitchEquipmentDialog.ActionType.SWITCH
                    )
                    dialog.show(supportFragmentManager, "switchTruckDialogFragment")
                    // The dialog leaves the content unchanged, so the highlight returns to the
                    // previous item, as for logout.
                    position = getIndexByDrawerItemId(previousDrawerItemId)
                }

                DRAWER_ITEM_ROADSIDE_INSPECTION -> {
                    val intent = Intent(applicationContext, RoadsideInspectionStartActivity::class.java)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    startActivity(intent)
                }
                DRAWER_ITEM_DVIR -> {
                    val driverDailyCache = userSession.driverDailyCache
                    // Looks up the daily log for the current time; whether it is certified decides
                    // between the uncertify dialog and the DVIR form.
                    val daily = driverDailyCache.getDaily(RDateTime.now())

                    if (daily.certified) {
                        val logDate = daily.logDate

                        val bundle = Bundle().apply {
                            // The cast requires logDate to be a KotlinxLocalDate; the dialog
                            // receives the string form of its inner value under "date".
                            putString("date", (logDate as KotlinxLocalDate).inner.toString())
                            putBundle("extras", null)
                        }
                        val dialog = ConfirmUncertifyDialog().apply {
                            arguments = bundle
                        }
                        dialog.show(supportFragmentManager, "ConfirmUncertifyDialog")
                        // While the daily stays certified the DVIR form is not shown, the
                        // highlight returns to the previous item and previousDrawerItemId is
                        // unchanged.
                        position = getIndexByDrawerItemId(previousDrawerItemId)
                    } else {
                        // BEGIN: Item Display Code
                        val item = fragmentsAdapter.getItem(position) as MainActivityDrawerItem?
                        item?.let {
                            val frag = it.createFragment()
                            frag?.let {
                                val bundle = Bundle()
                                bundle.putBoolean("ARG_IS_FUEL_RECEIPT", true)
                                frag.arguments = bundle
                                supportFragmentManager
                                    .beginTransaction()
                                    .replace(R.id.frame_container, frag)
                                    .commit()

                            }

                            title = item.title
                        } // END: Item Display Code

                        previousDrawerItemId = drawerItemId
                    }
                }

                else -> {
                    // BEGIN: Item Display Code
                    val item = fragmentsAdapter.getItem(position) as MainActivityDrawerItem?
                    item?.let {
                        // Items with a null fragment class produce no fragment, so the frame keeps
                        // its content, yet the title and previousDrawerItemId still change.
                        val frag = it.createFragment()
                        frag?.let {
                            supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.frame_container, frag)
                                .commit()

                        }

                        title = item.title
                    } // END: Item Display Code

                    previousDrawerItemId = drawerItemId
                }
            }
        }

        // update selected item
        listViewDrawerItems.setItemChecked(position, true)
        listViewDrawerItems.setSelection(position)
    }

    //endregion UI
    //region Event Listeners
    override fun onPositiveClick(fragment: DialogFragment) {
        // A positive answer in a ConfirmationDialog forwards the switch for this session's
        // username to appState with the flag true.
        appState.forwardSwitchVtAccount(userSession.username, true)
    }

    override fun onNeutralClick(fragment: DialogFragment) {}
    override fun onNegativeClick(fragment: DialogFragment) {}
    override fun onManageClick(fragment: DialogFragment) {
        // Called from the switch equipment dialog's manage action; opens the equipment screen as a
        // separate activity.
        startActivity(Intent(this, EquipmentActivity::class.java))
    }

    /**
     * Toggles the logs drawer and always closes the settings drawer, so the two are not left open
     * together.
     */
    fun closeOpenLogsDrawer() {
        if (drawerLayout.isDrawerOpen(logsDrawer)) {
            drawerLayout.closeDrawer(logsDrawer, true)
        } else {
            drawerLayout.openDrawer(logsDrawer)
        }
        drawerLayout.closeDrawer(settingsDrawer, true)
    }
    //endregion Event Listeners


    companion object {
        /**
         * Intent extra key whose bundle onCreate uses in place of saved state on a fresh start.
         */
        private const val KEY_BUNDLE = "bundle"
        private const val KEY_DEFAULT_DRAWER_ITEM_POSITION = "key_default_drawer_item_position"

        // Drawer item ids, also the indexes into the drawer title and icon arrays
        private const val DRAWER_ITEM_DOCUMENTS = 0
        private const val DRAWER_ITEM_FUEL_RECEIPTS = 1
        private const val DRAWER_ITEM_DASHBOARD = 2
        private const val DRAWER_ITEM_JOB_SITE = 3
        private const val DRAWER_ITEM_LOGOUT = 4
        private const val DRAWER_ITEM_SETTINGS = 5
        private const val DRAWER_ITEM_DVIR = 6
        private const val DRAWER_ITEM_WORK_ORDER = 7
        private const val DRAWER_ITEM_SWITCH_EQUIPMENT = 8
        private const val DRAWER_ITEM_ROADSIDE_INSPECTION = 9
        private const val DRAWER_ITEM_USER_HELP = 10
        private const val DRAWER_ITEM_RESOURCES = 11
    }


}
