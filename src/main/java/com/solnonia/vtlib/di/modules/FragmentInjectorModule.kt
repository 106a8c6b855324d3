/*
 * Each abstract function declares one injector for the fragment or dialog type it returns.
 * dagger-android keeps these injectors in a map keyed by that type's class. When a listed fragment
 * asks to be injected, the matching injector is created with that fragment instance and fills its
 * @Inject members from the parent component's bindings. A fragment that asks dagger-android for
 * injection but has no entry here fails at runtime, because no injector is bound for its class.
 * Adding a fragment means adding one function that returns its type.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.hvat.resource_document.ResourceDocumentFragment
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.dialogs.history_change_dialog.HistoryChangeDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.drivertraq.main.AxisHosDashboardFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.viewlog.EditLogFragment
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog
import com.solnonia.hvat.main_activity.SplashFragment
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.form.perform.DvirSummaryFragment
import com.solnonia.vtlib.preferences.HosPreferenceFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The fragments and dialog fragments that dagger-android injects. Each function contributes the
 * subcomponent `FragmentInjectorModule_<Function>$vtlib_release$<Type>Subcomponent` that
 * DaggerApplicationComponent implements.
 */
@Module
abstract class FragmentInjectorModule {
    /**
     * The function is never called; only its return type and annotation matter. Renaming it
     * renames the subcomponent interface, so code that refers to that interface by name would have
     * to change with it.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeAcceptHistoryDialogInjector(): AcceptHistoryDialog

    @ContributesAndroidInjector
    internal abstract fun contributeAddOrEditDocumentInjector(): AddOrEditDocumentFragment

    @ContributesAndroidInjector
    internal abstract fun contributeAddRemarkDialogInjector(): AddRemarkDialog

    @ContributesAndroidInjector
    internal abstract fun contributeAnnotationDialogInjector(): AnnotationDialog

    /**
     * Because these functions are internal, Kotlin gives them JVM names ending in $vtlib_release,
     * and that suffix shows up in each subcomponent's name; making a function public would drop it
     * from that name.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCanEmailTransferDialog(): CanEmailTransferDialog

    @ContributesAndroidInjector
    internal abstract fun contributeCanOffDutyDeferralDialogInjector(): CanOffDutyDeferralDialog

    /**
     * The map key is the exact class, so subclasses of a listed type are not covered unless they
     * are listed themselves.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCertifyLogFragmentHelperInjector(): CertifyLogFragmentHelper

    @ContributesAndroidInjector
    internal abstract fun contributeDriverDocumentListFragmentInjector(): DriverDocumentListFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDriverLogFormDialogInjector(): DriverLogFormDialog

    @ContributesAndroidInjector
    internal abstract fun contributeDriverLogsCardFragmentInjector(): DriverLogsCardFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDriverOptionFragmentInjector(): DriverOptionFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDvirPointFinishFragmentInjector(): DvirPointFinishFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDvirSummaryFragmentInjector(): DvirSummaryFragment

    @ContributesAndroidInjector
    internal abstract fun contributeEditLogFragmentInjector(): EditLogFragment

    @ContributesAndroidInjector
    internal abstract fun contributeEventMissingLocationListDialogInjector(): EventMissingLocationListDialog

    @ContributesAndroidInjector
    internal abstract fun contributeHistoryChangeDialogInjector(): HistoryChangeDialog

    @ContributesAndroidInjector
    internal abstract fun contributeHosDashboardFragment(): HosDashboardFragment

    /**
     * No annotation in this module lists modules, so each fragment's injector sees only the
     * bindings of the component that installs this module, plus the fragment instance itself.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeHosDashboardIntegrationFragment(): HosDashboardIntegrationFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosDriverOptionFragment(): HosDriverOptionFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosPreferenceFragmentInjector(): HosPreferenceFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosTimeRemainingClocksDialogInjector(): HosTimeRemainingClocksDialog

    @ContributesAndroidInjector
    internal abstract fun contributeMalfunctionListDialogInjector(): MalfunctionListDialog

    /**
     * The lookup key is the return type, PdfCertifiedLogViewModel, whatever the function is
     * called.
     */
    @ContributesAndroidInjector
    internal abstract fun contributePdfDriverTraqFragmentInjector(): PdfCertifiedLogViewModel

    @ContributesAndroidInjector
    internal abstract fun contributePdfDvirFragmentInjector(): PdfDvirFragment

    @ContributesAndroidInjector
    internal abstract fun contributeRoadsideInspectionStartFragment(): RoadsideInspectionStartFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSelectDvirFormFragmentInjector(): SelectDvirFormFragment

    @ContributesAndroidInjector
    internal abstract fun contributeShippingDocsDialog(): ShippingDocsDialog

    /**
     * This function name omits the Injector suffix that many entries carry; the subcomponent name
     * follows the function name, as
     * FragmentInjectorModule_ContributeResourceDocumentFragment$vtlib_release$ResourceDocumentFragmentSubcomponent
     * shows.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeResourceDocumentFragment(): ResourceDocumentFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSplashFragmentInjector(): SplashFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSwitchEquipmentDialogInjector(): SwitchEquipmentDialog

    @ContributesAndroidInjector
    internal abstract fun contributeTimeRemainingClocksDialogInjector(): TimeRemainingClocksDialog

    @ContributesAndroidInjector
    internal abstract fun contributeTransferDataDialogInjector(): UsaDataTransferDialog

    @ContributesAndroidInjector
    internal abstract fun contributeViewLogFragmentInjector(): ViewLogFragment

    /**
     * Each return type may be listed only once; a second function returning the same type would
     * give the injector map a duplicate key, which Dagger rejects when it builds the component.
     */
    @ContributesAndroidInjector
    internal abstract fun contributesAxisHosDashboardFragment(): AxisHosDashboardFragment
}
