package com.solnonia.vtlib.di.components;

import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent;
import dagger.internal.Provider;

/**
 * Outer holder for the component implementation. It is abstract, so it cannot be instantiated
 * directly; it only carries the nested class shown here.
 */
public abstract class DaggerApplicationComponent {

  /**
   * Concrete component. It holds one provider per fragment or dialog subcomponent factory. Each
   * factory receives this same instance, so every subcomponent built through it resolves against
   * the bindings owned here.
   */
  private static final class ApplicationComponentImpl implements ApplicationComponent {

    /**
     * Self-reference handed to every subcomponent factory. Inside the anonymous Provider classes
     * below, a bare this means the Provider, so they reach the component through this field,
     * qualified with ApplicationComponentImpl.this.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    /**
     * These 25 provider fields are not final and stay null until initialize6 runs. A get() through
     * any of them before then fails with a NullPointerException at the field access. Each field is
     * assigned exactly once, in initialize6.
     */
    private Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory> axisHosDashboardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory> driverDocumentListFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory> driverLogFormDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory> driverLogsCardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory> driverOptionFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory> dvirPointFinishFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory> dvirSummaryFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory> eventMissingLocationListDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory> historyChangeDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory> hosDashboardFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory> hosDashboardIntegrationFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory> hosDriverOptionFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory> hosPreferenceFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory> malfunctionListDialogSubcomponentFactoryProvider;
    /**
     * The field is named after the subcomponent type PdfCertifiedLogViewModelSubcomponent, not the
     * module method ContributePdfDriverTraqFragmentInjector that declares it. Search by both names
     * when tracing this binding.
     */
    private Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory> pdfCertifiedLogViewModelSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory> pdfDvirFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory> roadsideInspectionStartFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory> selectDvirFormFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory> shippingDocsDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory> splashFragmentSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory> switchEquipmentDialogSubcomponentFactoryProvider;
    private Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory> timeRemainingClocksDialogSubcomponentFactoryProvider;

    /**
     * Assigns all 25 subcomponent factory providers. An assignment only stores a Provider; no
     * factory is built until get() is called. The statements can therefore run in any order, and
     * no provider needs another to be set first.
     */
    private void initialize6(VtApplication vtApplicationParam) {
      // get() builds a new factory on every call and caches nothing, so two lookups return two
      // distinct factory objects. Code must not rely on factory identity. Every provider below
      // follows this same pattern.
      this.axisHosDashboardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributesAxisHosDashboardFragment$vtlib_release$AxisHosDashboardFragmentSubcomponent.Factory get(
            ) {
          // The outer reference must be qualified because this, inside the anonymous class, is the
          // Provider and not the component.
          return new AxisHosDashboardFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.canEmailTransferDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory get(
            ) {
          return new CanEmailTransferDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.canOffDutyDeferralDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory get(
            ) {
          return new CanOffDutyDeferralDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.certifyLogFragmentHelperSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory get(
            ) {
          return new CertifyLogFragmentHelperSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.driverDocumentListFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory get(
            ) {
          return new DriverDocumentListFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      // Assigned before the driver log form dialog provider even though its field is declared
      // after it. The order is free because get() is lazy.
      this.driverLogsCardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory get(
            ) {
          return new DriverLogsCardFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.driverLogFormDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory get(
            ) {
          return new DriverLogFormDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.driverOptionFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory get(
            ) {
          return new DriverOptionFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.dvirPointFinishFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory get(
            ) {
          return new DvirPointFinishFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.dvirSummaryFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeDvirSummaryFragmentInjector$vtlib_release$DvirSummaryFragmentSubcomponent.Factory get(
            ) {
          return new DvirSummaryFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.eventMissingLocationListDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory get(
            ) {
          return new EventMissingLocationListDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.historyChangeDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory get(
            ) {
          return new HistoryChangeDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.hosDashboardFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory get(
            ) {
          return new HosDashboardFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.hosDashboardIntegrationFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory get(
            ) {
          return new HosDashboardIntegrationFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.hosDriverOptionFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory get(
            ) {
          return new HosDriverOptionFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.hosPreferenceFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory get(
            ) {
          return new HosPreferenceFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.malfunctionListDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory get(
            ) {
          return new MalfunctionListDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      // The factory class is named after the subcomponent, matching the field, not the module
      // method that declares the binding.
      this.pdfCertifiedLogViewModelSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory get(
            ) {
          return new PdfCertifiedLogViewModelSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.pdfDvirFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory get(
            ) {
          return new PdfDvirFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.roadsideInspectionStartFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory get(
            ) {
          return new RoadsideInspectionStartFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.selectDvirFormFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory get(
            ) {
          return new SelectDvirFormFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.shippingDocsDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory get(
            ) {
          return new ShippingDocsDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.splashFragmentSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory get(
            ) {
          return new SplashFragmentSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      this.switchEquipmentDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory get(
            ) {
          return new SwitchEquipmentDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
      // Last assignment. Once it runs, all 25 providers are non-null and any of them may be used.
      this.timeRemainingClocksDialogSubcomponentFactoryProvider = new Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory>() {
        @Override
        public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory get(
            ) {
          return new TimeRemainingClocksDialogSubcomponentFactory(ApplicationComponentImpl.this.applicationComponentImpl);
        }
      };
    }

  }
}
